package com.server.auditor.ssh.client.app;

import com.server.auditor.ssh.client.database.DatabaseOpenHelper;
import com.server.auditor.ssh.client.database.adapters.HostsDBAdapter;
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

    public com.server.auditor.ssh.client.database.adapters.SshKeyDBAdapter getSshKeyDBAdapter() {
        return new com.server.auditor.ssh.client.database.adapters.SshKeyDBAdapter(
                DatabaseOpenHelper.getInstance(TermiusApplication.getTermiusAppContext()));
    }

    public com.server.auditor.ssh.client.synchronization.api.adapters.SshKeyApiAdapter getSshKeyApiAdapter() {
        return new com.server.auditor.ssh.client.synchronization.api.adapters.SshKeyApiAdapter(getSshKeyDBAdapter());
    }

    public com.server.auditor.ssh.client.database.adapters.SshCertificateDBAdapter getSshCertificateDBAdapter() {
        return new com.server.auditor.ssh.client.database.adapters.SshCertificateDBAdapter(
                DatabaseOpenHelper.getInstance(TermiusApplication.getTermiusAppContext()));
    }

    public com.server.auditor.ssh.client.synchronization.api.adapters.SshCertificateApiAdapter getSshCertificateApiAdapter() {
        return new com.server.auditor.ssh.client.synchronization.api.adapters.SshCertificateApiAdapter(
                getSshCertificateDBAdapter());
    }

    private SyncServiceHelper syncServiceHelper;

    public HostsDBAdapter getHostDBAdapter() {
        return new HostsDBAdapter(DatabaseOpenHelper.getInstance(TermiusApplication.getTermiusAppContext()));
    }

    /** One per database: a new application (as in each Robolectric test) gets a new one. */
    public synchronized SyncServiceHelper getSyncServiceHelper() {
        if (syncServiceHelper == null || syncServiceHelper.getDbHelper() != getHostDBAdapter().getHelper()) {
            syncServiceHelper = new SyncServiceHelper(getHostDBAdapter().getHelper(),
                    TermiusStorage.getInstance().getMainPreferences(),
                    () -> AppStorage.getInstance().getApiKey());
        }
        return syncServiceHelper;
    }

    /** The known_hosts table of the current application's database. */
    public com.server.auditor.ssh.client.database.adapters.KnownHostsDBAdapter getKnownHostsDBAdapter() {
        return new com.server.auditor.ssh.client.database.adapters.KnownHostsDBAdapter(
                com.server.auditor.ssh.client.database.DatabaseOpenHelper.getInstance(TermiusApplication.getTermiusAppContext()));
    }

    static synchronized AppInstance getAppInstance() {
        if (instance == null) {
            instance = new AppInstance();
        }
        return instance;
    }
}
