package com.server.auditor.ssh.client.app;

import com.google.gson.Gson;

import sync.GroupSyncRepository;

final class GroupSyncProvider extends kotlin.jvm.internal.Lambda<GroupSyncRepository> implements kotlin.jvm.functions.Function0<GroupSyncRepository> {

    public static final GroupSyncProvider instance = new GroupSyncProvider();

    GroupSyncProvider() {
        super(0);
    }

    @Override
    public final GroupSyncRepository invoke() {
        InsensitiveKeyValueRepository repository = AppStorage.getInstance()
                .getInsensitiveKeyValueRepository();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(
                repository,
                "getInstance().insensitiveKeyValueRepository"
        );
        // Plain Gson, so null fields are left out of what this repository writes through the
        // insensitive key-value store.
        Gson gson = AppServices.instance.getGson();
        return new GroupSyncRepository(repository, gson);
    }
}
