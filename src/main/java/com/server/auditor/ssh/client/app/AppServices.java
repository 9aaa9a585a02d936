package com.server.auditor.ssh.client.app;

import com.google.gson.Gson;
import com.server.auditor.ssh.client.navigation.NavigationRouter;

import account.AccountSettingsRepository;
import twofactorauth.ApiClient;

import app.support.ClipboardHelper;

import data.CompletionRepository;
import data.ConnectorRepository;
import data.ExportRepository;
import data.ItemCache;
import data.KeyValueStorageRepository;
import app.data.RequestCentrifugeTokenRepository;
import data.SnippetRepository;
import app.data.WasDataSharedRepository;

import purchase.PurchaseRepository;

import remote.HostRuleRepository;
import remote.HostStoreRepository;
import remote.TransferRepository;

import app.repo.ChangePasswordModelProvider;
import repo.ClockRepository;
import repo.HostConfigRepository;
import repo.IdentityRepository;
import repo.KeyValueCache;
import repo.LocalDataSource;
import app.repo.PromoPrefs;
import repo.RepositoryFacade;
import app.repo.SrpSaltApiRepository;
import repo.SshConfigRepository;

import rk.k1_2;

import state.StateHolder;

import sync.GroupSyncRepository;
import sync.SyncManager;

import syncstate.SyncCoordinator;
import syncstate.SyncDataRepository;
import syncstate.SyncEngine;

import team.KeyStorageRepository;
import team.KeyStoreRepository;
import app.team.TeamMembersOnlineCache;

import vj.m_2;

/**
 * Holds every app-wide service. Each holder gets its value from a provider class in this package,
 * and each getter casts that value to the provider's type. Changing a provider's return type
 * without changing its getter makes the call fail with ClassCastException.
 */
public final class AppServices {

    /**
     * Declared first, so it is set before the holders below; providers reach their dependencies
     * through it.
     */
    public static final AppServices instance = new AppServices();

    /**
     * Two separate provider classes, so these are two independent one-thread pools. Both are set
     * in their declarations, before the static block runs.
     */
    private static final vj.l_2 fixedPoolExecutor = m_2.a(
            FixedPoolExecutorProvider.instance
    );
    private static final vj.l_2 secondFixedPoolExecutor = m_2.a(
            SecondFixedPoolExecutorProvider.instance
    );
    /**
     * Names here don't always match what is held: repository holds PromoPrefs and keyValueGson
     * holds TeamMembersOnlineCache. Go by the provider class.
     */
    private static final vj.l_2 navigation;
    private static final vj.l_2 groupSync;
    private static final vj.l_2 context;
    private static final vj.l_2 identity;
    private static final vj.l_2 clock;
    private static final vj.l_2 sshConfig;
    private static final vj.l_2 repositoryFacade;
    private static final vj.l_2 apiKeyHolder;
    private static final vj.l_2 keyValueCache;
    private static final vj.l_2 repository;
    private static final vj.l_2 groupRepository;

    private static final vj.l_2 hostStore;
    private static final vj.l_2 transfer;
    private static final vj.l_2 accountSettings;
    private static final vj.l_2 purchase;
    private static final vj.l_2 accountProvider;
    private static final vj.l_2 databaseRepository;
    private static final vj.l_2 localDataSource;
    private static final vj.l_2 hostRule;
    private static final vj.l_2 hostConfig;
    private static final vj.l_2 gson;
    private static final vj.l_2 gsonWithNulls;
    private static final vj.l_2 snippet;
    private static final vj.l_2 keyValueRule;
    private static final vj.l_2 keyValueGson;
    private static final vj.l_2 keyValueStorage;
    private static final vj.l_2 connector;
    private static final vj.l_2 serviceConnector;
    private static final vj.l_2 singleThreadExecutor;
    private static final vj.l_2 syncManager;
    private static final vj.l_2 keyStore;
    private static final vj.l_2 keyStorage;
    private static final vj.l_2 exportStore;
    private static final vj.l_2 itemCache;
    /**
     * Kept as the provider itself rather than in a holder; see getVersionCode.
     */
    private static final gk.a_2<Integer> versionCode;
    private static final vj.l_2 completion;
    private static final vj.l_2 syncData;
    private static final vj.l_2 syncCoordinator;
    private static final vj.l_2 syncEngine;
    private static final vj.l_2 stateHolder;

    static {
        // Providers call other getters, so dependencies must stay free of cycles.
        // NavigationProvider needs identity, sshConfig, clock, keyValueCache and repositoryFacade,
        // and many providers need apiKeyHolder, the fixed pool and gson. Entries down to
        // gsonWithNulls use m_2.b with this mode.
        vj.p_2 mode = vj.p_2.NONE;
        vj.l_2 lazy = m_2.b(mode, NavigationProvider.instance);
        navigation = lazy;
        groupSync = m_2.b(mode, GroupSyncProvider.instance);
        context = m_2.b(mode, ContextProvider.instance);
        identity = m_2.b(mode, IdentityProvider.instance);
        clock = m_2.b(mode, ClockProvider.instance);
        sshConfig = m_2.b(mode, SshConfigProvider.instance);
        repositoryFacade = m_2.b(mode, RepositoryFacadeProvider.instance);
        apiKeyHolder = m_2.b(mode, ApiKeyHolderProvider.instance);
        keyValueCache = m_2.b(mode, KeyValueCacheProvider.instance);
        repository = m_2.b(mode, RepositoryProvider.instance);
        groupRepository = m_2.b(mode, GroupRepositoryProvider.instance);
        hostStore = m_2.b(mode, HostStoreProvider.instance);
        transfer = m_2.b(mode, TransferProvider.instance);
        accountSettings = m_2.b(mode, AccountSettingsProvider.instance);
        purchase = m_2.b(mode, PurchaseProvider.instance);
        accountProvider = m_2.b(mode, AccountProvider.instance);
        databaseRepository = m_2.b(mode, DatabaseRepositoryProvider.instance);
        localDataSource = m_2.b(mode, LocalDataSourceProvider.instance);
        hostRule = m_2.b(mode, HostRuleProvider.instance);
        hostConfig = m_2.b(mode, HostConfigProvider.instance);
        gson = m_2.b(mode, GsonProvider.instance);
        gsonWithNulls = m_2.b(mode, GsonWithNullsProvider.instance);
        // From here on holders use m_2.a without a mode, as the executor holders do. Keep a new
        // entry consistent with the group it joins.
        snippet = m_2.a(SnippetProvider.instance);
        keyValueRule = m_2.a(KeyValueRuleProvider.instance);
        keyValueGson = m_2.a(KeyValueGsonProvider.instance);
        keyValueStorage = m_2.a(KeyValueStorageProvider.instance);
        connector = m_2.a(ConnectorProvider.instance);
        serviceConnector = m_2.a(ServiceConnectorProvider.instance);
        singleThreadExecutor = m_2.a(SingleThreadExecutorProvider.instance);
        syncManager = m_2.a(SyncManagerProvider.instance);
        keyStore = m_2.a(KeyStoreProvider.instance);
        keyStorage = m_2.a(KeyStorageProvider.instance);
        exportStore = m_2.a(ExportProvider.instance);
        itemCache = m_2.a(ItemCacheProvider.instance);
        versionCode = VersionCodeProvider.instance;
        completion = m_2.a(CompletionProvider.instance);
        syncData = m_2.a(SyncDataProvider.instance);
        syncCoordinator = m_2.a(SyncCoordinatorProvider.instance);
        syncEngine = m_2.a(SyncEngineProvider.instance);
        stateHolder = m_2.a(StateHolderProvider.instance);
    }

    /**
     * Private, so instance is the only AppServices.
     */
    private AppServices() {
    }

    public final StateHolder getStateHolder() {
        return (StateHolder) stateHolder.getValue();
    }

    public final NavigationRouter getNavigation() {
        return (NavigationRouter) navigation.getValue();
    }

    public final PromoPrefs getRepository() {
        return (PromoPrefs) repository.getValue();
    }

    public final ConnectorRepository getConnector() {
        return (ConnectorRepository) connector.getValue();
    }

    public final RequestCentrifugeTokenRepository getServiceConnector() {
        return (RequestCentrifugeTokenRepository) serviceConnector.getValue();
    }


    public final SyncRestProvider getApiKeyHolder() {
        return (SyncRestProvider) apiKeyHolder.getValue();
    }

    public final TransferRepository getTransfer() {
        return (TransferRepository) transfer.getValue();
    }

    public final SrpSaltApiRepository getGroupRepository() {
        return (SrpSaltApiRepository) groupRepository.getValue();
    }

    public final TeamMembersOnlineCache getKeyValueGson() {
        return (TeamMembersOnlineCache) keyValueGson.getValue();
    }

    /**
     * Comes from a different pool than getFixedPoolExecutor, so tasks here don't queue behind
     * those submitted to that one.
     */
    public final k1_2 getSecondFixedPoolExecutor() {
        return (k1_2) secondFixedPoolExecutor.getValue();
    }

    public final ApiClient getAccount() {
        return (ApiClient) accountProvider.getValue();
    }

    public final AccountSettingsRepository getAccountSettings() {
        return (AccountSettingsRepository) accountSettings.getValue();
    }

    public final PurchaseRepository getPurchase() {
        return (PurchaseRepository) purchase.getValue();
    }

    public final RepositoryFacade getRepositoryFacade() {
        return (RepositoryFacade) repositoryFacade.getValue();
    }

    public final WasDataSharedRepository getKeyValueRule() {
        return (WasDataSharedRepository) keyValueRule.getValue();
    }

    public final SnippetRepository getSnippet() {
        return (SnippetRepository) snippet.getValue();
    }

    public final KeyValueCache getKeyValueCache() {
        return (KeyValueCache) keyValueCache.getValue();
    }

    public final ItemCache getItemCache() {
        return (ItemCache) itemCache.getValue();
    }

    public final KeyValueStorageRepository getKeyValueStorage() {
        return (KeyValueStorageRepository) keyValueStorage.getValue();
    }

    public final SyncManager getSyncManager() {
        return (SyncManager) syncManager.getValue();
    }

    /**
     * One thread; SyncManagerProvider hands it to SyncManager.
     */
    public final k1_2 getSingleThreadExecutor() {
        return (k1_2) singleThreadExecutor.getValue();
    }

    public final ChangePasswordModelProvider getDatabaseRepository() {
        return (ChangePasswordModelProvider) databaseRepository.getValue();
    }

    public final LocalDataSource getLocalDataSource() {
        return (LocalDataSource) localDataSource.getValue();
    }

    public final ClipboardHelper getContext() {
        return (ClipboardHelper) context.getValue();
    }

    public final CompletionRepository getCompletion() {
        return (CompletionRepository) completion.getValue();
    }

    public final HostRuleRepository getHostRule() {
        return (HostRuleRepository) hostRule.getValue();
    }

    /**
     * Returns the supplier, not a number. Each invoke reads AppStorage, so a stored code that
     * changes is seen on the next call.
     */
    public final gk.a_2<Integer> getVersionCode() {
        return versionCode;
    }

    public final SyncDataRepository getSyncData() {
        return (SyncDataRepository) syncData.getValue();
    }

    public final SyncCoordinator getSyncCoordinator() {
        return (SyncCoordinator) syncCoordinator.getValue();
    }

    public final SyncEngine getSyncEngine() {
        return (SyncEngine) syncEngine.getValue();
    }

    public final HostStoreRepository getHostStore() {
        return (HostStoreRepository) hostStore.getValue();
    }

    public final ExportRepository getExport() {
        return (ExportRepository) exportStore.getValue();
    }

    public final GroupSyncRepository getGroupSync() {
        return (GroupSyncRepository) groupSync.getValue();
    }

    public final SshConfigRepository getSshConfig() {
        return (SshConfigRepository) sshConfig.getValue();
    }

    public final IdentityRepository getIdentity() {
        return (IdentityRepository) identity.getValue();
    }

    public final ClockRepository getClock() {
        return (ClockRepository) clock.getValue();
    }

    public final Gson getGson() {
        return (Gson) gson.getValue();
    }

    /**
     * Serialises nulls. SyncDataProvider uses this one, while the other Gson users take getGson.
     */
    public final Gson getGsonWithNulls() {
        Object value = gsonWithNulls.getValue();
        hk.r_2.e(value, "<get-jsonConverterWithNulls>(...)");
        return (Gson) value;
    }

    public final KeyStorageRepository getKeyStorage() {
        return (KeyStorageRepository) keyStorage.getValue();
    }

    public final KeyStoreRepository getKeyStore() {
        return (KeyStoreRepository) keyStore.getValue();
    }

    public final HostConfigRepository getHostConfig() {
        return (HostConfigRepository) hostConfig.getValue();
    }

    /**
     * Pool of one thread, passed to the repositories built with getApiKeyHolder, so tasks on it
     * run one at a time in submission order.
     */
    public final k1_2 getFixedPoolExecutor() {
        return (k1_2) fixedPoolExecutor.getValue();
    }
}
