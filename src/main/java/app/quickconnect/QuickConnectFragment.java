/*
 * Quick-connect screen. Each edit turns typed text such as "ssh user@host -p 2222" or "telnet -l
 * user host 23" into a URI. Enter, IME done or the connect button then build an ActiveConnection
 * from that URI and enqueue a terminal session. A child SuggestionsFragment receives every query
 * and either fills the field or connects a chosen saved connection. pendingUri is the state shared
 * by the text watcher and the connect actions; it is null whenever the input has no host. Results
 * reach the Listener both from session starts and from SessionConnectedEvent events on the
 * SharedInstanceHolder bus, which the fragment joins in onCreate and leaves in onDestroy.
 */
package app.quickconnect;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import app.confirmaccess.FlagHolder;
import app.util.ConnectionUris;
import app.util.SharedInstanceHolder;
import app.util.SimpleTextWatcher;
import app.util.ThemeUtils;
import app.util.ToolbarTinter;

import base.BaseFragment;
import layouts.LayoutUtils;

import com.valmenex.termius.libtermius.wrappers.TerminalConnectionManager;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.models.ActiveConnection;
import com.server.auditor.ssh.client.models.Identity;
import com.server.auditor.ssh.client.models.connections.Connection;
import com.server.auditor.ssh.client.models.properties.ConnectionRemoteProperties;
import com.server.auditor.ssh.client.models.properties.SshProperties;
import com.server.auditor.ssh.client.models.properties.TelnetProperties;

import events.SessionConnectedEvent;
import panel.FragmentHost;

import java.net.URI;

import app.model.Suggestion;
import connectiontypes.ConnectionType;
import suggestions.SuggestionsFragment;
import terminal.SessionStartCallback;

public class QuickConnectFragment extends BaseFragment implements FragmentHost {

    /**
     * Scheme words recognised at the start of the input; each counts only when followed by a
     * space.
     */
    private static final String[] protocols = new String[]{"ssh", "mosh", "telnet"};
    private Listener listener;
    private final SuggestionsFragment suggestionFragment = new SuggestionsFragment();
    protected EditText editText;
    /**
     * Becomes true on the first text change so search mode is switched on just once.
     */
    private boolean userEdited = false;
    /**
     * Last parsed input with a host, or null; read by the editor action and the connect button.
     */
    private URI pendingUri;

    private void setupSuggestions() {
        // The loader starts only if shouldShowSuggestions returns true, which is false here unless
        // a subclass overrides it.
        this.suggestionFragment.setLoaderStarted(shouldShowSuggestions());
        this.suggestionFragment.setListener(new SuggestionsFragment.SuggestionListener() {
            private void setQueryText(CharSequence text) {
                editText.setText(text);
                // Puts the cursor at the end so typing continues after the inserted suggestion
                // text.
                editText.setSelection(editText.getText().length());
                editText.requestFocus();
            }

            @Override
            public void onItemLongClick(Suggestion suggestion) {
                setQueryText(suggestion.getText());
            }

            @Override
            public void onItemClick(Suggestion suggestion) {
                // Suggestions without a saved connection only fill the field; those with one
                // connect straight away.
                if (suggestion.getConnection() == null) {
                    setQueryText(suggestion.getText());
                    return;
                }
                connect(suggestion.getConnection());
            }
        });
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.suggestion_container, suggestionFragment);
        // Allows the commit even after state has been saved, accepting that the change can be lost
        // on restore.
        transaction.commitAllowingStateLoss();
    }

    private void hideKeyboard() {
        if (getView() != null) {
            if (isVisible()) {
                ((InputMethodManager) getActivity().getSystemService("input_method")).hideSoftInputFromWindow(getView().getWindowToken(), 0);
            }
        }
    }

    private void connect(Connection connection) {
        hideKeyboard();
        // Clearing the text fires the watchers, so pendingUri goes back to null and the button is
        // disabled.
        this.editText.setText(null);
        // The listener is read when the session starts, so it is notified only if one is set at
        // that moment.
        TerminalConnectionManager.enqueueStartTerminalSession(connection, new SessionStartCallback() {
            @Override
            public void onSessionStarted(int sessionId) {
                if (QuickConnectFragment.this.listener != null) {
                    QuickConnectFragment.this.listener.onConnectionUpdate(sessionId, connection);
                }
            }
        });
    }

    protected boolean shouldFocusOnResume() {
        return true;
    }

    protected boolean shouldShowSuggestions() {
        return false;
    }

    protected void postVisibilityEvent(boolean result) {
        SharedInstanceHolder.getInstance().post(new FlagHolder(result));
    }

    @Override
    public boolean onOptionsItemSelected(int actionId) {
        return false;
    }

    @Override
    public int getTitleResId() {
        return R.string.quick_connect_title;
    }

    /**
     * Only the part of userInfo before the first colon becomes the username, so "root:pw@host"
     * gives user "root" and the rest is dropped.
     */
    private ActiveConnection buildConnection(URI input) {
        int port = resolvePort(input);
        String host = input.getHost();
        ActiveConnection connection = new ActiveConnection(host);
        Identity identity = null;
        if (input.getUserInfo() != null) {
            String userInfo = input.getUserInfo();
            int colon = userInfo.indexOf(':');
            identity = new Identity(colon >= 0 ? userInfo.substring(0, colon) : userInfo, null, null, false);
        }
        ConnectionRemoteProperties config = null;
        if (input.getScheme().equals("ssh")) {
            config = new SshProperties();
        } else if (input.getScheme().equals("mosh")) {
            SshProperties preferences = new SshProperties();
            preferences.setUseMosh(true);
            config = preferences;
        } else if (input.getScheme().equals("telnet")) {
            config = new TelnetProperties();
        }
        ConnectionType type;
        if (config != null) {
            config.setPort(port);
            config.setIdentity(identity);
            type = ConnectionType.getConnectionType(input.getScheme());
            connection.setConfig(type, config);
        } else {
            // No known scheme: configure both SSH and Telnet on default ports
            SshProperties sshPreferences = new SshProperties();
            // Input typed without a scheme word arrives here with the fallback scheme "none". A
            // bare host therefore gets both configs, and any port typed with it is not used in
            // this branch.
            sshPreferences.setUseMosh(false);
            sshPreferences.setPort(22);
            sshPreferences.setIdentity(identity);
            type = ConnectionType.ssh;
            connection.setConfig(type, sshPreferences);
            TelnetProperties telnetPreferences = new TelnetProperties();
            telnetPreferences.setPort(23);
            telnetPreferences.setIdentity(identity);
            type = ConnectionType.telnet;
            connection.setConfig(type, telnetPreferences);
        }
        return connection;
    }

    private URI parseUri(String input) {
        try {
            return URI.create(input.replaceFirst(" -p ?", ":").trim());
        } catch (Exception e) {
            return null;
        }
    }

    private EditText setupEditText(LinearLayout root, final View button) {
        editText = root.findViewById(R.id.quick_connect_edit_text);
        editText.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        CompletionInfo[] arrayOfCompletionInfo = new CompletionInfo[]{
                new CompletionInfo(1L, 0, "ssh"),
                new CompletionInfo(2L, 0, "telnet"),
                new CompletionInfo(3L, 0, "mosh")
        };
        // Offers the three scheme words to the keyboard as completions for this field.
        inputMethodManager.displayCompletions(editText, arrayOfCompletionInfo);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Connects only when pendingUri is set, then returns false so default handling
                // still runs. Every other action returns true and is consumed, even when the input
                // is invalid.
                if (((keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_DONE)
                        && pendingUri != null) {
                    connect(buildConnection(pendingUri));
                    return false;
                }
                return true;
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!userEdited) {
                    userEdited = true;
                    suggestionFragment.setSearchActive(true);
                }
                // Runs on every change, so the suggestions and pendingUri always match the current
                // text.
                suggestionFragment.applyQuery(editable.toString());
                pendingUri = parseInput(editable.toString());

                if (button != null) {
                    // The enabled state follows whether the text parses to a URI with a host.
                    button.setEnabled(pendingUri != null);
                }
            }
        });
        return editText;
    }

    private void setupViews(View view) {
        final LinearLayout root = view.findViewById(R.id.quickConnectLinearLayout);
        final Button button = view.findViewById(R.id.buttonConnect);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pendingUri != null) {
                    connect(buildConnection(pendingUri));
                }
            }
        });
        setupEditText(root, button);
        // This second watcher only recolours the button. Any non-empty text turns it palette_blue
        // even when the text is invalid, so colour and enabled state can differ.
        editText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    button.setTextColor(getActivity().getResources().getColor(R.color.palette_blue));
                } else {
                    button.setTextColor(getActivity().getResources().getColor(R.color.palette_black_4));
                }
            }
        });
    }

    private void showKeyboard() {
        final InputMethodManager inputMethodManager = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    private URI parseInput(String data) {
        URI uri = parseUri(normalizeInput(data, "none"));
        if ((uri == null || TextUtils.isEmpty(uri.getHost()) || uri.toString().contains(" ") || !ConnectionUris.isValidUri(uri)) && normalizeInput(data, "none").startsWith("telnet")) {
            uri = parseTelnetCommand(data);
        }
        // A result without a host counts as no input, so callers only ever see null or a URI that
        // has a host.
        if (TextUtils.isEmpty(uri != null ? uri.getHost() : null)) {
            return null;
        }
        return uri;
    }

    private int resolvePort(URI input) {
        int port;
        // ssh and mosh default to port 22; any other scheme, including the fallback, defaults to
        // 23. An explicit port (getPort greater than 0) takes precedence.
        int defaultPort = (input.getScheme().equals("ssh") || input.getScheme().equals("mosh")) ? 22 : 23;
        if (input.getPort() > 0) {
            port = input.getPort();
        } else {
            port = defaultPort;
        }
        return port;
    }

    // Turns "ssh host" into "ssh://host"; any other input gets the fallback scheme
    private String normalizeInput(String input, String fallback) {
        for (String span : protocols) {
            if (input.startsWith(appendSpace(span))) {
                return input.replaceFirst("\\s+", "://");
            }
        }
        return String.format("%s://%s", new Object[]{fallback, input});
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; onSessionCreated receives events only between
        // the two.
        SharedInstanceHolder.getInstance().register(this);
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        if (toolbar != null) {
            ToolbarTinter.tintToolbar(toolbar, ThemeUtils.getThemeAttrData(getActivity(), R.attr.toolbarElementColor));
        }
    }

    // Accepts "telnet host [port]" and "telnet -l user host [port]"
    private URI parseTelnetCommand(String input) {
        try {
            // "telnet host 2323" splits into three parts, giving port 2323. "telnet -l admin host"
            // gives user admin on port 23. A non-numeric port throws, which is caught and returns
            // null.
            String[] splits = input.split("\\s+");
            if (splits.length == 2) {
                return ConnectionUris.createTelnetUri(splits[1], null, 23);
            }
            if (splits.length == 3) {
                return ConnectionUris.createTelnetUri(splits[1], null, Integer.parseInt(splits[2]));
            }
            if (splits.length == 4 && splits[1].trim().equals("-l")) {
                return ConnectionUris.createTelnetUri(splits[3], splits[2], 23);
            }
            if (splits.length == 5 && splits[1].trim().equals("-l")) {
                return ConnectionUris.createTelnetUri(splits[3], splits[2], Integer.parseInt(splits[4]));
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.quick_connect, container, false);
        // setupSuggestions only stores a listener that reads editText when a suggestion is
        // clicked, so it can run before setupViews assigns editText.
        setupSuggestions();
        setupViews(view);
        // Paired with postVisibilityEvent(true) in onDestroyView, so subscribers get false while
        // this view exists and true once it is gone.
        postVisibilityEvent(false);
        return wrapWithBackground(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SharedInstanceHolder.getInstance().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        postVisibilityEvent(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (shouldFocusOnResume()) {
            // The keyboard is shown from the field's message queue rather than directly in
            // onResume; subclasses can turn this off through shouldFocusOnResume.
            editText.post(() -> showKeyboard());
        }
    }

    @Override
    protected View wrapWithBackground(View contentView) {
        View background = View.inflate(getActivity(), R.layout.base_fragment_with_bg, null);
        ViewGroup frameLayout = background.findViewById(R.id.content_frame);
        frameLayout.addView(contentView);
        // With the "without_bg" argument, the content frame is stretched to full width (-1 is
        // MATCH_PARENT), and the margins and background are skipped.
        if (getArguments() != null && getArguments().getBoolean("without_bg")) {
            ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
            layoutParams.width = -1;
            frameLayout.setLayoutParams(layoutParams);
        } else {
            LayoutUtils.setupMargins(background, frameLayout, R.dimen.layout_util_no_top_margin);
            LayoutUtils.setupBackground(background);
        }
        return background;
    }

    @Override
    public void onFragmentSelected() {
        // Selection and hiding are forwarded to the child suggestions, which keep no state of
        // their own here.
        this.suggestionFragment.onFragmentSelected();
    }

    @Override
    public void onFragmentHidden() {
        this.suggestionFragment.onFragmentHidden();
    }

    private String appendSpace(String text) {
        return text + " ";
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @org.greenrobot.eventbus.Subscribe
    public void onSessionCreated(final SessionConnectedEvent event) {
        // The listener is called on the UI thread whatever thread delivers the event; getActivity
        // must be non-null at that time.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onConnect(event.connection);
                }
            }
        });
    }

    /**
     * onConnect receives connections from bus events; onConnectionUpdate receives the session id
     * once a session enqueued from this screen starts.
     */
    public interface Listener {
        void onConnect(Connection connection);

        void onConnectionUpdate(int sessionId, Connection connection);
    }
}
