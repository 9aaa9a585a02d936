package com.server.auditor.ssh.client.app;

import repo.ClockRepository;

final class ClockProvider extends hk.s_2<ClockRepository> implements gk.a_2<ClockRepository> {

    public static final ClockProvider instance = new ClockProvider();

    ClockProvider() {
        super(0);
    }

    @Override
    public final ClockRepository invoke() {
        // Passes the providers, not their values, so each invoke gives the flag and time at that
        // moment.
        return new ClockRepository(DebugFlagProvider.instance, CurrentTimeProvider.instance);
    }
}
