/*
 * Drives the versioned cipher through both formats it writes, telling them apart by the first byte
 * of the decoded output. With only a password key and an HMAC key in storage it writes version 3.
 * Once the personal key pair and an encrypted personal encryption key are stored, it writes
 * version 4, and output in either format still decrypts.
 */
package app.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.util.Base64;

import com.server.auditor.ssh.client.app.TermiusStorage;
import com.valmenex.termius.libtermius.crypto.Crypto;
import com.valmenex.termius.libtermius.crypto.KeyPair;
import com.valmenex.termius.libtermius.crypto.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class VersionedCipherTest {

    @Test
    public void storedSecretRoundTripsInTheLegacyFormatThenInVersion4() {
        TermiusStorage storage = TermiusStorage.getInstance();
        storage.setPasswordKey(new SecretKeySpec(new byte[32], "AES"));
        storage.setHmacKey(new SecretKeySpec(new byte[32], "HmacSHA256"));
        VersionedCipher cipher = new VersionedCipher(new EncryptionHelper());
        String secret = "p4ss wörd";

        String legacy = cipher.encrypt(secret);
        assertEquals(3, Base64.decode(legacy, Base64.DEFAULT)[0]);
        assertEquals(secret, cipher.decrypt(legacy));

        // The personal keys as the helper stores them at sign-in turn version 4 on.
        KeyPair keyPair = Utils.generateKeyPair();
        storage.setPersonalPublicKey(keyPair.getPublicKey());
        storage.setPersonalPrivateKey(keyPair.getPrivateKey());
        // The personal encryption key is stored only in encrypted form, sealed with a system built
        // from the same key pair.
        storage.setEncryptedPersonalEncryptionKey(
                Crypto.Systems.FromKeyPair(keyPair).encrypt(Utils.generateEncryptionKey()));

        String sealed = cipher.encrypt(secret);
        assertEquals(4, Base64.decode(sealed, Base64.DEFAULT)[0]);
        assertNotEquals(sealed, cipher.encrypt(secret));
        // A fresh cipher with a fresh helper opens version 4 output, so nothing needed to decrypt
        // it lives only in the first instance.
        assertEquals(secret, new VersionedCipher(new EncryptionHelper()).decrypt(sealed));
        // The version byte picks the format, so values sealed before still open.
        assertEquals(secret, cipher.decrypt(legacy));
    }
}
