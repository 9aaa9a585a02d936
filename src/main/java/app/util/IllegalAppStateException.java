/*
 * Unchecked exception that declares no constructors or fields of its own.
 */
package app.util;

public final class IllegalAppStateException extends RuntimeException {
}
