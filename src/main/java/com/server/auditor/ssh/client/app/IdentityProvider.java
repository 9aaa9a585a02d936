/*
 * Builds the IdentityRepository behind AppServices.getIdentity over AppStorage's insensitive
 * key-value repository. It touches no other AppServices getter, so NavigationProvider can ask for
 * it without forming a cycle.
 */
package com.server.auditor.ssh.client.app;

import repo.IdentityRepository;

final class IdentityProvider extends kotlin.jvm.internal.Lambda<IdentityRepository> implements kotlin.jvm.functions.Function0<IdentityRepository> {

    public static final IdentityProvider instance = new IdentityProvider();

    IdentityProvider() {
        super(0);
    }

    @Override
    public final IdentityRepository invoke() {
        InsensitiveKeyValueRepository insensitiveRepository = AppStorage.getInstance()
                .getInsensitiveKeyValueRepository();
        // Fails at once, with the call text, if AppStorage returns null.
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(
                insensitiveRepository,
                "getInstance().insensitiveKeyValueRepository"
        );
        return new IdentityRepository(insensitiveRepository);
    }
}
