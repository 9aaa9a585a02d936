/*
 * Unchecked exception with no message; logged when the sign-up connection drops.
 */
package app.errors;

public final class ConnectionException extends RuntimeException{
}
