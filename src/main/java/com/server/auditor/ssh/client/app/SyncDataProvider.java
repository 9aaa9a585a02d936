/*
 * Builds the SyncDataRepository that SyncCoordinator and SyncEngine share, over AppStorage's
 * insensitive key-value repository.
 */
package com.server.auditor.ssh.client.app;

import com.google.gson.Gson;

import syncstate.SyncDataRepository;

final class SyncDataProvider extends kotlin.jvm.internal.Lambda<SyncDataRepository> implements kotlin.jvm.functions.Function0<SyncDataRepository> {

    public static final SyncDataProvider instance = new SyncDataProvider();

    SyncDataProvider() {
        super(0);
    }

    @Override
    public final SyncDataRepository invoke() {
        InsensitiveKeyValueRepository insensitiveRepository = AppStorage.getInstance()
                .getInsensitiveKeyValueRepository();
        // A null repository fails here with the call text.
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(
                insensitiveRepository,
                "getInstance().insensitiveKeyValueRepository"
        );
        // Uses the null-writing Gson, not the plain one, so null fields are kept as JSON null when
        // this repository serialises.
        Gson gson = AppServices.instance.getGsonWithNulls();
        return new SyncDataRepository(insensitiveRepository, gson);
    }
}
