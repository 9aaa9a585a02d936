package em;

/**
 * Reports a failure of the VersionedCipher to the crash reporter.
 */
public class VersionedCipherError extends Exception {
    public VersionedCipherError(CipherError error) {
        super(error.getStep(), error.getCause());
    }
}
