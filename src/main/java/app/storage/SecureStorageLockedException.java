package app.storage;

/**
 * The app-lock storage can't be opened: its keystore is missing or was written by a newer
 * storage version.
 */
public class SecureStorageLockedException extends RuntimeException {
    public SecureStorageLockedException(String message) {
        super(message);
    }
}
