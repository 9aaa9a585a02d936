/*
 * Builds the PromoPrefs object that AppServices.getRepository returns, over AppStorage's
 * insensitive key-value repository; it needs no other AppServices getter.
 */
package com.server.auditor.ssh.client.app;

import app.repo.PromoPrefs;

final class RepositoryProvider extends kotlin.jvm.internal.Lambda<PromoPrefs> implements kotlin.jvm.functions.Function0<PromoPrefs> {

    public static final RepositoryProvider instance = new RepositoryProvider();

    RepositoryProvider() {
        super(0);
    }

    @Override
    public final PromoPrefs invoke() {
        InsensitiveKeyValueRepository repository = AppStorage.getInstance()
                .getInsensitiveKeyValueRepository();
        // A null repository fails here at once with the call text.
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(
                repository,
                "getInstance().insensitiveKeyValueRepository"
        );
        return new PromoPrefs(repository);
    }
}
