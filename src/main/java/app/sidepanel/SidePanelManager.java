package app.sidepanel;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.server.auditor.ssh.client.models.connections.Connection;

import app.snippets.SnippetExecutor;
import app.util.SharedInstanceHolder;

/**
 * The terminal screen's side panel (snippets and history commands): it follows the shown tab's
 * session, opens as a drawer and closes once a snippet or command has been typed.
 */
public class SidePanelManager {

    private final AppCompatActivity activity;
    private final DrawerLayout drawerLayout;
    private final View panel;
    private final int frameId;
    private int sessionId = -1;
    private Connection connection;
    private final View.OnClickListener panelClickListener;

    public SidePanelManager(AppCompatActivity activity, DrawerLayout drawerLayout, View panel, int frameId) {
        this.activity = activity;
        this.drawerLayout = drawerLayout;
        this.panel = panel;
        this.frameId = frameId;
        panelClickListener = view -> drawerLayout.closeDrawer(panel, false);
    }

    public Context getContext() {
        return activity;
    }

    public int getSessionId() {
        return sessionId;
    }

    public Connection getConnection() {
        return connection;
    }

    public View.OnClickListener getPanelClickListener() {
        return panelClickListener;
    }

    public void setSession(int sessionId, Connection connection) {
        this.sessionId = sessionId;
        this.connection = connection;
        SharedInstanceHolder.getInstance().post(new SessionSwitchedEvent(sessionId, connection));
    }

    /** The panel's content is made for the first opening, then follows the sessions. */
    public void openPanel() {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        if (fragmentManager.findFragmentById(frameId) == null) {
            Fragment content = (Fragment) new SnippetExecutor().createPanelContent(this);
            fragmentManager.beginTransaction().replace(frameId, content).commitNow();
        }
        drawerLayout.openDrawer(panel, false);
    }
}
