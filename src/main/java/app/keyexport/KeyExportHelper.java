package app.keyexport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.database.models.SshKeyDBModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import logging.Logger;

/**
 * The keychain's export actions for one key: install its public key on a host (the export screen
 * picks the host and runs the install over SSH) or send it by mail. A mailed key is written as
 * "label.pub" into the export folder of the app cache and attached through the app's file
 * provider; clearExportCache removes those files again.
 */
public final class KeyExportHelper {

    static final String EXPORT_DIR = "exported_keys";

    private KeyExportHelper() {
    }

    public static void exportToHost(Context context, SshKeyDBModel key, long keyId) {
        Intent intent = new Intent(context, com.server.auditor.ssh.client.keymanager.SshKeyExpActivity.class);
        intent.putExtra("ssh_key_extra", (android.os.Parcelable) key);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void exportViaEmail(Context context, SshKeyDBModel key) {
        String publicKey = key.getPublicKey() == null ? "" : key.getPublicKey();
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.key_export_mail_subject, key.getLabel()));
        send.putExtra(Intent.EXTRA_TEXT, publicKey);
        try {
            File file = writePublicKey(context, key.getLabel(), publicKey);
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".keyexport", file);
            send.putExtra(Intent.EXTRA_STREAM, uri);
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } catch (IOException | IllegalArgumentException e) {
            // The key still goes out in the mail text.
            Logger.CrashReporter.recordException(e);
        }
        Intent chooser = Intent.createChooser(send, context.getString(R.string.key_export_via_email));
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    /** Deletes the key files that earlier mails attached. */
    public static void clearExportCache() {
        Context context = com.server.auditor.ssh.client.app.TermiusApplication.getTermiusAppContext();
        File[] files = new File(context.getCacheDir(), EXPORT_DIR).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private static File writePublicKey(Context context, String label, String publicKey) throws IOException {
        File dir = new File(context.getCacheDir(), EXPORT_DIR);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        String name = (label == null || label.isEmpty() ? "key" : label).replaceAll("[^A-Za-z0-9._-]", "_");
        File file = new File(dir, name + ".pub");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(publicKey.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }
}
