/*
 * Binds the Telnet port field and identity editor of a host form to a TelnetProperties object in
 * both directions: setTelnetProperties followed by bind or updateViews fills the views from stored
 * values, and getTelnetProperties builds a fresh object from what is on screen. Calling isValid
 * before getTelnetProperties matters, since only isValid turns an unparsable port into a field
 * error instead of an exception. Whether the fields can be edited comes from one derived flag,
 * which lock, unlock, setReadOnly and setTelnetEditable each recompute.
 */
package editor;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.fragment.app.FragmentManager;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.models.properties.TelnetProperties;
import com.server.auditor.ssh.client.widget.editors.IdentityEditorLayout;

/**
 * The Telnet section of the host editor (inside telnet_layout): the port and the identity rows,
 * read into TelnetProperties on save.
 */
public class SecondaryCallbacks {

    private final FragmentManager fragmentManager;
    private final CompoundButton sectionToggle;
    private final EditText portEditText;
    private final IdentityEditorLayout identityEditor;
    private GroupDBModel group;
    private TelnetProperties telnetProperties;
    private boolean sectionEnabled;
    private boolean readOnly;
    private boolean locked;
    private boolean sshEditable = true;
    private boolean telnetEditable = true;
    private boolean expanded;
    private boolean sharedState;

    /**
     * The views are looked up under rootView, so it must contain the Telnet section's ids. The
     * identity editor gets the fragment manager and group before any identity is set on it.
     */
    public SecondaryCallbacks(Activity activity, FragmentManager fragmentManager, GroupDBModel group, View rootView) {
        this.fragmentManager = fragmentManager;
        this.group = group;
        sectionToggle = rootView.findViewById(R.id.show_hide_telnet);
        portEditText = rootView.findViewById(R.id.telnet_port_edit_text);
        identityEditor = rootView.findViewById(R.id.telnet_identity_editor_layout);
        identityEditor.init(fragmentManager, group);
    }

    public void setTelnetProperties(TelnetProperties telnetProperties) {
        this.telnetProperties = telnetProperties;
    }

    /** The section's settings as entered; the port stays unset when the field is empty. */
    public TelnetProperties getTelnetProperties() {
        // Port and identity are set on a new TelnetProperties built from the stored one, so
        // reading the form does not change the stored field.
        TelnetProperties properties = telnetProperties != null ? new TelnetProperties(telnetProperties) : new TelnetProperties();
        String port = portEditText.getText().toString().trim();
        // Text such as "abc" makes Integer.valueOf throw NumberFormatException here. A blank field
        // stores a null port; for example, "  " trims to "".
        properties.setPort(TextUtils.isEmpty(port) ? null : Integer.valueOf(port));
        properties.setIdentity(identityEditor.canSave() ? identityEditor.getIdentity() : null);
        return properties;
    }

    public TelnetProperties getProperties() {
        return getTelnetProperties();
    }

    /** Telnet is saved once the section is switched on, was stored before or has a field filled. */
    public boolean hasProperties() {
        // Java binds && tighter than ||, so the stored object counts only when it has a database
        // id. For example, a stored object with a null id, an empty port and no savable identity
        // gives false unless the section was switched on.
        return sectionEnabled || telnetProperties != null && telnetProperties.getDbId() != null
                || portEditText.getText().toString().trim().length() > 0 || identityEditor.canSave();
    }

    public boolean isEnabled() {
        return hasProperties();
    }

    public void setSectionEnabled(boolean enabled) {
        sectionEnabled = enabled;
    }

    public boolean isValid() {
        String port = portEditText.getText().toString().trim();
        if (port.isEmpty()) {
            return true;
        }
        try {
            int value = Integer.parseInt(port);
            // Ports run from 1 to 65535, so "0" and "65536" fail. A number too big for int, such
            // as "99999999999", throws and fails the same way.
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
        Integer port = telnetProperties != null ? telnetProperties.getPort() : null;
        portEditText.setText(port != null ? String.valueOf(port) : "");
        // An identity is pushed into the editor only when one is stored, so a null identity leaves
        // whatever the editor already shows.
        if (telnetProperties != null && telnetProperties.getIdentity() != null) {
            identityEditor.setIdentity(telnetProperties.getIdentity());
        }
        applyEditable();
    }

    public void clear() {
        telnetProperties = null;
        sectionEnabled = false;
        portEditText.setText("");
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
    }

    public void setTelnetEditable(boolean telnetEditable) {
        this.telnetEditable = telnetEditable;
        applyEditable();
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setGroup(GroupDBModel group) {
        this.group = group;
        identityEditor.init(fragmentManager, group);
    }

    public void showSharedState() {
        sharedState = true;
    }

    public void showNotSharedState() {
        sharedState = false;
    }

    private void applyEditable() {
        // Any one of the three conditions blocks editing. After lock, setReadOnly(false) still
        // leaves the fields disabled until unlock.
        boolean editable = telnetEditable && !readOnly && !locked;
        portEditText.setEnabled(editable);
        identityEditor.setEditingEnabled(editable);
    }
}
