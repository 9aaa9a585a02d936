package com.server.auditor.ssh.client.connections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.app.AppSettings;
import com.server.auditor.ssh.client.database.models.RuleDBModel;
import com.server.auditor.ssh.client.fragments.connection.NewConnectionFlowTest;
import com.server.auditor.ssh.client.models.ChainingHost;
import com.server.auditor.ssh.client.navigation.FragmentNavigationContainerActivity;
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity;
import com.valmenex.termius.libtermius.wrappers.SessionManager;
import com.valmenex.termius.libtermius.wrappers.SessionStorageService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;

import ui.portforwarding.PortForwardingFragment;

/**
 * The port-forwarding section's add button opens the wizard, which makes a local,
 * a remote and a dynamic rule step by step; a busy or invalid port is refused with the step's
 * message; Edit in a rule's menu opens the rule form on it; the remote rule, started from its card,
 * moves bytes through the SSH server.
 */
@RunWith(RobolectricTestRunner.class)
public class PortForwardingWizardTest {

    private ActivityController<SshNavigationDrawerActivity> screen;

    @Test(timeout = 240000)
    public void theWizardMakesLocalRemoteAndDynamicRulesThatRun() throws Exception {
        try (LocalSshServer server = new LocalSshServer();
             ServerSocket echo = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            Thread echoThread = new Thread(() -> PortForwardingTest.serveUpperCaseEcho(echo));
            echoThread.setDaemon(true);
            echoThread.start();
            long hostId = SessionServiceTest.saveHost(server, "forwarding host", new ChainingHost());
            String loopback = echo.getInetAddress().getHostAddress();
            openRulesSection();

            // Local: port (a busy one, then one out of range, are refused with the step's message),
            // intermediate host, destination, label, then the rule form's Save.
            Activity local = openWizard(0);
            type(local, R.id.port_number_edit_text, String.valueOf(echo.getLocalPort()));
            String message = local.getString(R.string.pf_wizard_local_port_error);
            assertTrue(Await.until(() -> message.equals(portError(local))));
            assertFalse(local.findViewById(R.id.continue_button).isEnabled());
            type(local, R.id.port_number_edit_text, "70000");
            assertTrue(Await.until(() -> message.equals(portError(local))));
            assertFalse(local.findViewById(R.id.continue_button).isEnabled());
            int localPort = freePort();
            type(local, R.id.port_number_edit_text, String.valueOf(localPort));
            assertTrue(Await.until(() -> "null".equals(portError(local))));
            tap(local, R.id.continue_button);
            pickHost(local);
            type(local, R.id.destination_address_edit_text, loopback);
            type(local, R.id.destination_port_edit_text, String.valueOf(echo.getLocalPort()));
            tap(local, R.id.continue_button);
            finish(local, "local echo");

            // Remote: host, port the server opens, destination, label, Save.
            Activity wizard = openWizard(1);
            pickHost(wizard);
            int remotePort = freePort();
            type(wizard, R.id.port_number_edit_text, String.valueOf(remotePort));
            tap(wizard, R.id.continue_button);
            type(wizard, R.id.destination_address_edit_text, loopback);
            type(wizard, R.id.destination_port_edit_text, String.valueOf(echo.getLocalPort()));
            tap(wizard, R.id.continue_button);
            finish(wizard, "remote echo");

            // Dynamic: port of the proxy, host, label, Save.
            wizard = openWizard(2);
            int proxyPort = freePort();
            type(wizard, R.id.port_number_edit_text, String.valueOf(proxyPort));
            tap(wizard, R.id.continue_button);
            pickHost(wizard);
            finish(wizard, "proxy");

            List<RuleDBModel> rules = AppComponent.getInstance().getPfRulesDBAdapter().getItemListWhichNotDeleted();
            assertEquals(3, rules.size());
            assertRule(rules.get(0), "Local Rule", "local echo", hostId, localPort, loopback, echo.getLocalPort());
            assertRule(rules.get(1), "Remote Rule", "remote echo", hostId, remotePort, loopback, echo.getLocalPort());
            assertEquals("Dynamic Rule", rules.get(2).getType());
            assertEquals(proxyPort, rules.get(2).getLocalPort());
            assertEquals(Long.valueOf(hostId), rules.get(2).getHostId());

            // The remote rule, started from its card, opens its port on the server's side and
            // brings what comes in back to the echo service beside this device.
            SshNavigationDrawerActivity main = screen.get();
            PortForwardingFragment section = (PortForwardingFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
            RecyclerView cards = section.requireView().findViewById(R.id.recycler_view);
            // Edit in a rule's long-press menu opens the rule form on that rule (its type fixed);
            // Save rewrites the rule.
            assertTrue(Await.until(() -> cardLabelled(cards, "proxy") != null));
            cardLabelled(cards, "proxy").findViewById(R.id.clickable_layout).performLongClick();
            tap(main, R.id.edit);
            Intent editing = shadowOf(main).getNextStartedActivity();
            assertEquals("portForwardingEditRule", editing.getAction());
            screen.pause().stop();
            Activity editor = Robolectric.buildActivity(FragmentNavigationContainerActivity.class, editing).setup().get();
            assertTrue(Await.until(() -> shown(editor, R.id.action_done)));
            assertEquals(View.GONE, editor.findViewById(R.id.type_tab_layout).getVisibility());
            assertEquals("proxy", ((EditText) editor.findViewById(R.id.label_edit_text)).getText().toString());
            type(editor, R.id.label_edit_text, "socks proxy");
            save(editor, screen);
            assertEquals("socks proxy", AppComponent.getInstance().getPfRulesDBAdapter().getItemByLocalId(
                    rules.get(2).getIdInDatabase()).getLabel());
            assertEquals(3, AppComponent.getInstance().getPfRulesDBAdapter().getItemListWhichNotDeleted().size());

            assertTrue(Await.until(() -> cardLabelled(cards, "remote echo") != null));
            cardLabelled(cards, "remote echo").findViewById(R.id.clickable_layout).performClick();
            ActivityController<?> flow = NewConnectionFlowTest.acceptHostKeyInTheFlow();
            long ruleId = rules.get(1).getIdInDatabase();
            assertTrue(Await.until(() -> SessionManager.getInstance().getPFSessionsIds().contains((int) ruleId)
                    && SessionManager.getInstance().getPFSessionById(ruleId).isConnected()));
            try (Socket client = new Socket(InetAddress.getLoopbackAddress(), remotePort)) {
                client.getOutputStream().write("bytes\n".getBytes(StandardCharsets.US_ASCII));
                byte[] answer = new byte[6];
                int read = 0;
                while (read < 6) read += client.getInputStream().read(answer, read, 6 - read);
                assertEquals("BYTES\n", new String(answer, StandardCharsets.US_ASCII));
            }
            // The flow closed itself once connected; the system destroys it, then the main screen.
            flow.pause().stop().destroy();
            SessionManager.getInstance().disconnectPFSession(ruleId);
            assertTrue(Await.until(() -> SessionManager.getInstance().getPFSessionsIds().isEmpty()));
            screen.pause().stop().destroy();
        }
    }

    /** The type tab is chosen in the wizard the add button opens, and Continue tapped. */
    private Activity openWizard(int typeTab) throws InterruptedException {
        Activity wizard = startWizard(screen);
        TabLayout tabs = wizard.findViewById(R.id.type_tab_layout);
        tabs.getTabAt(typeTab).view.performClick();
        tap(wizard, R.id.continue_button);
        return wizard;
    }

    /** The section's add button opens the wizard over the main screen, which stops. */
    static Activity startWizard(ActivityController<SshNavigationDrawerActivity> screen) throws InterruptedException {
        SshNavigationDrawerActivity main = screen.get();
        main.findViewById(R.id.floating_action_button).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(FragmentNavigationContainerActivity.class.getName(), started.getComponent().getClassName());
        screen.pause().stop();
        Activity wizard = Robolectric.buildActivity(FragmentNavigationContainerActivity.class, started).setup().get();
        assertTrue(Await.until(() -> shown(wizard, R.id.type_tab_layout)));
        return wizard;
    }

    /** The host step's button opens the host picker; the saved host is tapped. */
    private static void pickHost(Activity wizard) throws InterruptedException {
        tap(wizard, R.id.select_host_button);
        pickSavedHost(wizard);
    }

    /** In the host picker, the saved host is tapped. */
    static void pickSavedHost(Activity wizard) throws InterruptedException {
        assertTrue(Await.until(() -> shown(wizard, R.id.containers_list)));
        RecyclerView hosts = wizard.findViewById(R.id.recycler_view);
        assertTrue(Await.until(() -> PortForwardingTest.card(hosts, 1) != null));
        PortForwardingTest.card(hosts, 1).findViewById(R.id.clickable_layout).performClick();
        assertTrue(Await.until(() -> !shown(wizard, R.id.containers_list)));
    }

    /** The label step takes the label, Done opens the rule form, Save stores the rule and closes. */
    private void finish(Activity wizard, String label) throws InterruptedException {
        type(wizard, R.id.label_text_edit, label);
        tap(wizard, R.id.done_button);
        save(wizard, screen);
    }

    /** The rule form's Save stores the rule and closes the wizard; the main screen comes back. */
    static void save(Activity wizard, ActivityController<SshNavigationDrawerActivity> screen) throws InterruptedException {
        tap(wizard, R.id.action_done);
        assertTrue(Await.until(wizard::isFinishing));
        screen.restart().resume();
    }

    private static void assertRule(RuleDBModel rule, String type, String label, long hostId, int localPort,
                                   String destination, int destinationPort) {
        assertEquals(type, rule.getType());
        assertEquals(label, rule.getLabel());
        assertEquals(Long.valueOf(hostId), rule.getHostId());
        assertEquals(localPort, rule.getLocalPort());
        assertEquals(destination, rule.getHost());
        assertEquals(destinationPort, rule.getRemotePort());
    }

    private static String portError(Activity wizard) {
        return String.valueOf(((TextInputLayout) wizard.findViewById(R.id.port_number_layout)).getError());
    }

    static boolean shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }

    static void type(Activity activity, int id, String text) throws InterruptedException {
        assertTrue(Await.until(() -> shown(activity, id)));
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void tap(Activity activity, int id) throws InterruptedException {
        assertTrue("no enabled " + activity.getResources().getResourceEntryName(id),
                Await.until(() -> shown(activity, id) && activity.findViewById(id).isEnabled()));
        activity.findViewById(id).performClick();
    }

    private static int freePort() throws Exception {
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return free.getLocalPort();
        }
    }

    private static View cardLabelled(RecyclerView cards, String label) {
        for (int position = 0; position < 8; position++) {
            View card = PortForwardingTest.card(cards, position);
            if (card != null && card.findViewById(R.id.clickable_layout) != null && hasText(card, label)) return card;
        }
        return null;
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) return true;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) if (hasText(group.getChildAt(i), text)) return true;
        }
        return false;
    }

    /** A destination port typed past the integer range is refused with the step's message. */
    @Test(timeout = 120000)
    public void aDestinationPortPastTheIntegerRangeIsRefused() throws Exception {
        try (LocalSshServer server = new LocalSshServer()) {
            SessionServiceTest.saveHost(server, "forwarding host", new ChainingHost());
            openRulesSection();
            Activity local = openWizard(0);
            type(local, R.id.port_number_edit_text, String.valueOf(freePort()));
            tap(local, R.id.continue_button);
            pickHost(local);
            type(local, R.id.destination_address_edit_text, "localhost");
            type(local, R.id.destination_port_edit_text, "99999999999");
            String message = local.getString(R.string.pf_wizard_destination_port_error);
            assertTrue(Await.until(() -> message.equals(String.valueOf(
                    ((TextInputLayout) local.findViewById(R.id.destination_port_layout)).getError()))));
            assertFalse(local.findViewById(R.id.continue_button).isEnabled());
        }
    }

    /**
     * A rule started from its card while another rule runs starts too, so both run at once.
     * Rows stay selected by position. A running rule's row long-pressed becomes a section header
     * once the rule stops (its server goes away): the stopped rule then tapped in selection mode
     * shows the selection bar with no Connect or Edit, and nothing crashes.
     */
    @Test(timeout = 240000)
    public void aHeaderLeftSelectedIsOfferedNoConnectOrEdit() throws Exception {
        try (LocalSshServer first = new LocalSshServer(); LocalSshServer second = new LocalSshServer()) {
            long[] rules = startRulesOnTwoHosts(first, second);
            RecyclerView cards = cards();
            // Rows: active header, a, b. "b" (row 2) is long-pressed; its server goes away.
            assertTrue(Await.until(() -> running(rules[0]) && running(rules[1]) && PortForwardingTest.card(cards, 2) != null
                    && hasText(PortForwardingTest.card(cards, 2), "b")));
            cardLabelled(cards, "b").findViewById(R.id.clickable_layout).performLongClick();
            second.close();
            // Rows: active header, a, inactive header, b: row 2 is now a header.
            assertTrue(Await.until(() -> SessionManager.getInstance().getPFSessionsIds().equals(List.of((int) rules[0]))
                    && PortForwardingTest.card(cards, 3) != null
                    && PortForwardingTest.card(cards, 2).findViewById(R.id.clickable_layout) == null));
            cardLabelled(cards, "b").findViewById(R.id.clickable_layout).performClick();

            SshNavigationDrawerActivity main = screen.get();
            View decor = main.getWindow().getDecorView();
            assertTrue(hasText(decor, main.getString(R.string.d_selected, 2)));
            View delete = TerminalTabsTest.menuItemView(decor, R.id.delete);
            assertTrue(delete != null && delete.isShown());
            android.view.Menu bar = ((androidx.appcompat.widget.ActionMenuView) delete.getParent()).getMenu();
            assertFalse(bar.findItem(R.id.connect).isVisible());
            assertFalse(bar.findItem(R.id.edit).isVisible());
            stopAndLeave(rules[0]);
        }
    }

    /**
     * Rule "a" goes through the first server, "b" through the second. A tap on the card of "a"
     * starts it (it runs), then a tap on the card of "b"; each host's key is accepted in the flow.
     */
    private long[] startRulesOnTwoHosts(LocalSshServer first, LocalSshServer second) throws Exception {
        long a = storeRule(SessionServiceTest.saveHost(first, "first host", new ChainingHost()), "a");
        long b = storeRule(SessionServiceTest.saveHost(second, "second host", new ChainingHost()), "b");
        openRulesSection();
        startFromCard("a");
        assertTrue(Await.until(() -> running(a)));
        startFromCard("b");
        return new long[] {a, b};
    }

    /** The rules are stopped, then the main screen is left. */
    private void stopAndLeave(long... rules) throws InterruptedException {
        for (long rule : rules) SessionManager.getInstance().disconnectPFSession(rule);
        assertTrue(Await.until(() -> SessionManager.getInstance().getPFSessionsIds().isEmpty()));
        screen.pause().stop().destroy();
    }

    private RecyclerView cards() {
        return ((PortForwardingFragment) screen.get().getSupportFragmentManager().findFragmentById(R.id.content_frame))
                .requireView().findViewById(R.id.recycler_view);
    }

    /** A tap on the rule's card starts it; its host's key is accepted in the flow that opens. */
    private void startFromCard(String label) throws InterruptedException {
        RecyclerView cards = cards();
        assertTrue(Await.until(() -> cardLabelled(cards, label) != null));
        cardLabelled(cards, label).findViewById(R.id.clickable_layout).performClick();
        NewConnectionFlowTest.acceptHostKeyInTheFlow().pause().stop().destroy();
    }

    private static boolean running(long rule) {
        return SessionManager.getInstance().getPFSessionsIds().contains((int) rule)
                && SessionManager.getInstance().getPFSessionById(rule).isConnected();
    }

    /** A dynamic rule on a free port through this host, stored as the rule form stores it. */
    private static long storeRule(long hostId, String label) throws Exception {
        return AppComponent.getInstance().getRuleApiAdapter().postItem(
                new RuleDBModel(hostId, "Dynamic Rule", "127.0.0.1", freePort(), "127.0.0.1", 0, label));
    }

    /** The main screen, bound to its session service, opens on its port forwarding section. */
    private void openRulesSection() {
        SessionStorageService service = Robolectric.buildService(SessionStorageService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), SessionStorageService.class),
                service.onBind(new Intent()));
        AppSettings.getInstance().getKeyValueRepository().edit().putString("LastOpenedFragment", "PFRules").apply();
        screen = Robolectric.buildActivity(SshNavigationDrawerActivity.class).setup();
    }
}
