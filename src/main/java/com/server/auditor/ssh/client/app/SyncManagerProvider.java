/*
 * Builds the SyncManager behind AppServices.getSyncManager. It gathers four cached repositories,
 * AppStorage's insensitive key-value repository, the plain Gson, AppComponent's SyncServiceHelper
 * and the single-thread dispatcher.
 */
package com.server.auditor.ssh.client.app;

import com.google.gson.Gson;
import com.server.auditor.ssh.client.synchronization.SyncServiceHelper;

import data.ConnectorRepository;
import data.KeyValueStorageRepository;
import app.data.RequestCentrifugeTokenRepository;

import kotlinx.coroutines.ExecutorCoroutineDispatcher;

import sync.SyncManager;

import app.team.TeamMembersOnlineCache;

final class SyncManagerProvider extends kotlin.jvm.internal.Lambda<SyncManager> implements kotlin.jvm.functions.Function0<SyncManager> {

    public static final SyncManagerProvider instance = new SyncManagerProvider();

    SyncManagerProvider() {
        super(0);
    }

    @Override
    public final SyncManager invoke() {
        // Each AppServices getter fills its holder if empty. The first getSyncManager may
        // therefore build the team-members cache, the key-value storage repository, the token
        // repository and the connector, and through the last two the SyncRestProvider and the
        // fixed pool dispatcher.
        TeamMembersOnlineCache teamMembersOnlineCache = AppServices.instance.getKeyValueGson();
        KeyValueStorageRepository keyValueStorage = AppServices.instance.getKeyValueStorage();
        RequestCentrifugeTokenRepository cacheTokenRepository = AppServices.instance.getServiceConnector();
        ConnectorRepository connector = AppServices.instance.getConnector();
        InsensitiveKeyValueRepository insensitiveRepository = AppStorage.getInstance()
                .getInsensitiveKeyValueRepository();
        // Both inputs that come from outside AppServices are null-checked at once, so a missing
        // repository or helper fails here with the call text.
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(
                insensitiveRepository,
                "getInstance().insensitiveKeyValueRepository"
        );
        Gson gson = AppServices.instance.getGson();
        SyncServiceHelper helper = AppComponent.getInstance()
                .getSyncServiceHelper();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(
                helper,
                "getInstance().syncServiceHelper"
        );
        // Takes the dedicated single-thread dispatcher, not the shared fixed pool that the
        // repositories above use.
        ExecutorCoroutineDispatcher singleThreadExecutor = AppServices.instance.getSingleThreadExecutor();
        return new SyncManager(teamMembersOnlineCache, keyValueStorage, cacheTokenRepository, connector, insensitiveRepository, gson, helper, singleThreadExecutor);
    }
}
