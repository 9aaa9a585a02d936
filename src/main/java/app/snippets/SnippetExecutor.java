/*
 * Builds the snippets side panel and runs a chosen snippet or history command in the panel's
 * terminal session. createPanelContent creates a SnippetsPanelFragment and gives it the
 * connection's history and type when the session, active connection and panel connection all
 * exist. It wires both click listeners to static helpers that call executeSnippet and then invoke
 * the panel click listener with a null view. executeSnippet either writes the script straight to
 * the session or, for a usable snippet with variables, hands off to TerminalActivity to collect
 * values.
 */
package app.snippets;

import android.content.Context;
import android.content.SharedPreferences;

import analytics.AnalyticsTracker;
import panel.FragmentHost;
import com.valmenex.terminal.sessions.common.base.TerminalSession;
import app.sidepanel.SidePanelManager;
import app.snippets.interactors.SnippetScriptParser;

import com.valmenex.termius.libtermius.wrappers.SessionManager;
import com.server.auditor.ssh.client.app.AppStorage;
import com.server.auditor.ssh.client.models.ActiveConnection;
import com.server.auditor.ssh.client.models.SnippetItem;
import com.server.auditor.ssh.client.models.connections.Connection;
import com.server.auditor.ssh.client.models.snippet.SnippetScriptStructure;
import com.server.auditor.ssh.client.models.snippet.SnippetSourceOrigin;
import com.server.auditor.ssh.client.ssh.terminal.TerminalActivity;

import java.util.List;

public final class SnippetExecutor {

    private final SnippetScriptParser snippetRepository;

    /**
     * Companion has no members, and its private constructor makes this the only instance.
     */
    public static final Companion companion = new Companion();

    public static final class Companion {
        private Companion() {
        }
    }

    public SnippetExecutor() {
        AppStorage appStorage = AppStorage.getInstance();
        // The parser reads from the shared AppStorage singleton, and the parser instance is kept
        // for every later executeSnippet call.
        this.snippetRepository = new SnippetScriptParser(appStorage);
    }

    private static final void runSnippetFromPanel(
            SnippetExecutor executor, SidePanelManager sidePanelManager, SnippetItem it) {
        Context context = sidePanelManager.getContext();
        executor.executeSnippet(
                context, sidePanelManager.getSessionId(), it, SnippetSourceOrigin.SNIPPETS_PANEL);
        // The listener is called only after the snippet has been handed off, with a null view
        // since no view triggered it.
        sidePanelManager.getPanelClickListener().onClick(null);
    }

    private static final void runHistoryFromPanel(
            SnippetExecutor executor, SidePanelManager sidePanelManager, SnippetItem it) {
        Context context = sidePanelManager.getContext();
        executor.executeSnippet(
                context, sidePanelManager.getSessionId(), it, SnippetSourceOrigin.TERMINAL_HISTORY);
        sidePanelManager.getPanelClickListener().onClick(null);
    }

    private final void executeSnippet(Context context, int sessionId, SnippetItem snippet, SnippetSourceOrigin snippetType) {
        SessionManager sessionManager = SessionManager.getInstance();
        TerminalSession session = sessionManager.getTerminalSession(sessionId);
        SharedPreferences sharedPreferences = AppStorage.getInstance().getPreferences();
        // Nothing happens when the snippet is null or the session id no longer maps to a terminal
        // session.
        if (snippet == null || session == null) {
            return;
        }
        // Same preference key, default true, that the panel's execution switch writes; when true a
        // carriage return is appended so the terminal runs the line.
        boolean sendEnter = sharedPreferences.getBoolean("key_sidepanel_command_execute", true);
        List<SnippetScriptStructure> scriptParts = this.snippetRepository.parseScript(snippet.getScriptStructure());
        int countVariables = this.snippetRepository.countVariables(scriptParts);
        // Variables are prompted for only when the parsed script has at least one and
        // canUseSnippet allows it; otherwise the script text is written as is.
        boolean needParameters = countVariables > 0 && this.snippetRepository.canUseSnippet(snippet);
        if (needParameters) {
            TerminalActivity terminalActivity = null;
            // If the context is not a TerminalActivity, nothing is written and nothing is tracked
            // for a snippet with variables.
            if (context instanceof TerminalActivity) {
                terminalActivity = (TerminalActivity) context;
            }
            if (terminalActivity != null) {
                terminalActivity.executeSnippetWithVariables(sessionId, snippet, sendEnter, snippetType);
            }
            return;
        }
        // For script "ls -la" with sendEnter true, the session receives "ls -la\r".
        session.write(snippet.getScript() + (sendEnter ? "\r" : ""));

        // Analytics are recorded here only for the direct-write path; the variables path returns
        // before this point.
        AnalyticsTracker tracker = AnalyticsTracker.getInstance();
        boolean isShared = snippet.isShared();
        String remoteId = String.valueOf(snippet.getRemoteId());
        tracker.trackSnippetExecuted(snippetType, isShared, snippet.getPackageId(), countVariables, remoteId);
    }

    public final FragmentHost createPanelContent(SidePanelManager sidePanelManager) {
        TerminalSession session = SessionManager.getInstance().getTerminalSession(
                sidePanelManager.getSessionId()
        );
        ActiveConnection connection = SessionManager.getInstance().getActiveConnection(
                sidePanelManager.getSessionId()
        );

        SnippetsPanelFragment content = new SnippetsPanelFragment();
        Connection currentSession = sidePanelManager.getConnection();
        // When any of the three is missing, the fragment keeps a null history list and a null
        // session type, so its tab update makes no changes.
        if (session != null && connection != null && currentSession != null) {
            content.setHistoryCommands(
                    connection.getHistoryCommands());
            content.setSessionType(
                    sidePanelManager.getConnection().getType());
        }
        // Listeners must be set before the fragment's onCreate, which passes them to its pages.
        content.setOnSnippetClickListener(
                snippet -> SnippetExecutor.runSnippetFromPanel(
                        this, sidePanelManager, snippet));
        content.setOnHistoryClickListener(
                it -> SnippetExecutor.runHistoryFromPanel(this, sidePanelManager, it));

        return content;
    }
}
