package com.server.auditor.ssh.client.app;

import data.SnippetRepository;

import rk.f0_2;
import rk.y0_2;

final class SnippetProvider extends hk.s_2<SnippetRepository> implements gk.a_2<SnippetRepository> {

    public static final SnippetProvider instance = new SnippetProvider();

    SnippetProvider() {
        super(0);
    }

    @Override
    public final SnippetRepository invoke() {
        InsensitiveKeyValueRepository insensitiveRepository = AppStorage.getInstance()
                .getInsensitiveKeyValueRepository();
        hk.r_2.e(
                insensitiveRepository,
                "getInstance().insensitiveKeyValueRepository"
        );
        // Built the same way as in KeyValueRuleProvider, paired with the insensitive key-value
        // repository.
        f0_2 dispatcher = y0_2.b();
        return new SnippetRepository(insensitiveRepository, dispatcher);
    }
}
