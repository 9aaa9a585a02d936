package com.server.auditor.ssh.client.connections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.models.ChainingHost;
import com.server.auditor.ssh.client.models.Host;
import com.valmenex.terminal.sessions.common.base.TerminalSession;
import com.valmenex.termius.libtermius.wrappers.NewConnectionFlowQueue;
import com.valmenex.termius.libtermius.wrappers.SessionManager;
import com.valmenex.termius.libtermius.wrappers.TerminalConnectionManager;
import com.valmenex.termius.libtermius.wrappers.options.SshOptions;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import chainhosts.ChainHostEditorTest;
import fragments.EditorScreens;
import ui.group.CreateGroupFragment;

/** Issue 23, job 2: a group's jump-host chain, set in the group editor, carries its hosts' connections. */
@RunWith(RobolectricTestRunner.class)
public class GroupChainConnectionTest {

    private AppCompatActivity activity;

    @After
    public void reset() {
        TermiusStorage.getInstance().getPreferences().edit().remove("pro_mode").commit();
        SshOptions.setPromptHandler(null);
        NewConnectionFlowQueue.INSTANCE.onCancelAll();
    }

    @Test
    public void hostOfTheGroupConnectsThroughTheGroupsJumpHost() throws Exception {
        try (LocalSshServer server = new LocalSshServer()) {
            SessionServiceTest.saveHost(server, "hop", new ChainingHost());
            // The chain row is a paid feature: this test account has it.
            TermiusStorage.getInstance().getPreferences().edit().putBoolean("pro_mode", true).commit();
            CreateGroupFragment groupEditor = CreateGroupFragment.newInstance(null);
            activity = EditorScreens.open(groupEditor);
            ((EditText) groupEditor.requireView().findViewById(R.id.group_title_edit_text)).setText("Prod");

            groupEditor.requireView().findViewById(R.id.group_chaining_hosts_layout)
                    .findViewById(R.id.ssh_chaining_hosts_button).performClick();
            assertEquals("Prod", ChainHostEditorTest.pickFirstHostInChainEditor(activity));
            assertEquals("hop", ((TextView) groupEditor.requireView().findViewById(R.id.group_chaining_hosts_layout)
                    .findViewById(R.id.ssh_chaining_hosts_text_view)).getText().toString());
            groupEditor.onOptionsItemSelected(new RoboMenuItem(R.id.save));
            assertTrue(Await.until(() -> !AppComponent.getInstance().getGroupDBAdapter().getItemListWhichNotDeleted().isEmpty()));
            GroupDBModel group = AppComponent.getInstance().getGroupDBAdapter().getItemListWhichNotDeleted().get(0);

            Host target = AppComponent.getInstance().getHostRepository().getHostById(
                    SessionServiceTest.saveHost(server, "target", new ChainingHost(), group));

            SessionManager manager = SessionServiceTest.boundManager();
            SessionServiceTest.answerChainPrompts(manager);
            TerminalConnectionManager.enqueueStartTerminalSession(target);
            assertTrue(Await.until(() -> SessionServiceTest.connectedSessions(manager, 1)));
            int id = manager.getTerminalSessionIds().get(0);
            // Through the jump host the connection goes to a forwarded local port, not the server's.
            assertNotEquals(server.port(), (int) manager.getActiveConnection(id).getSafeSshProperties().getPort());
            TerminalSession<?> session = manager.getTerminalSession(id);
            session.write("echo via$((3*3))hop\r");
            assertTrue(Await.until(() -> session.getEmulator().getTranscriptText().contains("via9hop")));
            manager.disconnectAllTerminalSessions();
            assertTrue(Await.until(() -> manager.getTerminalSessionIds().isEmpty()));
        }
    }
}
