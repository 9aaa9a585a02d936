/*
 * Tests picking a private key file from external storage. An RSA key encrypted with "pw" is
 * written there as "id_work". The chooser, opened with ACTION_MAIN, lists files by name, and pick
 * clicks the matching row and answers the passphrase dialog that follows. A wrong passphrase
 * leaves the chooser open with an error toast. The right one finishes it with RESULT_OK and the
 * parsed key in the result intent.
 */
package com.server.auditor.ssh.client.keymanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.database.models.SshKeyDBModel;
import com.valmenex.termius.libtermius.Keygen;
import com.valmenex.termius.libtermius.wrappers.options.KeygenOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SshKeyChooserActivityTest {

    /**
     * Clicks every row whose adapter item equals the name. It then treats the latest alert dialog
     * as the passphrase prompt and its view as the input field; if no row matched, that dialog is
     * whichever one was shown last.
     */
    private static void pick(ListView list, String name, String passphrase) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(list.getAdapter().getItem(i))) {
                shadowOf(list).performItemClick(i);
            }
        }
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        EditText input = (EditText) shadowOf(dialog).getView();
        input.setText(passphrase);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void picksKeyFileFromStorageAndReturnsParsedKey() throws Exception {
        KeygenOptions options = new KeygenOptions();
        // The public key is later checked to start with "ssh-rsa ", so these options yield an RSA
        // key of 2048 bits, encrypted with "pw".
        options.keyType = 0;
        options.bits = 2048;
        options.passphrase = "pw";
        String privateKey = Keygen.generateSshKey(options).getPrivateKey();
        File keyFile = new File(Environment.getExternalStorageDirectory(), "id_work");
        Files.write(keyFile.toPath(), privateKey.getBytes(StandardCharsets.UTF_8));

        Activity chooser = Robolectric.buildActivity(SshKeyChooserActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SshKeyChooserActivity.class)
                        .setAction(Intent.ACTION_MAIN)).setup().get();
        // The chooser's list is the first child of the content view; the layout gives it no id to
        // look it up by.
        ListView list = (ListView) ((android.view.ViewGroup) chooser.findViewById(android.R.id.content)).getChildAt(0);

        // A wrong passphrase keeps the chooser open and says why.
        pick(list, "id_work", "wrong");
        assertFalse(chooser.isFinishing());
        assertEquals(chooser.getString(R.string.error_invalid_key), ShadowToast.getTextOfLatestToast());

        // The same chooser is reused after the failed attempt; the second click opens a new
        // dialog, which pick then reads as the latest.
        pick(list, "id_work", "pw");
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        // The key comes back under "ssh_key_extra", labelled with the file name.
        SshKeyDBModel key = shadowOf(chooser).getResultIntent().getParcelableExtra("ssh_key_extra");
        assertEquals("id_work", key.getLabel());
        assertTrue(key.getPublicKey().startsWith("ssh-rsa "));
    }
}
