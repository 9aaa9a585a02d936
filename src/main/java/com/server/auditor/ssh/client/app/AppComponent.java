package com.server.auditor.ssh.client.app;

import android.database.sqlite.SQLiteOpenHelper;

import com.server.auditor.ssh.client.database.DatabaseOpenHelper;
import com.server.auditor.ssh.client.database.adapters.ChainHostsDBAdapter;
import com.server.auditor.ssh.client.database.adapters.GroupDBAdapter;
import com.server.auditor.ssh.client.database.adapters.HostsDBAdapter;
import com.server.auditor.ssh.client.database.adapters.IdentityDBAdapter;
import com.server.auditor.ssh.client.database.adapters.KnownHostsDBAdapter;
import com.server.auditor.ssh.client.database.adapters.CompletionDBAdapter;
import com.server.auditor.ssh.client.database.adapters.LastConnectionCacheDBAdapter;
import com.server.auditor.ssh.client.database.adapters.LastConnectionDBAdapter;
import com.server.auditor.ssh.client.database.adapters.LocalConfigDBAdapter;
import com.server.auditor.ssh.client.database.adapters.PFRulesDBAdapter;
import com.server.auditor.ssh.client.database.adapters.ProxyDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SnippetDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SnippetHostDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SnippetPackageDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SshCertificateDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SshConfigDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SshConfigIdentityDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SshKeyDBAdapter;
import com.server.auditor.ssh.client.database.adapters.TagDBAdapter;
import com.server.auditor.ssh.client.database.adapters.TagHostDBAdapter;
import com.server.auditor.ssh.client.database.adapters.TelnetConfigDBAdapter;
import com.server.auditor.ssh.client.database.adapters.TelnetConfigIdentityDBAdapter;
import com.server.auditor.ssh.client.database.adapters.credentialssharing.SharedSshConfigIdentityDBAdapter;
import com.server.auditor.ssh.client.database.adapters.credentialssharing.SharedTelnetConfigIdentityDBAdapter;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.database.models.LastConnectionDbModel;
import com.server.auditor.ssh.client.database.models.SnippetHostDBModel;
import com.server.auditor.ssh.client.database.models.SnippetPackageDBModel;
import com.server.auditor.ssh.client.database.models.TagDBModel;
import com.server.auditor.ssh.client.database.models.config.SshRemoteConfigDBModel;
import com.server.auditor.ssh.client.synchronization.api.adapters.ApiAdapterAbstract;
import com.server.auditor.ssh.client.synchronization.api.adapters.IdentityApiAdapter;
import com.server.auditor.ssh.client.synchronization.api.adapters.KnownHostsApiAdapter;
import com.server.auditor.ssh.client.synchronization.api.adapters.PFApiAdapter;
import com.server.auditor.ssh.client.synchronization.api.adapters.SnippetApiAdapter;
import com.server.auditor.ssh.client.synchronization.api.adapters.SshCertificateApiAdapter;
import com.server.auditor.ssh.client.synchronization.api.adapters.SshConfigIdentityApiAdapter;
import com.server.auditor.ssh.client.synchronization.api.adapters.SshKeyApiAdapter;
import com.server.auditor.ssh.client.synchronization.api.adapters.TelnetConfigIdentityApiAdapter;
import com.server.auditor.ssh.client.synchronization.api.adapters.credentialssharing.SharedSshConfigIdentityApiAdapter;
import com.server.auditor.ssh.client.synchronization.api.adapters.credentialssharing.SharedTelnetConfigIdentityApiAdapter;

import app.data.HostRepository;
import app.hostmanager.GroupItem;
import com.server.auditor.ssh.client.synchronization.SyncServiceHelper;

/**
 * The service locator for the data layer: hands out the database and API adapters, the
 * repositories and the sync helpers. AppInstance is another name of it (a subclass without members
 * of its own), and storage() and getComponent() return the same instance.
 */
public class AppComponent {

    private static AppInstance instance;

    AppComponent() {
    }

    public static synchronized AppComponent getInstance() {
        return getAppInstance();
    }

    public static AppComponent getComponent() {
        return getAppInstance();
    }

    public static AppComponent storage() {
        return getAppInstance();
    }

    public com.server.auditor.ssh.client.database.adapters.SshCertificateDBAdapter getSshCertificateDBAdapter() {
        return new com.server.auditor.ssh.client.database.adapters.SshCertificateDBAdapter(
                DatabaseOpenHelper.getInstance(TermiusApplication.getTermiusAppContext()));
    }

    private SyncServiceHelper syncServiceHelper;
    private final java.util.Set<Object> pendingRequests = java.util.Collections.synchronizedSet(new java.util.HashSet<>());

    /** One per database: a new application (as in each Robolectric test) gets a new one. */
    public synchronized SyncServiceHelper getSyncServiceHelper() {
        if (syncServiceHelper == null || syncServiceHelper.getDbHelper() != getHostDBAdapter().getHelper()) {
            syncServiceHelper = new SyncServiceHelper(getHostDBAdapter().getHelper(),
                    TermiusStorage.getInstance().getMainPreferences(),
                    () -> AppStorage.getInstance().getApiKey());
        }
        return syncServiceHelper;
    }

    public SyncServiceHelper getSyncService() {
        return getSyncServiceHelper();
    }

    /** Sends the connection history (and, for shared hosts, the vault) to the account. */
    public SyncServiceHelper getHistorySender() {
        return getSyncServiceHelper();
    }

    public SyncServiceHelper getSyncManager() {
        return getSyncServiceHelper();
    }

    /** Account requests still waiting for an answer (the change-password screen drops its own when one fails). */
    public java.util.Set<Object> getPendingRequests() {
        return pendingRequests;
    }

    /** The settings push of the sync (SyncServiceHelper.putSettings). */
    public SyncServiceHelper getSettingsRepository() {
        return getSyncServiceHelper();
    }

    static synchronized AppInstance getAppInstance() {
        if (instance == null) {
            instance = new AppInstance();
        }
        return instance;
    }

    // The data layer. Adapters are light wrappers over the one database of the running
    // application, so each call hands out a new one.

    private static SQLiteOpenHelper helper() {
        return DatabaseOpenHelper.getInstance(TermiusApplication.getTermiusAppContext());
    }

    public SQLiteOpenHelper getDatabaseHelper() {
        return helper();
    }

    // The groups as the team-trial screens read them.
    public app.data.GroupDBRepository getGroupDBRepository() {
        return new app.data.GroupDBRepository(getGroupDBAdapter());
    }

    public GroupDBAdapter getGroupDBAdapter() {
        return new GroupDBAdapter(helper());
    }

    public GroupDBAdapter getGroupDbAdapter() {
        return getGroupDBAdapter();
    }

    public GroupDBAdapter groupAdapter() {
        return getGroupDBAdapter();
    }

    public GroupDBAdapter getGroupsTable() {
        return getGroupDBAdapter();
    }

    public HostsDBAdapter getHostDBAdapter() {
        return new HostsDBAdapter(helper());
    }

    public HostsDBAdapter getHostsDBAdapter() {
        return getHostDBAdapter();
    }

    public HostsDBAdapter getHostDbAdapter() {
        return getHostDBAdapter();
    }

    public HostsDBAdapter hostAdapter() {
        return getHostDBAdapter();
    }

    public HostsDBAdapter getHostsTable() {
        return getHostDBAdapter();
    }

    public IdentityDBAdapter getIdentityDBAdapter() {
        return new IdentityDBAdapter(helper());
    }

    public IdentityDBAdapter getIdentityDbAdapter() {
        return getIdentityDBAdapter();
    }

    public IdentityDBAdapter identityAdapter() {
        return getIdentityDBAdapter();
    }

    public IdentityDBAdapter getIdentitiesTable() {
        return getIdentityDBAdapter();
    }

    public SshKeyDBAdapter getSshKeyDBAdapter() {
        return new SshKeyDBAdapter(helper());
    }

    public SshKeyDBAdapter getSshKeyDbAdapter() {
        return getSshKeyDBAdapter();
    }

    public SshKeyDBAdapter sshKeyAdapter() {
        return getSshKeyDBAdapter();
    }

    public SshKeyDBAdapter getKeysTable() {
        return getSshKeyDBAdapter();
    }

    public SshConfigDBAdapter getSshConfigDBAdapter() {
        return new SshConfigDBAdapter(helper());
    }

    public SshConfigDBAdapter sshRemoteConfigAdapter() {
        return getSshConfigDBAdapter();
    }

    public TelnetConfigDBAdapter getTelnetConfigDBAdapter() {
        return new TelnetConfigDBAdapter(helper());
    }

    public TelnetConfigDBAdapter telnetRemoteConfigAdapter() {
        return getTelnetConfigDBAdapter();
    }

    public LocalConfigDBAdapter getLocalConfigDBAdapter() {
        return new LocalConfigDBAdapter(helper());
    }

    public PFRulesDBAdapter getPfRulesDBAdapter() {
        return new PFRulesDBAdapter(helper());
    }

    public PFRulesDBAdapter getPfRulesDbAdapter() {
        return getPfRulesDBAdapter();
    }

    public PFRulesDBAdapter getPFRulesDBAdapter() {
        return getPfRulesDBAdapter();
    }

    public PFRulesDBAdapter getRuleDBAdapter() {
        return getPfRulesDBAdapter();
    }

    public TagDBAdapter getTagDBAdapter() {
        return new TagDBAdapter(helper());
    }

    public TagHostDBAdapter getTagHostDBAdapter() {
        return new TagHostDBAdapter(helper());
    }

    public ProxyDBAdapter getProxyDBAdapter() {
        return new ProxyDBAdapter(helper());
    }

    public SnippetDBAdapter getSnippetDBAdapter() {
        return new SnippetDBAdapter(helper());
    }

    public SnippetDBAdapter getSnippetDbAdapter() {
        return getSnippetDBAdapter();
    }

    /** Identities read from the database with their keys (as the keychain list reads them). */
    public app.data.IdentityRepository getIdentityProvider() {
        return new app.data.IdentityRepository(getIdentityDbAdapter(), getSshKeyDbAdapter());
    }

    public SnippetDBAdapter getSnippetsTable() {
        return getSnippetDBAdapter();
    }

    public com.server.auditor.ssh.client.database.adapters.MultiKeyDBAdapter getMultiKeyDbAdapter() {
        return new com.server.auditor.ssh.client.database.adapters.MultiKeyDBAdapter(helper());
    }

    // The multi-key editor saves the username through this.
    public com.server.auditor.ssh.client.synchronization.api.adapters.MultiKeyApiAdapter getMultiKeyApiAdapter() {
        return new com.server.auditor.ssh.client.synchronization.api.adapters.MultiKeyApiAdapter(getMultiKeyDbAdapter());
    }

    public SnippetHostDBAdapter getSnippetHostDBAdapter() {
        return new SnippetHostDBAdapter(helper());
    }

    public SnippetPackageDBAdapter getSnippetPackageDBAdapter() {
        return new SnippetPackageDBAdapter(helper());
    }

    public KnownHostsDBAdapter getKnownHostsDBAdapter() {
        return new KnownHostsDBAdapter(helper());
    }

    public CompletionDBAdapter getCompletionDBAdapter() {
        return new CompletionDBAdapter(helper());
    }

    public ChainHostsDBAdapter getChainHostsDBAdapter() {
        return new ChainHostsDBAdapter(helper());
    }

    public SshConfigIdentityDBAdapter getSshConfigIdentityDBAdapter() {
        return new SshConfigIdentityDBAdapter(helper());
    }

    public SshConfigIdentityDBAdapter sshConfigIdentityAdapter() {
        return getSshConfigIdentityDBAdapter();
    }

    public TelnetConfigIdentityDBAdapter getTelnetConfigIdentityDBAdapter() {
        return new TelnetConfigIdentityDBAdapter(helper());
    }

    public TelnetConfigIdentityDBAdapter telnetConfigIdentityAdapter() {
        return getTelnetConfigIdentityDBAdapter();
    }

    public SharedSshConfigIdentityDBAdapter getSharedSshConfigIdentityDBAdapter() {
        return new SharedSshConfigIdentityDBAdapter(helper());
    }

    public SharedTelnetConfigIdentityDBAdapter getSharedTelnetConfigIdentityDBAdapter() {
        return new SharedTelnetConfigIdentityDBAdapter(helper());
    }

    public SshCertificateDBAdapter getSshCertificateDbAdapter() {
        return new SshCertificateDBAdapter(helper());
    }

    public LastConnectionDBAdapter getLastConnectionDBAdapter() {
        return new LastConnectionDBAdapter(helper());
    }

    /** Writes the connection history so that the history send picks the new rows up. */
    public ApiAdapterAbstract<LastConnectionDbModel> getSyncData() {
        return new ApiAdapterAbstract<LastConnectionDbModel>(getLastConnectionDBAdapter()) { };
    }

    public LastConnectionDBAdapter getConnectionAdapter() {
        return getLastConnectionDBAdapter();
    }

    public LastConnectionDBAdapter getHistoryDbAdapter() {
        return getLastConnectionDBAdapter();
    }

    public LastConnectionCacheDBAdapter getLastConnectionCacheDBAdapter() {
        return new LastConnectionCacheDBAdapter(helper());
    }

    public com.server.auditor.ssh.client.database.adapters.ShortcutsTrainDBAdapter getShortcutsTrainDBAdapter() {
        return new com.server.auditor.ssh.client.database.adapters.ShortcutsTrainDBAdapter(helper());
    }

    public HostRepository getHostRepository() {
        return new HostRepository(helper());
    }

    public HostRepository getHostsRepository() {
        return getHostRepository();
    }

    public HostRepository getHostDBRepository() {
        return getHostRepository();
    }

    public HostRepository getHostsManager() {
        return getHostRepository();
    }

    public HostRepository connectionAdapter() {
        return getHostRepository();
    }

    public ApiAdapterAbstract<GroupDBModel> getGroupApiAdapter() {
        return new ApiAdapterAbstract<GroupDBModel>(getGroupDBAdapter()) { };
    }

    public ApiAdapterAbstract<GroupDBModel> groupWriter() {
        return getGroupApiAdapter();
    }

    public ApiAdapterAbstract<HostDBModel> getHostApiAdapter() {
        return new ApiAdapterAbstract<HostDBModel>(getHostDBAdapter()) { };
    }

    public ApiAdapterAbstract<TagDBModel> getTagApiAdapter() {
        return new ApiAdapterAbstract<TagDBModel>(getTagDBAdapter()) { };
    }

    public IdentityApiAdapter getIdentityApiAdapter() {
        return new IdentityApiAdapter(getIdentityDBAdapter());
    }

    public SshKeyApiAdapter getSshKeyApiAdapter() {
        return new SshKeyApiAdapter(getSshKeyDBAdapter());
    }

    public SnippetApiAdapter getSnippetApiAdapter() {
        return new SnippetApiAdapter(getSnippetDBAdapter());
    }

    // The multi-key editor saves its export snippet through this.
    public app.data.PackageDBRepository getPackageDBRepository() {
        return new app.data.PackageDBRepository(getSnippetPackageDBAdapter(), getSnippetDBAdapter());
    }

    public app.data.SnippetRepository getSnippetDBRepository() {
        return new app.data.SnippetRepository(getSnippetDBAdapter(), getSnippetApiAdapter());
    }

    public ApiAdapterAbstract<SnippetHostDBModel> getSnippetHostApiAdapter() {
        return new ApiAdapterAbstract<SnippetHostDBModel>(getSnippetHostDBAdapter()) { };
    }

    public ApiAdapterAbstract<SnippetPackageDBModel> getSnippetPackageApiAdapter() {
        return new ApiAdapterAbstract<SnippetPackageDBModel>(getSnippetPackageDBAdapter()) { };
    }

    public ApiAdapterAbstract<SshRemoteConfigDBModel> getSshConfigApiAdapter() {
        return new ApiAdapterAbstract<SshRemoteConfigDBModel>(getSshConfigDBAdapter()) { };
    }

    public KnownHostsApiAdapter getKnownHostsApiAdapter() {
        return new KnownHostsApiAdapter(getKnownHostsDBAdapter());
    }

    public PFApiAdapter getPFApiAdapter() {
        return new PFApiAdapter(getPfRulesDBAdapter());
    }

    public PFApiAdapter getRuleApiAdapter() {
        return getPFApiAdapter();
    }

    public SshCertificateApiAdapter getSshCertificateApiAdapter() {
        return new SshCertificateApiAdapter(getSshCertificateDbAdapter());
    }

    public SshConfigIdentityApiAdapter getSshConfigIdentityApiAdapter() {
        return new SshConfigIdentityApiAdapter(getSshConfigIdentityDBAdapter());
    }

    public TelnetConfigIdentityApiAdapter getTelnetConfigIdentityApiAdapter() {
        return new TelnetConfigIdentityApiAdapter(getTelnetConfigIdentityDBAdapter());
    }

    public SharedSshConfigIdentityApiAdapter getSharedSshConfigIdentityApiAdapter() {
        return new SharedSshConfigIdentityApiAdapter(getSharedSshConfigIdentityDBAdapter());
    }

    public SharedTelnetConfigIdentityApiAdapter getSharedTelnetConfigIdentityApiAdapter() {
        return new SharedTelnetConfigIdentityApiAdapter(getSharedTelnetConfigIdentityDBAdapter());
    }

    /** The host writer; the argument (a group key or the sync helper) is not needed to write. */
    public GroupItem getGroupItem(Object key) {
        return new GroupItem(helper());
    }

    /** The key the host editor asks its writer by: the sync helper, as the other callers pass. */
    public Object getActiveGroupKey() {
        return getSyncServiceHelper();
    }

    public GroupItem getHostsApiAdapter(Object syncServiceHelper) {
        return getGroupItem(syncServiceHelper);
    }

    public GroupItem getHostSaver(HostRepository hostRepository) {
        return getGroupItem(hostRepository);
    }

    public GroupItem getSyncDelegate(Object syncServiceHelper) {
        return getGroupItem(syncServiceHelper);
    }
}
