package chooser;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.models.Identity;
import com.server.auditor.ssh.client.models.proxy.Proxy;

import app.editmodel.EditorMenuFragment;
import app.proxy.ProxyType;

/**
 * The proxy of an SSH config, opened from the proxy row with the current proxy (or none): type,
 * host, port and credentials. Saving hands the proxy to the listener, keeping the stored proxy's
 * and identity's ids, so the editor saves it with its config.
 */
public class ProxyChooserFragment extends EditorMenuFragment {

    public interface OnProxySelectedListener {
        void onProxySelected(Proxy proxy);
    }

    private Proxy proxy;
    private OnProxySelectedListener listener;
    private RadioGroup typeGroup;
    private EditText hostEditText;
    private EditText portEditText;
    private EditText usernameEditText;
    private EditText passwordEditText;

    public static ProxyChooserFragment newInstance(Proxy proxy) {
        ProxyChooserFragment fragment = new ProxyChooserFragment();
        fragment.proxy = proxy;
        return fragment;
    }

    public void setOnProxySelectedListener(OnProxySelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.proxy_chooser_fragment, container, false);
        typeGroup = view.findViewById(R.id.proxy_type_group);
        hostEditText = view.findViewById(R.id.proxy_host_edit_text);
        portEditText = view.findViewById(R.id.proxy_port_edit_text);
        usernameEditText = view.findViewById(R.id.proxy_username_edit_text);
        passwordEditText = view.findViewById(R.id.proxy_password_edit_text);
        if (proxy != null) {
            typeGroup.check(proxy.getType() == ProxyType.socks4 ? R.id.proxy_type_socks4
                    : proxy.getType() == ProxyType.socks ? R.id.proxy_type_socks : R.id.proxy_type_http);
            hostEditText.setText(proxy.getHost());
            portEditText.setText(proxy.getPort() != null ? String.valueOf(proxy.getPort()) : "");
            if (proxy.getIdentity() != null) {
                usernameEditText.setText(proxy.getIdentity().getUsername());
                passwordEditText.setText(proxy.getIdentity().getPassword());
            }
        }
        return wrapContentView(view);
    }

    @Override
    protected void saveEditor() {
        String host = hostEditText.getText().toString().trim();
        if (host.isEmpty()) {
            hostEditText.setError(getString(R.string.proxy_host_required));
            return;
        }
        int port;
        try {
            port = Integer.parseInt(portEditText.getText().toString().trim());
        } catch (NumberFormatException e) {
            port = 0;
        }
        if (port < 1 || port > 65535) {
            portEditText.setError(getString(R.string.port_range_error));
            return;
        }
        int typeId = typeGroup.getCheckedRadioButtonId();
        ProxyType type = typeId == R.id.proxy_type_socks4 ? ProxyType.socks4
                : typeId == R.id.proxy_type_socks ? ProxyType.socks : ProxyType.http;
        String username = usernameEditText.getText().toString();
        String password = passwordEditText.getText().toString();
        Identity identity = null;
        if (!TextUtils.isEmpty(username) || !TextUtils.isEmpty(password)) {
            Long identityId = proxy != null && proxy.getIdentity() != null ? proxy.getIdentity().getId() : null;
            identity = new Identity(null, username, password, null, identityId, false);
        }
        if (listener != null) {
            listener.onProxySelected(new Proxy(proxy != null ? proxy.getId() : null, type, host, port, identity));
        }
        getParentFragmentManager().popBackStack();
    }

    @Override
    public boolean isFormEmpty() {
        return hostEditText == null || TextUtils.isEmpty(hostEditText.getText().toString().trim());
    }

    @Override
    public void bindEditorListeners() {
    }
}
