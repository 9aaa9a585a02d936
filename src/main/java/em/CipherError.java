package em;

/**
 * One failed encrypt or decrypt call of a cipher: the step that failed and what was thrown.
 */
public class CipherError {
    private final String step;
    private final Throwable cause;

    public CipherError(String step, Throwable cause) {
        this.step = step;
        this.cause = cause;
    }

    public String getStep() {
        return step;
    }

    public Throwable getCause() {
        return cause;
    }
}
