/*
 * Builds the group editor screen; subclasses supply only the screen title. onCreate resolves the
 * group, its parent, its chain and its SSH settings from the arguments. It falls back to an empty
 * ChainingHost and SshProperties, so later code never checks those for null. onCreateView binds
 * the title, parent, chain, proxy and SSH rows from that state. saveEditor first checks the title
 * and port. It then runs three async steps, each only from the previous one's callback: the
 * duplicate-title check, the cycle fix, and the GroupSaver save. Success pops the back stack.
 */
package app.editmodel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.app.AppSettings;
import com.server.auditor.ssh.client.database.adapters.GroupDBAdapter;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.models.ChainingHost;
import com.server.auditor.ssh.client.models.properties.SshProperties;
import com.server.auditor.ssh.client.navigation.EntityEditor;
import com.server.auditor.ssh.client.onboarding.OnboardingActivity;
import com.server.auditor.ssh.client.widget.editors.IdentityEditorLayout;
import com.server.auditor.ssh.client.widget.editors.ParentGroupEditorLayout;
import com.server.auditor.ssh.client.widget.editors.ProxyEditorLayout;

import args.ChainingHostsEditorArgs;
import fragments.ChainingHostsEditorFragment;

import app.hostmanager.GroupAsyncWrapperKt;
import app.hostmanager.GroupSaver;
import app.util.FeatureFlags;
import app.util.SimpleTextWatcher;
import hostconfig.GroupSshPropertiesResolver;
import kotlin.Unit;

/**
 * The group editor: title and parent group. A new group goes under the group given as "group_id";
 * an edited one is loaded by "edit_group_model_id". Saving refuses a title already used next to
 * it, keeps the group tree free of cycles, and saves the group's jump-host chain (edited in the
 * chain row, a paid feature), which the group's hosts without their own chain connect through,
 * and the group's SSH port, identity and proxy (the proxy row), which they inherit.
 * With chains for groups on, the chain row opens the chain editor activity (EntityEditor).
 */
public abstract class EditModelFragment extends EditorMenuFragment {

    private final GroupDBAdapter groupDBAdapter = AppComponent.getInstance().getGroupDBAdapter();
    /**
     * The parent-group editor receives this holder, and saveEditor reads its group as the parent
     * to save. The proxy and identity rows get its group once, at bind time.
     */
    private final HostEditModel parentHolder = new HostEditModel();
    /**
     * Null while a new group is being created.
     */
    private GroupDBModel group;
    private EditText titleEditText;
    private ParentGroupEditorLayout parentGroupEditor;
    private ChainingHost chainingHost;
    private SshProperties sshProperties;
    private TextView chainText;
    private EditText portEditText;
    private IdentityEditorLayout identityEditor;
    /**
     * Read once per fragment instance, so a flag change takes effect only on a new editor.
     */
    private final boolean chainsForGroupsEnabled = new FeatureFlags().isChainsForGroupsEnabled();
    /**
     * Registered in onCreate because AndroidX requires registerForActivityResult to be called
     * before the fragment is started.
     */
    private ActivityResultLauncher<Intent> chainEditorLauncher;

    public abstract int getTitleResId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null && args.containsKey("edit_group_model_id")) {
            group = groupDBAdapter.getItemByLocalId(args.getLong("edit_group_model_id"));
        }
        // An edited group's parent always comes from its stored parent id. "group_id" is consulted
        // only when no group was loaded, including when the edit id matched nothing.
        if (group != null) {
            parentHolder.group = group.getParentGroupId() == null ? null
                    : groupDBAdapter.getItemByLocalId(group.getParentGroupId());
        } else if (args != null && args.containsKey("group_id")) {
            parentHolder.group = groupDBAdapter.getItemByLocalId(args.getLong("group_id"));
        }
        if (args != null && args.containsKey("chainhosts_sshconfig_id")) {
            chainingHost = AppComponent.getInstance().getChainHostsDBAdapter()
                    .getChainHostAppModelByConfigId(args.getLong("chainhosts_sshconfig_id"));
        }
        // An empty chain keeps showChain and openChainEditor working for groups without one.
        if (chainingHost == null) {
            chainingHost = new ChainingHost();
        }
        // Stored settings are loaded only for an existing group that has an SSH config id. A new
        // group starts from empty settings, which readSshRows later fills in.
        if (group != null && group.getSshConfigId() != null) {
            sshProperties = AppComponent.getInstance().getHostRepository().getSshProperties(group.getSshConfigId());
        }
        if (sshProperties == null) {
            sshProperties = new SshProperties();
        }
        chainEditorLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), this::onChainEdited);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.group_editor_fragment, container, false);
        titleEditText = view.findViewById(R.id.group_title_edit_text);
        parentGroupEditor = view.findViewById(R.id.parent_group_item_layout);
        parentGroupEditor.setHostEditModel(parentHolder);
        parentGroupEditor.setDependencies(getParentFragmentManager(), null, null);
        // Null when creating, since there is no stored id yet.
        parentGroupEditor.setCurrentGroupId(group != null ? group.getIdInDatabase() : null);
        parentGroupEditor.setParentGroup(parentHolder.group);
        if (group != null) {
            titleEditText.setText(group.getTitle());
        }
        bindChainRow(view.findViewById(R.id.group_chaining_hosts_layout));
        bindProxyRow(view.findViewById(R.id.group_proxy_editor_layout));
        bindSshRows(view);
        requireActivity().setTitle(getTitleResId());
        return wrapContentView(view);
    }

    /** Shows the chain; a tap opens the chain editor for pro accounts, else the paywall. */
    private void bindChainRow(View row) {
        chainText = row.findViewById(R.id.ssh_chaining_hosts_text_view);
        chainText.setHint(R.string.chaining_hosts_field_title);
        showChain();
        // Evaluated once per bind and captured by the listener. A subscription change while the
        // screen is open shows only after the view is rebuilt.
        boolean pro = AppSettings.getInstance().isProModeEnabled() && AppSettings.getInstance().isProSubscriptionActive();
        row.findViewById(R.id.premium_title).setVisibility(pro ? View.GONE : View.VISIBLE);
        View.OnClickListener open = v -> {
            if (pro) {
                openChainEditor();
            } else {
                OnboardingActivity.start((Activity) v.getContext(), 102);
            }
        };
        row.setOnClickListener(open);
        View button = row.findViewById(R.id.ssh_chaining_hosts_button);
        button.setOnClickListener(open);
        if (!pro) {
            // Only free accounts get the inactive background. Pro accounts keep the layout's
            // default.
            button.setBackgroundResource(R.drawable.chaining_hosts_btn_inactive);
        }
    }

    /** The group's own proxy; a parent group's proxy shows as the inherited hint. */
    private void bindProxyRow(ProxyEditorLayout row) {
        row.setFragmentAndGroup(getParentFragmentManager(), parentHolder.group);
        row.setConfig(sshProperties);
        row.setProxy(sshProperties.getProxy(), false, false, "");
        if (parentHolder.group != null) {
            // The parent's effective proxy is resolved from its id and shown as the merge value. A
            // root group has no merge value.
            row.setMergeProxy(GroupSshPropertiesResolver.resolveSshProperties(parentHolder.group.getIdInDatabase()).getProxy());
        }
    }

    /** The group's own SSH port and identity, which its hosts without their own take. */
    private void bindSshRows(View view) {
        portEditText = view.findViewById(R.id.ssh_port_edit_text);
        identityEditor = view.findViewById(R.id.ssh_identity_editor_layout);
        identityEditor.init(getParentFragmentManager(), parentHolder.group);
        // A null port leaves the field empty, meaning the group sets no port of its own.
        if (sshProperties.getPort() != null) {
            portEditText.setText(String.valueOf(sshProperties.getPort()));
        }
        if (sshProperties.getIdentity() != null) {
            identityEditor.setIdentity(sshProperties.getIdentity());
        }
    }

    /** Reads the SSH rows into the group's settings; false with an out-of-range port. */
    private boolean readSshRows() {
        String port = portEditText.getText().toString().trim();
        try {
            // Examples: "" gives null (no own port), and " 22 " gives 22 after the trim. "0" and
            // "70000" are out of range, so the explicit throw routes them to the same error path
            // as "abc", which Integer.valueOf rejects.
            Integer value = port.isEmpty() ? null : Integer.valueOf(port);
            if (value != null && (value < 1 || value > 65535)) {
                throw new NumberFormatException(port);
            }
            // The port is stored only after it validates, so a bad port leaves sshProperties
            // unchanged.
            sshProperties.setPort(value);
        } catch (NumberFormatException e) {
            portEditText.setError(getString(R.string.port_range_error));
            return false;
        }
        // When the identity editor cannot save, the group's own identity is cleared rather than
        // kept.
        sshProperties.setIdentity(identityEditor.canSave() ? identityEditor.getIdentity() : null);
        return true;
    }

    private void showChain() {
        // An empty chain sets empty text so the hint shows.
        chainText.setText(chainingHost.getHostList().isEmpty() ? "" : chainingHost.getHeader());
    }

    private void openChainEditor() {
        String title = titleEditText.getText().toString().trim();
        // With the flag on, the chain editor is an activity whose result arrives in onChainEdited.
        // Otherwise it replaces this fragment on the back stack. Its listener updates
        // chainingHost, and onCreateView runs again on return, so bindChainRow redraws the chain.
        if (chainsForGroupsEnabled) {
            Intent intent = new Intent(requireContext(), EntityEditor.class).setAction("editChainHostsAction");
            intent.putExtras(new ChainingHostsEditorArgs.Builder().setHostName(title)
                    .setChainingHost(chainingHost).setEntityType("group").build().toBundle());
            chainEditorLauncher.launch(intent);
            return;
        }
        ChainingHostsEditorFragment editor = ChainingHostsEditorFragment.newInstance(title, chainingHost, null);
        editor.setOnChainingHostSavedListener(saved -> chainingHost = saved);
        getParentFragmentManager().beginTransaction()
                .replace(R.id.content_frame, editor)
                .addToBackStack(null)
                .commit();
    }

    /** The chain editor's result: code 2402 with the edited chain under "extraChainKey". */
    private void onChainEdited(ActivityResult result) {
        // Other result codes, such as a cancel, and a missing Intent leave the chain unchanged.
        if (result.getResultCode() != 2402 || result.getData() == null) {
            return;
        }
        ChainingHost edited = result.getData().getParcelableExtra("extraChainKey");
        if (edited != null) {
            chainingHost = edited;
            showChain();
        }
    }

    @Override
    public boolean isFormEmpty() {
        // Before the view exists the form counts as empty.
        return titleEditText == null || TextUtils.isEmpty(titleEditText.getText().toString().trim());
    }

    @Override
    public void bindEditorListeners() {
        titleEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Rebuilds the options menu on every title edit.
                requireActivity().invalidateOptionsMenu();
            }
        });
    }

    @Override
    protected void saveEditor() {
        // The title and port are both checked before the model is touched. Either failure shows an
        // inline error and stops the save.
        if (isFormEmpty()) {
            titleEditText.setError(getString(R.string.group_title_required));
            return;
        }
        if (!readSshRows()) {
            return;
        }
        // An existing group is changed in place. A new one is built with the title, so setTitle
        // applies to both.
        final GroupDBModel edited = group != null ? group : new GroupDBModel(titleEditText.getText().toString().trim());
        edited.setTitle(titleEditText.getText().toString().trim());
        GroupDBModel parent = parentHolder.group;
        edited.setParentGroupDBModel(parent);
        // A null id marks a root group.
        edited.setParentGroupId(parent != null ? parent.getIdInDatabase() : null);

        // The callback runs after the async check. A repeated title stops here, with an error on
        // the field.
        GroupAsyncWrapperKt.checkRepeatingAsync(edited, repeated -> {
            if (repeated) {
                titleEditText.setError(getString(R.string.group_title_exists));
            } else {
                // The cycle fix runs against the same adapter, and saving starts only from its
                // completion callback.
                GroupAsyncWrapperKt.findAndFixCycles(groupDBAdapter, edited, () -> {
                    saveGroup(edited);
                    return Unit.INSTANCE;
                });
            }
            return Unit.INSTANCE;
        });
    }

    private void saveGroup(GroupDBModel edited) {
        // A fresh saver is built for each save.
        GroupSaver saver = new GroupSaver(requireContext(), null,
                AppComponent.getInstance().getSyncServiceHelper());
        // Set before the save so the port, identity and proxy are written with the group.
        saver.setSshProperties(sshProperties);
        GroupAsyncWrapperKt.saveGroupAsync(saver, edited, chainingHost,
                () -> {
                    // Each callback arrives after async work, when the fragment may be detached.
                    // getParentFragmentManager and getString would then throw, hence the isAdded
                    // checks.
                    if (isAdded()) {
                        getParentFragmentManager().popBackStack();
                    }
                    return Unit.INSTANCE;
                },
                hostIds -> {
                    if (isAdded()) {
                        showError(getString(R.string.group_chain_hosts_sharing_differs));
                    }
                    return Unit.INSTANCE;
                },
                error -> {
                    if (isAdded()) {
                        // Falls back to the generic saving error when the exception has no
                        // message.
                        showError(error.getMessage() != null ? error.getMessage() : getString(R.string.saving_error_title));
                    }
                    return Unit.INSTANCE;
                });
    }
}
