/*
 * Tests the key editor in three modes chosen by the intent action: "new" for a pasted key,
 * "import" with a parsed key extra, and "edit" with the key extra and its database id. save taps
 * the save item and pumps the main looper until the editor finishes or about two seconds pass.
 * keys() lists the stored keys that are not deleted and is used to count rows after each step.
 */
package com.server.auditor.ssh.client.keymanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;
import android.widget.EditText;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.connections.TerminalTabsTest;
import com.server.auditor.ssh.client.database.models.SshKeyDBModel;
import com.valmenex.termius.libtermius.Keygen;
import com.valmenex.termius.libtermius.wrappers.options.KeygenOptions;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SshKeyManagerChangeActivityTest {
    /**
     * Gives a fresh folder for the imported key file and deletes it after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static SshKeyManagerChangeActivity open(Intent intent) {
        return Robolectric.buildActivity(SshKeyManagerChangeActivity.class, intent).setup().get();
    }

    private static void set(SshKeyManagerChangeActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Waits at most 200 rounds of 10 ms but does not assert that the editor finished; callers
     * check the stored keys instead.
     */
    private static void save(SshKeyManagerChangeActivity activity) throws InterruptedException {
        TerminalTabsTest.choose(activity.getWindow().getDecorView(), R.id.save_key);
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static List<SshKeyDBModel> keys() {
        return AppComponent.getInstance().getSshKeyDBAdapter().getItemListWhichNotDeleted();
    }

    @Test
    public void pastesImportsAndEditsKeys() throws Exception {
        KeygenOptions options = new KeygenOptions();
        options.keyType = 0;
        options.bits = 2048;
        options.passphrase = "pw";
        String privateKey = Keygen.generateSshKey(options).getPrivateKey();

        // Paste: a wrong passphrase is refused, the right one saves the key with its type.
        SshKeyManagerChangeActivity paste = open(new Intent(RuntimeEnvironment.getApplication(),
                SshKeyManagerChangeActivity.class).setAction("new"));
        set(paste, R.id.key_title, "pasted");
        set(paste, R.id.key_private, privateKey);
        set(paste, R.id.key_passphrase, "bad");
        // Not save(): a refused save leaves the editor open, so waiting for it to finish would
        // only run out the loop.
        TerminalTabsTest.choose(paste.getWindow().getDecorView(), R.id.save_key);
        // The wrong passphrase is shown as an error on its field, and nothing is stored.
        assertNotNull(((EditText) paste.findViewById(R.id.key_passphrase)).getError());
        assertTrue(keys().isEmpty());
        set(paste, R.id.key_passphrase, "pw");
        save(paste);
        assertEquals(1, keys().size());
        // The only stored key so far, so index 0 is the pasted one.
        SshKeyDBModel pasted = keys().get(0);
        assertEquals("RSA", pasted.getKeyType());
        assertTrue(pasted.getPublicKey().startsWith("ssh-rsa "));

        // Import: the file is read into the editor, which saves it as a new key.
        File file = folder.newFile("id_imported");
        Files.write(file.toPath(), privateKey.getBytes(StandardCharsets.UTF_8));
        // The reader takes the key's label from the file name, which the editor shows as its
        // title.
        SshKeyDBModel read = new KeyFileReader().read(file.getPath());
        // The file is encrypted with "pw", so the passphrase is set on the model before it is
        // handed to the editor.
        read.setPassphrase("pw");
        SshKeyManagerChangeActivity imported = open(new Intent(RuntimeEnvironment.getApplication(),
                SshKeyManagerChangeActivity.class).setAction("import")
                .putExtra("ssh_key_extra", (Parcelable) read));
        assertEquals("id_imported", ((EditText) imported.findViewById(R.id.key_title)).getText().toString());
        save(imported);
        // The import adds a second row next to the pasted key.
        assertEquals(2, keys().size());

        // Edit: the stored row is updated in place.
        SshKeyManagerChangeActivity edit = open(new Intent(RuntimeEnvironment.getApplication(),
                SshKeyManagerChangeActivity.class).setAction("edit")
                .putExtra("ssh_key_extra", (Parcelable) pasted)
                .putExtra("idOfKeyOfDataBase", (int) pasted.getIdInDatabase()));
        set(edit, R.id.key_title, "renamed");
        save(edit);
        // The count stays at 2: editing updates the existing row under the same id, and the label
        // read back from that id is the new one.
        assertEquals(2, keys().size());
        assertEquals("renamed", AppComponent.getInstance().getSshKeyDBAdapter()
                .getItemByLocalId(pasted.getIdInDatabase()).getLabel());
    }
}
