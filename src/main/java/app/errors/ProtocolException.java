/*
 * Unchecked exception with no message; only its type carries meaning.
 */
package app.errors;

public final class ProtocolException extends RuntimeException{
}
