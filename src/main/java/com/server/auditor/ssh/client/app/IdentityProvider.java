package com.server.auditor.ssh.client.app;

import repo.IdentityRepository;

final class IdentityProvider extends hk.s_2<IdentityRepository> implements gk.a_2<IdentityRepository> {

    public static final IdentityProvider instance = new IdentityProvider();

    IdentityProvider() {
        super(0);
    }

    @Override
    public final IdentityRepository invoke() {
        // Only needs the insensitive key-value repository. NavigationProvider depends on this, so
        // it must never ask for navigation.
        InsensitiveKeyValueRepository insensitiveRepository = AppStorage.getInstance()
                .getInsensitiveKeyValueRepository();
        hk.r_2.e(
                insensitiveRepository,
                "getInstance().insensitiveKeyValueRepository"
        );
        return new IdentityRepository(insensitiveRepository);
    }
}
