package com.server.auditor.ssh.client.app;

import app.data.WasDataSharedRepository;

import rk.f0_2;
import rk.y0_2;

final class KeyValueRuleProvider extends hk.s_2<WasDataSharedRepository>
        implements gk.a_2<WasDataSharedRepository> {

    public static final KeyValueRuleProvider instance = new KeyValueRuleProvider();

    KeyValueRuleProvider() {
        super(0);
    }

    @Override
    public final WasDataSharedRepository invoke() {
        InsensitiveKeyValueRepository insensitiveRepository = AppStorage.getInstance()
                .getInsensitiveKeyValueRepository();
        hk.r_2.e(
                insensitiveRepository,
                "getInstance().insensitiveKeyValueRepository"
        );
        // WasDataSharedRepository gets this value alongside the insensitive key-value repository,
        // as SnippetProvider does.
        f0_2 dispatcher = y0_2.b();
        return new WasDataSharedRepository(insensitiveRepository, dispatcher);
    }
}
