/*
 * Tests key generation and the generator screen. The first test generates keys of three types,
 * with and without a passphrase, through KeyGenerator. It then reads the stored keys back by label
 * and checks each one's type, public-key prefix, missing stored passphrase and encryption state,
 * and that the public key derived from the private key matches. The second test checks that the
 * passphrase toggle flips its text and reveals the plain passphrase.
 */
package com.server.auditor.ssh.client.keymanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ToggleButton;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.database.models.SshKeyDBModel;
import com.server.auditor.ssh.client.testing.UserScreen;
import com.valmenex.termius.libtermius.Keygen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import keys.KeyType;

@RunWith(RobolectricTestRunner.class)
public class KeyGeneratorTest {

    @Test
    public void generatesListedKeysOfEachTypeWithAndWithoutPassphrase() {
        // Each row is label, key type, bit count, passphrase and expected public-key prefix. An
        // empty passphrase means the private key is written unencrypted, as the "-plain" row
        // checks.
        Object[][] cases = {
                {"ed", KeyType.ED25519, 256, "secret", "ssh-ed25519 "},
                {"ed-plain", KeyType.ED25519, 256, "", "ssh-ed25519 "},
                {"rsa", KeyType.RSA, 2048, "secret", "ssh-rsa "},
                {"ecdsa", KeyType.ECDSA, 384, "", "ecdsa-sha2-nistp384 "},
        };
        for (Object[] c : cases) {
            // Argument order is label, passphrase, bits, type, then 16 and false as they stand.
            // generate() must return true for each row.
            assertTrue(new KeyGenerator((String) c[0], (String) c[3], (Integer) c[2], (KeyType) c[1], 16, false).generate());
        }

        // Keyed by label, so the size check catches both missing keys and extra rows; the four
        // labels are distinct.
        Map<String, SshKeyDBModel> listed = new HashMap<>();
        for (SshKeyDBModel key : AppComponent.getInstance().getSshKeyDBAdapter().getItemListWhichNotDeleted()) {
            listed.put(key.getLabel(), key);
        }
        assertEquals(cases.length, listed.size());
        for (Object[] c : cases) {
            SshKeyDBModel key = listed.get((String) c[0]);
            boolean encrypted = !((String) c[3]).isEmpty();
            assertEquals(((KeyType) c[1]).name(), key.getKeyType());
            assertTrue(key.getPublicKey().startsWith((String) c[4]));
            // The passphrase was not to be saved.
            assertNull(key.getPassphrase());
            assertEquals(encrypted, Keygen.checkPrivateKeyEncrypted(key.getPrivateKey()));
            // Also holds for the unencrypted rows, where the password checked is the empty string.
            assertTrue(Keygen.checkPrivateKeyEncryptedWithPassword(key.getPrivateKey(), (String) c[3]));
            // The same key: algorithm and key blob match (the comment is the key's name).
            String[] derived = Keygen.generatePublicFromPrivate(key.getPrivateKey(), (String) c[3]).split(" ");
            // The trailing space after the blob stops a blob that is only a prefix of the stored
            // one from matching.
            assertTrue(key.getPublicKey().startsWith(derived[0] + " " + derived[1] + " "));
        }
    }

    @Test
    public void passphraseToggleSaysShowThenHide() {
        SshKeyGenActivity screen = Robolectric.buildActivity(SshKeyGenActivity.class).setup().get();
        EditText passphrase = screen.findViewById(R.id.generate_passphrase);
        passphrase.setText("secret");
        ToggleButton toggle = screen.findViewById(R.id.pass_lock_button);
        // Before any tap the toggle reads "Show" while the passphrase is hidden.
        assertEquals("Show", UserScreen.read(toggle));
        UserScreen.tap(toggle);
        assertEquals("Hide", UserScreen.read(toggle));
        // A null transformation method means the field shows its text as typed, so "secret" is
        // visible after the tap.
        assertNull(passphrase.getTransformationMethod());
    }
}
