package com.server.auditor.ssh.client.app;

import app.repo.PromoPrefs;

/**
 * Builds PromoPrefs over the insensitive key-value repository; AppServices exposes it through
 * getRepository.
 */
final class RepositoryProvider extends hk.s_2<PromoPrefs> implements gk.a_2<PromoPrefs> {

    public static final RepositoryProvider instance = new RepositoryProvider();

    RepositoryProvider() {
        super(0);
    }

    @Override
    public final PromoPrefs invoke() {
        InsensitiveKeyValueRepository repository = AppStorage.getInstance()
                .getInsensitiveKeyValueRepository();
        hk.r_2.e(
                repository,
                "getInstance().insensitiveKeyValueRepository"
        );
        return new PromoPrefs(repository);
    }
}
