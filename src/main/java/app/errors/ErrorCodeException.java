/*
 * Unchecked exception whose message embeds the code; for example, 7 gives "Error code: 7".
 */
package app.errors;

public final class ErrorCodeException extends RuntimeException {
    public ErrorCodeException(int code) {
        super("Error code: " + code);
    }
}
