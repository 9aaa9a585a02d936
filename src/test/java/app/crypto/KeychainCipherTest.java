/*
 * Seals a secret holding a space and a non-ASCII letter, then checks that the output differs from
 * the secret and from a second sealing, that a separate instance opens it, and that empty input
 * stays empty.
 */
package app.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeychainCipherTest {

    @Test
    public void storedSecretRoundTripsAndTamperingIsRejected() {
        KeychainCipher cipher = new KeychainCipher();
        String secret = "p4ss wörd";

        String sealed = cipher.encrypt(secret);
        assertNotEquals(secret, sealed);
        // A fresh IV each time: the same secret seals differently.
        assertNotEquals(sealed, cipher.encrypt(secret));
        assertEquals(secret, new KeychainCipher().decrypt(sealed));
        assertEquals("", cipher.encrypt(""));

        byte[] bytes = Base64.decode(sealed, Base64.DEFAULT);
        // One flipped bit in the decoded payload must make decrypt return null rather than altered
        // text.
        bytes[bytes.length - 40] ^= 1;
        assertNull(cipher.decrypt(Base64.encodeToString(bytes, Base64.DEFAULT)));
    }
}
