package app.errors;

/**
 * A change could not be written to the local store that sync sends from.
 */
public class SyncException extends Exception {

    public SyncException(String message, Throwable cause) {
        super(message, cause);
    }
}
