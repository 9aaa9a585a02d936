/*
 * Creates the dispatcher behind AppServices.getSingleThreadExecutor, which SyncManagerProvider
 * hands to SyncManager.
 */
package com.server.auditor.ssh.client.app;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlinx.coroutines.ExecutorCoroutineDispatcher;
import kotlinx.coroutines.ExecutorsKt;

final class SingleThreadExecutorProvider extends kotlin.jvm.internal.Lambda<ExecutorCoroutineDispatcher>
        implements kotlin.jvm.functions.Function0<ExecutorCoroutineDispatcher> {
    public static final SingleThreadExecutorProvider instance = new SingleThreadExecutorProvider();

    SingleThreadExecutorProvider() {
        super(0);
    }

    @Override
    public final ExecutorCoroutineDispatcher invoke() {
        // A single-thread executor runs tasks one at a time in order and, unlike a fixed pool of
        // one, cannot be reconfigured to use more threads. This pool is separate from both fixed
        // pools.
        ExecutorService service = Executors.newSingleThreadExecutor();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(service, "newSingleThreadExecutor()");
        return ExecutorsKt.from(
                service
        );
    }
}
