/*
 * Drives the app's screens under Robolectric. It opens the drawer activity, changes options in
 * Settings, taps the saved host "box" on a LocalSshServer, accepts its host key, and then inspects
 * the TerminalActivity that opens. After each tap, idle() advances the paused main looper so
 * posted work and dialogs run. Native graphics mode lets real text measurement decide how many
 * columns fit. @Before and @After reset the prompt handler, the new-connection flow queue and
 * SessionManager, which are process-wide objects whose state would otherwise carry from one test
 * into the next.
 */
package com.server.auditor.ssh.client.connections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.fragments.connection.NewConnectionFlowTest;
import com.server.auditor.ssh.client.models.ChainingHost;
import com.server.auditor.ssh.client.navigation.MainScreenJobsTest;
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity;
import com.server.auditor.ssh.client.ssh.terminal.TerminalActivity;
import com.server.auditor.ssh.client.testing.UserScreen;
import com.valmenex.terminal.sessions.common.base.TerminalSession;
import com.valmenex.termius.libtermius.wrappers.SessionManager;
import com.valmenex.termius.libtermius.wrappers.options.SshOptions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import com.valmenex.termius.libtermius.wrappers.NewConnectionFlowQueue;
import settings.SettingsAppliedTest;
import settings.SettingsFragment;

/** A new terminal starts with the emulation, colour scheme and font size chosen in Settings. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // text is measured, so the font size decides the columns
public class TerminalSettingsTest {

    @Before
    public void resetSessionState() {
        // A prompt handler or a queued connection flow left by another test would interfere with
        // this test's host-key prompt.
        SshOptions.setPromptHandler(null);
        NewConnectionFlowQueue.INSTANCE.onCancelAll();
    }

    @After
    public void closeSessions() {
        // Queued intents run first, then every session is disconnected and the service callback is
        // told it has gone.
        SessionManager.getInstance().performQueuedIntents();
        SessionManager.getInstance().disconnectAllSessions();
        SessionManager.getInstance().onServiceDisconnected(null);
    }

    private static void idle() {
        // Moves the paused main looper's clock forward two seconds, running everything posted or
        // scheduled within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static void layOut(View view) {
        // An exact 720x1280 pixel size, so the column count depends only on the font size.
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 1280);
    }

    /** A tap on the drawer's shown row of the item (MENU: the drawer's nav_view or nav_view_bottom). */
    public static void openSection(SshNavigationDrawerActivity activity, int menu, int item) throws InterruptedException {
        // The drawer opens and closes without animation (false), so one idle() settles each step.
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        idle();
        NavigationView items = activity.findViewById(menu);
        // The row is found by the item's title, because the drawer's menu is shown as a
        // RecyclerView inside the NavigationView (its first child) and not as separate menu views.
        String title = items.getMenu().findItem(item).getTitle().toString();
        UserScreen.tap(MainScreenConnectJobsTest.row((RecyclerView) items.getChildAt(0), title));
        drawer.closeDrawer(GravityCompat.START, false);
        idle();
    }

    /** Hosts > a tap on "box", its host key accepted: the terminal screen its connection starts. */
    private static TerminalActivity openTerminal(SshNavigationDrawerActivity activity) throws Exception {
        openSection(activity, R.id.nav_view, R.id.hosts_nav_item);
        RecyclerView hosts = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame)
                .requireView().findViewById(R.id.hosts_list);
        // After the tap on "box", the connection flow asks about the host key; only after
        // accepting it does the terminal screen start.
        UserScreen.tap(MainScreenConnectJobsTest.row(hosts, "box"));
        idle();
        NewConnectionFlowTest.acceptHostKeyInTheFlow();
        return MainScreenConnectJobsTest.startedTerminal();
    }

    /** Settings, opened from the drawer. */
    private static SettingsFragment openSettings(SshNavigationDrawerActivity activity) throws InterruptedException {
        openSection(activity, R.id.nav_view_bottom, R.id.settings_nav_item);
        // The fragment in content_frame after the tap is the Settings screen.
        return (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Test(timeout = 120000)
    public void newTerminalUsesTheChosenEmulationSchemeAndFontSize() throws Exception {
        try (LocalSshServer server = new LocalSshServer()) {
            SessionServiceTest.saveHost(server, "box", new ChainingHost());
            SshNavigationDrawerActivity activity = MainScreenJobsTest.open(new Intent()).get();

            SettingsFragment settings = openSettings(activity);
            // Index 2 of the emulation list is picked.
            SettingsAppliedTest.pick(settings.findPreference("emulation_type"), 2); // vt100
            // The font row opens the dialog that holds the size picker and the colour scheme
            // spinner read below.
            UserScreen.tap(MainScreenConnectJobsTest.row(settings.getListView(), activity.getString(R.string.settings_font_title)));
            idle();
            ((NumberPicker) activity.findViewById(R.id.font_size_picker)).setValue(30);
            ((Spinner) activity.findViewById(R.id.color_scheme_spinner)).setSelection(2);
            // The values only take effect once done is tapped.
            UserScreen.tap(activity.findViewById(R.id.font_settings_done));
            idle();

            TerminalActivity terminal = openTerminal(activity);
            // The terminal view only works out its columns once it has been measured and laid out.
            layOut(terminal.getWindow().getDecorView());
            TerminalSession<?> session = terminal.getTerminalView().getSession();

            // Spinner position 2 is expected to be the scheme named "Green".
            assertEquals("Green", session.getEmulator().getColorScheme().getName());
            // 30sp monospace text leaves far fewer than 60 columns in 720 pixels (the 14sp the view had gives 85).
            assertTrue(Await.until(() -> session.getEmulator().getColumns() < 60));
            // $TERM in the remote shell comes from the chosen emulation, so vt100 here proves the
            // setting reached the session.
            terminal.getTerminalView().sendText("echo term=$TERM\r");
            assertTrue(Await.until(() -> session.getEmulator().getTranscriptText().contains("term=vt100")));
        }
    }

    /** At a phone's width, with a group added in Settings, each extra key shows its label and sends. */
    @Test(timeout = 120000)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void extraKeysReadAtAPhonesWidthWithAnAddedGroup() throws Exception {
        // Runs at 360dp wide, so key labels have to fit into narrow cells.
        try (LocalSshServer server = new LocalSshServer()) {
            SessionServiceTest.saveHost(server, "box", new ChainingHost());
            SshNavigationDrawerActivity activity = MainScreenJobsTest.open(new Intent()).get();
            // Settings > Keyboard shortcuts: a fourth group, Esc Tab Enter Del, after the default twelve keys.
            SettingsFragment settings = openSettings(activity);
            UserScreen.tap(MainScreenConnectJobsTest.row(settings.getListView(), activity.getString(R.string.shortcuts_title)));
            idle();
            // The button opens the key picker, a fragment shown in the drawer_layout container.
            UserScreen.tap(activity.findViewById(R.id.floating_action_button));
            View dialog = activity.getSupportFragmentManager().findFragmentById(R.id.drawer_layout).requireView();
            RecyclerView keys = dialog.findViewById(R.id.grid_view_keys);
            // Laying out the grid creates its child views, so the first four can be tapped.
            UserScreen.layOut(keys);
            for (int i = 0; i < 4; i++) UserScreen.tap(keys.getChildAt(i));
            UserScreen.tap(dialog.findViewById(R.id.save));

            TerminalActivity terminal = openTerminal(activity);
            idle();
            LinearLayout row = terminal.findViewById(R.id.terminal_additional_keyboard);
            // 16 keys: the 12 defaults plus the 4 just added.
            assertEquals(16, row.getChildCount());
            // Saves an image of the key row for inspection.
            UserScreen.shot(row, "terminal-extra-keys-360dp");
            for (int i = 0; i < row.getChildCount(); i++) {
                TextView key = (TextView) row.getChildAt(i);
                String label = UserScreen.read(key);
                // If the first line ends at the label's length, the whole label fits on one line
                // without wrapping.
                assertEquals(label, label.length(), key.getLayout().getLineEnd(0)); // on one line
                // The text's drawn width must fit inside the key's width minus its padding on both
                // sides.
                assertTrue(label, key.getLayout().getLineWidth(0)
                        <= key.getWidth() - key.getTotalPaddingLeft() - key.getTotalPaddingRight());
            }
            TerminalSession<?> session = terminal.getTerminalView().getSession();
            terminal.getTerminalView().sendText("echo key$((4+4))");
            // Index 14 is Enter: the 12 defaults take 0 to 11, then Esc is 12, Tab 13 and Enter
            // 14.
            UserScreen.tap(row.getChildAt(14)); // Enter
            // 4+4 expands to 8, so "key8" appears only if Enter from the extra key ran the
            // command.
            assertTrue(Await.until(() -> session.getEmulator().getTranscriptText().contains("key8")));
        }
    }
}
