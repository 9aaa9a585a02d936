package em;

/**
 * Reports a failure of the KeychainCipher to the crash reporter.
 */
public class KeychainCipherError extends Exception {
    public KeychainCipherError(CipherError error) {
        super(error.getStep(), error.getCause());
    }
}
