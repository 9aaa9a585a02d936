/*
 * Builds the ClockRepository, handing it two functions rather than values: one for the debug flag
 * and one for the current time, each read at call time.
 */
package com.server.auditor.ssh.client.app;

import repo.ClockRepository;

final class ClockProvider extends kotlin.jvm.internal.Lambda<ClockRepository> implements kotlin.jvm.functions.Function0<ClockRepository> {

    public static final ClockProvider instance = new ClockProvider();

    ClockProvider() {
        super(0);
    }

    @Override
    public final ClockRepository invoke() {
        return new ClockRepository(DebugFlagProvider.instance, CurrentTimeProvider.instance);
    }
}
