/*
 * Unchecked exception with no message; PasswordKeyDeriver throws it when key derivation fails.
 */
package app.crypto;

public final class CryptoException extends RuntimeException {
}
