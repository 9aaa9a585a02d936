/*
 * Drives the group editor from end to end and then connects through it. A jump host is saved and
 * picked in the group's chain row. Save stores the group, and a target host is then saved into
 * that group with no chain of its own. A tap on the target's row in the main screen's hosts list
 * must then connect through the jump server. Two local SSH servers on loopback play the hop and
 * the target. The shared session manager, the prompt handler and the connection queue are reset
 * after the test.
 */
package com.server.auditor.ssh.client.connections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.models.ChainingHost;
import com.server.auditor.ssh.client.navigation.MainScreenJobsTest;
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity;
import com.valmenex.termius.libtermius.wrappers.NewConnectionFlowQueue;
import com.valmenex.termius.libtermius.wrappers.SessionManager;
import com.valmenex.termius.libtermius.wrappers.options.SshOptions;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import chainhosts.ChainHostEditorTest;
import fragments.EditorScreens;
import ui.group.CreateGroupFragment;

/**
 * A group's jump-host chain, set in the group editor, carries its hosts' connections;
 * a tap on such a host connects through the connection flow.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupChainConnectionTest {

    /**
     * The activity that hosts the group editor. The chain picker and the Save action are reached
     * through it.
     */
    private AppCompatActivity activity;

    /**
     * Process-wide state outlives the test, so this method undoes it in order: it removes the paid
     * flag, runs queued session intents, disconnects every session, marks the service gone and
     * cancels any pending connection flows.
     */
    @After
    public void reset() {
        TermiusStorage.getInstance().getPreferences().edit().remove("pro_mode").commit();
        // Pending intents are flushed before the disconnect, so no queued start is left behind it.
        SessionManager.getInstance().performQueuedIntents();
        SessionManager.getInstance().disconnectAllSessions();
        SessionManager.getInstance().onServiceDisconnected(null);
        SshOptions.setPromptHandler(null);
        NewConnectionFlowQueue.INSTANCE.onCancelAll();
    }

    /**
     * A hung connection fails the test after two minutes instead of blocking the run.
     */
    @Test(timeout = 120000)
    public void hostOfTheGroupConnectsThroughTheGroupsJumpHost() throws Exception {
        // Both servers close when the block ends, even when an assertion fails.
        try (LocalSshServer jump = new LocalSshServer(); LocalSshServer target = new LocalSshServer()) {
            // The jump host is saved as "hop" with an empty chain of its own, so it is reached
            // directly.
            SessionServiceTest.saveHost(jump, "hop", new ChainingHost());
            // The chain row is a paid feature: this test account has it.
            TermiusStorage.getInstance().getPreferences().edit().putBoolean("pro_mode", true).commit();
            CreateGroupFragment groupEditor = CreateGroupFragment.newInstance(null);
            activity = EditorScreens.open(groupEditor);
            ((EditText) groupEditor.requireView().findViewById(R.id.group_title_edit_text)).setText("Prod");

            // The chain button opens the chain editor. The helper picks its first host and returns
            // a title, which must match the group title typed above.
            groupEditor.requireView().findViewById(R.id.group_chaining_hosts_layout)
                    .findViewById(R.id.ssh_chaining_hosts_button).performClick();
            assertEquals("Prod", ChainHostEditorTest.pickFirstHostInChainEditor(activity));
            // Back in the group editor, the chain row now names the picked host.
            assertEquals("hop", ((TextView) groupEditor.requireView().findViewById(R.id.group_chaining_hosts_layout)
                    .findViewById(R.id.ssh_chaining_hosts_text_view)).getText().toString());
            TerminalTabsTest.choose(activity.getWindow().getDecorView(), R.id.save);
            // Saving a group is asynchronous, so the test waits until a non-deleted group is
            // listed.
            assertTrue(Await.until(() -> !AppComponent.getInstance().getGroupDBAdapter().getItemListWhichNotDeleted().isEmpty()));
            // The wait above guarantees that this list has a first element.
            GroupDBModel group = AppComponent.getInstance().getGroupDBAdapter().getItemListWhichNotDeleted().get(0);
            // The target gets an empty chain of its own, so any route through "hop" must come from
            // the group.
            SessionServiceTest.saveHost(target, "target", new ChainingHost(), group);

            // The main screen's hosts section lists the group's host too: a tap on it connects.
            SshNavigationDrawerActivity main = MainScreenJobsTest.open(new Intent()).get();
            // The hosts section is the fragment in the content frame.
            Fragment hosts = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
            // The shared helper taps the target's row, accepts both host keys and checks that the
            // jump server forwarded to the target's port.
            MainScreenConnectJobsTest.tapConnectsThroughTheJumpHost(
                    MainScreenConnectJobsTest.row(hosts.requireView().findViewById(R.id.hosts_list), "target"), jump, target);
        }
    }
}
