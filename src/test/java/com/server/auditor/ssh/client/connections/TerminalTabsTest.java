/*
 * Robolectric tests drive the terminal screen against a LocalSshServer. Sessions are opened either
 * through SessionManager and TerminalConnectionManager (openHost) or by tapping host rows on the
 * main screen, and then openTerminalScreen builds TerminalActivity from the intent the newest
 * session started. The static manager is shared by the helpers and is torn down before and after
 * each test, so sessions and queued connection flows don't carry over. View lookups walk every
 * window root, so popups and dialogs are searched as well as the activity. Most taps are followed
 * by idling the main looper so that posted work runs before the next check.
 */
package com.server.auditor.ssh.client.connections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.ActionMenuView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.fragments.connection.NewConnectionFlowTest;
import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.models.ChainingHost;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.Identity;
import com.server.auditor.ssh.client.models.properties.SshProperties;
import com.server.auditor.ssh.client.navigation.MainScreenJobsTest;
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity;
import com.server.auditor.ssh.client.ssh.terminal.TerminalActivity;
import com.server.auditor.ssh.client.testing.UserScreen;
import com.valmenex.terminal.sessions.common.base.TerminalSession;
import com.valmenex.termius.libtermius.wrappers.NewConnectionFlowActivity;
import com.valmenex.termius.libtermius.wrappers.NewConnectionFlowQueue;
import com.valmenex.termius.libtermius.wrappers.SessionManager;
import com.valmenex.termius.libtermius.wrappers.SessionStorageService;
import com.valmenex.termius.libtermius.wrappers.TerminalConnectionManager;
import com.valmenex.termius.libtermius.wrappers.options.SshOptions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.debug.ui.DebugPanelFragment;
import colorschemes.ColorSchemes;

/**
 * The terminal screen holds each open session as a tab (switch, rename, colour, clone,
 * close), its side panel types snippets and history commands, and the add-to-snippets offer.
 */
@RunWith(RobolectricTestRunner.class)
public class TerminalTabsTest {

    @Before
    @After
    public void resetSessionState() {
        // The manager is null when the previous test never opened a session and never set it, so
        // there is nothing to tear down.
        if (manager != null) {
            manager.disconnectAllSessions();
            manager.onServiceDisconnected(null);
        }
        manager = null;
        SshOptions.setPromptHandler(null);
        NewConnectionFlowQueue.INSTANCE.onCancelAll();
    }

    /**
     * This field is set lazily by openHost or assigned directly by a test, and it is cleared by
     * resetSessionState.
     */
    private static SessionManager manager;

    /**
     * On first use, this binds SessionManager to a freshly built SessionStorageService. It then
     * queues an SSH session to the server with the fixed user and password and waits until one
     * more session than before is connected. For example, with one session already open it waits
     * for two.
     */
    private static void openHost(LocalSshServer server, String alias) throws InterruptedException {
        if (manager == null) {
            SessionStorageService service = Robolectric.buildService(SessionStorageService.class).create().get();
            manager = SessionManager.getInstance();
            manager.onServiceConnected(null, service.onBind(new Intent()));
        }
        // The count is taken before queueing, so the wait works whether or not earlier sessions
        // exist.
        int before = manager.getTerminalSessionIds().size();
        SshProperties properties = new SshProperties();
        properties.setPort(server.port());
        properties.setIdentity(new Identity(LocalSshServer.USER, LocalSshServer.PASSWORD, null, true));
        TerminalConnectionManager.enqueueStartTerminalSession(new Host(server.host(), alias, properties));
        assertTrue(Await.until(() -> connected(before + 1)));
    }

    /**
     * Returns true only when exactly count sessions exist and each one is connected. An id whose
     * session is already gone counts as not connected.
     */
    private static boolean connected(int count) {
        List<Integer> ids = manager.getTerminalSessionIds();
        if (ids.size() != count) return false;
        for (int id : ids) {
            if (manager.getTerminalSession(id) == null || !manager.getTerminalSession(id).isConnected()) return false;
        }
        return true;
    }

    /**
     * Draining the started-activity queue consumes every intent in it. Intents for other
     * activities are dropped. Among TerminalActivity intents, the one with the highest session id
     * wins, and a missing extra reads as -1. For example, with ids 0 and 1 it picks 1.
     */
    private static TerminalActivity openTerminalScreen() {
        // The screen as the last opened session starts it.
        Intent screen = null;
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (!TerminalActivity.class.getName().equals(next.getComponent().getClassName())) continue;
            if (screen == null || next.getIntExtra(TerminalActivity.EXTRA_SESSION_ID, -1)
                    > screen.getIntExtra(TerminalActivity.EXTRA_SESSION_ID, -1)) screen = next;
        }
        ActivityController<TerminalActivity> controller = Robolectric.buildActivity(TerminalActivity.class, screen).setup();
        // Idling runs the tab setup that the screen posts, so callers can read the tabs right
        // away.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** A shown view (in the screen or a popup) with this text. */
    public static View shown(String text) {
        // Window roots are searched in order, and the first depth-first match is returned; null
        // means no visible view anywhere shows the text.
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View found = find(WindowManagerGlobal.getInstance().getRootView(name), text);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * A view that isn't VISIBLE hides its whole subtree from the search. A match needs the whole
     * text to be equal through contentEquals, so a substring never matches.
     */
    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A tap on the row of this host in the hosts list (it loads on a loader thread). */
    private static void tapHostRow(SshNavigationDrawerActivity main, String alias) throws InterruptedException {
        // The list is measured and laid out at a fixed 720 by 1280 on every poll, because a
        // RecyclerView creates its child rows only during layout and the rows arrive
        // asynchronously.
        RecyclerView list = main.findViewById(R.id.hosts_list);
        // The one-element array lets the lambda hand the row back, since a lambda may capture only
        // effectively final locals.
        View[] row = new View[1];
        assertTrue(alias, Await.until(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 720, 1280);
            for (int i = 0; i < list.getChildCount(); i++) {
                // If several rows contain the alias, the last one wins.
                if (find(list.getChildAt(i), alias) != null) row[0] = list.getChildAt(i);
            }
            return row[0] != null;
        }));
        assertTrue(row[0].performClick());
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Taps the list row that shows this view. */
    private static void tapRow(View view) {
        while (!view.isClickable()) view = (View) view.getParent();
        // The loop above climbs to the first clickable ancestor, because find returns the label,
        // and the label may not be clickable itself.
        view.performClick();
    }

    private static TabLayout tabs(TerminalActivity terminal) {
        return terminal.findViewById(R.id.terminal_tab_layout);
    }

    private static void tapTabMenu(TerminalActivity terminal, String item) {
        TabLayout tabs = tabs(terminal);
        // The menu opens from the option button on the selected tab's custom view. The item is
        // then looked up by its exact text across all windows, since the menu shows in its own
        // popup window.
        tabs.getTabAt(tabs.getSelectedTabPosition()).getCustomView().findViewById(R.id.tab_option).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View row = shown(item);
        assertNotNull(item, row);
        ((View) row).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void openHostsAreTabsThatSwitchRenameRecolourCloneAndClose() throws Exception {
        // Marking the add-to-snippets offer as already presented keeps its dialog from opening
        // over the terminal screen in this test.
        TermiusStorage.getInstance().getKeyValueRepository().edit().putBoolean("was_add_to_snippets_hint_presented", true).apply();
        try (LocalSshServer server = new LocalSshServer()) {
            // Two saved hosts, each opened by a tap on its row in the main screen's hosts section.
            SessionServiceTest.saveHost(server, "first", new ChainingHost());
            SessionServiceTest.saveHost(server, "second", new ChainingHost());
            SshNavigationDrawerActivity main = MainScreenJobsTest.open(new Intent()).get();
            // The manager is set here so that resetSessionState also tears down the sessions that
            // were opened through the UI.
            manager = SessionManager.getInstance();
            tapHostRow(main, "first");
            // Only the first connection is walked through the new-connection flow to accept the
            // host key. The wait also requires the flow screen to be finishing.
            ActivityController<NewConnectionFlowActivity> flow = NewConnectionFlowTest.acceptHostKeyInTheFlow();
            assertTrue(Await.until(() -> connected(1) && flow.get().isFinishing()));
            flow.destroy(); // as the system does with the finished flow screen (its own "Close" leaves the screen)
            tapHostRow(main, "second");
            assertTrue(Await.until(() -> connected(2)));
            // The screen opens on the second host's session, which has the highest id, so tab 1 is
            // the selected tab.
            TerminalActivity terminal = openTerminalScreen();
            TabLayout tabs = tabs(terminal);
            assertEquals(2, tabs.getTabCount());
            assertEquals(1, tabs.getSelectedTabPosition());
            assertNotNull(shown("first"));
            assertNotNull(shown("second"));

            // Each tab shows its own session's output.
            TerminalSession<?> second = terminal.getTerminalView().getSession();
            // The shell expands $((1+1)) to 2. Finding "two2" therefore proves the command ran,
            // not merely that the typed input was echoed back.
            terminal.getTerminalView().sendText("echo two$((1+1))\r");
            assertTrue(Await.until(() -> second.getEmulator().getTranscriptText().contains("two2")));
            // Tapping tab 0 swaps the terminal view over to the first session.
            tabs.getTabAt(0).view.performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            TerminalSession<?> first = terminal.getTerminalView().getSession();
            assertTrue(first != second);
            terminal.getTerminalView().sendText("echo one$((0+1))\r");
            assertTrue(Await.until(() -> first.getEmulator().getTranscriptText().contains("one1")));
            // The first session's transcript lacks "two2", which shows that output does not cross
            // between tabs.
            assertTrue(!first.getEmulator().getTranscriptText().contains("two2"));

            // Rename.
            tapTabMenu(terminal, "Rename");
            AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
            EditText title = rename.findViewById(R.id.text);
            title.setText("renamed");
            rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertNotNull(shown("renamed"));

            // Colour scheme: the picked one is applied to the session and kept by its connection.
            String picked = ColorSchemes.schemeNames.get(2);
            tapTabMenu(terminal, "Color scheme");
            AlertDialog schemes = ShadowAlertDialog.getLatestAlertDialog();
            GridView grid = schemes.findViewById(R.id.scheme_grid_view);
            // Under Robolectric the GridView has no child views until populateItems creates them.
            shadowOf(grid).populateItems();
            grid.performItemClick(grid.getChildAt(2), 2, 2);
            // The pick is already applied even though the dialog is left through its negative
            // button.
            schemes.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            assertEquals(picked, first.getEmulator().getColorScheme().getName());
            // This relies on id order following open order, so that index 0 is the first host's
            // session.
            int firstId = manager.getTerminalSessionIds().get(0);
            assertEquals(picked, manager.getActiveConnection(firstId).getColorScheme());

            // Clone: a new session to the same host opens as a third tab.
            tapTabMenu(terminal, "Clone");
            assertTrue(Await.until(() -> connected(3)));
            assertTrue(Await.until(() -> tabs.getTabCount() == 3));

            // Close the shown tab.
            tapTabMenu(terminal, "Close");
            // Tab 0 is the one shown at this point, so closing it leaves the original second
            // session and the clone.
            assertTrue(Await.until(() -> manager.getTerminalSessionIds().size() == 2 && tabs.getTabCount() == 2));
            // Disconnecting and waiting for an empty list means teardown begins with no live
            // sessions.
            manager.disconnectAllTerminalSessions();
            assertTrue(Await.until(() -> manager.getTerminalSessionIds().isEmpty()));
        }
    }

    /** Close in a tab's Actions takes its tab away; the other session's tab shows. */
    @Test
    public void closeFromATabsMenuLeavesTheOtherSessionsTab() throws Exception {
        // The offer flag is set for the same reason as in the first test, so no offer dialog
        // opens.
        TermiusStorage.getInstance().getKeyValueRepository().edit().putBoolean("was_add_to_snippets_hint_presented", true).apply();
        try (LocalSshServer server = new LocalSshServer()) {
            openHost(server, "first");
            openHost(server, "second");
            TerminalSession<?> first = manager.getTerminalSession(manager.getTerminalSessionIds().get(0));
            // The second session's tab is the selected one, so Close removes that tab.
            TerminalActivity terminal = openTerminalScreen();
            TabLayout tabs = tabs(terminal);
            UserScreen.tap(tabs.getTabAt(tabs.getSelectedTabPosition()).getCustomView().findViewById(R.id.tab_option));
            UserScreen.tap(shown("Close"));
            assertTrue(Await.until(() -> connected(1) && tabs.getTabCount() == 1));
            // The remaining tab's label is the alias given in openHost.
            assertEquals("first", UserScreen.read(tabs.getTabAt(0).getCustomView().findViewById(R.id.tab_label)));
            assertSame(first, terminal.getTerminalView().getSession());
        }
    }

    @Test
    public void sidePanelTypesHistoryAndOfferAddsCommandsAsSnippets() throws Exception {
        // Removing the flag makes the offer show when the terminal screen opens.
        TermiusStorage.getInstance().getKeyValueRepository().edit().remove("was_add_to_snippets_hint_presented").apply();
        try (LocalSshServer server = new LocalSshServer()) {
            openHost(server, "host");
            TerminalSession<?> session = manager.getTerminalSession(manager.getTerminalSessionIds().get(0));
            // The command is written before the screen opens, so the session's history already
            // holds it. The shell expands 2+3, so the output reads "hist5".
            session.write("echo hist$((2+3))\r");
            assertTrue(Await.until(() -> session.getEmulator().getTranscriptText().contains("hist5")));
            TerminalActivity terminal = openTerminalScreen();

            // The offer shows once; accepting keeps the session's commands as snippets.
            androidx.appcompat.app.AlertDialog popup = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
            assertNotNull(popup);
            popup.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            assertTrue(Await.until(() -> AppComponent.getInstance().getSnippetDBAdapter().getItemListWhichNotDeleted().size() == 1));
            // The stored expression is the command without its trailing carriage return.
            assertEquals("echo hist$((2+3))", AppComponent.getInstance().getSnippetDBAdapter().getItemListWhichNotDeleted().get(0).getExpression());

            // The side panel lists the history; picking a command types it into the tab.
            shown("Snippets").performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            View panelTabs = terminal.findViewById(R.id.tabLayout);
            tapRow(find(panelTabs, "History"));
            View history = terminal.findViewById(R.id.listView);
            assertTrue(Await.until(() -> find(history, "echo hist$((2+3))") != null));
            tapRow(find(history, "echo hist$((2+3))"));
            // Splitting with limit -1 keeps trailing empty strings, so the piece count is the
            // number of occurrences plus one. Three pieces means two runs: the original write and
            // the pick from history.
            assertTrue(Await.until(() -> session.getEmulator().getTranscriptText().split("hist5", -1).length == 3));

            // The snippet the offer added types its script as well.
            tapRow(find(panelTabs, "Snippets"));
            shadowOf(android.os.Looper.getMainLooper()).idle();
            // The label's parent row holds clickable_layout, which is the view that types the
            // snippet.
            View snippetRow = (View) find(terminal.findViewById(R.id.recycler_view), "echo hist$((2+3))").getParent();
            snippetRow.findViewById(R.id.clickable_layout).performClick();
            // Four pieces means a third "hist5", this one produced by the snippet.
            assertTrue(Await.until(() -> session.getEmulator().getTranscriptText().split("hist5", -1).length == 4));
            manager.disconnectAllTerminalSessions();
            assertTrue(Await.until(() -> manager.getTerminalSessionIds().isEmpty()));
        }
    }

    @Test
    public void offerShowsOnceUntilResetDeclineAddsNoneAndSelectedHistoryBecomesSnippets() throws Exception {
        // The offer flag is removed so the first terminal screen shows the offer.
        TermiusStorage.getInstance().getKeyValueRepository().edit().remove("was_add_to_snippets_hint_presented").apply();
        try (LocalSshServer server = new LocalSshServer()) {
            openHost(server, "host");
            TerminalSession<?> session = manager.getTerminalSession(manager.getTerminalSessionIds().get(0));
            session.write("echo one$((1))\r");
            session.write("echo two$((2))\r");
            // Waiting for the second command's output before opening the screen means the screen
            // opens after both commands have been sent.
            assertTrue(Await.until(() -> session.getEmulator().getTranscriptText().contains("two2")));
            TerminalActivity terminal = openTerminalScreen();
            Dialog offer = ShadowDialog.getLatestDialog();
            assertTrue(offer.isShowing());
            ((androidx.appcompat.app.AlertDialog) offer).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            // Declining with the negative button stores no snippets.
            assertEquals(0, AppComponent.getInstance().getSnippetDBAdapter().getItemListWhichNotDeleted().size());

            // Shown once: the next terminal screen offers nothing ...
            Robolectric.buildActivity(TerminalActivity.class, terminal.getIntent()).setup();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            // The same dialog is still the latest one, which shows the second screen opened no new
            // dialog.
            assertSame(offer, ShadowDialog.getLatestDialog());

            // ... until the debug panel's reset; cancelling it adds none either.
            AppCompatActivity debug = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            // A plain activity hosts DebugPanelFragment. commitNow attaches the fragment
            // synchronously, so its reset button exists for the next lookup.
            debug.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DebugPanelFragment()).commitNow();
            debug.findViewById(R.id.reset_was_add_to_snippet_displayed).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            terminal = Robolectric.buildActivity(TerminalActivity.class, terminal.getIntent()).setup().get();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Dialog again = ShadowDialog.getLatestDialog();
            // The reset makes the next screen show a new offer dialog.
            assertTrue(again != offer && again.isShowing());
            // Back cancels the offer, and the assertion after idling checks that this saves
            // nothing.
            again.onBackPressed();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(0, AppComponent.getInstance().getSnippetDBAdapter().getItemListWhichNotDeleted().size());

            // The history's selection mode: the picked commands are saved as snippets.
            terminal.findViewById(R.id.terminal_side_panel_button).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            tapRow(find(terminal.findViewById(R.id.tabLayout), "History"));
            View history = terminal.findViewById(R.id.listView);
            assertTrue(Await.until(() -> find(history, "echo one$((1))") != null && find(history, "echo two$((2))") != null));
            View row = find(history, "echo two$((2))");
            while (!row.isClickable()) row = (View) row.getParent();
            // A long click on a row starts the history's selection mode with that row selected.
            row.performLongClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            // In selection mode, a tap adds the row to the selection instead of typing the
            // command.
            tapRow(find(history, "echo one$((1))"));
            shadowOf(android.os.Looper.getMainLooper()).idle();
            // The save button lives in the action-mode bar, so the whole decor view is searched
            // for it.
            menuItemView(terminal.getWindow().getDecorView(), R.id.save).performClick();
            assertTrue(Await.until(() -> AppComponent.getInstance().getSnippetDBAdapter().getItemListWhichNotDeleted().size() == 2));
            manager.disconnectAllTerminalSessions();
            assertTrue(Await.until(() -> manager.getTerminalSessionIds().isEmpty()));
        }
    }

    /** The shown action-mode or toolbar button of this menu item. */
    public static View menuItemView(View view, int itemId) {
        // The search is depth-first and matches by menu item id. An item kept in the overflow has
        // no ActionMenuItemView, so it yields null and choose takes the overflow path.
        if (view instanceof ActionMenuItemView && ((ActionMenuItemView) view).getItemData().getItemId() == itemId) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = menuItemView(((ViewGroup) view).getChildAt(i), itemId);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps this item where the toolbar or the selection bar shows it; for one in the overflow, More options is tapped and the item chosen from that menu. */
    public static void choose(View decor, int itemId) {
        // Idling first lets any pending menu update reach the views before they are searched.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View button = menuItemView(decor, itemId);
        if (button != null) {
            UserScreen.tap(button);
            return;
        }
        // A bar is looked for only when no button shows the item, and only bars that are shown and
        // list the item as visible qualify.
        ActionMenuView bar = barWith(decor, itemId);
        assertNotNull("no menu shows item " + itemId, bar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            // A child whose layout params mark it as the overflow button is the one tapped.
            if (((ActionMenuView.LayoutParams) bar.getChildAt(i).getLayoutParams()).isOverflowButton) {
                UserScreen.tap(bar.getChildAt(i)); // More options, which lists the item
            }
        }
        String title = bar.getMenu().findItem(itemId).getTitle().toString();
        String[] roots = WindowManagerGlobal.getInstance().getViewRootNames();
        // The overflow popup is taken to be the newest window, which is the last root name in the
        // list.
        View row = find(WindowManagerGlobal.getInstance().getRootView(roots[roots.length - 1]), title);
        assertNotNull("the overflow menu shows no " + title, row);
        while (!(row.getParent() instanceof android.widget.ListView)) row = (View) row.getParent();
        // A touch on the row's centre, as the popup's list takes it: it picks the row under the finger.
        UserScreen.layOut(row);
        assertTrue(title + " has no room", row.isShown() && row.getWidth() > 0 && row.getHeight() > 0);
        int[] at = new int[2];
        row.getLocationInWindow(at);
        // The down and up events share one timestamp and both hit the row's centre, so the list
        // resolves the position from the coordinates.
        long time = android.os.SystemClock.uptimeMillis();
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            row.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, action,
                    at[0] + row.getWidth() / 2f, at[1] + row.getHeight() / 2f, 0));
        }
        // The clock is advanced by the pressed-state duration so that the click the list performs
        // after its press feedback gets to run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(android.view.ViewConfiguration.getPressedStateDuration()));
    }

    /**
     * The search is depth-first and returns the first qualifying bar; views hidden by an ancestor
     * fail isShown.
     */
    private static ActionMenuView barWith(View view, int itemId) {
        if (view instanceof ActionMenuView && view.isShown()) {
            android.view.MenuItem item = ((ActionMenuView) view).getMenu().findItem(itemId);
            if (item != null && item.isVisible()) return (ActionMenuView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ActionMenuView found = barWith(((ViewGroup) view).getChildAt(i), itemId);
                if (found != null) return found;
            }
        }
        return null;
    }
}
