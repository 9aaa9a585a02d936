package com.server.auditor.ssh.client.app;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rk.k1_2;
import rk.m1_2;

/**
 * Same shape as FixedPoolExecutorProvider but a distinct class, so AppServices gets a second,
 * independent one-thread pool.
 */
final class SecondFixedPoolExecutorProvider extends hk.s_2<k1_2>
        implements gk.a_2<k1_2> {
    public static final SecondFixedPoolExecutorProvider instance = new SecondFixedPoolExecutorProvider();

    SecondFixedPoolExecutorProvider() {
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
