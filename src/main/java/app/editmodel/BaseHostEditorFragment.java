/*
 * Builds the shared host editor screen around one HostEditModel that the tag, backspace and
 * parent-group editors, and the SSH and Telnet editors, all read and change. The constructor
 * connects a HostEditorPresenter to a HostRepository over the app's database adapters. onCreate
 * fills the model from the arguments (group, hostname, and SSH or Telnet credentials) and
 * registers the launcher for chain-host results. onCreateView inflates the layout, binds the views
 * and creates both protocol editors. onViewCreated fills in any missing properties, binds the
 * editors and decides which protocol panels start expanded. Panel expansion follows the show/hide
 * checkboxes, and changes made in code are posted to the view's queue.
 */
package app.editmodel;

import app.applock.AppLockController;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import androidx.activity.result.contract.ActivityResultContracts;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.app.AppStorage;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.models.ChainingHost;
import com.server.auditor.ssh.client.models.SnippetItem;
import com.server.auditor.ssh.client.models.connections.Connection;
import com.server.auditor.ssh.client.models.properties.SshProperties;
import com.server.auditor.ssh.client.models.properties.TelnetProperties;
import com.server.auditor.ssh.client.navigation.CredentialsSharingActivity;
import com.server.auditor.ssh.client.pincode.PinScreenActivity;
import com.server.auditor.ssh.client.sftp.SftpConnectionPickerActivity;
import com.server.auditor.ssh.client.sftp.RefreshListener;
import com.server.auditor.ssh.client.widget.editors.BackspaceTypeEditorLayout;
import com.server.auditor.ssh.client.widget.editors.ParentGroupEditorLayout;
import com.server.auditor.ssh.client.widget.editors.TagsEditorLayout;

import app.mvp.CountProvider;

import app.data.HostRepository;

import editor.ChooserCallbacks;
import editor.SecondaryCallbacks;

import presenters.HostEditorPresenter;

import app.util.FeatureFlags;
import app.util.SharingHelper;

/**
 * Subclasses supply initViews, SSH and Telnet editability and the save behaviour, and may override
 * the read-only and sharing-edit-mode hooks.
 */
public abstract class BaseHostEditorFragment extends EditorMenuFragment implements
        CountProvider,
        HostEditorPresenter.PresenterView,
        RefreshListener {
    /**
     * Body of the SSH panel, whose visibility follows showHideSshCheckbox; it is also the search
     * root for the SSH password field and its lock button.
     */
    private ConstraintLayout expandableSshLayout;
    private CheckBox showHideSshCheckbox;
    private ConstraintLayout expandableTelnetLayout;
    private CheckBox showHideTelnetCheckbox;

    private MaterialEditText sshPasswordEditText;
    private MaterialEditText telnetPasswordEditText;
    private ToggleButton sshPassLockButton;
    private ToggleButton telnetPassLockButton;

    /**
     * Stays true until the first onViewCreated ends. Existing SSH or Telnet properties auto-expand
     * their panel only while it is true, so a re-created view keeps the expansion flags it already
     * has.
     */
    private boolean firstCreate = true;
    /**
     * Mirrors the SSH checkbox. It lives on the fragment, not the view, so onResume can replay it
     * onto freshly bound views.
     */
    private boolean sshExpanded;
    private boolean telnetExpanded;

    /**
     * One model instance is passed by reference to the tags, backspace and parent-group editors,
     * so their edits and the setters below act on the same object.
     */
    protected HostEditModel hostEditModel = new HostEditModel();

    protected ParentGroupEditorLayout parentGroupEditor;

    /**
     * Set only in onCreate when the arguments name a "telnet" connection; updateSshExpansion then
     * collapses the SSH panel instead of expanding it.
     */
    private boolean isTelnetConnection = false;

    protected FrameLayout backUpAndSyncCard;
    protected MaterialButton backUpAndSyncButton;
    protected FrameLayout ttvsGroupSharingLayout;

    protected ImageView ttvsSharingIcon;
    protected TextView ttvsSharingTitle;
    protected CheckBox ttvsSharingCheckbox;

    protected MaterialButton shareGroupButton;
    protected AppCompatButton unshareGroupButton;
    protected LinearLayoutCompat credentialsSharingStateLayout;

    protected SharingHelper sharingHelper = new SharingHelper();

    protected TagsEditorLayout tagsEditor;

    protected BackspaceTypeEditorLayout backspaceTypeEditor;

    /**
     * Registered in onCreate, which runs before onCreateView, so it is already set when it is
     * handed to createSshEditor.
     */
    private ActivityResultLauncher<Intent> activityResultLauncher;

    //Sharing views
    protected FrameLayout hostSharingLayout;
    protected LinearLayout sharingLayout;
    protected MaterialButton shareHostButton;

    protected CheckBox showHideSharingCheckbox;
    protected ImageView sharingIcon;
    protected TextView sharingTitle;

    HostEditorPresenter presenter;

    protected ChooserCallbacks sshEditor;
    protected SecondaryCallbacks telnetEditor;

    /**
     * Read once at construction; onChainingHostResult uses it to choose between group-aware chain
     * handling and applying the result directly.
     */
    private final boolean chainsForGroupsEnabled = new FeatureFlags().isChainsForGroupsEnabled();

    public BaseHostEditorFragment() {
        // The presenter is built eagerly in the constructor, so AppComponent must be ready before
        // any instance is created. The fragment passes itself as the presenter's view.
        this.presenter = new HostEditorPresenter(
                new HostRepository(
                        AppComponent.getInstance().getHostDBAdapter(),
                        AppComponent.getInstance().getGroupDBAdapter(),
                        AppComponent.getInstance().getSshConfigDBAdapter(),
                        AppComponent.getInstance().getTelnetConfigDBAdapter(),
                        AppComponent.getInstance().getIdentityDBAdapter(),
                        AppComponent.getInstance().getSshKeyDBAdapter(),
                        AppComponent.getInstance().getProxyDBAdapter(),
                        AppComponent.getInstance().getSnippetDBAdapter(),
                        AppComponent.getInstance().getTagDBAdapter(),
                        AppComponent.getInstance().getTagHostDBAdapter(),
                        AppComponent.getInstance().getSshConfigIdentityDBAdapter(),
                        AppComponent.getInstance().getTelnetConfigIdentityDBAdapter(),
                        AppComponent.getInstance().getChainHostsDBAdapter()
                ),
                AppComponent.getInstance().getGroupDBAdapter(),
                AppComponent.getInstance().getDatabaseHelper(),
                this);
    }

    /**
     * Must run after inflation. The tags editor gets its fragment manager before the model is
     * bound, and the backspace editor gets the model before its current value.
     */
    protected void bindEditorViews(View rootView) {
        parentGroupEditor = rootView.findViewById(R.id.parent_group_item_layout);
        tagsEditor = rootView.findViewById(R.id.tag_editor_layout);
        tagsEditor.setFragmentManager(getParentFragmentManager());
        bindTagsEditor(hostEditModel);
        backspaceTypeEditor = rootView.findViewById(R.id.backspace_type_editor_layout);
        backspaceTypeEditor.setHostEditModel(hostEditModel);
        backspaceTypeEditor.setBackspaceType(hostEditModel.backspaceType);
    }

    /**
     * Passes the group reference held when the editor is created; a later reassignment of
     * hostEditModel.group does not reach this editor. Subclasses can override this to supply a
     * different editor.
     */
    protected ChooserCallbacks createSshEditor(View rootView, ActivityResultLauncher<Intent> activityResultLauncher) {
        return new ChooserCallbacks(getActivity(), getParentFragmentManager(), activityResultLauncher, null, hostEditModel.group, rootView);
    }

    private SecondaryCallbacks createTelnetEditor(View rootView) {
        return new SecondaryCallbacks(getActivity(), getParentFragmentManager(), hostEditModel.group, rootView);
    }

    /**
     * Looks up the sharing and panel views, disables the panel controls in read-only mode, gives
     * both panel containers a 200 ms linear resize animation, and attaches the toggle, header and
     * sharing listeners.
     */
    private void bindSharingViews(View root) {
        hostSharingLayout = root.findViewById(R.id.host_sharing_layout);
        shareHostButton = root.findViewById(R.id.share_host_button);

        backUpAndSyncCard = root.findViewById(R.id.back_up_and_sync_card);
        backUpAndSyncButton = root.findViewById(R.id.back_up_and_sync_button);

        ttvsGroupSharingLayout = root.findViewById(R.id.ttvs_group_sharing_layout);
        ttvsSharingIcon = root.findViewById(R.id.ttvs_sharing_icon);
        ttvsSharingTitle = root.findViewById(R.id.ttvs_sharing_title);
        ttvsSharingCheckbox = root.findViewById(R.id.ttvs_sharing_checkbox);

        shareGroupButton = root.findViewById(R.id.share_group_button);

        unshareGroupButton = root.findViewById(R.id.unshare_group_button);
        credentialsSharingStateLayout = root.findViewById(R.id.credentials_sharing_state_layout);

        showHideSharingCheckbox = root.findViewById(R.id.show_hide_sharing);
        sharingIcon = root.findViewById(R.id.sharing_icon);
        sharingTitle = root.findViewById(R.id.sharing_title);

        showHideSshCheckbox = root.findViewById(R.id.show_hide_ssh);
        showHideTelnetCheckbox = root.findViewById(R.id.show_hide_telnet);

        AppCompatTextView sshTitle = root.findViewById(R.id.ssh_mosh_title);
        AppCompatTextView telnetTitle = root.findViewById(R.id.telnet_title);

        // In read-only mode only the user is blocked; setChecked calls made in code still expand
        // or collapse the panels.
        showHideSshCheckbox.setEnabled(!isReadOnly());
        showHideTelnetCheckbox.setEnabled(!isReadOnly());

        sshTitle.setEnabled(!isReadOnly());
        telnetTitle.setEnabled(!isReadOnly());

        sharingLayout = root.findViewById(R.id.sharing_layout);

        ViewGroup sshViewGroup = root.findViewById(R.id.ssh_layout);
        ViewGroup telnetViewGroup = root.findViewById(R.id.telnet_layout);

        // ssh_layout and telnet_layout must carry a LayoutTransition (animateLayoutChanges in the
        // layout), otherwise this dereference throws.
        LayoutTransition sshLayoutTransition = sshViewGroup.getLayoutTransition();
        // CHANGING is off by default in LayoutTransition. Turning it on makes the container
        // animate its own height when the expandable child switches between VISIBLE and GONE.
        sshLayoutTransition.enableTransitionType(LayoutTransition.CHANGING);
        sshLayoutTransition.setDuration(200);
        sshLayoutTransition.setInterpolator(LayoutTransition.CHANGING, new LinearInterpolator());

        LayoutTransition telnetLayoutTransition = telnetViewGroup.getLayoutTransition();
        telnetLayoutTransition.enableTransitionType(LayoutTransition.CHANGING);
        telnetLayoutTransition.setDuration(200);
        telnetLayoutTransition.setInterpolator(LayoutTransition.CHANGING, new LinearInterpolator());

        expandableSshLayout = root.findViewById(R.id.expandable_ssh);
        expandableTelnetLayout = root.findViewById(R.id.expandable_telnet);

        // Both checkboxes share one listener. onSshToggleChanged branches on the button id, and
        // sshTitle is used only in the SSH branch.
        CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener =
                (buttonView, isChecked) -> onSshToggleChanged(sshTitle, buttonView, isChecked);

        showHideSshCheckbox.setOnCheckedChangeListener(mOnCheckedChangeListener);
        showHideTelnetCheckbox.setOnCheckedChangeListener(mOnCheckedChangeListener);

        // A tap on a header toggles that panel's checkbox, which in turn fires the check listener
        // above.
        View.OnClickListener onHeaderCLickListener = this::onHeadClick;

        View sshHeadLayout = root.findViewById(R.id.ssh_head_layout);
        sshHeadLayout.setOnClickListener(onHeaderCLickListener);

        View telnetHeadLayout = root.findViewById(R.id.telnet_head_layout);
        telnetHeadLayout.setOnClickListener(onHeaderCLickListener);

        sshHeadLayout.setEnabled(!isReadOnly());
        telnetHeadLayout.setEnabled(!isReadOnly());

        showHideSharingCheckbox.setOnCheckedChangeListener(this::onSharingChecked);
    }

    /**
     * Without a group, the host's own sharingEnabled flag and the mode from resolveSharingState
     * decide. With a group, only the group's shared flag and its mode count, and the host's flag
     * is ignored. For example, a host in an unshared group gets false even with sharingEnabled
     * set.
     */
    private boolean isSharingAllowed() {
        if (hostEditModel.group == null) {
            return !(!hostEditModel.sharingEnabled || !CredentialsSharingActivity.Companion.isSharingModeSupported(sharingHelper.resolveSharingState(hostEditModel)));
        } else {
            return !(!hostEditModel.group.isShared() || !CredentialsSharingActivity.Companion.isSharingModeSupported(sharingHelper.sharingModeOf(hostEditModel.group)));
        }
    }

    protected abstract boolean isSshEditable();

    protected abstract boolean isTelnetEditable();

    /**
     * Records the new state in the matching flag, shows or hides the panel and passes the state to
     * that editor. Only the SSH title changes text, between the ssh and ssh_mosh strings.
     */
    private void onSshToggleChanged(AppCompatTextView textView, CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.show_hide_ssh:
                sshExpanded = isChecked;
                if (isChecked) {
                    textView.setText(getString(R.string.ssh));
                    expandableSshLayout.setVisibility(View.VISIBLE);
                } else {
                    textView.setText(getString(R.string.ssh_mosh));
                    expandableSshLayout.setVisibility(View.GONE);
                }
                // The editors are created in onCreateView. Code-driven toggles are posted from
                // onViewCreated and onResume, so they reach this line after the editors exist.
                sshEditor.setExpanded(sshExpanded);
                break;
            case R.id.show_hide_telnet:
                telnetExpanded = isChecked;
                if (isChecked) {
                    expandableTelnetLayout.setVisibility(View.VISIBLE);
                } else {
                    expandableTelnetLayout.setVisibility(View.GONE);
                }
                telnetEditor.setExpanded(telnetExpanded);
                break;
        }
    }

    private void onHeadClick(View view) {
        switch (view.getId()) {
            case R.id.ssh_head_layout:
                showHideSshCheckbox.toggle();
                break;
            case R.id.telnet_head_layout:
                showHideTelnetCheckbox.toggle();
                break;
        }
    }

    /**
     * Copies the checkbox state into the model, then calls show or hide on both editors to match
     * it.
     */
    private void onSharingChecked(CompoundButton compoundButton, boolean checked) {
        if (hostEditModel.sharingEnabled != checked) {
            hostEditModel.sharingEnabled = checked;
        }

        if (checked) {
            sshEditor.show();
            telnetEditor.show();
        } else {
            sshEditor.hide();
            telnetEditor.hide();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view returned by the superclass is discarded; this fragment inflates and returns its
        // own layout.
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.config_editor_base_fragment, container, false);
        // bindSharingViews has to run first, because it assigns expandableSshLayout and
        // expandableTelnetLayout, which the password lookups below search.
        bindSharingViews(rootView);
        bindEditorViews(rootView);

        // initViews runs before this view's editors are created, so implementations cannot rely on
        // sshEditor or telnetEditor here.
        initViews(rootView);

        sshEditor = createSshEditor(rootView, activityResultLauncher);
        telnetEditor = createTelnetEditor(rootView);

        sshEditor.setReadOnly(isReadOnly());
        sshEditor.setTelnetEditable(isTelnetEditable());
        telnetEditor.setReadOnly(isReadOnly());
        telnetEditor.setTelnetEditable(isTelnetEditable());

        // Both panels reuse the ids text_input_layout_pass and pass_lock_button. Searching inside
        // each panel, rather than from the root, gets the right field for each protocol.
        sshPasswordEditText = (MaterialEditText) ((TextInputLayout) expandableSshLayout
                .findViewById(R.id.text_input_layout_pass)).getEditText();
        sshPassLockButton = expandableSshLayout.findViewById(R.id.pass_lock_button);

        // The request codes 100 and 110 are what onActivityResult uses to tell which panel's PIN
        // check came back.
        setupPassLockButton(sshPassLockButton, sshPasswordEditText, 100);

        telnetPasswordEditText = (MaterialEditText) ((TextInputLayout) expandableTelnetLayout
                .findViewById(R.id.text_input_layout_pass)).getEditText();
        telnetPassLockButton = expandableTelnetLayout.findViewById(R.id.pass_lock_button);

        setupPassLockButton(telnetPassLockButton, telnetPasswordEditText, 110);

        parentGroupEditor.setDependencies(getParentFragmentManager(), sshEditor, telnetEditor);

        bindParentGroupEditor(hostEditModel);
        return wrapContentView(rootView);
    }

    protected void bindParentGroupEditor(HostEditModel hostEditModel) {
        parentGroupEditor.setHostEditModel(hostEditModel);
        parentGroupEditor.setEnabled(!isReadOnly());
    }

    /**
     * Replays saved expansion onto the current views. The SSH change is posted so it runs after
     * the pending layout work, and updateTelnetExpansion posts its own change.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (sshExpanded) {
            showHideSshCheckbox.post(this::expandSsh);
        }
        if (telnetExpanded) {
            updateTelnetExpansion();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tagsEditor.setDisplayedTags(hostEditModel.tags);

        // A new host has no id yet
        if (hostEditModel.id == -1L) {
            // If the arguments marked a Telnet connection, this collapses SSH; otherwise it
            // expands SSH.
            updateSshExpansion();
        }
        // Missing properties are replaced with empty defaults so both editors bind to non-null
        // objects. Properties that already exist expand their panel, but only on first creation.
        // Example: editing a host with saved SSH settings sets sshExpanded, and onResume then
        // checks the box.
        if (hostEditModel.sshProperties == null) {
            hostEditModel.sshProperties = new SshProperties();
        } else if (firstCreate) {
            sshExpanded = true;
        }
        if (hostEditModel.telnetProperties == null) {
            hostEditModel.telnetProperties = new TelnetProperties();
        } else if (firstCreate) {
            telnetExpanded = true;
        }
        if (hostEditModel.chainingHost == null) {
            hostEditModel.chainingHost = new ChainingHost();
        }

        sshEditor.setSshProperties(hostEditModel.sshProperties);
        sshEditor.setSshEditable(isSshEditable());
        sshEditor.bind();
        telnetEditor.setTelnetProperties(hostEditModel.telnetProperties);
        telnetEditor.setSshEditable(isSshEditable());
        telnetEditor.bind();

        // The base isSharingEditMode returns false, so by default both editors are hidden. They
        // are shown only in sharing edit mode when the resolved state is not
        // "credentials_sharing".
        if (isSharingEditMode() && !"credentials_sharing".equals(sharingHelper.resolveSharingState(hostEditModel))) {
            sshEditor.show();
            telnetEditor.show();
        } else {
            sshEditor.hide();
            telnetEditor.hide();
        }

        // -1 stands for "no group", the same value applyChainingHost uses.
        Long groupId = hostEditModel.group != null ? hostEditModel.group.getIdInDatabase() : -1L;

        // The last argument is true only when the model's chain has no hosts.
        sshEditor.setChainingHost(
                hostEditModel.chainingHost,
                groupId,
                hostEditModel.chainingHost.getHostList().isEmpty()
        );

        if (hostEditModel.group != null) {
            parentGroupEditor.setParentGroup(hostEditModel.group);
        }

        // Cleared after the expansion decisions above, so later view re-creations skip the
        // auto-expand.
        firstCreate = false;
        configureSftpTitle();
    }

    protected abstract void initViews(View rootView);

    // Reveals the password, asking for the PIN first when one is set
    private void setupPassLockButton(final ToggleButton button, final MaterialEditText passEditText, final int requestCode) {
        // The ToggleButton has already flipped its checked state when this runs, so checked means
        // the user asked to reveal the password.
        button.setOnClickListener(v -> {
            if (button.isChecked()) {
                AppLockController lockController = new AppLockController();
                // With a PIN set, the toggle is reverted and the PIN screen is launched; the
                // reveal happens later in onActivityResult. Without a PIN, the password is
                // revealed at once. Colour scheme 0 selects the blue drawables and any other value
                // the green ones.
                if (lockController.isPinConfigured(AppStorage.getInstance().getKeyValueStorage())) {
                    final Intent pinScreenIntent = new Intent(getActivity(), PinScreenActivity.class);
                    pinScreenIntent.setAction("pin_screen_action_confirm_4");
                    ((ToggleButton) v).setChecked(false);
                    startActivityForResult(pinScreenIntent, requestCode);
                } else {
                    if (AppStorage.getInstance().getColorScheme() == 0) {
                        button.setBackgroundResource(R.drawable.btn_pass_unlock_blue);
                    } else {
                        button.setBackgroundResource(R.drawable.btn_pass_unlock_green);
                    }
                    // A null transformation shows plain text; hiding puts back a
                    // PasswordTransformationMethod.
                    passEditText.setTransformationMethod(null);
                }
            } else {
                if (AppStorage.getInstance().getColorScheme() == 0) {
                    button.setBackgroundResource(R.drawable.btn_pass_lock_blue);
                } else {
                    button.setBackgroundResource(R.drawable.btn_pass_lock_green);
                }
                passEditText.setTransformationMethod(new PasswordTransformationMethod());
            }
        });
    }

    private void collapseSsh() {
        showHideSshCheckbox.setChecked(false);
    }

    private void expandSsh() {
        showHideSshCheckbox.setChecked(true);
    }

    /**
     * The flag changes at once, but the checkbox change is posted, so the toggle listener and the
     * editor update run after the current UI work.
     */
    protected void updateSshExpansion() {
        if (isTelnetConnection) {
            sshExpanded = false;
            showHideSshCheckbox.post(this::collapseSsh);
        } else {
            sshExpanded = true;
            showHideSshCheckbox.post(this::expandSsh);
        }
    }

    private void expandTelnet() {
        showHideTelnetCheckbox.setChecked(true);
    }

    /**
     * Only ever expands; there is no matching path that collapses Telnet.
     */
    protected void updateTelnetExpansion() {
        telnetExpanded = true;
        showHideTelnetCheckbox.post(this::expandTelnet);
    }

    /**
     * Also requires AppStorage not to report sharing as restricted.
     */
    protected boolean isSharingVisible() {
        return isSharingAllowed() && !AppStorage.getInstance().isSharingRestricted();
    }

    public void setHostLabel(String label) {
        hostEditModel.label = label;
    }

    /**
     * A refresh requested through the SFTP picker saves the editor.
     */
    @Override
    public void onRefreshRequested() {
        saveEditor();
    }

    /**
     * Updates the model and the view together so they show the same value.
     */
    public void setBackspaceType(Boolean backspaceType) {
        hostEditModel.backspaceType = backspaceType;
        backspaceTypeEditor.setBackspaceType(backspaceType);
    }

    /**
     * A null backspace type counts as false.
     */
    public boolean isBackspaceAsDelete() {
        return hostEditModel.backspaceType != null && hostEditModel.backspaceType;
    }

    /**
     * Acts only inside the SFTP picker. It registers this fragment as the refresh listener and
     * sets the title: edit when a "connection_bundle" argument exists, creation otherwise. Without
     * arguments, no title is set.
     */
    public void configureSftpTitle() {
        if (isSftpPicker()) {
            FragmentActivity activity = getActivity();

            if (activity != null) {
                // This cast depends on isSftpPicker having matched the activity's exact class
                // name.
                SftpConnectionPickerActivity sftpPickerActivity = (SftpConnectionPickerActivity) activity;
                sftpPickerActivity.setClickListener(this);

                Bundle arguments = getArguments();
                if (arguments != null) {
                    Connection connection = arguments.getParcelable("connection_bundle");
                    if (connection != null) {
                        sftpPickerActivity.showTitle(
                                getString(R.string.edit_host_menu_item));
                    } else {
                        sftpPickerActivity.showTitle(
                                getString(R.string.sftp_host_creation_title));
                    }
                }
            }
        }
    }

    /**
     * Default for editable editors; subclasses override it to make the panels, headers and
     * parent-group editor read-only.
     */
    protected boolean isReadOnly() {
        return false;
    }

    protected boolean isSharingEditMode() {
        return false;
    }

    /**
     * Changes the given connection before storing it: a startup snippet whose id is -1 is cleared.
     * The connection is then placed under "connection_bundle", the key that configureSftpTitle
     * reads.
     */
    protected static Fragment putConnectionArgument(Fragment fragment, Connection connection) {
        SnippetItem snippetItem = connection.getSafeSshProperties().getStartupSnippet();
        if (snippetItem != null && snippetItem.getId() == -1) {
            connection.getSafeSshProperties().setStartupSnippet(null);
        }

        Bundle args = new Bundle();
        args.putParcelable("connection_bundle", connection);
        fragment.setArguments(args);
        return fragment;
    }

    protected boolean isSftpPicker() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return false;
        }

        // Compares exact class names, so a subclass of the picker activity does not count.
        return SftpConnectionPickerActivity.class.getName().equals(activity.getClass().getName());
    }

    /**
     * A null result or one with hosts is applied directly. An empty result is stored in the model,
     * and then the group's saved chain is looked up. Example: a host in group 5 clears its chain;
     * if group 5 has a chain, the editor shows that chain and its header with the flag true, while
     * the model keeps the empty one.
     */
    private void applyChainingHost(ChainingHost result) {
        if (result == null || !result.getHostList().isEmpty()) {
            applyHostDirect(result);
            return;
        }

        hostEditModel.chainingHost = result;

        Long groupId = hostEditModel.group != null
                ? hostEditModel.group.getIdInDatabase()
                : -1L;

        ChainingHost saved = presenter.findHostForGroup(groupId);

        if (saved != null) {
            sshEditor.setChainingHost(saved, groupId, true);
            sshEditor.setHeader(saved.getHeader());
        } else {
            applyHostDirect(result);
        }
    }

    /**
     * Ignores null. Otherwise it shows the chain with no group (-1) and the flag false, and stores
     * it in the model.
     */
    private void applyHostDirect(ChainingHost host) {
        if (host == null) return;

        sshEditor.setChainingHost(host, -1L, false);
        hostEditModel.chainingHost = host;
    }

    /**
     * Results with any other result code, or with no data, are ignored. The chain is read from the
     * "extraChainKey" extra.
     */
    private void onChainingHostResult(ActivityResult result) {
        if (result.getResultCode() != 2402 || result.getData() == null) {
            return;
        }

        ChainingHost newChainHost = result
                .getData()
                .getParcelableExtra("extraChainKey");

        if (chainsForGroupsEnabled) {
            applyChainingHost(newChainHost);
        } else {
            applyHostDirect(newChainHost);
        }
    }

    /**
     * Tolerates null editors, which is the case until onCreateView has created them.
     */
    protected void cleanUpEditors() {
        if (sshEditor != null)
            sshEditor.clear();

        if (telnetEditor != null)
            telnetEditor.clear();
    }

    protected void bindTagsEditor(HostEditModel hostEditModel) {
        tagsEditor.setHostEditModel(hostEditModel);
    }

    public GroupDBModel getGroupModel() {
        return hostEditModel.group;
    }

    /**
     * A missing group_id or host_port reads as 0 through the Bundle getters. The hostname is taken
     * from the arguments whatever the connection type.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            long groupId = arguments.getLong("group_id");
            hostEditModel.group = AppComponent.getInstance().getGroupDBAdapter().getItemByLocalId(groupId);

            String connectionType = arguments.getString("host_connection_type");
            String password = arguments.getString("host_password");
            String address = arguments.getString("host_address");
            String username = arguments.getString("host_username");
            int port = arguments.getInt("host_port");
            hostEditModel.hostname = address;

            // Only "ssh" and "telnet" are recognised. Any other or missing type leaves both
            // properties null, and onViewCreated later fills them with defaults.
            if ("ssh".equals(connectionType)) {
                SshProperties sshProperties = new SshProperties();
                sshProperties.setPort(port);
                sshProperties.setUser(username);
                sshProperties.setPassword(password);
                hostEditModel.sshProperties = sshProperties;
            } else if ("telnet".equals(connectionType)) {
                TelnetProperties telnetProperties = new TelnetProperties();
                telnetProperties.setPort(port);
                telnetProperties.setUser(username);
                telnetProperties.setPassword(password);
                hostEditModel.telnetProperties = telnetProperties;
                isTelnetConnection = true;
            }
        }
        // Registration happens in onCreate because the Activity Result API needs launchers
        // registered before the fragment is started.
        activityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                this::onChainingHostResult);
    }

    // Request codes 100 and 110 come from the SSH and Telnet password lock buttons
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On RESULT_OK, the matching lock button is checked and its password is shown, using the
        // same colour-scheme drawable choice as the click handler. Any other result leaves the
        // field masked.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                sshPassLockButton.setChecked(true);
                if (AppStorage.getInstance().getColorScheme() == 0) {
                    sshPassLockButton.setBackgroundResource(R.drawable.btn_pass_unlock_blue);
                } else {
                    sshPassLockButton.setBackgroundResource(R.drawable.btn_pass_unlock_green);
                }
                sshPasswordEditText.setTransformationMethod(null);
            }
        } else if (requestCode == 110) {
            if (resultCode == Activity.RESULT_OK) {
                telnetPassLockButton.setChecked(true);
                if (AppStorage.getInstance().getColorScheme() == 0) {
                    telnetPassLockButton.setBackgroundResource(R.drawable.btn_pass_unlock_blue);
                } else {
                    telnetPassLockButton.setBackgroundResource(R.drawable.btn_pass_unlock_green);
                }
                telnetPasswordEditText.setTransformationMethod(null);
            }
        }
    }
}
