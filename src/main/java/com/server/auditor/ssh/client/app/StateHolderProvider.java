/*
 * Supplies the one StateHolder that AppServices keeps. It takes no dependencies, and the default
 * lazy holder builds it once even if first calls overlap.
 */
package com.server.auditor.ssh.client.app;

import state.StateHolder;

final class StateHolderProvider extends kotlin.jvm.internal.Lambda<StateHolder> implements kotlin.jvm.functions.Function0<StateHolder> {

    public static final StateHolderProvider instance = new StateHolderProvider();

    StateHolderProvider() {
        super(0);
    }

    @Override
    public final StateHolder invoke() {
        return new StateHolder();
    }
}
