/*
 * Builds two payloads from the snippet script: the script plus a carriage return for sessions that
 * are already open, and the same text plus exit, when asked, for new host terminals. Existing
 * sessions are written to at once. Each host gets a connection, a new session id, a listener that
 * writes on connect, and an opened terminal screen. Id lists that are missing count as empty.
 */
package com.server.auditor.ssh.client.fragments.snippets;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.server.auditor.ssh.client.app.AppServices;
import com.server.auditor.ssh.client.models.SnippetItem;
import com.server.auditor.ssh.client.models.connections.Connection;
import com.valmenex.terminal.sessions.common.base.BaseSession;
import com.valmenex.terminal.sessions.common.base.TerminalSession;
import com.valmenex.termius.libtermius.wrappers.SessionManager;
import com.valmenex.termius.libtermius.wrappers.TerminalConnectionManager;

import java.util.ArrayList;
import java.util.List;

import app.keyboard.TerminalSessionListener;
import callbacks.TerminalCallback;

/**
 * Runs a snippet where the snippets screen sent it: typed into the open terminal sessions it
 * names, or into a new terminal on each host it names, once that terminal has connected. With
 * close-after-run the new terminals end with exit after the script. The activity shows nothing and
 * finishes at once.
 */
public class SnippetProcessingActivity extends AppCompatActivity {
    /**
     * Extra keys shared with the caller. Both id extras hold serializable lists of Integer.
     */
    public static final String EXTRA_SNIPPET_ITEM = "snippet_processing_snippet_item";
    public static final String EXTRA_CLOSE_AFTER_RUN = "snippet_processing_add_extension";
    public static final String EXTRA_HOST_IDS = "snippet_processing_host_ids_list";
    public static final String EXTRA_SESSION_IDS = "snippet_processing_session_ids_list";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SnippetItem snippet = (SnippetItem) getIntent().getSerializableExtra(EXTRA_SNIPPET_ITEM);
        // A recreated activity has a saved state, so the snippet runs only on the first creation
        // and is not typed twice.
        if (snippet != null && savedInstanceState == null) {
            // For the script ls, open sessions get ls and a carriage return. New host terminals
            // get the same, and with close-after-run they also get exit and another carriage
            // return.
            runOnSessions(snippet.getScript() + "\r", integers(EXTRA_SESSION_IDS));
            boolean closeAfterRun = getIntent().getBooleanExtra(EXTRA_CLOSE_AFTER_RUN, false);
            runOnHosts(snippet.getScript() + "\r" + (closeAfterRun ? "exit\r" : ""), integers(EXTRA_HOST_IDS));
        }
        // Runs whether or not anything was sent, so a missing snippet still ends the activity.
        finish();
    }

    @SuppressWarnings("unchecked")
    private List<Integer> integers(String key) {
        Object list = getIntent().getSerializableExtra(key);
        // An absent or non-list extra yields an empty list, and the element types are not checked.
        return list instanceof List ? (List<Integer>) list : new ArrayList<>();
    }

    private void runOnSessions(String script, List<Integer> sessionIds) {
        for (Integer sessionId : sessionIds) {
            TerminalSession session = SessionManager.getInstance().getTerminalSession(sessionId);
            // Ids with no live session are skipped.
            if (session != null) {
                session.write(script);
            }
        }
    }

    private void runOnHosts(String script, List<Integer> hostIds) {
        SessionManager manager = SessionManager.getInstance();
        for (Integer hostId : hostIds) {
            Connection connection = AppServices.getInstance().getConnectionRepository().getConnectionByHostId(hostId);
            // Hosts with no stored connection are skipped.
            if (connection == null) {
                continue;
            }
            TerminalConnectionManager.mergeGroupConfig(connection);
            int sessionId = manager.allocateNextTerminalSessionId(connection);
            // The script is written only after a successful connect. A failed connect or a
            // disconnect writes nothing.
            manager.connectTerminalSession(connection, new TerminalCallback(), sessionId, new TerminalSessionListener() {
                @Override
                public void onSessionConnected(BaseSession session) {
                    if (session instanceof TerminalSession) {
                        ((TerminalSession) session).write(script);
                    }
                }

                @Override
                public void onSessionConnectFailed(int errorCode) {
                }

                @Override
                public void onSessionDisconnected(BaseSession session) {
                }
            }, false);
            TerminalConnectionManager.openActiveTerminalSession(this, sessionId);
        }
    }
}
