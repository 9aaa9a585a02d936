package com.server.auditor.ssh.client.connections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.app.AppSettings;
import com.server.auditor.ssh.client.database.models.SnippetDBModel;
import com.server.auditor.ssh.client.database.models.SshKeyDBModel;
import com.server.auditor.ssh.client.fragments.editors.host.CreateHostFragment;
import com.server.auditor.ssh.client.fragments.snippets.CreateSnippet;
import app.quickconnect.QuickConnectFragment;
import com.server.auditor.ssh.client.fragments.snippets.SnippetProcessingActivity;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.server.auditor.ssh.client.models.ChainingHost;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.Identity;
import com.server.auditor.ssh.client.models.SnippetItem;
import com.server.auditor.ssh.client.models.properties.LocalProperties;
import com.server.auditor.ssh.client.models.properties.SshProperties;
import com.server.auditor.ssh.client.navigation.MainScreenJobsTest;
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity;
import com.google.android.material.tabs.TabLayout;
import com.server.auditor.ssh.client.sftp.SftpSectionTest;
import com.server.auditor.ssh.client.sftp.fragments.SftpFragment;
import com.server.auditor.ssh.client.sftp.fragments.SftpPaneFragment;
import com.server.auditor.ssh.client.ssh.terminal.TerminalActivity;
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey;
import com.server.auditor.ssh.client.testing.UserScreen;
import com.valmenex.terminal.sessions.common.base.TerminalSession;
import com.valmenex.termius.libtermius.wrappers.NewConnectionFlowActivity;
import com.valmenex.termius.libtermius.wrappers.NewConnectionFlowQueue;
import com.valmenex.termius.libtermius.wrappers.SessionManager;
import com.valmenex.termius.libtermius.wrappers.TerminalConnectionManager;
import com.valmenex.termius.libtermius.wrappers.options.SshOptions;

import org.junit.After;
import org.junit.Before;
import com.server.auditor.ssh.client.fragments.connection.NewConnectionFlowTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowViewGroup;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Collections;
import java.util.Objects;

import apikeys.ApiKeyManager;
import app.database.BaseHostsFragment;
import connectiontypes.ConnectionType;
import snippets.ui.SnippetHostSelectionFragment;
import snippets.ui.SnippetsPagerFragment;

/**
 * Issue 15: from the main screen to a running session through what a user taps: a host typed into
 * the editor (password, or a key only) connects on a tap on its row; a snippet tapped runs on a
 * picked host; an SFTP pane opens a host by a tap and lists its folder, each file with its date. Issue 28, job 1: a host
 * behind a jump host connects by a tap, the connection flow opening the chain. Issue 27: the snippet
 * is made with the section's add button; the terminals section's quick-connect bar connects.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenConnectJobsTest {

    private SshNavigationDrawerActivity activity;

    /** The connection queue and prompt handler are process-wide: earlier tests' connections are dropped. */
    @Before
    public void resetSessionState() {
        SshOptions.setPromptHandler(null);
        NewConnectionFlowQueue.INSTANCE.onCancelAll();
    }

    @After
    public void closeSessions() {
        SessionManager.getInstance().performQueuedIntents();
        SessionManager.getInstance().disconnectAllSessions();
        SessionManager.getInstance().onServiceDisconnected(null);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private void launchMainScreen() {
        activity = MainScreenJobsTest.open(new Intent()).get();
    }

    /** Test-only: a signed-in paid account, which the SFTP and snippets sections and host chains need (billing answers unpaid). */
    private static void paidAccount() {
        ApiKeyManager.INSTANCE.store(AppSettings.getInstance().getKeyValueStorage(), new ApiKey("a@example.com", "k", "", ""));
        AppSettings.getInstance().getMainPreferences().edit().putBoolean("pro_mode", true).commit();
    }

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private void openSection(int item) throws InterruptedException {
        TerminalSettingsTest.openSection(activity, R.id.nav_view, item);
    }

    /** Lays the list out, scrolling it, until a shown row holds this text; returns that row (loaded on a loader thread). */
    public static View row(RecyclerView list, String text) throws InterruptedException {
        View[] found = new View[1];
        assertTrue("no row " + text, Await.until(() -> {
            list.requestLayout();
            UserScreen.layOut(list);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (holds(list.getChildAt(i), text)) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            if (list.canScrollVertically(1)) list.scrollBy(0, list.getHeight() / 2);
            else list.scrollToPosition(0);
            return false;
        }));
        return found[0];
    }

    private static boolean holds(View view, String text) {
        if (view instanceof TextView) {
            return text.contentEquals(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (holds(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** A tap on a control the user sees. */
    public static void tap(View view) {
        if (view.getHeight() == 0) {
            View root = view.getRootView();
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
        }
        assertTrue(view.isShown());
        assertTrue(view.getHeight() > 0);
        assertTrue(view.performClick());
        idle();
    }

    /** The main screen's add button (no label) or one of the items it opens, by its label. */
    private View addButton(String label) {
        FloatingActionMenu menu = activity.findViewById(R.id.floating_action_menu);
        for (int i = 0; i < menu.getChildCount(); i++) {
            View child = menu.getChildAt(i);
            if (child instanceof FloatingActionButton && Objects.equals(label, ((FloatingActionButton) child).getLabelText())) {
                return child;
            }
        }
        throw new AssertionError("no add button " + label);
    }

    /** Hosts section: the add button's New host, the editor's rows typed in, Save; the new host is listed. */
    private View newHostInTheEditor(String address, String alias, String password, String keyLabel) throws InterruptedException {
        tap(addButton(null));
        tap(addButton(activity.getString(R.string.new_host_menu_item)));
        assertTrue(String.valueOf(shown()), shown() instanceof CreateHostFragment);
        View editor = shown().requireView();
        // Issue 52: no add button lies over the password's Show.
        UserScreen.tap(editor.findViewById(R.id.ssh_identity_editor_layout).findViewById(R.id.pass_lock_button));
        ((EditText) editor.findViewById(R.id.hostname_edit_text)).setText(address);
        ((EditText) editor.findViewById(R.id.alias_edit_text)).setText(alias);
        View ssh = editor.findViewById(R.id.ssh_identity_editor_layout);
        layOut(editor);
        if (address.startsWith("ssh://")) {
            assertEquals(LocalSshServer.USER, ((EditText) ssh.findViewById(R.id.username_edit_text)).getText().toString());
        }
        if (password != null) {
            EditText passwordRow = ssh.findViewById(R.id.password_edit_text);
            assertTrue(passwordRow.isShown());
            passwordRow.setText(password);
        }
        if (keyLabel != null) {
            tap(ssh.findViewById(R.id.ssh_key_value));
            ListView keys = ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView();
            keys.performItemClick(null, 1, 1);
            idle();
            assertEquals(keyLabel, ((TextView) ssh.findViewById(R.id.ssh_key_value)).getText().toString());
        }
        TerminalTabsTest.choose(activity.getWindow().getDecorView(), R.id.save);
        assertTrue(Await.until(() -> shown() instanceof BaseHostsFragment));
        return row(shown().requireView().findViewById(R.id.hosts_list), alias);
    }

    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, 720, view.getMeasuredHeight());
    }

    /** A tap on the host's row opens its terminal; a typed command shows its output there. */
    private void tapConnectsAndRunsACommand(View hostRow) throws InterruptedException {
        tap(hostRow);
        NewConnectionFlowTest.acceptHostKeyInTheFlow();
        terminalRunsACommand();
    }

    /** The terminal screen that the one connected session started. */
    static TerminalActivity startedTerminal() throws InterruptedException {
        return startedTerminal(1);
    }

    /** The terminal screen that the newest of this many sessions started, once it is connected. */
    private static TerminalActivity startedTerminal(int sessions) throws InterruptedException {
        SessionManager manager = SessionManager.getInstance();
        assertTrue(Await.until(() -> manager.getTerminalSessionIds().size() == sessions
                && manager.getTerminalSession(manager.getTerminalSessionIds().get(sessions - 1)) != null
                && manager.getTerminalSession(manager.getTerminalSessionIds().get(sessions - 1)).isConnected()));
        Intent screen = MainScreenJobsTest.started(TerminalActivity.class);
        assertNotNull(screen);
        return Robolectric.buildActivity(TerminalActivity.class, screen).setup().get();
    }

    private static void terminalRunsACommand() throws InterruptedException {
        TerminalActivity terminal = startedTerminal();
        terminal.getTerminalView().sendText("echo out$((6*7))put\r");
        TerminalSession<?> session = terminal.getTerminalView().getSession();
        assertTrue(Await.until(() -> session.getEmulator().getTranscriptText().contains("out42put")));
    }

    @Test(timeout = 120000)
    public void hostTypedIntoTheEditorConnectsOnATapAndRunsACommand() throws Exception {
        try (LocalSshServer server = new LocalSshServer()) {
            launchMainScreen();
            // The address row takes user and port from an ssh:// address; the password row shows.
            View hostRow = newHostInTheEditor("ssh://" + LocalSshServer.USER + "@" + server.host() + ":" + server.port(),
                    "box", LocalSshServer.PASSWORD, null);
            assertEquals(ConnectionType.ssh, AppComponent.getInstance().getHostRepository().getHosts().get(0).getType());
            assertEquals(Integer.valueOf(server.port()),
                    AppComponent.getInstance().getHostRepository().getHosts().get(0).getSshProperties().getPort());
            tapConnectsAndRunsACommand(hostRow);
        }
    }

    /** Issue 52, item 2: a local terminal and an SSH host, each with a startup snippet, show its output at start. */
    @Test(timeout = 120000)
    public void startupSnippetRunsInALocalTerminalAndAnSshHost() throws Exception {
        try (LocalSshServer server = new LocalSshServer()) {
            String script = "echo start$((6*7))up";
            SnippetItem snippet = new SnippetItem("Start", script,
                    AppComponent.getInstance().getSnippetDBAdapter().add(new SnippetDBModel("Start", script)));
            LocalProperties local = new LocalProperties("/bin/sh");
            local.setStartupSnippet(snippet);
            AppComponent.getInstance().getGroupItem(null).addHostToDb(new Host("local", "shell", local), null, null);
            SshProperties ssh = new SshProperties();
            ssh.setPort(server.port());
            ssh.setIdentity(new Identity(LocalSshServer.USER, LocalSshServer.PASSWORD, null, true));
            ssh.setStartupSnippet(snippet);
            AppComponent.getInstance().getGroupItem(null).addHostToDb(new Host(server.host(), "box", ssh), null, null);
            launchMainScreen();
            RecyclerView hosts = shown().requireView().findViewById(R.id.hosts_list);

            UserScreen.tap(row(hosts, "shell"));
            TerminalSession<?> shell = startedTerminal().getTerminalView().getSession();
            assertTrue(Await.until(() -> shell.getEmulator().getTranscriptText().contains("start42up")));
            UserScreen.tap(row(hosts, "box"));
            NewConnectionFlowTest.acceptHostKeyInTheFlow();
            TerminalSession<?> box = startedTerminal(2).getTerminalView().getSession();
            assertTrue(Await.until(() -> box.getEmulator().getTranscriptText().contains("start42up")));
        }
    }

    /** Issue 55, item 5: on a paid account a local terminal whose startup snippet has variables stays up, the script not typed. */
    @Test(timeout = 120000)
    public void localStartupSnippetWithVariablesIsNotTyped() throws Exception {
        paidAccount();
        SnippetDBModel snippet = new SnippetDBModel("Quit", "exit {{code}}");
        snippet.setScriptStructure("[{\"type\":\"TEXT\",\"content\":\"exit \"},{\"type\":\"VARIABLE\",\"content\":\"code\"}]");
        LocalProperties local = new LocalProperties("/bin/sh");
        local.setStartupSnippet(new SnippetItem("Quit", "exit {{code}}", AppComponent.getInstance().getSnippetDBAdapter().add(snippet)));
        AppComponent.getInstance().getGroupItem(null).addHostToDb(new Host("local", "shell", local), null, null);
        launchMainScreen();

        UserScreen.tap(row(shown().requireView().findViewById(R.id.hosts_list), "shell"));
        terminalRunsACommand();
        TerminalSession<?> shell = SessionManager.getInstance().getTerminalSession(SessionManager.getInstance().getTerminalSessionIds().get(0));
        assertTrue(shell.isConnected());
        assertFalse(shell.getEmulator().getTranscriptText().contains("{{code}}"));
    }

    /**
     * A tap on the row of a host behind a jump host: the flow asks for the jump host's key, then
     * for the key of the host reached through the port it forwards; the terminal runs a command,
     * and the jump server forwarded to the host's server.
     */
    static void tapConnectsThroughTheJumpHost(View hostRow, LocalSshServer jump, LocalSshServer target) throws InterruptedException {
        tap(hostRow);
        NewConnectionFlowActivity flow = NewConnectionFlowTest.acceptHostKeyInTheFlow().get();
        NewConnectionFlowTest.acceptNewHostKey(flow);
        terminalRunsACommand();
        assertTrue(Await.until(flow::isFinishing));
        assertTrue(jump.forwardedPorts.contains(target.port()));
        assertNotEquals(target.port(), (int) SessionManager.getInstance().getActiveConnection(
                SessionManager.getInstance().getTerminalSessionIds().get(0)).getSafeSshProperties().getPort());
    }

    @Test(timeout = 120000)
    public void hostBehindAJumpHostConnectsOnATapThroughIt() throws Exception {
        try (LocalSshServer jump = new LocalSshServer(); LocalSshServer target = new LocalSshServer()) {
            long hopId = SessionServiceTest.saveHost(jump, "hop", new ChainingHost());
            SessionServiceTest.saveHost(target, "target", new ChainingHost(null,
                    Collections.singletonList(AppComponent.getInstance().getHostRepository().getHostById(hopId))));
            // Host chains are a paid feature: this test account has it.
            paidAccount();
            launchMainScreen();
            tapConnectsThroughTheJumpHost(row(shown().requireView().findViewById(R.id.hosts_list), "target"), jump, target);
        }
    }

    @Test(timeout = 120000)
    public void keyOnlyHostLogsInWithItsKey() throws Exception {
        try (LocalSshServer server = new LocalSshServer()) {
            SshKeyDBModel key = new SshKeyDBModel("office key", null, server.privateKeyText(), null);
            AppComponent.getInstance().getSshKeyApiAdapter().postItem(key);
            launchMainScreen();
            View hostRow = newHostInTheEditor("ssh://" + LocalSshServer.USER + "@" + server.host() + ":" + server.port(),
                    "keyed", null, "office key");
            tapConnectsAndRunsACommand(hostRow);
        }
    }

    /**
     * Robolectric's own ViewAnimator shadow keeps the shown child apart from the field that
     * ViewSwitcher.getNextView reads; this one leaves the framework's code as a device runs it.
     */
    @Implements(ViewAnimator.class)
    public static class DeviceViewAnimator extends ShadowViewGroup {
    }

    @Test(timeout = 120000)
    @Config(shadows = DeviceViewAnimator.class)
    public void firstSnippetMadeWithTheAddButtonRunsOnAPickedHost() throws Exception {
        try (LocalSshServer server = new LocalSshServer()) {
            SessionServiceTest.saveHost(server, "box", new ChainingHost());
            Path marker = server.root.resolve("ran");
            paidAccount();
            launchMainScreen();
            openSection(R.id.snippets_nav_item);

            // Issue 27: the section's add button opens its items; New snippet's editor saves the first one.
            tap(addButton(null));
            tap(addButton(activity.getString(R.string.fab_snippet_new)));
            assertTrue(String.valueOf(shown()), shown() instanceof CreateSnippet);
            ((EditText) shown().requireView().findViewById(R.id.snippet_title_edit_text)).setText("Mark");
            ((EditText) shown().requireView().findViewById(R.id.snippet_script_edit_text)).setText("echo ran >> '" + marker + "'");
            TerminalTabsTest.choose(activity.getWindow().getDecorView(), R.id.save);
            idle();

            tap(row(shown().requireView().findViewById(R.id.recycler_view), "Mark").findViewById(R.id.clickable_layout));
            assertTrue(String.valueOf(shown()), shown() instanceof SnippetsPagerFragment);
            Fragment picker = null;
            for (Fragment page : shown().getChildFragmentManager().getFragments()) {
                if (page instanceof SnippetHostSelectionFragment) picker = page;
            }
            RecyclerView hosts = picker.requireView().findViewById(R.id.hosts_list);
            tap(row(hosts, "box"));
            // Issue 52 item 4: the picked row is drawn in the picked shade.
            assertNotEquals(Color.TRANSPARENT, ((ColorDrawable) row(hosts, "box").getBackground().getCurrent()).getColor());
            // A picker offers no editing actions: its selection bar has no Delete or Move.
            assertNull(TerminalTabsTest.menuItemView(activity.getWindow().getDecorView(), R.id.delete));
            assertNull(TerminalTabsTest.menuItemView(activity.getWindow().getDecorView(), R.id.move_to));
            // Issue 52: the snippets section's add button lies over no part of the run button.
            View runButton = shown().requireView().findViewById(R.id.run_snippet);
            UserScreen.layOut(runButton);
            Rect runArea = new Rect();
            Rect button = new Rect();
            runButton.getGlobalVisibleRect(runArea);
            ViewGroup menu = activity.findViewById(R.id.floating_action_menu);
            for (int i = 0; i < menu.getChildCount(); i++) {
                View part = menu.getChildAt(i);
                assertFalse(part.isShown() && part.getGlobalVisibleRect(button) && Rect.intersects(runArea, button));
            }
            UserScreen.tap(runButton);

            Intent run = MainScreenJobsTest.started(SnippetProcessingActivity.class);
            assertNotNull(run);
            Robolectric.buildActivity(SnippetProcessingActivity.class, run).setup();
            NewConnectionFlowTest.acceptHostKeyInTheFlow();
            assertTrue(Await.until(() -> Files.exists(marker)));
        }
    }

    /** Issue 58 item 2: the snippet editor's variable bar lies clear of the main screen's +, so its CANCEL takes the tap. */
    @Test(timeout = 120000)
    public void variableNameFieldClosesByItsCancel() throws Exception {
        paidAccount();
        launchMainScreen();
        openSection(R.id.snippets_nav_item);
        tap(addButton(null));
        tap(addButton(activity.getString(R.string.fab_snippet_new)));
        View editor = shown().requireView();
        // A touch in the script field gives it the focus, which brings up the variable bar.
        View script = editor.findViewById(R.id.snippet_script_edit_text);
        UserScreen.layOut(script);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            script.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
        }
        UserScreen.tap(editor.findViewById(R.id.add_snippet_variable_button));
        View nameField = editor.findViewById(R.id.variable_input_container);
        assertTrue(nameField.isShown());
        UserScreen.tap(editor.findViewById(R.id.cancel_variable_button));
        assertFalse(nameField.isShown());
        assertEquals(0, ((RecyclerView) editor.findViewById(R.id.snippet_variables_recycler)).getAdapter().getItemCount());
    }

    @Test(timeout = 120000)
    public void quickConnectBarOfTheTerminalsSectionConnects() throws Exception {
        try (LocalSshServer server = new LocalSshServer()) {
            launchMainScreen();
            openSection(R.id.terminals_nav_item);
            tap(shown().requireView().findViewById(R.id.quick_connect_layout));
            assertTrue(String.valueOf(shown()), shown() instanceof QuickConnectFragment);
            ((EditText) shown().requireView().findViewById(R.id.quick_connect_edit_text))
                    .setText("ssh " + LocalSshServer.USER + "@" + server.host() + " -p " + server.port());
            tap(shown().requireView().findViewById(R.id.buttonConnect));

            View password = NewConnectionFlowTest.acceptHostKeyInTheFlow().get().findViewById(R.id.password_input_step);
            assertTrue(Await.until(() -> password.getVisibility() == View.VISIBLE));
            ((EditText) password.findViewById(R.id.password_input_field)).setText(LocalSshServer.PASSWORD);
            password.findViewById(R.id.password_visibility_button).performClick();
            SessionManager manager = SessionManager.getInstance();
            assertTrue(Await.until(() -> manager.getTerminalSessionIds().size() == 1
                    && manager.getTerminalSession(manager.getTerminalSessionIds().get(0)) != null
                    && manager.getTerminalSession(manager.getTerminalSessionIds().get(0)).isConnected()));
        }
    }

    /** Issue 49: at the list's end the last terminal's Close lies clear of the + button and closes it. */
    @Test(timeout = 120000)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void lastTerminalsCloseIsClearOfTheAddButton() throws Exception {
        launchMainScreen();
        SessionManager manager = SessionManager.getInstance();
        for (int i = 0; i < 6; i++) {
            TerminalConnectionManager.enqueueStartTerminalSession(new Host("local", "shell " + i, new LocalProperties("/bin/sh")));
        }
        assertTrue(Await.until(() -> SessionServiceTest.connectedSessions(manager, 6)));
        openSection(R.id.terminals_nav_item);
        RecyclerView list = shown().requireView().findViewById(R.id.recycler_view);
        UserScreen.tap(row(list, "shell 5").findViewById(R.id.circle_close_button));
        assertTrue(Await.until(() -> manager.getTerminalSessionIds().size() == 5));
    }

    @Test(timeout = 120000)
    public void sftpPaneOpensAHostByATapAndListsItsFolder() throws Exception {
        try (LocalSshServer server = new LocalSshServer()) {
            Files.write(server.root.resolve("report.txt"), "data".getBytes());
            Files.setLastModifiedTime(server.root.resolve("report.txt"), FileTime.from(
                    LocalDateTime.of(2021, 3, 4, 5, 6).atZone(ZoneId.systemDefault()).toInstant()));
            SessionServiceTest.saveHost(server, "files", new ChainingHost());
            paidAccount();
            launchMainScreen();
            openSection(R.id.sftp_nav_item);
            assertTrue(String.valueOf(shown()), shown() instanceof SftpFragment);
            SftpPaneFragment pane = (SftpPaneFragment) shown().getChildFragmentManager().findFragmentByTag("sftp_first_pane");

            tap(row(pane.requireView().findViewById(R.id.hosts_list), "files").findViewById(R.id.clickable_layout));
            NewConnectionFlowActivity flow = NewConnectionFlowTest.acceptHostKeyInTheFlow().get();
            assertTrue(Await.until(() -> pane.getSftpSession() != null));
            RecyclerView files = pane.requireView().findViewById(R.id.sftp_recyclerView);
            // The file's row shows its own date (issue 49, item 5).
            String info = UserScreen.read(row(files, "report.txt").findViewById(R.id.sftp_file_info));
            assertTrue(info, info.endsWith("2021-03-04 05:06"));
            // The connection screen closes once the pane is connected.
            assertTrue(Await.until(flow::isFinishing));
        }
    }

    /** Issue 34: the SSH section switched off and the Telnet section filled make a Telnet-only host. */
    @Test(timeout = 120000)
    public void telnetOnlyHostConnectsOnATapWithNoTypeQuestion() throws Exception {
        try (ServerSocket telnetServer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Thread serverThread = new Thread(() -> SessionServiceTest.serveTelnetLogin(telnetServer));
            serverThread.setDaemon(true);
            serverThread.start();
            launchMainScreen();
            TerminalTabsTest.choose(activity.getWindow().getDecorView(), R.id.hosts_action_new_host);
            idle();
            View editor = shown().requireView();
            ((EditText) editor.findViewById(R.id.hostname_edit_text)).setText(telnetServer.getInetAddress().getHostAddress());
            ((EditText) editor.findViewById(R.id.alias_edit_text)).setText("telnet box");
            tap(editor.findViewById(R.id.ssh_head_layout));
            tap(editor.findViewById(R.id.telnet_head_layout));
            ((EditText) editor.findViewById(R.id.telnet_port_edit_text)).setText(String.valueOf(telnetServer.getLocalPort()));
            View telnet = editor.findViewById(R.id.telnet_identity_editor_layout);
            ((EditText) telnet.findViewById(R.id.telnet_username_edit_text)).setText("tester");
            ((EditText) telnet.findViewById(R.id.telnet_password_edit_text)).setText("pw");
            TerminalTabsTest.choose(activity.getWindow().getDecorView(), R.id.save);
            assertTrue(Await.until(() -> shown() instanceof BaseHostsFragment));
            assertEquals(ConnectionType.telnet, AppComponent.getInstance().getHostRepository().getHosts().get(0).getType());

            // No protocol question: the session logs in over Telnet by itself.
            tap(row(shown().requireView().findViewById(R.id.hosts_list), "telnet box"));
            SessionManager manager = SessionManager.getInstance();
            assertTrue(Await.until(() -> manager.getTerminalSessionIds().size() == 1
                    && manager.getTerminalSession(manager.getTerminalSessionIds().get(0)) != null));
            TerminalSession<?> session = manager.getTerminalSession(manager.getTerminalSessionIds().get(0));
            assertTrue(Await.until(() -> session.getEmulator().getTranscriptText().contains("Welcome tester/pw")));
        }
    }

    /** Issue 34: a group's user, password and port typed into the group editor carry a host of it that has only an address. */
    @Test(timeout = 120000)
    public void groupsUserAndPortCarryItsHostWithOnlyAnAddress() throws Exception {
        try (LocalSshServer server = new LocalSshServer()) {
            launchMainScreen();
            TerminalTabsTest.choose(activity.getWindow().getDecorView(), R.id.hosts_action_new_group);
            idle();
            View editor = shown().requireView();
            ((EditText) editor.findViewById(R.id.group_title_edit_text)).setText("Prod");
            ((EditText) editor.findViewById(R.id.ssh_port_edit_text)).setText(String.valueOf(server.port()));
            View ssh = editor.findViewById(R.id.ssh_identity_editor_layout);
            ((EditText) ssh.findViewById(R.id.username_edit_text)).setText(LocalSshServer.USER);
            ((EditText) ssh.findViewById(R.id.password_edit_text)).setText(LocalSshServer.PASSWORD);
            TerminalTabsTest.choose(activity.getWindow().getDecorView(), R.id.save);
            assertTrue(Await.until(() -> shown() instanceof BaseHostsFragment));
            tap(row(shown().requireView().findViewById(R.id.hosts_list), "Prod"));

            tap(newHostInTheEditor(server.host(), "plain", null, null));
            NewConnectionFlowTest.acceptHostKeyInTheFlow();
            SessionManager manager = SessionManager.getInstance();
            assertTrue(Await.until(() -> manager.getTerminalSessionIds().size() == 1
                    && manager.getTerminalSession(manager.getTerminalSessionIds().get(0)) != null
                    && manager.getTerminalSession(manager.getTerminalSessionIds().get(0)).isConnected()));
            assertEquals(Integer.valueOf(server.port()),
                    manager.getActiveConnection(manager.getTerminalSessionIds().get(0)).getSafeSshProperties().getPort());
        }
    }

    /**
     * Issue 61: a file of the host's folder removed on the server after it was listed, then opened
     * (a download into the other pane, on the local storage): "Transferring…" ends and the error is
     * read on the screen.
     */
    @Test(timeout = 120000)
    public void sftpFileGoneFromTheServerShowsItsErrorWhenOpened() throws Exception {
        try (LocalSshServer server = new LocalSshServer()) {
            Files.write(server.root.resolve("report.txt"), "data".getBytes());
            SessionServiceTest.saveHost(server, "files", new ChainingHost());
            paidAccount();
            launchMainScreen();
            openSection(R.id.sftp_nav_item);
            SftpFragment section = (SftpFragment) shown();
            SftpPaneFragment pane = (SftpPaneFragment) section.getChildFragmentManager().findFragmentByTag("sftp_first_pane");
            tap(row(pane.requireView().findViewById(R.id.hosts_list), "files").findViewById(R.id.clickable_layout));
            NewConnectionFlowTest.acceptHostKeyInTheFlow();
            assertTrue(Await.until(() -> pane.getSftpSession() != null));
            RecyclerView files = pane.requireView().findViewById(R.id.sftp_recyclerView);
            row(files, "report.txt");

            TabLayout tabs = section.requireView().findViewById(R.id.tabLayout);
            tap(tabs.getTabAt(1).view);
            SftpPaneFragment other = (SftpPaneFragment) section.getChildFragmentManager().findFragmentByTag("sftp_second_pane");
            SftpSectionTest.openOwnFolder(activity, other.requireView().findViewById(R.id.hosts_list));
            assertTrue(Await.until(() -> other.getSftpSession() != null));

            Files.delete(server.root.resolve("report.txt"));
            tap(tabs.getTabAt(0).view);
            tap(row(files, "report.txt"));
            assertTrue(Await.until(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog)
                    && ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing())
                    && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)));
            TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
            assertTrue(UserScreen.read(message).startsWith("Error"));
        }
    }
}
