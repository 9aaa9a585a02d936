package app.keyexport;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.server.auditor.ssh.client.database.models.SshKeyDBModel;
import com.server.auditor.ssh.client.keymanager.SshKeyExpActivity;
import com.server.auditor.ssh.client.app.TermiusApplication;
import com.valmenex.termius.libtermius.Keygen;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Hands a key's public part on: to a host (SshKeyExpActivity appends it to authorized_keys over
 * SSH) or to a share intent (mail) with the key as text and as a ".pub" attachment written to the
 * cache folder that clearExportCache empties.
 */
public final class KeyExportHelper {
    private static final String EXPORT_FOLDER = "key_export";

    private KeyExportHelper() {
    }

    public static void exportToHost(Context context, SshKeyDBModel key, long keyId) {
        key.setIdInDatabase(keyId);
        Intent intent = new Intent(context, SshKeyExpActivity.class);
        intent.putExtra("ssh_key_extra", key);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void exportViaEmail(Context context, SshKeyDBModel key) {
        String publicKey = publicKeyOf(key);
        if (TextUtils.isEmpty(publicKey)) {
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, key.getLabel());
        send.putExtra(Intent.EXTRA_TEXT, publicKey);
        try {
            File folder = new File(context.getCacheDir(), EXPORT_FOLDER);
            File file = new File(folder, fileName(key.getLabel()) + ".pub");
            if (folder.isDirectory() || folder.mkdirs()) {
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write((publicKey + "\n").getBytes(StandardCharsets.UTF_8));
                }
                Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".keyexport", file);
                send.putExtra(Intent.EXTRA_STREAM, uri);
                send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        } catch (IOException | IllegalArgumentException e) {
            // Without the attachment the key still goes as text.
        }
        Intent chooser = Intent.createChooser(send, key.getLabel());
        if (!(context instanceof android.app.Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    public static void clearExportCache() {
        File folder = new File(TermiusApplication.getTermiusAppContext().getCacheDir(), EXPORT_FOLDER);
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /** The stored public key, or the one derived from the private key (OpenSSH, PEM or PuTTY). */
    static String publicKeyOf(SshKeyDBModel key) {
        if (!TextUtils.isEmpty(key.getPublicKey())) {
            return key.getPublicKey().trim();
        }
        if (TextUtils.isEmpty(key.getPrivateKey())) {
            return null;
        }
        return Keygen.generatePublicFromPrivate(key.getPrivateKey(), key.getPassphrase());
    }

    private static String fileName(String label) {
        String name = label == null ? "" : label.replaceAll("[^A-Za-z0-9._-]", "_");
        return name.isEmpty() ? "key" : name;
    }
}
