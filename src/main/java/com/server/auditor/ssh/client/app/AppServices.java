/*
 * Central service locator: a single instance exposes getters, most backed by a kotlin.Lazy whose
 * provider function builds the object on the first getValue and returns that same object
 * afterwards. Providers build their objects by calling other getters on AppServices.instance, so
 * one request can fill a chain of holders. A few getters skip holders and pass straight through to
 * AppComponent, versionCode is a bare function read on each call, and DefaultProviders gives
 * static shortcuts to some of these objects.
 */
package com.server.auditor.ssh.client.app;

import com.google.gson.Gson;
import com.server.auditor.ssh.client.navigation.NavigationRouter;

import account.AccountSettingsRepository;
import twofactorauth.ApiClient;

import app.support.ClipboardHelper;

import data.CompletionRepository;
import data.ConnectorRepository;
import app.data.DownloadTeamMemberAvatarApiRepository;
import app.data.TeamAvatarCache;
import data.KeyValueStorageRepository;
import app.data.RequestCentrifugeTokenRepository;
import data.SnippetRepository;
import app.data.WasDataSharedRepository;

import purchase.PurchaseRepository;

import remote.HostRuleRepository;
import remote.HostStoreRepository;
import featureflags.SecurityTokenApiRepository;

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

import kotlinx.coroutines.ExecutorCoroutineDispatcher;

import state.StateHolder;

import sync.GroupSyncRepository;
import sync.SyncManager;

import syncstate.SyncCoordinator;
import syncstate.SyncDataRepository;
import survey.RateUsManager;
import syncstate.SyncEngine;

import team.KeyStorageRepository;
import team.KeyStoreRepository;
import app.team.TeamMembersOnlineCache;

import kotlin.LazyKt;

public final class AppServices {

    /**
     * Created while the class initialises, before the static block fills the holders. Providers
     * only read it inside invoke, which runs at a later getValue, when every holder field is
     * already set.
     */
    public static final AppServices instance = new AppServices();

    /** The names Kotlin-compiled callers reach the one instance by. */
    public static final AppServices INSTANCE = instance;
    public static final AppServices Companion = instance;

    /**
     * Default lazy, so it locks on first access and every thread gets the same dispatcher. Many
     * providers pass it to their repositories, so work they send to it waits its turn on that one
     * thread.
     */
    private static final kotlin.Lazy fixedPoolExecutor = LazyKt.lazy(
            FixedPoolExecutorProvider.instance
    );
    /**
     * A separate one-thread dispatcher; tasks sent here do not wait behind those on
     * fixedPoolExecutor.
     */
    private static final kotlin.Lazy secondFixedPoolExecutor = LazyKt.lazy(
            SecondFixedPoolExecutorProvider.instance
    );
    /**
     * Each holder is set exactly once in the static block. The cast in its getter, not the field
     * name, gives the type it yields: repository yields PromoPrefs, keyValueGson a
     * TeamMembersOnlineCache and exportStore a DownloadTeamMemberAvatarApiRepository.
     */
    private static final kotlin.Lazy navigation;
    private static final kotlin.Lazy groupSync;
    private static final kotlin.Lazy context;
    private static final kotlin.Lazy identity;
    private static final kotlin.Lazy clock;
    private static final kotlin.Lazy sshConfig;
    private static final kotlin.Lazy repositoryFacade;
    private static final kotlin.Lazy apiKeyHolder;
    private static final kotlin.Lazy keyValueCache;
    private static final kotlin.Lazy repository;
    private static final kotlin.Lazy groupRepository;

    private static final kotlin.Lazy hostStore;
    private static final kotlin.Lazy transfer;
    private static final kotlin.Lazy accountSettings;
    private static final kotlin.Lazy purchase;
    private static final kotlin.Lazy accountProvider;
    private static final kotlin.Lazy databaseRepository;
    private static final kotlin.Lazy localDataSource;
    private static final kotlin.Lazy hostRule;
    private static final kotlin.Lazy hostConfig;
    private static final kotlin.Lazy gson;
    private static final kotlin.Lazy gsonWithNulls;
    private static final kotlin.Lazy snippet;
    private static final kotlin.Lazy keyValueRule;
    private static final kotlin.Lazy keyValueGson;
    private static final kotlin.Lazy keyValueStorage;
    private static final kotlin.Lazy connector;
    private static final kotlin.Lazy serviceConnector;
    private static final kotlin.Lazy singleThreadExecutor;
    private static final kotlin.Lazy syncManager;
    private static final kotlin.Lazy keyStore;
    private static final kotlin.Lazy keyStorage;
    private static final kotlin.Lazy exportStore;
    private static final kotlin.Lazy itemCache;
    /**
     * Not a Lazy: this function is stored and handed out as is, so each invoke reads AppStorage
     * again and a changed version code shows at once.
     */
    private static final kotlin.jvm.functions.Function0<Integer> versionCode;
    private static final kotlin.Lazy completion;
    private static final kotlin.Lazy syncData;
    private static final kotlin.Lazy syncCoordinator;
    private static final kotlin.Lazy syncEngine;
    private static final kotlin.Lazy stateHolder;

    static {
        // Providers call other getters, so dependencies must stay free of cycles.
        // NavigationProvider needs identity, sshConfig, clock, keyValueCache and repositoryFacade,
        // and many providers need apiKeyHolder, the fixed pool and gson. Entries down to
        // gsonWithNulls use lazy with this mode.
        kotlin.LazyThreadSafetyMode mode = kotlin.LazyThreadSafetyMode.NONE;
        // NONE adds no lock. Two threads reaching an empty holder together may each run its
        // provider and receive different objects, so first access to every holder in this group
        // has to come from one thread at a time. If a provider asks, even indirectly, for the
        // holder it is filling, that holder is still empty, so the provider runs again and
        // recurses until the stack overflows.
        kotlin.Lazy lazy = LazyKt.lazy(mode, NavigationProvider.instance);
        navigation = lazy;
        groupSync = LazyKt.lazy(mode, GroupSyncProvider.instance);
        context = LazyKt.lazy(mode, ContextProvider.instance);
        identity = LazyKt.lazy(mode, IdentityProvider.instance);
        clock = LazyKt.lazy(mode, ClockProvider.instance);
        sshConfig = LazyKt.lazy(mode, SshConfigProvider.instance);
        repositoryFacade = LazyKt.lazy(mode, RepositoryFacadeProvider.instance);
        // Its provider calls no AppServices getter, so the many providers that begin with
        // getApiKeyHolder cannot close a cycle through it.
        apiKeyHolder = LazyKt.lazy(mode, ApiKeyHolderProvider.instance);
        keyValueCache = LazyKt.lazy(mode, KeyValueCacheProvider.instance);
        repository = LazyKt.lazy(mode, RepositoryProvider.instance);
        groupRepository = LazyKt.lazy(mode, GroupRepositoryProvider.instance);
        hostStore = LazyKt.lazy(mode, HostStoreProvider.instance);
        transfer = LazyKt.lazy(mode, TransferProvider.instance);
        accountSettings = LazyKt.lazy(mode, AccountSettingsProvider.instance);
        purchase = LazyKt.lazy(mode, PurchaseProvider.instance);
        accountProvider = LazyKt.lazy(mode, AccountProvider.instance);
        databaseRepository = LazyKt.lazy(mode, DatabaseRepositoryProvider.instance);
        localDataSource = LazyKt.lazy(mode, LocalDataSourceProvider.instance);
        hostRule = LazyKt.lazy(mode, HostRuleProvider.instance);
        hostConfig = LazyKt.lazy(mode, HostConfigProvider.instance);
        // Plain Gson leaves null fields out of the JSON it writes. gsonWithNulls writes them as
        // null, and SyncDataProvider takes that one.
        gson = LazyKt.lazy(mode, GsonProvider.instance);
        gsonWithNulls = LazyKt.lazy(mode, GsonWithNullsProvider.instance);
        // From here on holders use lazy without a mode, as the executor holders do. Keep a new
        // entry consistent with the group it joins.
        snippet = LazyKt.lazy(SnippetProvider.instance);
        keyValueRule = LazyKt.lazy(KeyValueRuleProvider.instance);
        keyValueGson = LazyKt.lazy(KeyValueGsonProvider.instance);
        keyValueStorage = LazyKt.lazy(KeyValueStorageProvider.instance);
        connector = LazyKt.lazy(ConnectorProvider.instance);
        serviceConnector = LazyKt.lazy(ServiceConnectorProvider.instance);
        singleThreadExecutor = LazyKt.lazy(SingleThreadExecutorProvider.instance);
        // Its provider asks for six other getters. The first getSyncManager can therefore fill
        // those holders too, and through connector and serviceConnector it can also fill the API
        // holder and the fixed pool.
        syncManager = LazyKt.lazy(SyncManagerProvider.instance);
        keyStore = LazyKt.lazy(KeyStoreProvider.instance);
        keyStorage = LazyKt.lazy(KeyStorageProvider.instance);
        exportStore = LazyKt.lazy(ExportProvider.instance);
        itemCache = LazyKt.lazy(ItemCacheProvider.instance);
        versionCode = VersionCodeProvider.instance;
        completion = LazyKt.lazy(CompletionProvider.instance);
        // One SyncDataRepository, built here once, goes to both SyncCoordinatorProvider and
        // SyncEngineProvider, so the coordinator and the engine share its state.
        syncData = LazyKt.lazy(SyncDataProvider.instance);
        syncCoordinator = LazyKt.lazy(SyncCoordinatorProvider.instance);
        syncEngine = LazyKt.lazy(SyncEngineProvider.instance);
        stateHolder = LazyKt.lazy(StateHolderProvider.instance);
    }

    /**
     * Private, so instance is the only AppServices, and each holder and identityService exist
     * once.
     */
    private AppServices() {
    }

    /**
     * Returns the same object as INSTANCE and Companion; all three are set before any other static
     * field.
     */
    public static AppServices getInstance() {
        return instance;
    }

    /**
     * The account the server last reported is on Pro: paid ("Premium") or on its Pro trial
     * ("Trial"), whose end the expiry screens show; free and expired accounts are not.
     */
    public final boolean isProActive() {
        // An unset key falls back to "" and so reads as not Pro. The match is exact and
        // case-sensitive: "Premium" or "Trial" give true, while "premium" or "Premium " give
        // false. Calling equals on the literal also keeps a null result from throwing.
        String userType = TermiusStorage.getInstance().getInsensitiveKeyValueRepository()
                .getString("key_account_user_type", "");
        return "Premium".equals(userType) || "Trial".equals(userType);
    }

    /**
     * Created with the instance during class initialisation, unlike the lazy holders, and never
     * replaced.
     */
    private final IdentityService identityService = new IdentityService();

    public final IdentityService getIdentityService() {
        return identityService;
    }

    /**
     * The app came back to the foreground: a signed-in user with sync on gets a full sync, so
     * changes made elsewhere meanwhile show up.
     */
    public final void onAppForeground() {
        // Both checks must pass; with sync off or no stored API key the method does nothing. The
        // helper is looked up in AppComponent on each call, not kept here.
        TermiusStorage storage = TermiusStorage.getInstance();
        if (storage.isSyncEnabled() && storage.getApiKey() != null) {
            AppComponent.getInstance().getSyncServiceHelper().startFullSync();
        }
    }

    // Table adapters and helpers that callers reach through AppServices; AppComponent holds them.
    public final com.server.auditor.ssh.client.synchronization.SyncServiceHelper getSyncServiceHelper() {
        // No holder: each call asks AppComponent again and returns whatever it holds at that
        // moment.
        return AppComponent.getInstance().getSyncServiceHelper();
    }

    public final com.server.auditor.ssh.client.database.adapters.HostsDBAdapter getHostDBAdapter() {
        return AppComponent.getInstance().getHostDBAdapter();
    }

    public final com.server.auditor.ssh.client.database.adapters.SnippetDBAdapter getSnippetDBAdapter() {
        return AppComponent.getInstance().getSnippetDBAdapter();
    }

    public final com.server.auditor.ssh.client.database.adapters.SnippetPackageDBAdapter getSnippetPackageDBAdapter() {
        return AppComponent.getInstance().getSnippetPackageDBAdapter();
    }

    public final com.server.auditor.ssh.client.database.adapters.SnippetHostDBAdapter getSnippetHostDBAdapter() {
        return AppComponent.getInstance().getSnippetHostDBAdapter();
    }

    public final com.server.auditor.ssh.client.synchronization.api.adapters.SnippetApiAdapter getSnippetApiAdapter() {
        return AppComponent.getInstance().getSnippetApiAdapter();
    }

    public final com.server.auditor.ssh.client.synchronization.api.adapters.ApiAdapterAbstract<com.server.auditor.ssh.client.database.models.SnippetHostDBModel> getSnippetHostApiAdapter() {
        return AppComponent.getInstance().getSnippetHostApiAdapter();
    }

    public final app.data.HostRepository getConnectionRepository() {
        return AppComponent.getInstance().getHostRepository();
    }

    public final StateHolder getStateHolder() {
        // Each typed getter casts the holder's value. The first call runs the provider, and later
        // calls return that same cached object.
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

    public final SecurityTokenApiRepository getTransfer() {
        return (SecurityTokenApiRepository) transfer.getValue();
    }

    public final SrpSaltApiRepository getGroupRepository() {
        return (SrpSaltApiRepository) groupRepository.getValue();
    }

    public final TeamMembersOnlineCache getKeyValueGson() {
        return (TeamMembersOnlineCache) keyValueGson.getValue();
    }

    public final ExecutorCoroutineDispatcher getSecondFixedPoolExecutor() {
        return (ExecutorCoroutineDispatcher) secondFixedPoolExecutor.getValue();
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

    public final TeamAvatarCache getItemCache() {
        return (TeamAvatarCache) itemCache.getValue();
    }

    public final KeyValueStorageRepository getKeyValueStorage() {
        return (KeyValueStorageRepository) keyValueStorage.getValue();
    }

    public final SyncManager getSyncManager() {
        return (SyncManager) syncManager.getValue();
    }

    public final ExecutorCoroutineDispatcher getSingleThreadExecutor() {
        return (ExecutorCoroutineDispatcher) singleThreadExecutor.getValue();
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

    public final kotlin.jvm.functions.Function0<Integer> getVersionCode() {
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

    /** The rate-us steps the main screen runs: the same SyncEngine the in-app message router uses. */
    public final RateUsManager getRateUsController() {
        // Has no holder of its own: it returns the object from syncEngine. This method and
        // getSyncEngine therefore share one SyncEngine, and whichever is called first builds it.
        return getSyncEngine();
    }

    public final HostStoreRepository getHostStore() {
        return (HostStoreRepository) hostStore.getValue();
    }

    public final DownloadTeamMemberAvatarApiRepository getExport() {
        return (DownloadTeamMemberAvatarApiRepository) exportStore.getValue();
    }

    public final startup.ForcedActionStore getGroupSync() {
        return (startup.ForcedActionStore) groupSync.getValue();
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

    public final Gson getGsonWithNulls() {
        Object value = gsonWithNulls.getValue();
        // The only holder getter here with a null check: a null value fails at once with this
        // expression text instead of at a later use.
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(value, "<get-jsonConverterWithNulls>(...)");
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

    public final ExecutorCoroutineDispatcher getFixedPoolExecutor() {
        return (ExecutorCoroutineDispatcher) fixedPoolExecutor.getValue();
    }

    /** Values callers take when they are given none of their own. */
    public static final class DefaultProviders {

        /**
         * Private: DefaultProviders is only a set of static methods.
         */
        private DefaultProviders() {
        }

        public static app.data.TeamAvatarCache getAvatarsCacheRepository() {
            // Returns the same cached cache as getItemCache, not a new one per call.
            return instance.getItemCache();
        }

        public static app.team.TeamMembersOnlineCache getTeamMembersOnlineCacheRepository() {
            // Returns the same cached object as getKeyValueGson.
            return instance.getKeyValueGson();
        }

        public static startup.CentrifugeClientInteractor getCentrifugeClientInteractor() {
            // Unlike the two getters above, this builds new objects on every call: a storage
            // adapter, a token repository and an interactor.
            app.storage.KeyValueStorage tokenStorage = new app.storage.KeyValueStorage() {
                @Override
                public InsensitiveKeyValueRepository getRepository() {
                    // Looked up on each getRepository call rather than captured, so it follows
                    // whatever AppStorage returns at that time.
                    return AppStorage.getInstance().getInsensitiveKeyValueRepository();
                }
            };
            return new startup.CentrifugeClientInteractor(new app.data.CacheCentrifugeTokenRepository(tokenStorage));
        }
    }
}
