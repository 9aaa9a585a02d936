/*
 * Host editor fragment. It loads a Connection from its arguments into hostEditModel, shows it in
 * the hostname, alias, SSH, Telnet, tag and group editors, and saves the result as a new Host.
 * Saving runs saveEditor, then saveHost, then either saveNewHost for id -1 or
 * confirmOverwriteIfNeeded followed by saveHostWithoutCheck. Each path hands
 * HostManagerAsyncWrapperKt callbacks that close the editor, show errors or handle the affected
 * group ids. Affected groups are handled in one of two ways: hosts are moved into the shared group
 * and saveHost runs again, or the group sharing screen opens and a save queued in pendingActions
 * runs from onActivityResult. A read-only state, derived from the loaded host's shared flag and
 * the team sharing setting, disables individual editors.
 */
package app.editmodel;

import app.group.SharingFeatureAvailabilityInteractor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.app.AppServices;
import com.server.auditor.ssh.client.app.AppSettings;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.database.models.SnippetDBModel;
import com.server.auditor.ssh.client.database.models.SyncableModel;
import com.server.auditor.ssh.client.database.models.TagDBModel;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.SnippetItem;
import com.server.auditor.ssh.client.models.connections.Connection;
import com.server.auditor.ssh.client.models.properties.LocalProperties;
import com.server.auditor.ssh.client.models.properties.SshProperties;
import com.server.auditor.ssh.client.models.properties.TelnetProperties;
import com.server.auditor.ssh.client.navigation.CredentialsSharingActivity;
import com.server.auditor.ssh.client.navigation.FragmentNavigationContainerActivity;
import com.server.auditor.ssh.client.navigation.GroupSharingActivity;
import com.server.auditor.ssh.client.navigation.NavigationRouterActivity;
import com.server.auditor.ssh.client.widget.editors.HostAliasEditorLayout;
import com.server.auditor.ssh.client.widget.editors.HostnameEditorLayout;
import com.server.auditor.ssh.client.widget.editors.TagsEditorLayout;
import com.server.auditor.ssh.client.widget.UnsyncedBottomSheet;

import app.hostmanager.IdCallback;
import app.hostmanager.GroupItem;
import app.hostmanager.HostManagerAsyncWrapperKt;
import app.hostmanager.FailCallback;

import app.data.HostRepository;

import app.keyboard.KeyboardUtils;

import app.navigation.ixtelix.CreateIxteLixLandingArgs;

import app.repo.PromoPrefs;

import app.util.FeatureFlags;
import app.util.SharedIdentitySync;
import app.util.SimpleTextWatcher;

import dialogs.ProgressDialogBuilder;

import kotlin.jvm.functions.Function1;

import java.util.List;

import logging.Logger;

import startup.SharingValidator;

import kotlin.Unit;

import analytics.AnalyticsTracker;

public abstract class HostEditorFragment extends BaseHostEditorFragment {

    private HostnameEditorLayout hostnameEditor;

    private HostAliasEditorLayout aliasEditor;

    /**
     * The host loaded from the arguments, or null when no connection was passed; in that case
     * isReadOnly and isSharingEditMode are both false. saveEditor builds a fresh Host and never
     * edits this one.
     */
    private Host host;

    /**
     * True until the first onViewCreated finishes, so only the first view creation focuses the
     * alias and opens the keyboard; later view creations clear focus instead.
     */
    private boolean firstLoad = true;
    /**
     * Actions waiting on an activity result, keyed by request code. onActivityResult removes an
     * entry whatever the result and runs it only on RESULT_OK.
     */
    protected SparseArray<Runnable> pendingActions = new SparseArray<>();

    /**
     * Bound to the looper of the thread that constructs the fragment; it posts pending actions so
     * they run after onActivityResult returns.
     */
    private final Handler handler = new Handler();

    private final HostRepository hostRepository = AppComponent.getInstance().getHostRepository();

    private final PromoPrefs syncSettings = AppServices.instance.getRepository();

    /**
     * Decides whether sharing is available in the host editor; shouldShowBackupButton calls its
     * blocking check.
     */
    private final SharingFeatureAvailabilityInteractor sharingChecker =
            new SharingFeatureAvailabilityInteractor(
                    AppSettings.getInstance(),
                    hostRepository,
                    syncSettings
            );

    /**
     * Decides in updateBackupButton whether the backup-and-sync card replaces the sync layout.
     */
    private final SharingValidator sharingValidator = new SharingValidator(
            hostRepository,
            syncSettings
    );

    private final View.OnClickListener backupClickListener = this::onBackupClick;

    /**
     * Called first in onViewCreated, so the sharing state layout and both group share buttons
     * start out hidden.
     */
    public void hideEditorViews() {
        credentialsSharingStateLayout.setVisibility(View.GONE);
        shareGroupButton.setVisibility(View.GONE);
        unshareGroupButton.setVisibility(View.GONE);
    }

    @Override
    protected void initViews(View view) {
        hostnameEditor = (HostnameEditorLayout) view.findViewById(R.id.hostname_editor_layout);
        hostnameEditor.setFragmentManager(getParentFragmentManager());
        // A URI typed into the hostname field arrives here as a Connection; applyConnectionUri
        // then fills the hostname, alias and protocol properties from it.
        hostnameEditor.setOnUriParsed(this::applyConnectionUri);
        // Chain state changes go to applyChainState, which keeps chaining off while the editor is
        // read-only.
        hostnameEditor.setOnChainStateChangedListener(this::applyChainState);

        aliasEditor = (HostAliasEditorLayout) view.findViewById(R.id.alias_editor_layout);
        backUpAndSyncButton.setOnClickListener(backupClickListener);
    }

    @Override
    protected boolean isSshEditable() {
        // The SSH section follows the editor's read-only state, which ChooserCallbacks applies.
        return true;
    }

    @Override
    protected boolean isTelnetEditable() {
        boolean isTeamShared = false;

        if (hostEditModel.group != null) {
            CredentialsSharingActivity.Companion credentialsSharingActivityCompanion =
                    CredentialsSharingActivity.Companion;
            // Support for the model's sharing mode marks the host as team-shared.
            isTeamShared = credentialsSharingActivityCompanion.isSharingModeSupported(
                    sharingHelper.getSharingMode(hostEditModel)
            );
        }

        // True only when isReadOnly does not hold and the group's sharing state is active. A host
        // without a group never qualifies.
        return !isReadOnly() && isTeamShared;
    }

    /**
     * The hostname, SSH and Telnet editors must all report valid. Both protocol checks run first,
     * so they run even when the hostname is invalid.
     */
    protected boolean isDataReady() {
        boolean hostProtocolOk = sshEditor.isValid();
        boolean hostTelnetOk = telnetEditor.isValid();
        return hostnameEditor.isValid() && hostProtocolOk && hostTelnetOk;
    }

    @Override
    protected boolean isReadOnly() {
        // Read-only means the loaded host is shared and team sharing is off in the settings. A
        // shared host with team sharing on stays editable, and a new host (host null) is never
        // read-only.
        return host != null && host.isShared() && !isTeamShared();
    }

    @Override
    protected boolean isSharingEditMode() {
        // Unlike isReadOnly, this ignores the team sharing setting.
        return host != null && host.isShared();
    }

    @Override
    public void setHostLabel(String hostLabel) {
        super.setHostLabel(hostLabel);
        aliasEditor.setAlias(hostLabel);
        // The enabled state is applied again on every label change, so calls that come from a
        // parsed URI keep the read-only lock.
        aliasEditor.setEnabled(!isReadOnly());
    }

    @Override
    public void setBackspaceType(Boolean isBackSpaceAsDelete) {
        super.setBackspaceType(isBackSpaceAsDelete);
        // The backspace choice follows the same read-only lock as the other editors.
        backspaceTypeEditor.setEnabled(!isReadOnly());
    }

    @Override
    protected void bindParentGroupEditor(HostEditModel hostEditModel) {
        super.bindParentGroupEditor(hostEditModel);
        // Rebinding the group also works out again which backup or sync control is shown.
        updateBackupButton();
    }

    public void setHostname(String hostname) {
        // Keeps the model and the editor in step; applyConnectionUri also sets the hostname
        // through this method.
        hostEditModel.hostname = hostname;
        hostnameEditor.setHostname(hostname);
        hostnameEditor.setEnabled(!isReadOnly());
    }

    @Override
    public boolean isFormEmpty() {
        // Only the hostname counts: a form with an alias or properties but no hostname is still
        // empty and dims the save icon.
        return hostnameEditor.getHostname().length() <= 0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The entry is removed before the result is checked, so a cancelled screen drops its
        // queued save instead of leaving it for a later result with the same code.
        Runnable runnable = pendingActions.get(requestCode);
        pendingActions.remove(requestCode);
        if (resultCode == Activity.RESULT_OK && runnable != null) {
            // Posted rather than run inline, so the save happens after onActivityResult has
            // returned.
            handler.post(runnable);
        }

        // result of the team trial screen started in onIxteLixClick
        if (requestCode == 1001 && resultCode == 1002) {
            // The default -1 means no id came back; setGroupForUpdate then skips the group change
            // but still hides the sync layout and refreshes the SSH sharing state.
            long newGroupId = data.getLongExtra("groupIdForUpdate", -1);
            setGroupForUpdate(newGroupId);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Only the connection_bundle argument is read. Without it the model keeps its defaults
            // and host stays null, so the fragment edits a new host.
            Connection connection = getArguments().getParcelable("connection_bundle");
            if (connection != null) {
                // loadConnection copies an id only from a Host, so for any other connection the
                // model id stays as it was.
                loadConnection(connection);
                if (connection instanceof Host) {
                    host = (Host) connection;
                } else {
                    // A non-Host connection is copied into a Host: each present property set goes
                    // through its copy constructor, and the group is null. This copy feeds the
                    // read-only checks and sshEditor.setHost.
                    host = new Host(
                            connection.getHost(),
                            connection.getAlias(),
                            connection.getSshProperties() != null ? new SshProperties(connection.getSshProperties()) : null,
                            connection.getTelnetProperties() != null ? new TelnetProperties(connection.getTelnetProperties()) : null,
                            connection.getLocalProperties() != null ? new LocalProperties(connection.getLocalProperties()) : null,
                            null,
                            connection.getOsModelType().name(),
                            connection.getBackspaceType()
                    );
                }
            }
        }

        // FLAG_SECURE is set only when an activity is attached at this point and shared identity
        // is enabled.
        preventScreenshots();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The unsynced item is added after the base menu, and only while unsynced data exists when
        // the menu is built; the hostname watcher's invalidateOptionsMenu rebuilds the menu and
        // checks this again.
        if (AppSettings.getInstance().hasUnsyncedData()) {
            inflater.inflate(R.menu.unsynced_menu, menu);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        boolean isTeamSharingEnabled = AppSettings.getInstance().isTeamSharingEnabled();
        // With team sharing off, shared groups are hidden from the group picker.
        parentGroupEditor.setHideShared(!isTeamSharingEnabled);
        parentGroupEditor.setOnGroupAppliedListener(this::onGroupApplied);

        // The editor has no use for the main screen's add buttons, which would lie over its rows;
        // the sections show theirs again.
        FloatingActionMenu fabMenu = requireActivity().findViewById(R.id.floating_action_menu);
        FloatingActionButton fab = requireActivity().findViewById(R.id.floating_action_button);
        // Both buttons are looked up on the host activity; nothing is hidden unless both are
        // found.
        if (fabMenu != null && fab != null) {
            fabMenu.hideMenuButton(false);
            fab.hide(false);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        // Clears FLAG_SECURE even if it was never set; clearing a flag that is not set has no
        // effect.
        allowScreenshots();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.unsynced_data) {
            // The literal "host" fills the placeholder in the unsynced title.
            String title = String.format(getString(R.string.unsynced_title), "host");
            FragmentActivity activity = requireActivity();
            new UnsyncedBottomSheet(title, item).show(
                    activity.getSupportFragmentManager(), "UnsyncedBottomSheetDialogTag"
            );
            KeyboardUtils.hideKeyboard(activity, aliasEditor);
            // The new drawable replaces the old icon, so the dimmed alpha must be set after
            // setIcon to apply to it.
            item.setIcon(R.drawable.ic_unsynced_attention);
            item.getIcon().setAlpha(getResources().getInteger(R.integer.save_item_alpha_50));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Copies the editor text into the model, so onViewCreated can restore it if the view is
        // created again.
        hostEditModel.alias = aliasEditor.getAlias();
        hostEditModel.hostname = hostnameEditor.getHostname();

        // The keyboard is hidden for the focused view before that view loses focus.
        if (getActivity() != null && getActivity().getCurrentFocus() != null) {
            KeyboardUtils.hideKeyboard(getActivity(), getActivity().getCurrentFocus());
            getActivity().getCurrentFocus().clearFocus();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Sync state is refreshed only when sync is active and desktop sync is also suggested.
        if (AppSettings.getInstance().isSyncActive() && AppSettings.getInstance().isDesktopSyncSuggested()) {
            sshEditor.refreshSyncState();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Sharing controls are hidden first; showSharingIfShared then locks or unlocks the SSH and
        // Telnet editors for a shared group.
        hideEditorViews();

        showSharingIfShared();

        // Restores the form from hostEditModel, which loadConnection filled on create or onPause
        // saved before the view was created again; each setter also applies the read-only lock.
        setHostLabel(hostEditModel.alias);
        setHostname(hostEditModel.hostname);
        setBackspaceType(hostEditModel.backspaceType);

        // The SSH editor gets the loaded Host, or null for a new host.
        sshEditor.setHost(host);

        // aliasEditor is enabled only when not read-only (setHostLabel sets this), so a read-only
        // host never gets focus or the keyboard.
        if (firstLoad && aliasEditor.isEnabled()) {
            aliasEditor.requestFocus();
            KeyboardUtils.showKeyboard(requireActivity());
        } else {
            aliasEditor.clearFocus();
        }
        firstLoad = false;

        if (isSharingVisible()) {
            cleanUpEditors();
        }
    }

    @Override
    protected void bindTagsEditor(HostEditModel hostEditModel) {
        super.bindTagsEditor(hostEditModel);
        tagsEditor.setEnabled(!isReadOnly());
    }

    protected void showErrorDialog(String errorMsg) {
        Context context = getContext();
        // With no context the fragment is detached, and the error is dropped without any dialog.
        if (context == null) {
            return;
        }

        // A null or empty message falls back to the generic contact-us text.
        if (!TextUtils.isEmpty(errorMsg)) {
            new AlertDialog.Builder(context)
                    .setTitle(R.string.saving_error_title)
                    .setMessage(errorMsg)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        } else {
            new AlertDialog.Builder(context)
                    .setTitle(R.string.saving_error_title)
                    .setMessage(R.string.saving_error_unknown_contact_us)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }

    public void setGroupForUpdate(long groupId) {
        // An id of -1, or an id with no stored group row, leaves the parent group unchanged; in
        // every case the sync layout is hidden and the SSH sharing state refreshed.
        if (groupId != -1) {
            GroupDBModel group = AppComponent.getInstance().getGroupDBAdapter().getItemByLocalId(groupId);
            if (group != null) {
                parentGroupEditor.setCurrentGroupId(groupId);
                parentGroupEditor.setParentGroup(group);
                parentGroupEditor.setEnabled(true);
            }
        }

        setSyncButtonVisible(false);
        sshEditor.refreshSharingState();
    }

    @Override
    public void bindEditorListeners() {
        if (hostnameEditor != null) {
            hostnameEditor.addTextWatcher(new SimpleTextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Rebuilds the options menu so onCreateOptionsMenu works out the save icon
                    // alpha again from isFormEmpty.
                    requireActivity().invalidateOptionsMenu();
                    // An empty hostname disables the share button and detaches its listener. Any
                    // text re-attaches onIxteLixClick.
                    if (s.length() == 0) {
                        disableSaveButton();
                    } else {
                        enableSaveButton();
                    }
                    // The title sshEditor shows follows the hostname for as long as the alias is
                    // empty.
                    updateAliasFromHostname();
                }
            });
        }
        if (aliasEditor != null) {
            aliasEditor.setOnAfterTextChanged(this::onAliasChanged);
        }
    }

    @Override
    protected void saveEditor() {
        // Returns without saving and without any message when any editor is invalid.
        if (!isDataReady()) {
            return;
        }

        SshProperties sshProperties = null;

        // Properties are passed only when a section has them; otherwise the new Host gets null for
        // that protocol.
        if (sshEditor.hasProperties()) {
            sshProperties = sshEditor.getSshProperties();
        }

        TelnetProperties telnetProperties = null;

        if (telnetEditor.hasProperties()) {
            telnetProperties = telnetEditor.getTelnetProperties();
        }

        String alias = getAliasText();
        String hostname = getHostnameText();
        GroupDBModel group = getGroupModel();
        boolean backSpaceAsDelete = isBackspaceAsDelete();
        // This local shadows the host field, which is left unchanged. Local properties are always
        // null in the saved Host.
        Host host =
                new Host(
                        hostname,
                        alias,
                        sshProperties,
                        telnetProperties,
                        null,
                        group,
                        backSpaceAsDelete
                );

        List<TagDBModel> tags = tagsEditor.getTagsListNew();
        // hostEditModel supplies the id, group and chaining host; the new Host supplies the edited
        // values.
        saveHost(hostEditModel, host, tags);
    }

    /**
     * Always false in this class.
     */
    protected boolean showsLocalProperties() {
        return false;
    }

    private void saveNewHost(
            final HostEditModel hostEditModel,
            final Host host,
            final List<TagDBModel> tags,
            final GroupItem parent,
            final long id) {
        // saveHost sends only id -1 down this path, so the new Host goes into addHost carrying -1.
        host.setId(id);

        Function1<Long[], Unit> onAffectedGroups = createSaveCallback(
                hostEditModel,
                host,
                tags
        );

        // The close callback leaves the editor, the affected-groups callback runs one of the two
        // save strategies, and the fail callback shows an error dialog; addHost decides which of
        // them it calls.
        HostManagerAsyncWrapperKt.addHost(
                parent,
                host,
                hostEditModel.chainingHost,
                tags,
                createCloseCallback(),
                onAffectedGroups,
                createSharingCallback()
        );
    }

    private void allowScreenshots() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    private void disableSaveButton() {
        // Acts on the share host button: it is disabled and its listener removed, so taps do
        // nothing.
        shareHostButton.setEnabled(false);
        shareHostButton.setOnClickListener(null);
    }

    private void enableSaveButton() {
        shareHostButton.setEnabled(true);
        shareHostButton.setOnClickListener(this::onIxteLixClick);
    }

    private GroupDBModel findGroupOfConnection(Connection connection) {
        // Finds the group through the stored host row. A connection without a host id, a missing
        // row or a host without a group all give null.
        if (connection.getHostId() != null) {
            HostDBModel host = AppComponent.getInstance().getHostDBAdapter().getItemByLocalId(connection.getHostId());
            if (host != null && host.getGroupId() != null) {
                return AppComponent.getInstance().getGroupDBAdapter().getItemByLocalId(host.getGroupId());
            }
        }
        return null;
    }

    private Unit onAliasChanged() {
        updateAliasFromHostname();
        // Returns null where Kotlin expects Unit; only the side effect matters.
        return null;
    }

    private void onGroupApplied(GroupDBModel group) {
        updateBackupButton();
    }

    // Uses the alias as title, falling back to the hostname when the alias is empty.
    private void updateAliasFromHostname() {
        // A null alias editor reads as an empty alias, so the hostname is used.
        String alias = aliasEditor != null ? aliasEditor.getAlias() : "";

        if (alias.isEmpty() && hostnameEditor != null) {
            alias = hostnameEditor.getHostname();
        }

        sshEditor.setHostAlias(alias);
    }

    private Function1<Long[], Unit> createSaveCallback(
            final HostEditModel hostEditModel,
            final Host host,
            final List<TagDBModel> tags) {
        // The strategy is fixed when the callback is built. With credentials sharing on, hosts
        // move into the shared group and the host is saved directly; otherwise the group sharing
        // screen opens and the save waits for its result.
        if (new FeatureFlags().isCredentialsSharingEnabled()) {
            return groupIdsForUpdate -> saveWithGroupSync(
                    hostEditModel,
                    host,
                    tags,
                    groupIdsForUpdate
            );
        } else {
            return groupIdsForUpdate -> saveWithGroupSharing(
                    hostEditModel,
                    host,
                    tags,
                    groupIdsForUpdate
            );
        }
    }

    private void showSharingIfShared() {
        if (this.hostEditModel == null) {
            return;
        }

        GroupDBModel group = this.hostEditModel.group;

        if (group == null) {
            return;
        }

        // Only a shared group changes the lock state; a host in an unshared group or with no group
        // keeps the editors' current lock.
        if (group.isShared()) {
            CredentialsSharingActivity.Companion companion =
                    CredentialsSharingActivity.Companion;

            setSharingMode(companion.isSharingModeSupported(sharingHelper.sharingModeOf(group)));
        }
    }

    private void preventScreenshots() {
        Activity activity = getActivity();

        if (activity != null && AppSettings.getInstance().isSharedIdentityEnabled()) {
            // FLAG_SECURE keeps the window contents out of screenshots and non-secure displays.
            activity.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE
            );
        }
    }

    private Unit saveWithGroupSync(final HostEditModel hostEditModel,
                                   final Host host,
                                   final List<TagDBModel> tags,
                                   final Long[] groupIdsForUpdate) {
        GroupDBModel groupDBModel = hostEditModel.group;

        if (groupDBModel != null) {
            // groupIdsForUpdate holds the ids the manager reported as affected; nothing moves when
            // the host has no group.
            SharedIdentitySync.Companion.moveHostsToSharedGroup(groupIdsForUpdate, groupDBModel);
        }

        // saveHost runs again with the same model and host, taking the add or update path that
        // hostEditModel.id selects.
        saveHost(hostEditModel, host, tags);

        return null;
    }

    private Unit saveWithGroupSharing(final HostEditModel hostEditModel,
                                      final Host host,
                                      final List<TagDBModel> tags,
                                      final Long[] groupIdsForUpdate) {
        // the host is saved once the group sharing screen returns RESULT_OK
        pendingActions.put(
                778,
                () -> saveHostFromRunnable(hostEditModel, host, tags)
        );

        // An empty array is passed as the first id list and the affected groups as the second.
        GroupSharingActivity.launcher
                .startMoveChainHostsAndUpdate(
                        this,
                        hostEditModel.group,
                        new Long[0],
                        groupIdsForUpdate,
                        host
                );

        return null;
    }

    private boolean needsSnippetDetach(SshProperties sshProperties) {
        // A detach is needed only when every check passes: SSH properties exist, a group is
        // chosen, a startup snippet with a package is set, and the group is shared while the
        // snippet is not. A private packaged snippet in a shared group gives true; the same
        // snippet in an unshared group gives false.
        if (sshProperties == null) {
            return false;
        }

        SyncableModel group = getGroupModel();
        if (group == null) {
            return false;
        }

        SnippetItem startupSnippet = sshProperties.getStartupSnippet();
        if (startupSnippet == null) {
            return false;
        }

        if (startupSnippet.getPackageId() == null) {
            return false;
        }

        return group.isShared() && !startupSnippet.isShared();
    }

    private void handleStartupSnippet(SshProperties sshProperties) {
        if (needsSnippetDetach(sshProperties)) {
            clearStartupSnippetPackage(sshProperties);
        }
    }

    private void saveHostFromRunnable(
            final HostEditModel hostEditModel,
            final Host host,
            final List<TagDBModel> tags) {
        saveHost(hostEditModel, host, tags);
    }

    private void saveHost(HostEditModel hostEditModel, Host host, List<TagDBModel> tags) {
        // Guards deferred calls, such as a posted runnable or an async callback, that arrive after
        // the fragment has been detached.
        if (!isAdded()) {
            return;
        }

        // Runs before the save, so a packaged startup snippet is cut loose from its package when
        // the host goes into a shared group.
        handleStartupSnippet(host.getSshProperties());

        // The parent handed to the manager is the active group item, not hostEditModel.group.
        GroupItem parent = AppComponent.getInstance().getGroupItem(AppComponent.getInstance().getActiveGroupKey());
        long id = hostEditModel.id;
        // -1 marks a host that is not stored yet; any other id updates the existing row, after a
        // confirmation dialog when one is needed.
        if (id == -1) {
            saveNewHost(hostEditModel, host, tags, parent, id);
        } else {
            confirmOverwriteIfNeeded(hostEditModel, host, tags, parent, id);
        }
    }

    private void updateBackupButton() {
        // The card and the sync layout are never shown together: showing the card hides the sync
        // layout, and without the card the sync layout depends on shouldShowBackupButton.
        if (sharingValidator.shouldShowBackupAndSync()) {
            setSyncButtonVisible(false);
            // When desktop sync is suggested, the card switches to the monitor icon and the
            // desktop sync title.
            if (AppSettings.getInstance().isDesktopSyncSuggested()) {
                backUpAndSyncButton.setIconResource(R.drawable.ic_monitor_alt);
                backUpAndSyncButton.setText(R.string.sync_to_desktop_button_title);
            } else {
                backUpAndSyncButton.setIconResource(R.drawable.ic_cloud_solid);
                backUpAndSyncButton.setText(R.string.back_up_and_sync_button_title);
            }

            setBackupButtonVisible(true);
        } else {
            setBackupButtonVisible(false);
            setSyncButtonVisible(shouldShowBackupButton());
        }
    }

    private boolean shouldShowBackupButton() {
        if (hostEditModel == null) {
            return false;
        }

        GroupDBModel group = hostEditModel.group;
        // A host with no group, or with a group that has no parent group, counts as root.
        boolean isRoot = group == null || isRootGroup(group);

        // Sync needs all three: not a team member, a desktop device promo, and the blocking
        // availability check, which runs only when the first two hold.
        boolean isSyncAvailable = !AppSettings.getInstance().isTeamMember()
                && syncSettings.hasDesktopDevicePromo()
                && sharingChecker.isSharingFeatureAvailableInHostEditorBlocking();

        return isSyncAvailable && isRoot;
    }

    private boolean isTeamShared() {
        // Reads the global team sharing setting, not anything about this host.
        return AppSettings.getInstance().isTeamSharingEnabled();
    }

    private boolean isRootGroup(GroupDBModel group) {
        return group.getParentGroupId() == null;
    }

    private void confirmOverwriteIfNeeded(
            final HostEditModel hostEditModel,
            final Host host,
            final List<TagDBModel> tags,
            final GroupItem parent,
            final long id) {
        // The host table is asked whether this host id is shared outside the chosen group; only in
        // that case must the user confirm before the update.
        if (HostManagerAsyncWrapperKt.isHostSharedOutsideGroup(AppComponent.getInstance().getHostDBAdapter(), id, hostEditModel.group)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            ProgressDialogBuilder pdb = new ProgressDialogBuilder(builder);

            // One listener serves both buttons, and onOverwriteConfirmed tells them apart by
            // which.
            DialogInterface.OnClickListener listener =
                    (final DialogInterface dialog, int which) -> onOverwriteConfirmed(
                            hostEditModel,
                            host,
                            tags,
                            parent,
                            id,
                            dialog,
                            which
                    );

            pdb
                    .buildMoveSharedHostsDialog()
                    .setPositiveButton(R.string.continue_title, listener)
                    .setNegativeButton(R.string.cancel, listener)
                    .create()
                    .show();
        } else {
            saveHostWithoutCheck(hostEditModel, host, tags, parent, id);
        }
    }

    private void saveHostWithoutCheck(
            HostEditModel hostEditModel,
            Host host,
            List<TagDBModel> tags,
            GroupItem parent,
            long id) {

        host.setId(id);

        Function1<Long[], Unit> onAffectedGroups = createSaveCallback(
                hostEditModel,
                host,
                tags
        );

        HostManagerAsyncWrapperKt.updateHost(
                parent,
                id,
                host,
                hostEditModel.chainingHost,
                tags,
                createCloseCallback(),
                onAffectedGroups,
                createSharingCallback()
        );
    }

    private void onOverwriteConfirmed(
            final HostEditModel hostEditModel,
            final Host host,
            final List<TagDBModel> tags,
            final GroupItem parent,
            final long id,
            final DialogInterface dialog, int which) {
        // Only the positive button saves; either button closes the dialog below.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            saveHostWithoutCheck(hostEditModel, host, tags, parent, id);
        }
        dialog.cancel();
        dialog.dismiss();
    }

    private void setSharingMode(boolean isEnabled) {
        // Both protocol editors are locked when enabled and unlocked otherwise.
        if (isEnabled) {
            sshEditor.lock();
            telnetEditor.lock();
        } else {
            sshEditor.unlock();
            telnetEditor.unlock();
        }
    }

    private FailCallback createSharingCallback() {
        return this::showSaveError;
    }

    private IdCallback createCloseCallback() {
        return this::closeOnGroupChange;
    }

    private void setBackupButtonVisible(boolean visible) {
        backUpAndSyncCard.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setSyncButtonVisible(boolean visible) {
        hostSharingLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void closeOnGroupChange(long sharedGroupId) {
        // In the SFTP picker the editor leaves through the activity's back handling; elsewhere it
        // pops itself off the parent back stack. The shared group id is not used.
        if (isSftpPicker()) {
            requireActivity().onBackPressed();
        } else {
            getParentFragmentManager().popBackStack();
        }
    }

    private void onIxteLixClick(View view) {
        AnalyticsTracker.getInstance().trackIxteLixSharingClick();

        // -1 and an empty name stand for no group; the title is read only when a group id exists.
        long groupId = hostEditModel.group != null ? hostEditModel.group.getIdInDatabase() : -1;
        String groupName = groupId != -1 ? hostEditModel.group.getTitle() : "";

        Intent intent = new Intent(getActivity(), FragmentNavigationContainerActivity.class);
        intent.setAction("ixteLixViaSharingFeature");

        intent.putExtras(new CreateIxteLixLandingArgs.CreateIxteLixLandingArgsBuilder()
                .setSharingKey("HOST_SHARING")
                .setSharingGroupId(groupId)
                .setGroupNameKey(groupName)
                .build()
                .toBundle());

        // Request code 1001 links this screen to the onActivityResult branch that expects result
        // 1002 with groupIdForUpdate.
        startActivityForResult(intent, 1001);
    }

    private void onBackupClick(View view) {
        AnalyticsTracker.getInstance().trackBackupAndSyncClick();
        Intent intent = new Intent(requireActivity(), NavigationRouterActivity.class);
        intent.setAction("backupAndSyncFlow");
        startActivity(intent);
    }

    private void showSaveError(Throwable thr) {
        // Each non-null error goes to the crash reporter. Only an IllegalStateException shows its
        // own message; any other error, or null, shows the host-deleted text.
        if (thr != null) {
            Logger.CrashReporter.logException(thr);
        }

        if (thr instanceof IllegalStateException) {
            showErrorDialog(thr.getMessage());
        } else {
            showErrorDialog(getString(R.string.error_saving_host_was_deleted));
        }
    }

    public String getAliasText() {
        return aliasEditor.getAlias();
    }

    public String getHostnameText() {
        return hostnameEditor.getHostname();
    }

    private void applyConnectionUri(Connection connection) {
        setHostname(connection.getHost());
        setHostLabel(connection.getAlias());

        // Other connection types update only the hostname and the alias.
        switch (connection.getType()) {
            case ssh: {
                // Properties are created only when absent, so existing settings are kept and only
                // the port and the user from the URI are applied.
                if (hostEditModel.sshProperties == null) {
                    hostEditModel.sshProperties = new SshProperties();
                }
                // The port is always overwritten, but the user only when the URI has one, so an
                // existing user survives a URI without a user.
                hostEditModel.sshProperties.setPort(connection.getSafeSshProperties().getPort());
                if (connection.getSafeSshProperties().getUser() != null) {
                    hostEditModel.sshProperties.setUser(connection.getSafeSshProperties().getUser());
                }
                sshEditor.setSshProperties(hostEditModel.sshProperties);
                sshEditor.updateViews();
                sshEditor.setSectionEnabled(true);
                updateSshExpansion();
                break;
            }
            case telnet: {
                if (hostEditModel.telnetProperties == null) {
                    hostEditModel.telnetProperties = new TelnetProperties();
                }
                hostEditModel.telnetProperties.setPort(connection.getSafeTelnetProperties().getPort());
                if (connection.getSafeTelnetProperties().getUser() != null) {
                    hostEditModel.telnetProperties.setUser(connection.getSafeTelnetProperties().getUser());
                }
                telnetEditor.setTelnetProperties(hostEditModel.telnetProperties);
                telnetEditor.updateViews();
                telnetEditor.setSectionEnabled(true);
                updateTelnetExpansion();
                break;
            }
            default:
                break;
        }
    }

    private void applyChainState(boolean enabled, String displayName) {
        // Chaining stays off while read-only, even when the hostname editor reports it enabled.
        sshEditor.setChainingEnabled(enabled && !isReadOnly());
        sshEditor.setChainingText(displayName);
    }

    private void loadConnection(Connection connection) {
        if (connection instanceof Host) {
            // Only a Host carries a stored id; saveHost later chooses add or update from this
            // value.
            hostEditModel.id = connection.getId();
        }

        hostEditModel.alias = connection.getAlias();
        hostEditModel.hostname = connection.getHost();
        hostEditModel.tags = TagsEditorLayout.getTagsForConnection(connection);
        hostEditModel.group = findGroupOfConnection(connection);
        hostEditModel.sshProperties = connection.getSshProperties();
        hostEditModel.telnetProperties = connection.getTelnetProperties();
        hostEditModel.backspaceType = connection.getBackspaceType();
        // The chain host is looked up by the SSH config's database id, read through
        // getSafeSshProperties.
        hostEditModel.chainingHost = AppComponent
                .getInstance()
                .getChainHostsDBAdapter()
                .getChainHostAppModelByConfigId(connection.getSafeSshProperties().getDbId());
    }

    private void clearStartupSnippetPackage(SshProperties sshProperties) {
        if (sshProperties != null) {
            SnippetItem item = sshProperties.getStartupSnippet();
            if (item != null) {
                // The package is cleared on the in-memory item and on the stored snippet row, and
                // the row is then pushed through the snippet API adapter.
                item.clearPackage();
                SnippetDBModel dbModel = AppComponent.getInstance().getSnippetDBAdapter().getItemByLocalId(item.getId());
                dbModel.setPackageId(null);
                AppComponent.getInstance().getSnippetApiAdapter().putItem(dbModel);
            }
        }
    }
}
