/*
 * Stores a known-hosts record and starts a full sync only when the record is new, and prepares
 * space and newline byte arrays.
 */
package app.util;

import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.database.adapters.KnownHostsDBAdapter;
import com.server.auditor.ssh.client.database.models.KnownHostsDBModel;

import java.io.UnsupportedEncodingException;

import logging.Logger;

public class KnownHostsSyncHelper {

    public static void addKnownHostIfAbsent(KnownHostsDBModel knownHosts) {
        KnownHostsDBAdapter knownHostsDBAdapter = AppComponent.getInstance().getKnownHostsDBAdapter();
        // Presence is decided by contains over every stored item, so it depends on the model's
        // equals.
        if (!knownHostsDBAdapter.getAllItems().contains(knownHosts)) {
            knownHostsDBAdapter.add(knownHosts);
            AppComponent.getInstance().getSyncService().startFullSync();
        }
    }

    private static final byte[] spaceBytes = {' '};
    private static byte[] newLineBytes;

    static {
        try {
            newLineBytes = "\n".getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            Logger.CrashReporter.report(e);
            // On failure the error is reported and an empty array is used, so the field is never
            // null.
            newLineBytes = new byte[0];
        }
    }
}
