/*
 * Drives the SSH section of the host editor. The constructor finds the section's views under
 * rootView and passes the fragment manager, result launcher, host and group to the chain, identity
 * and proxy editors. Callers push state in through setSshProperties, setGroup, setChainingHost and
 * the edit flags. updateViews copies the stored properties into the views, and getSshProperties
 * reads them back into a new object. Whether the section is saved follows the expanded flag, not
 * the header checkbox. The enabled state comes from applyEditable, which lock, unlock, setReadOnly
 * and setSshEditable each call.
 */
package editor;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.FragmentManager;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.models.ChainingHost;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.properties.SshProperties;
import com.server.auditor.ssh.client.widget.editors.ChainingHostsEditorLayout;
import com.server.auditor.ssh.client.widget.editors.IdentityEditorLayout;
import com.server.auditor.ssh.client.widget.editors.ProxyEditorLayout;

import hostconfig.GroupSshPropertiesResolver;

/**
 * The SSH section of the host editor (inside ssh_layout): port, identity, the jump-host chain
 * row and the proxy row (which writes the proxy into the SshProperties), read on save. The chain itself is kept by the editor's model.
 */
public class ChooserCallbacks {

    private final FragmentManager fragmentManager;
    private final CompoundButton sectionToggle;
    private final EditText portEditText;
    private final IdentityEditorLayout identityEditor;
    private final ChainingHostsEditorLayout chainingRow;
    private final ProxyEditorLayout proxyRow;
    private GroupDBModel group;
    private Host host;
    private String hostAlias;
    private SshProperties sshProperties;
    private ChainingHost chainingHost;
    private boolean readOnly;
    private boolean locked;
    /**
     * Editing is allowed from the start: sshEditable begins true, while readOnly and locked begin
     * false.
     */
    private boolean sshEditable = true;
    private boolean expanded;
    private boolean sharedState;

    public ChooserCallbacks(Activity activity, FragmentManager fragmentManager,
                            ActivityResultLauncher<Intent> activityResultLauncher, Host host,
                            GroupDBModel group, View rootView) {
        this.fragmentManager = fragmentManager;
        this.host = host;
        this.group = group;
        sectionToggle = rootView.findViewById(R.id.show_hide_ssh);
        portEditText = rootView.findViewById(R.id.ssh_port_edit_text);
        identityEditor = rootView.findViewById(R.id.ssh_identity_editor_layout);
        chainingRow = rootView.findViewById(R.id.ssh_chaining_text);
        chainingRow.setFragmentManager(fragmentManager);
        chainingRow.setActivityLauncher(activityResultLauncher);
        chainingRow.setEditedHost(host);
        // setGroup repeats these editor set-up calls when the group changes, so the two places
        // must stay in step.
        identityEditor.init(fragmentManager, group);
        proxyRow = rootView.findViewById(R.id.ssh_proxy_editor_layout);
        proxyRow.setFragmentAndGroup(fragmentManager, group);
    }

    public void setSshProperties(SshProperties sshProperties) {
        this.sshProperties = sshProperties;
    }

    /** The section's settings as entered; the port stays unset when the field is empty. */
    public SshProperties getSshProperties() {
        // Builds on SshProperties' copy constructor from what setSshProperties gave, so values
        // this section does not edit come from there. Only port and identity are overwritten.
        SshProperties properties = sshProperties != null ? new SshProperties(sshProperties) : new SshProperties();
        String port = portEditText.getText().toString().trim();
        // Text that is not a number, such as "22a", makes Integer.valueOf throw, so callers must
        // pass isValid first. Range is checked only in isValid.
        properties.setPort(TextUtils.isEmpty(port) ? null : Integer.valueOf(port));
        // When the identity editor reports that it cannot save, the identity is stored as null.
        properties.setIdentity(identityEditor.canSave() ? identityEditor.getIdentity() : null);
        return properties;
    }

    public SshProperties getProperties() {
        return getSshProperties();
    }

    /** SSH is saved while its section's header switch is on. */
    public boolean hasProperties() {
        // Only setExpanded writes this flag. show(), hide() and setSectionEnabled set the checkbox
        // and do not write expanded.
        return expanded;
    }

    public boolean isEnabled() {
        return hasProperties();
    }

    public void setSectionEnabled(boolean enabled) {
        sectionToggle.setChecked(enabled);
    }

    /**
     * An empty field passes and means no port. For example, "22" passes, while "0", "70000" or
     * "ssh" put the range error on the field and return false.
     */
    public boolean isValid() {
        String port = portEditText.getText().toString().trim();
        if (port.isEmpty()) {
            return true;
        }
        try {
            int value = Integer.parseInt(port);
            if (value > 0 && value <= 65535) {
                return true;
            }
        } catch (NumberFormatException ignored) {
            // falls through to the error below
        }
        portEditText.setError(portEditText.getContext().getString(R.string.port_range_error));
        return false;
    }

    public void bind() {
        updateViews();
    }

    public void updateViews() {
        // With no properties, or no port in them, the field is emptied.
        Integer port = sshProperties != null ? sshProperties.getPort() : null;
        portEditText.setText(port != null ? String.valueOf(port) : "");
        // A null identity leaves whatever identity the editor showed before.
        if (sshProperties != null && sshProperties.getIdentity() != null) {
            identityEditor.setIdentity(sshProperties.getIdentity());
        }
        if (sshProperties != null) {
            proxyRow.setConfig(sshProperties);
            proxyRow.setProxy(sshProperties.getProxy(), false, false, "");
            // With a group, the proxy resolved from the group's settings by its database id is
            // given to the proxy row as the merge value, next to the host's own proxy.
            if (group != null) {
                proxyRow.setMergeProxy(GroupSshPropertiesResolver.resolveSshProperties(group.getIdInDatabase()).getProxy());
            }
        }
        // Runs last so the views just filled get the current edit state.
        applyEditable();
    }

    /**
     * Resets the stored properties, the chain, the port and the chain row's hint. The identity and
     * proxy views keep what they showed.
     */
    public void clear() {
        sshProperties = null;
        chainingHost = null;
        portEditText.setText("");
        chainingRow.setHint(chainingRow.getContext().getString(R.string.chaining_hosts_field_title));
    }

    /** Expands the section through its header's checkbox; the header itself always shows. */
    public void show() {
        sectionToggle.setChecked(true);
    }

    public void hide() {
        sectionToggle.setChecked(false);
    }

    public void lock() {
        locked = true;
        applyEditable();
    }

    public void unlock() {
        locked = false;
        applyEditable();
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
        applyEditable();
    }

    public void setSshEditable(boolean sshEditable) {
        this.sshEditable = sshEditable;
        applyEditable();
    }

    public void setTelnetEditable(boolean telnetEditable) {
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setHost(Host host) {
        this.host = host;
        chainingRow.setEditedHost(host);
    }

    public void setHostAlias(String hostAlias) {
        this.hostAlias = hostAlias;
    }

    public void setGroup(GroupDBModel group) {
        this.group = group;
        identityEditor.init(fragmentManager, group);
        proxyRow.setFragmentAndGroup(fragmentManager, group);
    }

    /** Shows the chain in the chain row, which edits it; a chain taken over from the group shows the group's. */
    public void setChainingHost(ChainingHost chainingHost, Long groupId, boolean fromGroup) {
        // A null chain is stored as null, but the chain row keeps showing its previous chain.
        this.chainingHost = chainingHost;
        if (chainingHost != null) {
            chainingRow.setChainingHost(chainingHost, groupId, fromGroup);
        }
    }

    public void setHeader(String header) {
        chainingRow.setHint(header);
    }

    public void setChainingEnabled(boolean enabled) {
        chainingRow.setEnabled(enabled);
    }

    /** The name of the host the chain leads to, as the address row gives it. */
    public void setChainingText(String text) {
        chainingRow.setHostName(text);
    }

    public void showSharedState() {
        sharedState = true;
    }

    public void showNotSharedState() {
        sharedState = false;
    }

    public void refreshSharingState() {
        applyEditable();
    }

    public void refreshSyncState() {
        applyEditable();
    }

    /**
     * For example, sshEditable true, readOnly false and locked true give false, so port, identity
     * and proxy are all disabled. The chain row is not affected here; setChainingEnabled sets it
     * on its own.
     */
    private void applyEditable() {
        boolean editable = sshEditable && !readOnly && !locked;
        portEditText.setEnabled(editable);
        identityEditor.setEditingEnabled(editable);
        proxyRow.setEnabled(editable);
    }
}
