/*
 * Wraps AppComponent's CompletionDBAdapter in a CompletionRepository. AppServices keeps the result
 * in a default lazy holder, so the adapter is fetched once.
 */
package com.server.auditor.ssh.client.app;

import com.server.auditor.ssh.client.database.adapters.CompletionDBAdapter;

import data.CompletionRepository;

final class CompletionProvider extends kotlin.jvm.internal.Lambda<CompletionRepository> implements kotlin.jvm.functions.Function0<CompletionRepository> {

    public static final CompletionProvider instance = new CompletionProvider();

    CompletionProvider() {
        super(0);
    }

    @Override
    public final CompletionRepository invoke() {
        CompletionDBAdapter completionDBAdapter = AppComponent.getInstance()
                .getCompletionDBAdapter();
        // Fails at once, naming the expression, if AppComponent returns no adapter, rather than
        // passing null into the repository.
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(
                completionDBAdapter,
                "getInstance().completionDBAdapter"
        );
        return new CompletionRepository(completionDBAdapter);
    }
}
