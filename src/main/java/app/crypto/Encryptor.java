package app.crypto;

/** Encrypts and decrypts the app's models with a cipher, when encryption is enabled. */
public class Encryptor {

    private final BaseCipher cipher;
    private final boolean encryptionEnabled;

    public Encryptor(BaseCipher cipher, boolean encryptionEnabled) {
        this.cipher = cipher;
        this.encryptionEnabled = encryptionEnabled;
    }
}
