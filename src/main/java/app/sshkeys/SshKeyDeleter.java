/*
 * Deletes an SSH key together with what is tied to it: identity links, the key store entry of a
 * biometric key, and the key's certificates. deleteSshKey is the entry point. When remote hosts
 * still use the key, it shows a dialog and deletes only on the positive button; otherwise it calls
 * deleteKey directly. deleteKey writes through the API adapters, reports each deleted item type
 * with an analytics source to the SyncTargetListener, and calls the DeleteListener when minimal is
 * true, so setListener must be called before a minimal delete.
 */
package app.sshkeys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.SparseArray;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.app.TermiusApplication;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.database.adapters.SshCertificateDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SshKeyDBAdapter;
import com.server.auditor.ssh.client.database.models.IdentityDBModel;
import com.server.auditor.ssh.client.database.models.SshCertificateDBModel;
import com.server.auditor.ssh.client.database.models.SshKeyDBModel;
import com.server.auditor.ssh.client.models.Identity;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.connections.Connection;
import com.server.auditor.ssh.client.synchronization.api.adapters.SshCertificateApiAdapter;
import com.server.auditor.ssh.client.synchronization.api.adapters.SshKeyApiAdapter;

import app.keys.SyncTargetListener;

import dialogs.ProgressDialogBuilder;

import keymanager.SshKeyItem;

import logging.Logger;

import types.HostType;

import analytics.AnalyticsConstants;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.util.ArrayList;
import java.util.List;

public class SshKeyDeleter {

    private SshKeyDBAdapter sshKeyDbAdapter;
    private SshKeyApiAdapter sshKeyApiAdapter;
    private DeleteListener listener;
    private AlertDialog.Builder dialogBuilder;
    private SshCertificateApiAdapter sshCertificateApiAdapter;
    private SshCertificateDBAdapter sshCertificateDbAdapter;

    /**
     * Adapters come from the AppComponent singleton; the builder is kept only for the key-in-use
     * dialog.
     */
    public SshKeyDeleter(AlertDialog.Builder builder) {
        AppComponent appComponent = AppComponent.getInstance();
        sshKeyDbAdapter = appComponent.getSshKeyDBAdapter();
        sshKeyApiAdapter = appComponent.getSshKeyApiAdapter();
        sshCertificateDbAdapter = appComponent.getSshCertificateDBAdapter();
        sshCertificateApiAdapter = appComponent.getSshCertificateApiAdapter();
        dialogBuilder = builder;
    }

    /**
     * A null alias, as for a non-biometric key, is ignored; a failed deletion is logged and does
     * not stop the rest of deleteKey.
     */
    private void deleteBiometricKey(String keyAlias) {
        KeyStore keyStore = ((TermiusApplication) TermiusApplication.getTermiusAppContext()).getKeyStore();
        if (keyAlias != null) {
            try {
                keyStore.deleteEntry(keyAlias);
            } catch (KeyStoreException e) {
                Logger.CrashReporter.logException(e);
            }
        }
    }

    /**
     * Groups every remote host by the database id of its identity's SSH key, narrowed to int for
     * the SparseArray. It then returns the group for keyId, or null when no host uses it. For
     * example, keyId 7 yields every remote host whose identity's key id is 7.
     */
    private List<Connection> findConnectionsByKeyId(int keyId) {
        SparseArray<List<Connection>> groupedConnections = new SparseArray<>();
        for (Host host : AppComponent.getInstance().getHostsDBAdapter().getItemsForBaseAdapter()) {
            Identity identity = null;
            // Only remote hosts are examined; for other host types identity stays null and the
            // host is skipped.
            if (host.getHostType() == HostType.remote) {
                identity = host.getSafeSshProperties().getIdentity();
            }
            if (identity != null && identity.getSshKey() != null) {
                int sshKeyId = (int) identity.getSshKey().getIdInDatabase();
                List<Connection> connections = groupedConnections.get(sshKeyId);
                if (null == connections) {
                    connections = new ArrayList<>();
                    groupedConnections.put(sshKeyId, connections);
                }
                connections.add(host);
            }
        }

        return groupedConnections.get(keyId);
    }

    private boolean isHardwareKeyStorageAvailable() {
        SharedPreferences preferences = TermiusStorage.getInstance().getPreferences();
        // Defaults to true when the preference was never written.
        return preferences.getBoolean("is_hardware_key_storage_available", true);
    }

    /**
     * Both dialog buttons route here, but only the positive button deletes, and it always uses
     * minimal = true, so the DeleteListener is called.
     */
    private void onDeleteConfirmed(SshKeyItem key, SyncTargetListener syncTargetListener, DialogInterface dialogInterface, int clickedButtonIndex) {
        if (clickedButtonIndex == DialogInterface.BUTTON_POSITIVE) {
            deleteKey(key.getDatabaseId(), true, syncTargetListener);
        }
        dialogInterface.cancel();
        dialogInterface.dismiss();
    }

    /**
     * keyId is the key's local id; it is used both to match the identities' SSH key ids and to
     * load the key row.
     */
    public void deleteKey(long keyId, boolean minimal, SyncTargetListener syncTargetListener) {
        for (IdentityDBModel identityDatabaseModel : AppComponent.getInstance().getIdentityDBAdapter().getItemListWhichNotDeleted()) {
            // Each identity using the key loses both its SSH key link and its biometric key link,
            // and is saved through the API adapter.
            if (identityDatabaseModel.getSshKeyId() != null && identityDatabaseModel.getSshKeyId().equals(keyId)) {
                identityDatabaseModel.setSshKeyId(null);
                identityDatabaseModel.setBiometricKeyId(null);
                AppComponent.getInstance().getIdentityApiAdapter().putItem(identityDatabaseModel);
            }
        }

        SshKeyDBModel sshKeyDBModel = sshKeyDbAdapter.getItemByLocalId(keyId);
        // Certificates are listed before the key is deleted; this list only decides whether the
        // certificate type is reported afterwards.
        List<SshCertificateDBModel> listCertificate = sshCertificateDbAdapter.getCertificatesBySshKeyId(sshKeyDBModel.getIdInDatabase());

        SharedPreferences preferences = TermiusStorage.getInstance().getPreferences();
        // Identity sync defaults to on, which gives CLOUD; when it is turned off the source is
        // LOCAL.
        boolean isSynchronizationEnabled = preferences.getBoolean(TermiusApplication.getTermiusAppContext()
                .getString(R.string.settings_key_sync_identities), true);

        boolean isBiometric = sshKeyDBModel.getBiometricAlias() != null;

        AnalyticsConstants.Source src = isSynchronizationEnabled ? AnalyticsConstants.Source.CLOUD : AnalyticsConstants.Source.LOCAL;
        AnalyticsConstants.ItemType itemType = isBiometric ? AnalyticsConstants.ItemType.BIOMETRIC_KEY : AnalyticsConstants.ItemType.SSH_KEY;

        // A biometric key overrides the source with SEPKEY while the hardware storage flag is
        // true. For example, sync off, an alias set, and the flag never written give SEPKEY with
        // BIOMETRIC_KEY.
        if (isBiometric && isHardwareKeyStorageAvailable()) {
            src = AnalyticsConstants.Source.SEPKEY;
        }

        // The key store entry goes first, then the key row, then the report for the key itself.
        deleteBiometricKey(sshKeyDBModel.getBiometricAlias());
        sshKeyApiAdapter.deleteItem(sshKeyDBModel);
        syncTargetListener.onSyncTargetSelected(src, itemType);

        // Certificates are queried again by the key's database id and each one is deleted.
        for (SshCertificateDBModel certificate : sshCertificateDbAdapter.getCertificatesBySshKeyId(sshKeyDBModel.getIdInDatabase())) {
            sshCertificateApiAdapter.deleteItem(certificate);
        }
        if (!listCertificate.isEmpty()) {
            syncTargetListener.onSyncTargetSelected(src, AnalyticsConstants.ItemType.SSH_CERTIFICATE);
        }
        if (minimal) {
            listener.onDeleted();
        }
    }

    public void deleteSshKey(SshKeyItem key, boolean minimal, SyncTargetListener syncTargetListener) {
        // A null key is rejected before any lookup.
        if (key == null) {
            throw new IllegalArgumentException("I can not delete null ssh key");
        }
        List<Connection> connections = findConnectionsByKeyId(key.getDatabaseId());
        // A key in use gets a confirmation dialog listing its connections; the caller's minimal
        // flag is not used on that path.
        if (connections != null && !connections.isEmpty()) {
            ProgressDialogBuilder builder = new ProgressDialogBuilder(dialogBuilder);
            builder.buildKeyInUseDialog(key.getLabel(), connections).setPositiveButton(R.string.ok, (dialog, which) -> onDeleteConfirmed(key, syncTargetListener, dialog, which)).setNegativeButton(R.string.cancel, (dialog, which) -> onDeleteConfirmed(key, syncTargetListener, dialog, which)).create().show();
        } else {
            deleteKey(key.getDatabaseId(), minimal, syncTargetListener);
        }
    }

    public DeleteListener getListener() {
        return listener;
    }

    public void setListener(DeleteListener listener) {
        this.listener = listener;
    }

    public interface DeleteListener {
        void onDeleted();
    }
}
