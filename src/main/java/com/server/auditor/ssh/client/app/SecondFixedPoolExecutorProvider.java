/*
 * Creates the dispatcher behind AppServices.getSecondFixedPoolExecutor: its own one-thread fixed
 * pool, built the same way as FixedPoolExecutorProvider's but on a different thread.
 */
package com.server.auditor.ssh.client.app;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlinx.coroutines.ExecutorCoroutineDispatcher;
import kotlinx.coroutines.ExecutorsKt;

final class SecondFixedPoolExecutorProvider extends kotlin.jvm.internal.Lambda<ExecutorCoroutineDispatcher>
        implements kotlin.jvm.functions.Function0<ExecutorCoroutineDispatcher> {
    public static final SecondFixedPoolExecutorProvider instance = new SecondFixedPoolExecutorProvider();

    SecondFixedPoolExecutorProvider() {
        super(0);
    }

    @Override
    public final ExecutorCoroutineDispatcher invoke() {
        // With one thread, tasks here run one after another, yet they run alongside the first
        // fixed pool's tasks because the two pools share nothing.
        ExecutorService service = Executors.newFixedThreadPool(1);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(service, "newFixedThreadPool(1)");
        return ExecutorsKt.from(
                service
        );
    }
}
