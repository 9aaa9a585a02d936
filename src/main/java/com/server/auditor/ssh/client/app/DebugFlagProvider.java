/*
 * Returns TermiusApplication.isDebug on every invoke, so ClockRepository reads the debug flag at
 * call time rather than once when it is built.
 */
package com.server.auditor.ssh.client.app;

final class DebugFlagProvider extends kotlin.jvm.internal.Lambda<Boolean> implements kotlin.jvm.functions.Function0<Boolean> {

    public static final DebugFlagProvider instance = new DebugFlagProvider();

    DebugFlagProvider() {
        super(0);
    }

    @Override
    public final Boolean invoke() {
        return TermiusApplication.isDebug();
    }
}
