package com.server.auditor.ssh.client.app;

import com.server.auditor.ssh.client.database.adapters.CompletionDBAdapter;

import data.CompletionRepository;

final class CompletionProvider extends hk.s_2<CompletionRepository> implements gk.a_2<CompletionRepository> {

    public static final CompletionProvider instance = new CompletionProvider();

    CompletionProvider() {
        super(0);
    }

    @Override
    public final CompletionRepository invoke() {
        // Fetched when this runs, so AppComponent must already supply the completion adapter on
        // the first call.
        CompletionDBAdapter completionDBAdapter = AppComponent.getInstance()
                .getCompletionDBAdapter();
        hk.r_2.e(
                completionDBAdapter,
                "getInstance().completionDBAdapter"
        );
        return new CompletionRepository(completionDBAdapter);
    }
}
