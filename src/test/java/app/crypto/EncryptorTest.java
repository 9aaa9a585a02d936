package app.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.util.Base64;

import com.server.auditor.ssh.client.synchronization.api.models.ssh.key.multi.MultiKeyFullData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import em.CipherError;

/**
 * Job: sync records are sealed field by field: the @EncryptedField and @EncryptedContent strings
 * are encrypted on a copy, the ids and time stamps stay readable, and only the same key opens them
 * again (what the team-to-personal bulk conversion rests on).
 */
@RunWith(RobolectricTestRunner.class)
public class EncryptorTest {

    /** AES and HMAC keys filled with one byte, sealed in the app's own cipher format. */
    private static final class FixedKeyCipher extends BaseCipher {
        private final SecretKey key;
        private final SecretKey hmacKey;

        FixedKeyCipher(int fill) {
            super(null);
            byte[] bytes = new byte[32];
            Arrays.fill(bytes, (byte) fill);
            key = new SecretKeySpec(bytes, "AES");
            hmacKey = new SecretKeySpec(bytes, "HmacSHA256");
        }

        @Override
        public String encrypt(String plainText) {
            return Base64.encodeToString(encryptToBytes(plainText, key, hmacKey), Base64.NO_WRAP);
        }

        @Override
        public String decrypt(String cipherBase64) {
            return decryptToString(Base64.decode(cipherBase64, Base64.NO_WRAP), key, hmacKey);
        }

        @Override
        public void handleError(CipherError error) {
        }
    }

    @Test
    public void annotatedFieldsAreSealedOnACopyAndOpenOnlyWithTheSameKey() throws IllegalAccessException {
        Encryptor encryptor = new Encryptor(new FixedKeyCipher(1), true);
        MultiKeyFullData plain = new MultiKeyFullData(42, 7L, "deploy", "root", "{\"label\":\"deploy\"}", "2026-01-02T03:04:05", true);

        MultiKeyFullData sealed = encryptor.encrypt(plain, MultiKeyFullData.class);

        assertEquals("deploy", plain.name);
        assertNotNull(sealed.name);
        assertNotEquals("deploy", sealed.name);
        assertNotEquals("root", sealed.username);
        assertNotEquals(plain.content, sealed.content);
        assertEquals(42, sealed.getRemoteId());
        assertEquals(Long.valueOf(7L), sealed.getLocalId());
        assertEquals("2026-01-02T03:04:05", sealed.getUpdatedAt());

        MultiKeyFullData opened = encryptor.decrypt(sealed, MultiKeyFullData.class);
        assertEquals("deploy", opened.name);
        assertEquals("root", opened.username);
        assertEquals(plain.content, opened.content);

        MultiKeyFullData wrongKey = new Encryptor(new FixedKeyCipher(2), true).decrypt(sealed, MultiKeyFullData.class);
        assertNotEquals("deploy", wrongKey.name);
    }
}
