/*
 * Unchecked exception with an optional message or cause; because it extends RuntimeException, it
 * needs no throws declaration.
 */
package com.server.auditor.ssh.client.synchronization.merge.exceptions;

public final class MergeException extends RuntimeException {

    public MergeException() {
        super();
    }

    public MergeException(final String message) {
        super(message);
    }

    public MergeException(final Throwable cause) {
        super(cause);
    }
}
