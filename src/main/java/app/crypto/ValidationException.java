/*
 * Unchecked exception carrying only a message supplied by the caller.
 */
package app.crypto;

public final class ValidationException extends RuntimeException {

    public ValidationException(String message) {
        super(message);
    }
}
