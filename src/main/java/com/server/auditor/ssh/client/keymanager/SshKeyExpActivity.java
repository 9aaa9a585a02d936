/*
 * Exports a key's public part to a remote host that the user picks, by running a key-export exec
 * command over a session. onCreate loads the key from the "ssh_key_extra" intent extra and sets up
 * the toolbar, progress dialog and host picker. Picking a host makes the export item visible.
 * Export then derives a single-line public key if needed, checks the folder, file and script
 * fields, shows progress and connects. The session callbacks report the outcome through toasts. A
 * single stored key that exports successfully is also attached to the host's identity and saved
 * through the group item. The fields sshKey, publicKey, host and menu are shared across these
 * steps.
 */
package com.server.auditor.ssh.client.keymanager;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.valmenex.termius.libtermius.Keygen;
import com.valmenex.termius.libtermius.wrappers.SessionManager;
import com.valmenex.termius.libtermius.wrappers.arch.KeyExportExecCommand;
import com.valmenex.terminal.sessions.common.base.BaseSession;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.SshBaseFragmentActivity;
import com.server.auditor.ssh.client.app.AppInstance;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.database.models.SshKeyDBModel;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.Identity;
import com.server.auditor.ssh.client.models.connections.Connection;
import com.server.auditor.ssh.client.models.properties.SshProperties;
import com.server.auditor.ssh.client.synchronization.SyncServiceHelper;

import app.database.BaseHostsFragment;

import app.hostmanager.GroupItem;

import dalvorio.HostPickerView;

import app.errors.SyncException;
import app.keyboard.TerminalSessionListener;
import app.util.ThemeUtils;
import app.util.ToolbarTinter;
import dialogs.ProgressDialogBuilder;
import hostconfig.GroupSshPropertiesResolver;
import callbacks.ExecCallback;
import connectiontypes.ConnectionType;
import types.HostType;

import java.util.Locale;

public class SshKeyExpActivity extends SshBaseFragmentActivity {

    /**
     * Key taken from the intent; onCreate finishes early when it is null, so the rest of the
     * activity can rely on it.
     */
    private SshKeyDBModel sshKey;
    /**
     * The public key sent by the export command. It is filled by loadKeyFromIntent when the extra
     * carries one, or derived later by ensurePublicKey.
     */
    private String publicKey;

    private HostPickerView hostPicker;
    private String title;
    /**
     * Set only by onHostSelected and only to a remote host. While it is null the export item stays
     * hidden and startExport refuses to run.
     */
    private Host host;
    /**
     * Kept from onCreateOptionsMenu so onBackStackChanged can show or hide the items.
     */
    private Menu menu;
    private EditText folderEditText;
    private EditText fileEditText;
    private EditText scriptEditText;
    private ProgressDialog progressDialog;

    private boolean ensurePublicKey() {
        // A public key that is already present is used as it is; the private key is only consulted
        // when it is empty.
        if (TextUtils.isEmpty(publicKey)) {
            if (TextUtils.isEmpty(sshKey.getPrivateKey())) {
                // An empty private key returns false with no dialog, so pressing export does
                // nothing.
                return false;
            }
            // An encrypted key must first open with the stored passphrase, otherwise the
            // parse-error dialog is shown. The derivation after that check is the same in both
            // branches: keys for which checkPrivateKeyIsPuttyKey holds are converted with
            // generateSshKeyFromPuttyKey, and all other keys use generatePublicFromPrivate.
            if (Keygen.checkPrivateKeyEncrypted(sshKey.getPrivateKey())) {
                if (!Keygen.checkPrivateKeyEncryptedWithPassword(sshKey.getPrivateKey(), sshKey.getPassphrase())) {
                    showParseKeyError();
                    return false;
                }
                if (Keygen.checkPrivateKeyIsPuttyKey(sshKey.getPrivateKey())) {
                    publicKey = Keygen.generateSshKeyFromPuttyKey(
                            sshKey.getPrivateKey(),
                            sshKey.getPassphrase(),
                            true
                    ).getPublicKey();
                } else {
                    publicKey = Keygen.generatePublicFromPrivate(sshKey.getPrivateKey(), sshKey.getPassphrase());
                }
            } else {
                if (Keygen.checkPrivateKeyIsPuttyKey(sshKey.getPrivateKey())) {
                    publicKey = Keygen.generateSshKeyFromPuttyKey(sshKey.getPrivateKey(), sshKey.getPassphrase(), true).getPublicKey();
                } else {
                    publicKey = Keygen.generatePublicFromPrivate(sshKey.getPrivateKey(), sshKey.getPassphrase());
                }
            }

            // A null result, or one that is empty once line breaks are removed, shows the
            // parse-error dialog. Dismissing that dialog ends the activity.
            if (publicKey == null) {
                showParseKeyError();
                return false;
            }

            // Line breaks are stripped so the key is sent as one line, for example "ssh-rsa
            // AAAA... label\n" becomes "ssh-rsa AAAA... label".
            publicKey = publicKey.replace("\n", "").replace("\r", "");
            if (TextUtils.isEmpty(publicKey)) {
                showParseKeyError();
                return false;
            }
        }

        return true;
    }

    private void exportKey(final Connection connection) {
        String inputFolder = folderEditText.getText().toString();
        String inputFile = fileEditText.getText().toString();
        String inputScript = scriptEditText.getText().toString();
        // Folder and file fall back to the hint text of their fields when left empty. The script
        // is passed exactly as typed.
        String resultFolder = !TextUtils.isEmpty(inputFolder) ? inputFolder : folderEditText.getHint().toString();
        String resultFile = !TextUtils.isEmpty(inputFile) ? inputFile : fileEditText.getHint().toString();
        final ExecCallback callback = new ExecCallback(TermiusStorage.getInstance().getPreferences());
        // Both callback notifications are turned off, so the only feedback the user gets comes
        // from the toasts in the listener below.
        callback.setNotifyOnSuccess(false);
        callback.setNotifyOnError(false);
        final KeyExportExecCommand command = new KeyExportExecCommand(inputScript, resultFolder, resultFile, publicKey, true);

        SessionManager.getInstance().connectExecSession(connection, command, new TerminalSessionListener() {
            @Override
            public void onSessionConnected(BaseSession session) {

            }

            @Override
            public void onSessionDisconnected(BaseSession session) {
                // The order matters. A transport error comes first, then a non-zero response code,
                // with its message when there is one, then success. A key with a database id gets the single-key
                // success toast, which also attaches the key to the host. A key with id 0 gets the
                // multikey toast and no attach.
                if (!TextUtils.isEmpty(command.getErrorMessage())) {
                    showErrorMessage(String.format(Locale.ENGLISH, "Error type=%1$d; code=%2$d; message=%3$s",
                            command.getErrorType(), command.getErrorCode(), command.getErrorMessage()));
                } else if (command.getResponseCode() != 0 && !TextUtils.isEmpty(command.getResponseMessage())) {
                    showErrorMessage(String.format(Locale.ENGLISH, "Response code=%2$d; message=%3$s",
                            command.getErrorType(), command.getResponseCode(), command.getResponseMessage()));
                } else if (command.getResponseCode() != 0) {
                    showResultToast(R.string.toast_export_failed);
                } else if (sshKey.getIdInDatabase() != 0) {
                    showResultToast(R.string.toast_export_sucsses);
                } else {
                    showResultToast(R.string.toast_multikey_export_success);
                }
                finish();
            }

            @Override
            public void onSessionConnectFailed(int errorCode) {
                // Uses the same error order as onSessionDisconnected, but every other outcome
                // counts as a failure here, and the activity stays open so the user can try again.
                if (!TextUtils.isEmpty(command.getErrorMessage())) {
                    showErrorMessage(String.format(Locale.ENGLISH, "Error type=%1$d; code=%2$d; message=%3$s",
                            command.getErrorType(), command.getErrorCode(), command.getErrorMessage()));
                } else if (command.getResponseCode() != 0 && !TextUtils.isEmpty(command.getResponseMessage())) {
                    showErrorMessage(String.format(Locale.ENGLISH, "Response code=%2$d; message=%3$s",
                            command.getErrorType(), command.getResponseCode(), command.getResponseMessage()));
                } else {
                    showResultToast(R.string.toast_export_failed);
                }
            }
        }, callback);
    }

    private SshKeyDBModel loadKeyFromIntent(Intent intent) {
        // A missing extra returns null, and onCreate then ends the activity.
        SshKeyDBModel key = intent.getParcelableExtra("ssh_key_extra");
        if (key == null) {
            return null;
        }

        // Stored keys are sent as a single line
        if (key.getPublicKey() != null && key.getIdInDatabase() != 0) {
            publicKey = key.getPublicKey().replace("\n", "").replace("\r", "");
        } else if (key.getPublicKey() != null) {
            publicKey = key.getPublicKey();
        }

        return key;
    }

    private void setupHostPicker() {
        // The picker opens its list in full_content_frame in ExportSshKey mode and hands each
        // selection to onHostSelected.
        hostPicker = new HostPickerView(
                this,
                this.getSupportFragmentManager(),
                R.id.full_content_frame,
                BaseHostsFragment.SelectionMode.ExportSshKey,
                this::onHostSelected);
        hostPicker.attachTo((ViewGroup) findViewById(R.id.host_picker_root));
    }

    private void setupProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getResources().getString(R.string.title_progressdialog_key_exp));
        progressDialog.setMessage(getResources().getString(R.string.progressdialog_key_exp));
        // Back can cancel the dialog but a touch outside it cannot. A cancel leads to
        // onProgressCancelled, which shows the auth-canceled toast.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(dialog -> {
            onProgressCancelled(dialog);
        });
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        ToolbarTinter.tintToolbar(toolbar, ThemeUtils.getThemeAttrData(this, R.attr.toolbarElementColor));
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The picker runs through the back stack, so the title and the menu visibility follow
        // every change to it.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            onBackStackChanged();
        });
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open host picker. Only when dismiss returns false does the activity
        // handle back itself.
        if (!hostPicker.dismiss()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupContentView(getLayoutInflater().inflate(R.layout.ssh_key_exp_layout, null));

        folderEditText = (EditText) findViewById(R.id.editText_ssh_exp_s1);
        fileEditText = (EditText) findViewById(R.id.editText_ssh_exp_s2);
        scriptEditText = (EditText) findViewById(R.id.editText_ssh_exp_script);
        sshKey = loadKeyFromIntent(getIntent());
        // Without a key the failure toast is shown and the activity finishes before the toolbar,
        // dialog or picker are set up.
        if (sshKey == null) {
            showResultToast(R.string.toast_export_failed);
            finish();
            return;
        }
        // The title is the key_export format string filled with the key's label.
        title = String.format(getResources().getString(R.string.key_export), sshKey.getLabel());
        setupToolbar();
        setupProgressDialog();
        setupHostPicker();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        this.menu = menu;
        getMenuInflater().inflate(R.menu.host_export_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.export) {
            // Export starts only once a usable public key is available.
            if (ensurePublicKey()) {
                startExport();
            }
        } else if (itemId == android.R.id.home) {
            // The up arrow closes an open picker and consumes the event. Otherwise it falls
            // through to the default handling.
            if (hostPicker.dismiss()) return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        // The export item stays hidden until a host has been chosen.
        menu.findItem(R.id.export).setVisible(host != null);
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    @Override
    protected boolean onHotkeyEvent(KeyEvent event) {
        return false;
    }

    private boolean validateInputs() {
        // The fields are checked in the order folder, file, script. The first empty one shows its
        // own toast and makes the method return false.
        boolean result = false;

        if (TextUtils.isEmpty(folderEditText.getText().toString())) {
            Toast.makeText(this, R.string.toast_choose_folder, Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(fileEditText.getText().toString())) {
            Toast.makeText(this, R.string.toast_choose_file, Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(scriptEditText.getText().toString())) {
            Toast.makeText(this, R.string.toast_choose_script, Toast.LENGTH_SHORT).show();
        } else {
            result = true;
        }

        return result;
    }

    private void onHostSelected(Host item) {
        // A null selection is ignored and the previous host is kept. A non-remote host throws
        // IllegalArgumentException.
        if (item != null) {
            if (item.getHostType() == HostType.remote) {
                host = item;
            } else {
                throw new IllegalArgumentException("Selected host has invalid type");
            }
        }
    }

    private void onBackStackChanged() {
        // A back-stack count of 0 means the picker is closed: the key title comes back and every
        // menu item is shown. While the picker is open the title asks the user to choose a host
        // and all items are hidden.
        if (this.getSupportFragmentManager().getBackStackEntryCount() == 0) {
            getSupportActionBar().setTitle(title);
        } else {
            getSupportActionBar().setTitle(getString(R.string.choose_host));
        }

        for (int i = 0; i < menu.size(); i++) {
            menu.getItem(i).setVisible(this.getSupportFragmentManager().getBackStackEntryCount() == 0);
        }
    }

    private void onParseErrorDismissed(DialogInterface dialog, int which) {
        // The dialog is cancelled and dismissed, then the activity finishes, so a key that fails
        // to parse ends the export screen.
        dialog.cancel();
        dialog.dismiss();
        finish();
    }

    private void showResultToast(int text) {
        // Every result dismisses the progress dialog first.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Only the single-key success id triggers attaching the key to the host. An id of 0 shows
        // no toast.
        if (text == R.string.toast_export_sucsses) {
            attachKeyToHost();
        }

        if (text != 0) {
            Toast.makeText(this, text, Toast.LENGTH_LONG).show();
        }
    }

    private void showErrorMessage(String message) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    private void showParseKeyError() {
        new ProgressDialogBuilder(new AlertDialog.Builder(SshKeyExpActivity.this))
                .createParseKeyErrorBuilder()
                .setNegativeButton(
                        R.string.alert_parse_private_key_negative,
                        this::onParseErrorDismissed
                )
                .create()
                .show();
    }

    private void startExport() {
        // The host is checked before the fields, so without a host the user is asked to choose a
        // connection even when the fields are empty.
        if (host != null) {
            if (validateInputs()) {
                connectAndExport(host);
            }
        } else {
            Toast.makeText(this, R.string.toast_choose_connection, Toast.LENGTH_SHORT).show();
        }
    }

    private void onProgressCancelled(DialogInterface dialog) {
        showResultToast(R.string.toast_auth_canceled);
    }

    private void connectAndExport(final Connection connection) {
        if (connection instanceof Host) {
            // For a Host, group-level settings are applied to it and its telnet config is cleared
            // before connecting.
            GroupSshPropertiesResolver.applyGroupConfigToHost(((Host) connection));
            connection.setConfig(ConnectionType.telnet, null);
        }

        // The progress dialog shown here is dismissed by showResultToast or showErrorMessage when
        // the session reports back.
        progressDialog.show();
        exportKey(connection);
    }

    private void updateHost(Host item) {
        SyncServiceHelper syncService = AppInstance.getInstance().getSyncServiceHelper();
        GroupItem group = AppInstance.getInstance().getGroupItem(syncService);

        try {
            // When update returns false the user is told the item already exists. A SyncException
            // is only printed, with no toast.
            if (!group.update(item.getId(), item)) {
                Toast.makeText(this, R.string.toast_item_already_exists, Toast.LENGTH_LONG).show();
            }
        } catch (SyncException e) {
            e.printStackTrace();
        }
    }

    private void attachKeyToHost() {
        // The host is loaded again by id from the hosts manager, and nothing happens if it is not
        // found there.
        Host hostDB = AppInstance.getInstance().getHostsManager().getHostById(host.getHostId());
        if (hostDB == null) {
            return;
        }
        // A host without ssh properties gets a fresh SshProperties so that an identity can be set
        // on it.
        if (hostDB.getSshProperties() == null) {
            hostDB.setConfig(ConnectionType.ssh, new SshProperties());
        }
        // With no identity, a new Identity holding the key is created and saved. An identity whose
        // isVisible is false gets the key swapped in and is saved. A visible identity is left as
        // it is and nothing is saved.
        if (hostDB.getSshProperties().getIdentity() == null) {
            hostDB.getSshProperties().setIdentity(new Identity(null, null, loadKeyFromIntent(getIntent()), true));
            updateHost(hostDB);
        } else if (!hostDB.getSshProperties().getIdentity().isVisible()) {
            hostDB.getSshProperties().getIdentity().setSshKey(loadKeyFromIntent(getIntent()));
            updateHost(hostDB);
        }
    }
}
