/*
 * Builds the SnippetRepository behind AppServices.getSnippet over AppStorage's insensitive
 * key-value repository and the coroutine IO dispatcher, in the same way as KeyValueRuleProvider.
 */
package com.server.auditor.ssh.client.app;

import data.SnippetRepository;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

final class SnippetProvider extends kotlin.jvm.internal.Lambda<SnippetRepository> implements kotlin.jvm.functions.Function0<SnippetRepository> {

    public static final SnippetProvider instance = new SnippetProvider();

    SnippetProvider() {
        super(0);
    }

    @Override
    public final SnippetRepository invoke() {
        InsensitiveKeyValueRepository insensitiveRepository = AppStorage.getInstance()
                .getInsensitiveKeyValueRepository();
        // A null repository fails here with the call text before any dispatcher is fetched.
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(
                insensitiveRepository,
                "getInstance().insensitiveKeyValueRepository"
        );
        // The IO dispatcher is shared app-wide; it is not one of AppServices' own pools.
        CoroutineDispatcher dispatcher = Dispatchers.getIO();
        return new SnippetRepository(insensitiveRepository, dispatcher);
    }
}
