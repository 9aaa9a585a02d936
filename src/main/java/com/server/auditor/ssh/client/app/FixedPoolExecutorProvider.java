package com.server.auditor.ssh.client.app;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rk.k1_2;
import rk.m1_2;

/**
 * Each invoke creates a new pool with one worker. Tasks submitted to it run one at a time in queue
 * order.
 */
final class FixedPoolExecutorProvider extends hk.s_2<k1_2>
        implements gk.a_2<k1_2> {
    public static final FixedPoolExecutorProvider instance = new FixedPoolExecutorProvider();

    FixedPoolExecutorProvider() {
        super(0);
    }

    @Override
    public final k1_2 invoke() {
        ExecutorService service = Executors.newFixedThreadPool(1);
        hk.r_2.e(service, "newFixedThreadPool(1)");
        return m1_2.b(
                service
        );
    }
}
