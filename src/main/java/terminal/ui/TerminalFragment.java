package terminal.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.models.ActiveConnection;
import com.valmenex.terminal.sessions.common.base.TerminalSession;
import com.valmenex.terminal.view.TerminalView;
import com.valmenex.termius.libtermius.wrappers.SessionManager;

import parsing.NumberParser;

/**
 * One terminal tab: shows the session given by its id in a TerminalView.
 */
public class TerminalFragment extends Fragment {

    private static final String ARG_SESSION_ID = "terminal_session_id";

    private Binding binding;

    /** The views of a terminal tab. */
    public static final class Binding {
        public final TerminalView terminalView;

        Binding(TerminalView terminalView) {
            this.terminalView = terminalView;
        }
    }

    public static TerminalFragment newInstance(int sessionId) {
        TerminalFragment fragment = new TerminalFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SESSION_ID, sessionId);
        fragment.setArguments(args);
        return fragment;
    }

    public int getTerminalSessionId() {
        return requireArguments().getInt(ARG_SESSION_ID);
    }

    /** The session's connection as the session service keeps it (its alias names the tab). */
    public ActiveConnection getConnection() {
        return SessionManager.getInstance().getActiveConnection(getTerminalSessionId());
    }

    public Binding getBinding() {
        return binding;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = new Binding(new TerminalView(requireContext()));
        // The terminal settings keep the font size (in sp) as text.
        binding.terminalView.setTextSize(NumberParser.parseLongOrDefault(
                TermiusStorage.getInstance().getPreferences().getString("fontSize", "8"), 8L));
        attachSession();
        return binding.terminalView;
    }

    /** The session is made once the connection flow has all it needs, so it may come later. */
    public void attachSession() {
        TerminalSession<?> session = SessionManager.getInstance().getTerminalSession(getTerminalSessionId());
        if (binding != null && session != null && binding.terminalView.getSession() != session) {
            binding.terminalView.attachSession(session);
        }
        // The connection lists the commands the session's transport keeps (the side panel's history).
        ActiveConnection connection = getConnection();
        if (session != null && connection != null && connection.getHistoryCommands().isEmpty()) {
            connection.setHistoryCommands(session.getHistoryCommands());
        }
    }
}
