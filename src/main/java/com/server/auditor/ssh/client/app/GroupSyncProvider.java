/*
 * Builds the ForcedActionStore behind AppServices.getGroupSync over AppStorage's insensitive
 * key-value repository and the shared plain Gson, which omits null fields when writing.
 */
package com.server.auditor.ssh.client.app;

import com.google.gson.Gson;

import startup.ForcedActionStore;

final class GroupSyncProvider extends kotlin.jvm.internal.Lambda<ForcedActionStore> implements kotlin.jvm.functions.Function0<ForcedActionStore> {

    public static final GroupSyncProvider instance = new GroupSyncProvider();

    GroupSyncProvider() {
        super(0);
    }

    @Override
    public final ForcedActionStore invoke() {
        InsensitiveKeyValueRepository repository = AppStorage.getInstance()
                .getInsensitiveKeyValueRepository();
        // A null repository fails here at once, naming the call, before the store is built.
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(
                repository,
                "getInstance().insensitiveKeyValueRepository"
        );
        Gson gson = AppServices.instance.getGson();
        return new ForcedActionStore(repository, gson);
    }
}
