package com.server.auditor.ssh.client.app;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rk.k1_2;
import rk.m1_2;

/**
 * Unlike newFixedThreadPool(1), this executor cannot be cast and reconfigured to more threads.
 * Tasks still run strictly one after another.
 */
final class SingleThreadExecutorProvider extends hk.s_2<k1_2>
        implements gk.a_2<k1_2> {
    public static final SingleThreadExecutorProvider instance = new SingleThreadExecutorProvider();

    SingleThreadExecutorProvider() {
        super(0);
    }

    @Override
    public final k1_2 invoke() {
        ExecutorService service = Executors.newSingleThreadExecutor();
        hk.r_2.e(service, "newSingleThreadExecutor()");
        return m1_2.b(
                service
        );
    }
}
