package com.server.auditor.ssh.client.app;

import state.StateHolder;

/**
 * Takes no dependencies, so it needs nothing else in AppServices to be ready.
 */
final class StateHolderProvider extends hk.s_2<StateHolder> implements gk.a_2<StateHolder> {

    public static final StateHolderProvider instance = new StateHolderProvider();

    StateHolderProvider() {
        super(0);
    }

    @Override
    public final StateHolder invoke() {
        return new StateHolder();
    }
}
