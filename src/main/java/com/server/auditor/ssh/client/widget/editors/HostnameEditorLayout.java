/*
 * Address field of the host editor. Each edit is trimmed: text with "://" that parses as a valid
 * ssh or telnet address goes to onUriParsed as a Host, and that edit skips the chain listener. Any
 * other text goes to the chain listener, which gets true for non-empty text together with the text
 * itself. isValid puts an error on the field when it is empty, and the next edit clears it. Both
 * listeners may be left unset.
 */
package com.server.auditor.ssh.client.widget.editors;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.connections.Connection;
import com.server.auditor.ssh.client.models.properties.ConnectionRemoteProperties;
import com.server.auditor.ssh.client.models.properties.SshProperties;
import com.server.auditor.ssh.client.models.properties.TelnetProperties;

import java.net.URI;

import app.util.ConnectionUris;
import app.util.SimpleTextWatcher;

/**
 * The host editor's address row. A pasted ssh:// or telnet:// address is split into host, user
 * and port and handed to the editor; the jump-host row follows whether an address is entered.
 */
public class HostnameEditorLayout extends LinearLayout {

    public interface OnUriParsed {
        void onParsed(Connection connection);
    }

    public interface OnChainStateChangedListener {
        /**
         * enabled is true whenever the trimmed text is not empty; displayName is that text.
         */
        void onChainStateChanged(boolean enabled, String displayName);
    }

    private final TextInputLayout inputLayout;
    private final TextInputEditText hostnameEditText;
    private FragmentManager fragmentManager;
    private OnUriParsed onUriParsed;
    private OnChainStateChangedListener onChainStateChangedListener;

    public HostnameEditorLayout(Context context) {
        this(context, null);
    }

    public HostnameEditorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inputLayout = new TextInputLayout(context);
        inputLayout.setHint(context.getString(R.string.hostname_hint));
        hostnameEditText = new TextInputEditText(inputLayout.getContext());
        hostnameEditText.setId(R.id.hostname_edit_text);
        hostnameEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        inputLayout.addView(hostnameEditText);
        addView(inputLayout);
        hostnameEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                onHostnameChanged(s.toString().trim());
            }
        });
    }

    private void onHostnameChanged(String text) {
        // Any edit clears the error set by isValid.
        inputLayout.setError(null);
        // Only text with "://" is parsed; plain "host1" goes straight to the chain listener.
        Connection connection = text.contains("://") ? parseUri(text) : null;
        // With no onUriParsed set, a parsed address is dropped and the chain listener is told
        // instead.
        if (connection != null && onUriParsed != null) {
            onUriParsed.onParsed(connection);
            return;
        }
        if (onChainStateChangedListener != null) {
            onChainStateChangedListener.onChainStateChanged(!text.isEmpty(), text);
        }
    }

    /** An ssh:// or telnet:// address as a connection with its user and port, or null. */
    private static Connection parseUri(String text) {
        URI uri;
        try {
            // Bad syntax, such as a space in the text, throws here and yields null.
            uri = URI.create(text);
        } catch (IllegalArgumentException e) {
            return null;
        }
        if (TextUtils.isEmpty(uri.getHost()) || !ConnectionUris.isValidUri(uri)) {
            return null;
        }
        ConnectionRemoteProperties properties;
        if ("ssh".equals(uri.getScheme())) {
            properties = new SshProperties();
        } else if ("telnet".equals(uri.getScheme())) {
            properties = new TelnetProperties();
        } else {
            return null;
        }
        // getPort is -1 when the address has no port, so the properties keep their own default.
        if (uri.getPort() > 0) {
            properties.setPort(uri.getPort());
        }
        if (!TextUtils.isEmpty(uri.getUserInfo())) {
            String userInfo = uri.getUserInfo();
            // "root:pw@host1" gives user "root"; the text after the colon is not kept.
            int colon = userInfo.indexOf(':');
            properties.setUser(colon >= 0 ? userInfo.substring(0, colon) : userInfo);
        }
        return new Host(uri.getHost(), uri.getHost(), properties);
    }

    public boolean isValid() {
        // getHostname trims, so a field holding only spaces also fails.
        if (getHostname().isEmpty()) {
            inputLayout.setError(getContext().getString(R.string.hostname_required_error));
            return false;
        }
        return true;
    }

    public String getHostname() {
        return hostnameEditText.getText() == null ? "" : hostnameEditText.getText().toString().trim();
    }

    public void setHostname(String hostname) {
        hostnameEditText.setText(hostname);
    }

    /**
     * Added watchers run alongside the internal one, which still handles address parsing.
     */
    public void addTextWatcher(TextWatcher watcher) {
        hostnameEditText.addTextChangedListener(watcher);
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void setOnUriParsed(OnUriParsed onUriParsed) {
        this.onUriParsed = onUriParsed;
    }

    public void setOnChainStateChangedListener(OnChainStateChangedListener listener) {
        this.onChainStateChangedListener = listener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        hostnameEditText.setEnabled(enabled);
    }
}
