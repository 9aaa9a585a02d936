/*
 * Implements the shared editor screen for a local-terminal host. The form is built in order:
 * onCreate resolves a preset group from the "group_id" argument, onCreateView binds and sets up
 * the views, and onViewCreated fills them from hostEditModel. That model is the shared state:
 * loadConnection, the group, tag and snippet editors and the path controls all write into it, and
 * saveEditor reads it. On save, the model becomes a Host that is created or updated through the
 * hosts API adapter, and the screen then leaves the back stack.
 */
package com.server.auditor.ssh.client.fragments.editors.local.base;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.connections.Connection;
import com.server.auditor.ssh.client.models.properties.ConnectionProperties;
import com.server.auditor.ssh.client.models.properties.LocalProperties;
import com.server.auditor.ssh.client.onboarding.OnboardingActivity;
import com.server.auditor.ssh.client.widget.editors.CharsetEditorLayout;
import com.server.auditor.ssh.client.widget.editors.FontEditorLayout;
import com.server.auditor.ssh.client.widget.editors.GroupSelectionListener;
import com.server.auditor.ssh.client.widget.editors.ParentGroupEditorLayout;
import com.server.auditor.ssh.client.widget.editors.SnippetEditorLayout;
import com.server.auditor.ssh.client.widget.editors.TagsEditorLayout;

import connectiontypes.ConnectionType;
import app.editmodel.EditorMenuFragment;
import app.editmodel.HostEditModel;
import app.errors.SyncException;
import logging.Logger;
import icons.OsIconProvider;
import app.mvp.CountProvider;
import hostconfig.GroupHostTypeResolver;
import hostconfig.GroupSshPropertiesResolver;
import hostconfig.GroupTelnetPropertiesResolver;
import app.util.SimpleTextWatcher;
import validation.TextFieldValidator;
import validation.Validator;

public abstract class LocalEditorBaseFragment extends EditorMenuFragment implements CountProvider, GroupSelectionListener {

    protected MaterialEditText aliasEditText;
    private CharsetEditorLayout charsetEditor;
    protected ParentGroupEditorLayout parentGroupEditor;
    protected TagsEditorLayout tagsEditor;
    private SnippetEditorLayout snippetEditor;
    /**
     * Shared by reference with parentGroupEditor and tagsEditor through setHostEditModel. Its
     * localProperties may be null until populateViews or applyPathToModel puts a default
     * LocalProperties in place.
     */
    protected HostEditModel hostEditModel = new HostEditModel();
    private MaterialEditText pathEditText;
    private Spinner terminalSpinner;
    /**
     * Mirrors the spinner choice and decides in validateInput whether an empty path is allowed; it
     * starts as SH to match the initial selection at position 0.
     */
    private LocalTerminalType localType = LocalTerminalType.SH;
    private TextFieldValidator pathValidator;
    private FontEditorLayout fontEditor;

    @Nullable
    private GroupDBModel findGroupForConnection(Connection connection) {
        // Looks up the stored host by the connection's local id and then its group by the host's
        // group id; it returns null if the host is not found or has no group.
        HostDBModel hostDBModel = AppComponent.getInstance().getHostDBAdapter().getItemByLocalId(connection.getId());
        if (hostDBModel != null && hostDBModel.getGroupId() != null) {
            return AppComponent.getInstance().getGroupDBAdapter().getItemByLocalId(hostDBModel.getGroupId());
        }
        return null;
    }

    private void setupTerminalSpinner() {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.headerspiner,
                getActivity().getResources().getStringArray(R.array.LocalTerminal));
        adapter.setDropDownViewResource(R.layout.simple_list_item);
        terminalSpinner.setAdapter(adapter);
        terminalSpinner.setSelection(0);
        AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int idxPosition, long id) {
                // Spinner positions map straight to enum ordinals, so the order of
                // R.array.LocalTerminal must match SH, CUSTOM.
                localType = LocalTerminalType.getLocalType(idxPosition);
                pathEditText.setHint(localType.getPath());
                // Choosing SH clears any typed path so readLocalPath falls back to the sh default;
                // the clear inserts no characters, so the path watcher does not switch back to
                // CUSTOM.
                if (localType != LocalTerminalType.CUSTOM) {
                    pathEditText.setText("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        };

        terminalSpinner.setOnItemSelectedListener(itemSelectedListener);
    }

    protected static Fragment withConnectionArguments(Fragment fragment, Connection connection) {
        Bundle bundle = new Bundle();
        // Replaces any arguments the fragment already had with a bundle holding only the
        // connection.
        bundle.putParcelable("connection_bundle", connection);
        fragment.setArguments(bundle);

        return fragment;
    }

    protected void populateViews() {
        // Every step below dereferences localProperties, so a missing one is replaced with a fresh
        // default first.
        if (hostEditModel.localProperties == null) {
            setLocalProperties(new LocalProperties());
        }

        setAlias(hostEditModel.alias);
        snippetEditor.setConfig(hostEditModel.localProperties);
        snippetEditor.setStartupSnippet(hostEditModel.localProperties.getStartupSnippet(), false, false, "");
        setColorScheme(hostEditModel.localProperties.getColorScheme());

        Integer fontSize = hostEditModel.localProperties.getFontSize();
        // A stored size of 0 is turned into null, so 0 becomes null and applyGroupDefaults later
        // treats the font as unset and may take the group's value.
        if ((fontSize != null && fontSize == 0)) {
            fontSize = null;
        }

        hostEditModel.localProperties.setFontSize(fontSize);
        parentGroupEditor.setHostEditModel(hostEditModel);

        charsetEditor.setConfig(hostEditModel.localProperties);
        charsetEditor.setCharset(hostEditModel.localProperties.getCharset(), false, null);
        fontEditor.setConfig(hostEditModel.localProperties);
        fontEditor.setFontSizeAndColor(hostEditModel.localProperties.getColorScheme(), false, null);
        tagsEditor.setDisplayedTags(hostEditModel.tags);

        // An empty path leaves the spinner on its SH default, and a null group leaves whatever the
        // parent group editor showed after setHostEditModel.
        if (!TextUtils.isEmpty(hostEditModel.localPath)) {
            applyLocalPath(hostEditModel.localPath);
        }
        if (hostEditModel.group != null) {
            parentGroupEditor.setParentGroup(hostEditModel.group);
        }
    }

    /**
     * Must run before setupViews and populateViews, which use every field assigned here; a null
     * view id in the layout would surface there as a NullPointerException.
     */
    protected void bindViews(View formView) {
        aliasEditText = formView.findViewById(R.id.alias_edit_text);

        fontEditor = formView.findViewById(R.id.local_font_editor_layout);
        fontEditor.setupFontEditor(getFragmentManager(), null);

        charsetEditor = formView.findViewById(R.id.local_charset_editor_layout);
        charsetEditor.setupCharsetEditor(getFragmentManager(), null);
        charsetEditor.setUnderlineVisible(false);

        parentGroupEditor = formView.findViewById(R.id.parent_group_editor_layout);
        parentGroupEditor.setDependencies(getFragmentManager(), null, null);
        parentGroupEditor.setHostEditModel(hostEditModel);
        parentGroupEditor.setOnGroupAppliedListener(this);

        tagsEditor = formView.findViewById(R.id.tags_editor_layout);
        tagsEditor.setFragmentManager(getFragmentManager());
        tagsEditor.setHostEditModel(hostEditModel);

        snippetEditor = formView.findViewById(R.id.snippet_editor_layout);
        snippetEditor.setFragmentManagerAndGroup(getFragmentManager(), null);
        // A tap on the snippet editor opens the onboarding activity through openOnboarding.
        snippetEditor.setOnClickListener(LocalEditorBaseFragment::openOnboarding);

        pathEditText = formView.findViewById(R.id.path_local_edit_text);

        terminalSpinner = formView.findViewById(R.id.localTerminalSpinner);
    }

    protected void applyPathToModel() {
        if (hostEditModel.localProperties == null) {
            setLocalProperties(new LocalProperties());
        }
        // Copies the on-screen path into the properties just before the Host is built in
        // saveEditor.
        hostEditModel.localProperties.setLocalPath(readLocalPath());
    }

    protected String readLocalPath() {
        String path = pathEditText.getEditableText().toString();
        // ArrayAdapter item ids equal positions, so this matches the SH row; a blank path then
        // becomes the sh default string, while a blank CUSTOM path stays "" and is blocked earlier
        // by validateInput.
        if (TextUtils.isEmpty(path) && terminalSpinner.getSelectedItemId() == LocalTerminalType.SH.ordinal()) {
            path = getString(R.string.path_local_sh_hint);
        }
        return path;
    }

    public void setAlias(String alias) {
        hostEditModel.alias = alias;
        aliasEditText.setText(alias);
    }

    public void loadConnection(Connection connection) {
        if (connection instanceof Host) {
            // Only Host instances carry their id into the model; for other connection types the
            // model id is left as it was, which decides between update and create in saveEditor.
            hostEditModel.id = connection.getId();
        }
        setLocalProperties(connection.getLocalProperties());
        hostEditModel.alias = connection.getAlias();
        hostEditModel.tags = TagsEditorLayout.getTagsForConnection(connection);
        // Calls getLocalPath on the connection's local properties, so they must be non-null here.
        hostEditModel.localPath = connection.getLocalProperties().getLocalPath();
        hostEditModel.group = findGroupForConnection(connection);
        hostEditModel.backspaceType = connection.getBackspaceType();
    }

    protected void applyLocalPath(String path) {
        hostEditModel.localPath = path;
        // Before bindViews the spinner is null, so only the model gets the path; populateViews
        // calls this again once the views exist.
        if (terminalSpinner != null) {
            int selectedId;
            // Example: a path equal to the sh default selects position 0 (SH) and leaves the text
            // field alone; "/bin/zsh" selects position 1 (CUSTOM) and is written into the field.
            if (getString(R.string.path_local_sh_hint).equals(path)) {
                selectedId = 0;
            } else {
                selectedId = 1;
                pathEditText.setText(path);
            }
            terminalSpinner.setSelection(selectedId);
            localType = LocalTerminalType.getLocalType(selectedId);
        }
    }

    @Override
    public boolean isFormEmpty() {
        return false;
    }

    public void setColorScheme(String colorSchemeName) {
        hostEditModel.localProperties.setColorScheme(colorSchemeName);
    }

    public void applyGroupDefaults(GroupDBModel group) {
        if (group != null) {
            group.getTitle();
        }

        if (group != null) {
            // The group's connection type picks where defaults come from: ssh and both_ssh_telnet
            // use the SSH properties, telnet uses Telnet, and any other type leaves property null
            // so nothing is applied.
            ConnectionType groupHostType = GroupHostTypeResolver.resolve(group.getIdInDatabase());

            ConnectionProperties property = null;
            switch (groupHostType) {
                case both_ssh_telnet:
                case ssh:
                    property = GroupSshPropertiesResolver.resolveSshProperties(group.getIdInDatabase());
                    break;
                case telnet:
                    property = GroupTelnetPropertiesResolver.resolveTelnetProperties(group.getIdInDatabase());
                    break;
            }

            if (property != null) {
                // Group defaults fill only gaps: the charset only if the local one is empty, and
                // font and colour if either the size or the scheme is unset. The startup snippet
                // is always merged when properties exist. localProperties must be non-null, so
                // this expects populateViews to have run.
                if (TextUtils.isEmpty(hostEditModel.localProperties.getCharset())) {
                    charsetEditor.setCharset(property.getCharset(),
                            true,
                            null);
                }

                if ((hostEditModel.localProperties.getFontSize() == null) || (TextUtils.isEmpty(hostEditModel.localProperties.getColorScheme()))) {
                    fontEditor.setFontSizeAndColor(property.getColorScheme(), true, null);
                }

                snippetEditor.setMergeStartupSnippet(property.getStartupSnippet());
            }
        }
    }

    public void setLocalProperties(LocalProperties localProperties) {
        hostEditModel.localProperties = localProperties;
    }

    @Override
    public void onGroupSelected(GroupDBModel group) {
        applyGroupDefaults(group);
    }

    protected void setupViews() {
        // Order matters: the spinner is set to position 0 before the path watcher is attached, and
        // the validator wraps the already bound pathEditText.
        aliasEditText.setHint(R.string.local_alias_hint);
        setupTerminalSpinner();
        setupPathWatcher();
        createPathValidator();
    }

    @Override
    public void bindEditorListeners() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle extras = getArguments();
        if (extras != null) {
            // Bundle.getLong returns 0 when the key is absent, so a lookup with id 0 still
            // happens. loadConnection can later overwrite the group.
            Long groupId = extras.getLong("group_id");
            hostEditModel.group = AppComponent.getInstance().getGroupDBAdapter().getItemByLocalId(groupId);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The save item is expected at index 0; getItem(0) throws if the inherited menu is empty.
        MenuItem item = menu.getItem(0);
        if (item.getIcon() != null) {
            item.getIcon().setAlpha(getResources().getInteger(R.integer.save_item_alpha_100));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View formView = inflater.inflate(R.layout.local_config_editor_fragment, container, false);

        bindViews(formView);
        setupViews();

        // Returns the form wrapped by the base class's wrapEditorView, not the bare inflated
        // layout.
        return wrapEditorView(formView);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after onCreateView, so every view used by populateViews is already bound.
        populateViews();
    }

    @Override
    public void saveEditor() {
        // Fails only for a CUSTOM terminal with an empty path; the editor then stays open with
        // nothing saved.
        if (!validateInput()) {
            return;
        }
        applyPathToModel();

        // A blank alias falls back to the local alias hint string, so "" is saved under that hint
        // text.
        Host host = new Host(getString(R.string.local_alias_hint), TextUtils.isEmpty(getAliasText()) ? getString(R.string.local_alias_hint) : getAliasText(), null,
                null, hostEditModel.localProperties, getGroup(), hostEditModel.backspaceType);
        host.setOsModelType(OsIconProvider.HostChainOption.android);
        // -1 marks a host that has not been stored yet
        if (hostEditModel.id != -1L) {
            host.setId(hostEditModel.id);
            try {
                // A full sync starts only when updateHost returns true. A SyncException is sent to
                // the crash reporter and the editor still closes; creating a new host starts no
                // sync here.
                if (AppComponent.getInstance().getHostsApiAdapter(AppComponent.getInstance().getSyncServiceHelper()).updateHost(hostEditModel.id, host, null, tagsEditor.getTagsList())) {
                    AppComponent.getInstance().getSyncServiceHelper().startFullSync();
                }
            } catch (SyncException e) {
                Logger.CrashReporter.recordException(e);
            }
        } else {
            AppComponent.getInstance().getHostsApiAdapter(AppComponent.getInstance().getSyncServiceHelper()).createHost(host, null, tagsEditor.getTagsList());
        }
        FragmentManager fragmentManager = getFragmentManager();

        // The fragment manager is null once the fragment is detached, and then the pop is skipped.
        if (null != fragmentManager) {
            fragmentManager.popBackStack();
        }
    }

    private void setupPathWatcher() {
        pathEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only inserted characters switch the type to CUSTOM; deleting text never switches
                // back to SH. Example: typing "/bin/zsh" while SH is selected moves the spinner to
                // CUSTOM, whose listener keeps the text.
                if (count > 0) {
                    localType = LocalTerminalType.CUSTOM;
                    terminalSpinner.setSelection(localType.ordinal());
                }
            }
        });
    }

    private void createPathValidator() {
        pathValidator = new TextFieldValidator(pathEditText);
    }

    private static void openOnboarding(View onboardingView) {
        // The view's context must be an Activity or the cast throws; 100 is the request code
        // passed to the onboarding screen.
        OnboardingActivity.start((Activity) onboardingView.getContext(), 100);
    }

    public String getAliasText() {
        return aliasEditText.getText().toString();
    }

    public GroupDBModel getGroup() {
        return hostEditModel.group;
    }

    protected boolean validateInput() {
        return pathValidator.validateWithResource(R.string.required_field, new Validator<String>() {
            @Override
            public boolean isValid(String string) {
                // Accepts any text, empty included, for SH, since readLocalPath supplies the
                // default; a CUSTOM path must be non-empty.
                return localType != LocalTerminalType.CUSTOM || !TextUtils.isEmpty(string);
            }
        });
    }
}
