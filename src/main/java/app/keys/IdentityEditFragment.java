/*
 * Screen for creating a new identity or editing an existing one, shown in an IdentityEditorLayout
 * with a separate title field. A caller supplies the edited identity and its local id through
 * setEditedIdentity before the view is created; onCreateView then fills the fields, and a positive
 * local id puts the title, the model build and the save path in edit mode. On save, saveHost
 * checks sharing rights and validation, builds an IdentityDBModel and warns on a repeated name;
 * saveModel then stores the model through the API adapter, leaves the screen and starts a full
 * sync. A lock button reveals the password, asking for the PIN first when one is configured.
 */
package app.keys;

import app.applock.AppLockController;
import app.editmodel.BaseSaveableFragment;
import app.mvp.CountProvider;
import app.util.SharedInstanceHolder;
import app.util.SharedIdentitySync;
import app.util.SimpleTextWatcher;
import app.util.ThemeUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ToggleButton;

import dialogs.RepeatDialogs;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.app.AppStorage;
import com.server.auditor.ssh.client.database.adapters.DbAdapterAbstract;
import com.server.auditor.ssh.client.database.adapters.IdentityDBAdapter;
import com.server.auditor.ssh.client.database.models.IdentityDBModel;
import com.server.auditor.ssh.client.database.models.SshKeyDBModel;
import com.server.auditor.ssh.client.database.models.SyncableModel;
import com.server.auditor.ssh.client.models.Identity;
import com.server.auditor.ssh.client.pincode.PinScreenActivity;
import com.server.auditor.ssh.client.widget.UnsyncedBottomSheet;
import com.server.auditor.ssh.client.widget.editors.IdentityEditorLayout;

import java.util.List;

import analytics.AnalyticsConstants;
import analytics.AnalyticsTracker;

public class IdentityEditFragment extends BaseSaveableFragment implements CountProvider {
    /**
     * Defaults to an empty identity so the screen opens blank for creation; setEditedIdentity
     * replaces it.
     */
    private Identity identity = new Identity();
    private IdentityEditorLayout editorLayout;
    /**
     * Stays -1 until setEditedIdentity supplies an id; any value above 0 marks an existing row
     * being edited.
     */
    private long localId = -1;
    private EditText titleEditText;
    private ToggleButton passToggleButton;
    private MaterialEditText passwordEditText;

    /**
     * Reveals or masks the password when the lock button is toggled; theme id 0 picks the blue
     * drawables and any other id the green ones.
     */
    private final View.OnClickListener passLockClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (IdentityEditFragment.this.passToggleButton.isChecked()) {
                AppLockController lockController = new AppLockController();
                if (lockController.isPinConfigured(AppStorage.getInstance().getKeyValueStorage())) {
                    // With a PIN set, the button is unchecked again at once and the PIN screen
                    // opens with request code 100; onActivityResult reveals the password only if
                    // the PIN is confirmed.
                    Intent intent = new Intent(getActivity(), PinScreenActivity.class);
                    intent.setAction("pin_screen_action_confirm_4");
                    ((ToggleButton) v).setChecked(false);
                    startActivityForResult(intent, 100);
                } else {
                    if (AppStorage.getInstance().getThemeId() == 0) {
                        IdentityEditFragment.this.passToggleButton.setBackgroundResource(R.drawable.btn_pass_unlock_blue);
                    } else {
                        IdentityEditFragment.this.passToggleButton.setBackgroundResource(R.drawable.btn_pass_unlock_green);
                    }
                    // With no PIN configured, clearing the transformation shows the password
                    // directly.
                    IdentityEditFragment.this.passwordEditText.setTransformationMethod(null);
                }
            } else {
                if (AppStorage.getInstance().getThemeId() == 0) {
                    IdentityEditFragment.this.passToggleButton.setBackgroundResource(R.drawable.btn_pass_lock_blue);
                } else {
                    IdentityEditFragment.this.passToggleButton.setBackgroundResource(R.drawable.btn_pass_lock_green);
                }
                // Unchecking masks the password again without any PIN prompt.
                IdentityEditFragment.this.passwordEditText.setTransformationMethod(new PasswordTransformationMethod());
            }
        }
    };

    /**
     * Returns true when the identity database adapter finds this model repeated among not-deleted
     * items, and shows a warning dialog whose button runs the given listener; false means the
     * caller may save right away.
     */
    private boolean checkRepeat(IdentityDBModel model, DialogInterface.OnClickListener listener) {
        boolean isRepeatName = AppComponent.getInstance().getIdentityDbAdapter().checkOnRepeatInNotDeletedItems(model);
        if (isRepeatName) {
            RepeatDialogs.showRepeatWarning(getActivity(), listener);
        }
        return isRepeatName;
    }

    /**
     * Existing rows, with a local id above 0, are sent with putItem and new ones with postItem,
     * and only new ones are counted for analytics. Shared identities then refresh their shared
     * groups by database id. The screen is popped before the full sync starts.
     */
    private void saveModel(IdentityDBModel identityDBModel){
        if (this.localId > 0) {
            AppComponent.getInstance().getIdentityApiAdapter().putItem(identityDBModel);
        } else {
            AppComponent.getInstance().getIdentityApiAdapter().postItem(identityDBModel);
            sendAnalytics();
        }
        if (identityDBModel.isShared()) {
            SharedIdentitySync.Companion.refreshSharedGroupsForIdentity(identityDBModel.getIdInDatabase());
        }
        getParentFragmentManager().popBackStack();
        AppComponent.getInstance().getSyncManager().startFullSync();
    }

    private void sendAnalytics() {
        // Reports current item counts after a new identity is posted: hosts and visible identities
        // come from their adapters, and not-deleted SSH keys are split into biometric keys, which
        // have an alias, and plain keys. For example, three keys of which one has an alias give
        // biometricCount 1 and keysCount 2.
        int hostsCount = AppComponent.getInstance().getHostDbAdapter().getItemsCountWhichNotDeleted();
        IdentityDBAdapter identityDbAdapter = AppComponent.getInstance().getIdentityDbAdapter();
        DbAdapterAbstract sshKeyDbAdapter = AppComponent.getInstance().getSshKeyDbAdapter();
        int identityCount = identityDbAdapter.getVisibleItemsCountWhichNotDeleted();
        int biometricCount =  0, keysCount = 0;
        List<SshKeyDBModel> sshKeyList = sshKeyDbAdapter.getItemListWhichNotDeleted();
        for (SshKeyDBModel model: sshKeyList) {
            if (model.getBiometricAlias() != null) {
                biometricCount++;
            } else {
                keysCount++;
            }
        }

        AnalyticsTracker.getInstance().trackItemsCount(
                biometricCount,
                identityCount,
                keysCount,
                hostsCount,
                AnalyticsConstants.Source.LOCAL,
                AnalyticsConstants.Action.PASTED,
                AnalyticsConstants.ItemType.IDENTITY
        );
    }

    /**
     * Builds the model from the editor's username and password and the trimmed title. If the
     * editor has an SSH key, its database id is linked as a biometric key when the key has an
     * alias and as a plain key otherwise. Building also hides the soft keyboard, so calling this
     * has a visible side effect.
     */
    public IdentityDBModel buildModel() {
        IdentityDBModel identityDBModel = new IdentityDBModel(
                editorLayout.getUsername(),
                editorLayout.getPassword(),
                getTitleText(),
                false
        );
        SshKeyDBModel keyModel;
        if (editorLayout.getIdentity().getSshKey() != null) {
            keyModel = editorLayout.getIdentity().getSshKey();
            if (keyModel.getBiometricAlias() != null) {
                identityDBModel.setBiometricKeyId(keyModel.getIdInDatabase());
            } else {
                identityDBModel.setSshKeyId(keyModel.getIdInDatabase());
            }
        }
        // When editing, the server id, update time, local id and shared flag are copied from the
        // stored row, so the save updates that record instead of creating a new one and keeps its
        // sharing state.
        if (this.localId > 0) {
            SyncableModel oldIdentityDBModel = AppComponent.getInstance().getIdentityDbAdapter().getItemByLocalId(this.localId);
            identityDBModel.setIdOnServer(oldIdentityDBModel.getIdOnServer());
            identityDBModel.setUpdatedAtTime(oldIdentityDBModel.getUpdatedAtTime());
            identityDBModel.setIdInDatabase(this.localId);
            identityDBModel.setShared(oldIdentityDBModel.isShared());
        }
        ((InputMethodManager) requireActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(titleEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        identityDBModel.setVisible(true);

        return identityDBModel;
    }

    /**
     * Returns the trimmed title, or an empty string when the field holds no text.
     */
    public String getTitleText() {
        Editable editable = titleEditText.getText();
        return editable != null ? editable.toString().trim() : "";
    }

    /**
     * Must be called before the view is created so that onCreateView fills the editor from this
     * identity; an id above 0 puts the screen in edit mode.
     */
    public void setEditedIdentity(long identityId, Identity identity) {
        this.localId = identityId;
        this.identity = identity;
    }

    /**
     * A null title becomes an empty string, and the trimmed value goes into both the identity and
     * the field. This needs the view, since titleEditText is only set in onCreateView.
     */
    public void setTitleText(String title) {
        String trimmedTitle = title != null ? title.trim() : "";
        this.identity.setTitle(trimmedTitle);
        this.titleEditText.setText(trimmedTitle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 100 is the request code used for the PIN screen. Any other result leaves the password
        // masked.
        if (100 == requestCode && Activity.RESULT_OK == resultCode) {
            // Checks the button again, since the click listener unchecked it before launching the
            // PIN screen, and then shows the password.
            this.passToggleButton.setChecked(true);
            if (AppStorage.getInstance().getThemeId() == 0) {
                this.passToggleButton.setBackgroundResource(R.drawable.btn_pass_unlock_blue);
            } else {
                this.passToggleButton.setBackgroundResource(R.drawable.btn_pass_unlock_green);
            }
            this.passwordEditText.setTransformationMethod(null);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        Activity activity = getActivity();
        // Blocks screenshots and screen recording of the window while the screen-security setting
        // is on.
        if (activity != null && AppStorage.getInstance().isScreenSecurityEnabled()) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    @Override
    public void onDestroy() {
        Activity activity = getActivity();
        if (activity != null) {
            // The secure flag is cleared on the activity window whenever the fragment is
            // destroyed, even if onCreate did not set it.
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        // The unsynced-data item appears only while unsynced data exists.
        if (AppStorage.getInstance().hasUnsyncedData()) {
            menuInflater.inflate(R.menu.unsynced_menu, menu);
        }
        ThemeUtils.tintMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (R.id.unsynced_data == item.getItemId()) {
            // Opens the unsynced-data sheet and switches the item to the attention icon at reduced
            // alpha.
            String title = String.format(getString(R.string.unsynced_title), "identity");
            UnsyncedBottomSheet sheet = new UnsyncedBottomSheet(title, item);
            sheet.show(requireActivity().getSupportFragmentManager(), "UnsyncedBottomSheetDialogTag");

            item.setIcon(R.drawable.ic_unsynced_attention);
            item.getIcon().setAlpha(getResources().getInteger(R.integer.save_item_alpha_50));
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.create_identity, container, false);
        this.titleEditText = view.findViewById(R.id.title_edit_text);
        this.editorLayout = view.findViewById(R.id.identity_editor_layout);
        // The editor is initialised with the parent fragment manager, and editing starts enabled.
        this.editorLayout.init(getParentFragmentManager(), null);
        this.editorLayout.setEditingEnabled(true);
        this.passToggleButton =  this.editorLayout.findViewById(R.id.pass_lock_button);
        this.passToggleButton.setOnClickListener(this.passLockClickListener);
        this.passwordEditText = this.editorLayout.findViewById(R.id.password_edit_text);

        // The identity is null if setEditedIdentity passed null, and filling the fields is then
        // skipped.
        if (this.identity != null) {
            setTitleText(this.identity.getTitle());
            this.editorLayout.setIdentity(this.identity);

            // A shared identity opened by a user who is not the team owner is shown read-only: the
            // title is greyed and disabled, and the editor stops editing.
            if (this.identity.isShared() && !AppStorage.getInstance().isTeamOwner()) {
                int themeGreyColor = ThemeUtils.getThemeGreyColor(getContext());
                titleEditText.setEnabled(false);
                titleEditText.setTextColor(themeGreyColor);
                titleEditText.setHintTextColor(themeGreyColor);
                this.editorLayout.disableEditing();
            }
        }
        return view;
    }

    @Override
    protected void saveHost() {
        // Applies the same ownership rule as onCreateView again at save time, showing an alert
        // instead of saving.
        if (identity.isShared() && !AppStorage.getInstance().isTeamOwner()) {
            new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.alert_edit_only_owner)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
            return;
        }

        // Only an explicit FALSE stops the save; a null result from validate is let through.
        if (Boolean.FALSE.equals(this.editorLayout.validate())) {
            return;
        }

        IdentityDBModel identityDBModel = buildModel();
        // With no repeated name the model is saved at once; otherwise saving waits for the warning
        // dialog's button. The event below is posted in both cases, before the user answers any
        // dialog.
        if (!checkRepeat(identityDBModel, createRepeatListener(identityDBModel))) {
            saveModel(identityDBModel);
        }
        SharedInstanceHolder.getInstance().post(new IdentityEvent(identityDBModel.convertToIdentity()));
    }

    private DialogInterface.OnClickListener createRepeatListener(
            IdentityDBModel identityDBModel
    ) {
        // The dialog listener ignores which button was pressed and saves the model.
        return (dialog, which) -> onRepeatConfirmed(identityDBModel, dialog, which);
    }

    private void onRepeatConfirmed(IdentityDBModel identityDBModel, DialogInterface dialog,
                                   int which) {
        saveModel(identityDBModel);
    }

    @Override
    public int count() {
        // Returns the title resource for the screen: the edit title for an existing row and the
        // create title otherwise.
        return (localId > 0) ? R.string.edit_ssh_identity : R.string.create_new_identity;
    }

    @Override
    public boolean isSaveDisabled() {
        // Save is disabled whenever the editor reports that it cannot save.
        return !this.editorLayout.canSave();
    }

    @Override
    public void initEditor() {
        // Each change to the username rebuilds the options menu, so the menu can follow the new
        // text.
        editorLayout.getUsernameEditText().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                requireActivity().invalidateOptionsMenu();
            }
        });
    }
}
