package com.server.auditor.ssh.client.app;

import com.google.gson.Gson;

import storage.KeyValueStorage;

import app.team.TeamMembersOnlineCache;

final class KeyValueGsonProvider extends hk.s_2<TeamMembersOnlineCache> implements gk.a_2<TeamMembersOnlineCache> {

    public static final KeyValueGsonProvider instance = new KeyValueGsonProvider();

    KeyValueGsonProvider() {
        super(0);
    }

    @Override
    public final TeamMembersOnlineCache invoke() {
        KeyValueStorage keyValueStorage = AppStorage.getInstance().getKeyValueStorage();
        hk.r_2.e(
                keyValueStorage,
                "getInstance().keyValueStorage"
        );
        // Plain Gson leaves null fields out when writing. Switching to getGsonWithNulls would
        // change the JSON this cache stores.
        Gson gson = AppServices.instance.getGson();
        return new TeamMembersOnlineCache(keyValueStorage, gson);
    }
}
