package em;

/**
 * Thrown when a value can't be encrypted or decrypted with the given keys.
 */
public class EncryptionException extends Exception {
    public EncryptionException(String message) {
        super(message);
    }

    public EncryptionException(String message, Throwable cause) {
        super(message, cause);
    }
}
