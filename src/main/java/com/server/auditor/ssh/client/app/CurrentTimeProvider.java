/*
 * Reads System.currentTimeMillis on every invoke, so ClockRepository gets wall-clock milliseconds
 * at the time it asks, not when it is built.
 */
package com.server.auditor.ssh.client.app;

final class CurrentTimeProvider extends kotlin.jvm.internal.Lambda<Long> implements kotlin.jvm.functions.Function0<Long> {

    public static final CurrentTimeProvider instance = new CurrentTimeProvider();

    CurrentTimeProvider() {
        super(0);
    }

    @Override
    public final Long invoke() {
        return System.currentTimeMillis();
    }
}
