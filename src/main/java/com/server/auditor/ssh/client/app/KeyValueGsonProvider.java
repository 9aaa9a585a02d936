/*
 * Builds the TeamMembersOnlineCache behind AppServices.getKeyValueGson from AppStorage's key-value
 * storage and the shared plain Gson. DefaultProviders.getTeamMembersOnlineCacheRepository and
 * SyncManagerProvider reach it through that getter, so all of them get one cache.
 */
package com.server.auditor.ssh.client.app;

import com.google.gson.Gson;

import storage.KeyValueStorage;

import app.team.TeamMembersOnlineCache;

final class KeyValueGsonProvider extends kotlin.jvm.internal.Lambda<TeamMembersOnlineCache> implements kotlin.jvm.functions.Function0<TeamMembersOnlineCache> {

    public static final KeyValueGsonProvider instance = new KeyValueGsonProvider();

    KeyValueGsonProvider() {
        super(0);
    }

    @Override
    public final TeamMembersOnlineCache invoke() {
        KeyValueStorage keyValueStorage = AppStorage.getInstance().getKeyValueStorage();
        // A null storage fails here, naming the call, before Gson is fetched.
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(
                keyValueStorage,
                "getInstance().keyValueStorage"
        );
        Gson gson = AppServices.instance.getGson();
        return new TeamMembersOnlineCache(keyValueStorage, gson);
    }
}
