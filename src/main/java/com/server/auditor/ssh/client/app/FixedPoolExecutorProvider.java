/*
 * Creates the dispatcher behind AppServices.getFixedPoolExecutor: a fixed pool of exactly one
 * thread, wrapped as a coroutine dispatcher.
 */
package com.server.auditor.ssh.client.app;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlinx.coroutines.ExecutorCoroutineDispatcher;
import kotlinx.coroutines.ExecutorsKt;

final class FixedPoolExecutorProvider extends kotlin.jvm.internal.Lambda<ExecutorCoroutineDispatcher>
        implements kotlin.jvm.functions.Function0<ExecutorCoroutineDispatcher> {
    public static final FixedPoolExecutorProvider instance = new FixedPoolExecutorProvider();

    FixedPoolExecutorProvider() {
        super(0);
    }

    @Override
    public final ExecutorCoroutineDispatcher invoke() {
        // With a pool size of 1, tasks sent to this dispatcher run one at a time in the order
        // submitted. Since many repositories share it, a long task delays the others.
        ExecutorService service = Executors.newFixedThreadPool(1);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(service, "newFixedThreadPool(1)");
        return ExecutorsKt.from(
                service
        );
    }
}
