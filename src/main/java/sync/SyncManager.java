/*
 * Keeps the collaborators sync uses, all of them taken from the constructor. Of them, clear uses
 * only the online-members cache of the signed-in team, and none of the other seven fields is read
 * in the shown methods.
 */
package sync;

import com.google.gson.Gson;
import com.server.auditor.ssh.client.app.InsensitiveKeyValueRepository;
import com.server.auditor.ssh.client.synchronization.SyncServiceHelper;

import app.data.RequestCentrifugeTokenRepository;
import app.team.TeamMembersOnlineCache;
import data.ConnectorRepository;
import data.KeyValueStorageRepository;
import kotlinx.coroutines.ExecutorCoroutineDispatcher;

/** Holds what sync works with; clear drops the cached state of the signed-in team. */
public final class SyncManager {

    /**
     * The cache of which team members are online, and the one field clear acts on.
     */
    private final TeamMembersOnlineCache teamMembersOnlineCache;
    private final KeyValueStorageRepository keyValueStorage;
    private final RequestCentrifugeTokenRepository tokenRepository;
    private final ConnectorRepository connector;
    private final InsensitiveKeyValueRepository insensitiveRepository;
    private final Gson gson;
    private final SyncServiceHelper syncServiceHelper;
    private final ExecutorCoroutineDispatcher dispatcher;

    /**
     * Stores all eight arguments as given, with no null checks, so a null reaches the field as it
     * is.
     */
    public SyncManager(TeamMembersOnlineCache teamMembersOnlineCache, KeyValueStorageRepository keyValueStorage,
                       RequestCentrifugeTokenRepository tokenRepository, ConnectorRepository connector,
                       InsensitiveKeyValueRepository insensitiveRepository, Gson gson,
                       SyncServiceHelper syncServiceHelper, ExecutorCoroutineDispatcher dispatcher) {
        this.teamMembersOnlineCache = teamMembersOnlineCache;
        this.keyValueStorage = keyValueStorage;
        this.tokenRepository = tokenRepository;
        this.connector = connector;
        this.insensitiveRepository = insensitiveRepository;
        this.gson = gson;
        this.syncServiceHelper = syncServiceHelper;
        this.dispatcher = dispatcher;
    }

    /**
     * Empties only the team online cache. The key-value storage, the token repository and the
     * other fields keep their state across a clear.
     */
    public void clear() {
        teamMembersOnlineCache.clear();
    }
}
