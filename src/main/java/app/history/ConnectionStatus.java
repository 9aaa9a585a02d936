/*
 * Possible states of a connection attempt: unknown, connecting, success, canceled or failed.
 */
package app.history;

public enum ConnectionStatus {
    unknown,
    connecting,
    success,
    canceled,
    failed
}
