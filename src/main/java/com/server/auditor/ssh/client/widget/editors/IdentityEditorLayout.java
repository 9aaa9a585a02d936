package com.server.auditor.ssh.client.widget.editors;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.database.models.SshKeyDBModel;
import com.server.auditor.ssh.client.models.Identity;

import java.util.List;

import app.keys.IdentitySelectFragment;

/**
 * Editor rows of an identity: username, password (hidden behind the lock toggle) and the SSH key,
 * picked from the stored keys. getIdentity() holds what the rows show.
 */
public class IdentityEditorLayout extends LinearLayout {
    private EditText usernameEditText;
    private EditText passwordEditText;
    private TextView keyTextView;
    private TextView identityTextView;
    private FragmentManager fragmentManager;
    private Identity identity = new Identity();
    private boolean editingEnabled = true;

    public IdentityEditorLayout(Context context) {
        this(context, null);
    }

    public IdentityEditorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.identity_editor_item_layout, this);
        usernameEditText = findViewById(R.id.username_edit_text);
        passwordEditText = findViewById(R.id.password_edit_text);
        // The host editor shows the SSH and the Telnet rows on one screen: the Telnet fields get
        // ids of their own, so that each field gets back its own text when the editor returns.
        if (getId() == R.id.telnet_identity_editor_layout) {
            usernameEditText.setId(R.id.telnet_username_edit_text);
            passwordEditText.setId(R.id.telnet_password_edit_text);
        }
        keyTextView = findViewById(R.id.ssh_key_value);
        keyTextView.setOnClickListener(view -> {
            if (editingEnabled) {
                pickKey();
            }
        });
        identityTextView = findViewById(R.id.identity_value);
        identityTextView.setOnClickListener(view -> {
            if (editingEnabled) {
                pickIdentity();
            }
        });
    }

    /** The host editors pick a stored identity here; the identity editor edits its own. */
    public void init(FragmentManager fragmentManager, GroupDBModel group) {
        this.fragmentManager = fragmentManager;
        identityTextView.setVisibility(fragmentManager != null && getId() != R.id.identity_editor_layout ? VISIBLE : GONE);
        showKey();
    }

    public void setEditingEnabled(boolean enabled) {
        editingEnabled = enabled;
        usernameEditText.setEnabled(enabled);
        passwordEditText.setEnabled(enabled);
        keyTextView.setEnabled(enabled);
    }

    public void disableEditing() {
        setEditingEnabled(false);
    }

    public void setIdentity(Identity identity) {
        this.identity = identity;
        usernameEditText.setText(identity.getUsername());
        passwordEditText.setText(identity.getPassword());
        // A keychain identity saved with no label shows its username, as the identity lists do.
        String title = TextUtils.isEmpty(identity.getTitle()) ? identity.getUsername() : identity.getTitle();
        identityTextView.setText(identity.isVisible() && !TextUtils.isEmpty(title) ? title : getContext().getString(R.string.select_identity));
        showKey();
    }

    /** The identity as the rows show it. */
    public Identity getIdentity() {
        identity.setUsername(getUsername());
        identity.setPassword(getPassword());
        return identity;
    }

    public String getUsername() {
        return usernameEditText.getText().toString().trim();
    }

    public String getPassword() {
        return passwordEditText.getText().toString();
    }

    public EditText getUsernameEditText() {
        return usernameEditText;
    }

    /** An identity needs a username or a key. */
    public Boolean validate() {
        if (canSave()) {
            return true;
        }
        usernameEditText.setError(getContext().getString(R.string.identity_username_or_key_required));
        return false;
    }

    public boolean canSave() {
        return !TextUtils.isEmpty(getUsername()) || identity.getSshKey() != null;
    }

    private void pickKey() {
        List<SshKeyDBModel> keys = AppComponent.getInstance().getSshKeyDBAdapter().getItemListWhichNotDeleted();
        String[] labels = new String[keys.size() + 1];
        labels[0] = getContext().getString(R.string.identity_no_key);
        for (int i = 0; i < keys.size(); i++) {
            labels[i + 1] = keys.get(i).getLabel();
        }
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.identity_ssh_key)
                .setItems(labels, (dialog, which) -> {
                    identity.setSshKey(which == 0 ? null : keys.get(which - 1));
                    showKey();
                })
                .show();
    }

    /** The keychain's identity list opens over the editor, which keeps its fields. */
    private void pickIdentity() {
        IdentitySelectFragment picker = new IdentitySelectFragment();
        picker.setSelectionListener(item -> {
            if (item instanceof Identity) {
                fragmentManager.popBackStack();
                setIdentity((Identity) item);
            }
        });
        fragmentManager.beginTransaction().add(R.id.content_frame, picker).addToBackStack(null).commit();
    }

    private void showKey() {
        SshKeyDBModel key = identity.getSshKey();
        keyTextView.setText(key == null ? getContext().getString(R.string.identity_no_key) : key.getLabel());
    }
}
