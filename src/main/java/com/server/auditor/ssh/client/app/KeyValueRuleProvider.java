/*
 * Builds the WasDataSharedRepository behind AppServices.getKeyValueRule over AppStorage's
 * insensitive key-value repository and the coroutine IO dispatcher.
 */
package com.server.auditor.ssh.client.app;

import app.data.WasDataSharedRepository;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

final class KeyValueRuleProvider extends kotlin.jvm.internal.Lambda<WasDataSharedRepository>
        implements kotlin.jvm.functions.Function0<WasDataSharedRepository> {

    public static final KeyValueRuleProvider instance = new KeyValueRuleProvider();

    KeyValueRuleProvider() {
        super(0);
    }

    @Override
    public final WasDataSharedRepository invoke() {
        InsensitiveKeyValueRepository insensitiveRepository = AppStorage.getInstance()
                .getInsensitiveKeyValueRepository();
        // Checked at once, so a null repository fails here with the call text.
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(
                insensitiveRepository,
                "getInstance().insensitiveKeyValueRepository"
        );
        // Uses the shared IO dispatcher from kotlinx, not one of AppServices' one-thread pools, so
        // work dispatched there does not queue behind the fixed pool's single thread.
        CoroutineDispatcher dispatcher = Dispatchers.getIO();
        return new WasDataSharedRepository(insensitiveRepository, dispatcher);
    }
}
