package com.server.auditor.ssh.client.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.app.AppSettings;
import com.server.auditor.ssh.client.connections.TerminalSettingsTest;
import com.server.auditor.ssh.client.database.models.SshKeyDBModel;
import com.server.auditor.ssh.client.fragments.loginregistration.LoginActivity;
import com.server.auditor.ssh.client.fragments.editors.host.CreateHostFragment;
import com.server.auditor.ssh.client.keymanager.SshKeyManagerChangeActivity;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.properties.SshProperties;
import com.server.auditor.ssh.client.pincode.PinScreenActivity;
import com.server.auditor.ssh.client.sftp.fragments.SftpFragment;
import com.server.auditor.ssh.client.ssh.terminal.TerminalActivity;
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey;
import com.server.auditor.ssh.client.testing.UserScreen;
import com.server.auditor.ssh.client.widget.editors.HostnameEditorLayout;
import com.valmenex.termius.libtermius.Keygen;
import com.valmenex.termius.libtermius.wrappers.NewConnectionFlowQueue;
import com.valmenex.termius.libtermius.wrappers.SessionManager;
import com.valmenex.termius.libtermius.wrappers.SessionStorageService;
import com.valmenex.termius.libtermius.wrappers.options.KeygenOptions;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;

import app.crypto.HashUtils;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import apikeys.ApiKeyManager;
import app.database.BaseHostsFragment;
import app.history.HistoryFragment;
import app.keys.KeychainFragment;
import app.knownhosts.KnownHostsFragment;
import app.mvp.CountProvider;
import app.quickconnect.QuickConnectFragment;
import helpdesk.FeedbackFragment;
import settings.SettingsFragment;
import snippets.ui.SnippetsFragment;
import terminal.ui2.TerminalsFragment;
import ui.portforwarding.PortForwardingFragment;

/** The main screen's drawer items, ssh:// links, key files, connect/quick-connect actions, hotkeys, rate-us sheets. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void forgetTheService() {
        // Handlers still queued (the launch intents) run now, so none is left for later tests.
        SessionManager.getInstance().performQueuedIntents();
        // SessionManager and NewConnectionFlowQueue are shared singletons, so their state from
        // this test is cleared before the next one.
        SessionManager.getInstance().onServiceDisconnected(null);
        NewConnectionFlowQueue.INSTANCE.onCancelAll();
    }

    /** Starts the main screen as the launcher does; the app lock puts its screen over it. */
    private static ActivityController<SshNavigationDrawerActivity> start(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric hands a bound service's binder over only when told which one it is.
        SessionStorageService service = Robolectric.buildService(SessionStorageService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, SessionStorageService.class), service.onBind(new Intent()));
        // Called before launch so SessionManager starts disconnected when the new activity binds
        // to the service registered above.
        SessionManager.getInstance().onServiceDisconnected(null);
        // setClass keeps the caller's action, data and extras while aiming the intent at the main
        // screen.
        intent.setClass(app, SshNavigationDrawerActivity.class);
        ActivityController<SshNavigationDrawerActivity> controller =
                Robolectric.buildActivity(SshNavigationDrawerActivity.class, intent).setup();
        // Runs two seconds of main-looper time so startup work posted during setup has run.
        idle();
        return controller;
    }

    /** A 4-digit PIN, so a cold start opens the app lock's screen. */
    private static void setPin() {
        // The value is the PIN "1234" hashed with getSHA256, stored as the UTF-8 bytes of that
        // hash string; unlock types the same digits.
        AppSettings.getInstance().getKeyValueStorage().put("70696E5F73637265656E5F696E74656E745F636F6465",
                HashUtils.getSHA256("1234").getBytes(StandardCharsets.UTF_8));
    }

    /** The app lock's screen (shown when a PIN is set) takes the PIN and closes; the main screen resumes. */
    private static ActivityController<SshNavigationDrawerActivity> unlock(ActivityController<SshNavigationDrawerActivity> controller) {
        // started consumes recorded starts until it finds PinScreenActivity; with no PIN set none
        // was started, and the controller is returned as it was.
        Intent lock = started(PinScreenActivity.class);
        if (lock != null) {
            PinScreenActivity pin = Robolectric.buildActivity(PinScreenActivity.class, lock).setup().get();
            idle();
            for (char digit : "1234".toCharArray()) {
                // Buttons are found by resource name "buttonNumPin" plus the digit, e.g.
                // buttonNumPin1, so the four taps enter 1234.
                UserScreen.tap(pin.findViewById(pin.getResources().getIdentifier("buttonNumPin" + digit, "id", pin.getPackageName())));
            }
            // The matching PIN closes the lock screen at once.
            assertTrue(pin.isFinishing());
            // Pausing and resuming returns the main screen to the foreground, as after the lock
            // screen closes, so work held while locked, such as a link, runs now.
            controller.pause().resume();
            idle();
        }
        return controller;
    }

    /** The main screen past the app lock (also for the connection jobs' tests). */
    public static ActivityController<SshNavigationDrawerActivity> open(Intent intent) {
        return unlock(start(intent));
    }

    /** The app is running: an intent comes to the main screen as a new intent. */
    private static void deliver(ActivityController<SshNavigationDrawerActivity> controller, Intent intent) {
        // The activity is paused around newIntent, as for an activity already running; setClass
        // aims the intent at the main screen.
        controller.pause().newIntent(intent.setClass(controller.get(), SshNavigationDrawerActivity.class)).resume();
        idle();
    }

    private static void idle() {
        // Advancing the clock by two seconds also runs delayed posts, not only those already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static Fragment shown(SshNavigationDrawerActivity activity) {
        // The shown section is whichever fragment occupies content_frame.
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The next activity started of this class, skipping others (the welcome flow opens first). */
    public static Intent started(Class<?> type) {
        Application app = RuntimeEnvironment.getApplication();
        // Each getNextStartedActivity call removes the intent it returns, so intents skipped here
        // are gone for later calls; null means none of the class remains.
        for (Intent intent = shadowOf(app).getNextStartedActivity(); intent != null;
             intent = shadowOf(app).getNextStartedActivity()) {
            // Intents without a component are skipped.
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    @Test(timeout = 120000)
    public void drawerAndBottomItemsOpenTheirSections() throws InterruptedException {
        SshNavigationDrawerActivity activity = open(new Intent()).get();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        NavigationView nav = activity.findViewById(R.id.nav_view);
        NavigationView bottom = activity.findViewById(R.id.nav_view_bottom);
        // Each row holds the menu view with the item, the item id, and the fragment class expected
        // in content_frame afterwards.
        Object[][] items = {
                {nav, R.id.terminals_nav_item, TerminalsFragment.class},
                {nav, R.id.pf_rules_nav_item, PortForwardingFragment.class},
                {nav, R.id.keychains_nav_item, KeychainFragment.class},
                {nav, R.id.histories_nav_item, HistoryFragment.class},
                {nav, R.id.known_hosts_nav_item, KnownHostsFragment.class},
                {bottom, R.id.settings_nav_item, SettingsFragment.class},
                {bottom, R.id.feedback_nav_item, FeedbackFragment.class},
                {nav, R.id.hosts_nav_item, BaseHostsFragment.class},
        };
        for (Object[] item : items) {
            // The drawer slides shut (views are not drawn here, so the slide ends at once).
            TerminalSettingsTest.openSection(activity, ((NavigationView) item[0]).getId(), (Integer) item[1]);
            assertFalse(drawer.isDrawerOpen(GravityCompat.START));
            // The shown fragment's text becomes the failure message.
            assertTrue(String.valueOf(shown(activity)), ((Class<?>) item[2]).isInstance(shown(activity)));
        }
        // A free account has no SFTP or snippets entry; the account item opens the plans.
        assertFalse(nav.getMenu().findItem(R.id.sftp_nav_item).isVisible());
        assertFalse(nav.getMenu().findItem(R.id.snippets_nav_item).isVisible());
        // The account item sits in the bottom menu; for a free account it starts the plans screen.
        TerminalSettingsTest.openSection(activity, R.id.nav_view_bottom, R.id.create_account_item);
        Intent plans = started(TermiusPremiumFeaturesListActivity.class);
        assertNotNull(plans);
        // the features list offers a free account the trial, not the buy buttons: Create account opens the sign-up
        TermiusPremiumFeaturesListActivity features = Robolectric.buildActivity(TermiusPremiumFeaturesListActivity.class, plans).setup().get();
        idle();
        UserScreen.read(features.findViewById(R.id.one_subscription_text));
        // The yearly purchase button stays hidden for a free account.
        assertFalse(features.findViewById(R.id.yearly_subscription_button).isShown());
        UserScreen.tap(features.findViewById(R.id.create_account_button));
        assertNotNull(started(LoginActivity.class));
    }

    @Test(timeout = 120000)
    public void paidAccountsGetTheSftpAndSnippetsSections() throws InterruptedException {
        // Test-only: a signed-in paid account (the billing stand-in itself answers unpaid).
        ApiKeyManager.INSTANCE.store(AppSettings.getInstance().getKeyValueStorage(), new ApiKey("a@example.com", "k", "", ""));
        // commit writes the flag synchronously, before the activity starts and reads it.
        AppSettings.getInstance().getMainPreferences().edit().putBoolean("pro_mode", true).commit();
        SshNavigationDrawerActivity activity = open(new Intent()).get();
        NavigationView nav = activity.findViewById(R.id.nav_view);
        Object[][] items = {{R.id.sftp_nav_item, SftpFragment.class}, {R.id.snippets_nav_item, SnippetsFragment.class}};
        for (Object[] item : items) {
            // Each item must be visible before it is tapped.
            assertTrue(nav.getMenu().findItem((Integer) item[0]).isVisible());
            TerminalSettingsTest.openSection(activity, R.id.nav_view, (Integer) item[0]);
            assertTrue(String.valueOf(shown(activity)), ((Class<?>) item[1]).isInstance(shown(activity)));
        }
    }

    @Test(timeout = 120000)
    public void sshLinkOpensTheNewHostPrefilled() {
        // The PIN is set before start, so the cold start opens the lock screen.
        setPin();
        ActivityController<SshNavigationDrawerActivity> controller =
                start(new Intent(Intent.ACTION_VIEW, Uri.parse("ssh://alice@example.org:2222")));
        // The link waits while the app is locked.
        assertTrue(String.valueOf(shown(controller.get())), shown(controller.get()) instanceof BaseHostsFragment);
        // Unlocking lets the held link open CreateHostFragment.
        unlock(controller);
        Fragment editor = shown(controller.get());
        assertTrue(String.valueOf(editor), editor instanceof CreateHostFragment);
        HostnameEditorLayout hostname = editor.requireView().findViewById(R.id.hostname_editor_layout);
        assertEquals("example.org", hostname.getHostname());
        assertEquals("alice", editor.requireArguments().getString("host_username"));
        assertEquals(2222, editor.requireArguments().getInt("host_port"));

        // A telnet link to the running app replaces it with a telnet host.
        deliver(controller, new Intent(Intent.ACTION_VIEW, Uri.parse("telnet://router.example.org")));
        editor = shown(controller.get());
        hostname = editor.requireView().findViewById(R.id.hostname_editor_layout);
        assertEquals("router.example.org", hostname.getHostname());
        // The connection type argument switches to "telnet" for the new link.
        assertEquals("telnet", editor.requireArguments().getString("host_connection_type"));
    }

    /** A new ed25519 private key written to a file, as a file manager would hand it over. */
    private File privateKeyFile(String name) throws Exception {
        // A fresh key on each call, written under the app's files directory so a file Uri can
        // point at it.
        KeygenOptions options = new KeygenOptions();
        options.keyType = 3;
        File keyFile = new File(app.getFilesDir(), name);
        Files.write(keyFile.toPath(), Keygen.generateSshKey(options).getPrivateKey().getBytes(StandardCharsets.UTF_8));
        return keyFile;
    }

    @Test(timeout = 120000)
    public void keyFileOpenedWithTheAppGoesToTheKeyImport() throws Exception {
        File keyFile = privateKeyFile("id_office");

        ActivityController<SshNavigationDrawerActivity> controller = open(new Intent());
        // The file Uri reaches the running app as a VIEW intent.
        deliver(controller, new Intent(Intent.ACTION_VIEW, Uri.fromFile(keyFile)));
        Intent importing = started(SshKeyManagerChangeActivity.class);
        assertNotNull(importing);
        // The import screen gets the action "import" and the parsed key in the "ssh_key_extra"
        // extra.
        assertEquals("import", importing.getAction());
        SshKeyDBModel key = importing.getParcelableExtra("ssh_key_extra");
        // The public key derived from the private file carries the ed25519 type prefix.
        assertTrue(key.getPublicKey().startsWith("ssh-ed25519 "));

        // A file that holds no key says so and opens nothing.
        File notes = new File(app.getFilesDir(), "notes.txt");
        Files.write(notes.toPath(), "hello".getBytes(StandardCharsets.UTF_8));
        deliver(controller, new Intent(Intent.ACTION_VIEW, Uri.fromFile(notes)));
        // The latest toast reads import_failed.
        assertEquals(app.getString(R.string.import_failed), ShadowToast.getTextOfLatestToast());
        assertNull(started(SshKeyManagerChangeActivity.class));
    }

    @Test(timeout = 120000)
    public void connectHostShortcutFromAColdStartOpensTheSessionAfterTheLockScreen() {
        setPin();
        Host host = new Host("localhost", "cold", new SshProperties(), null, null, null, false);
        // addHostToDb returns the new host's id, which the shortcut intent names in
        // shortcut_connection_id.
        long id = AppComponent.getInstance().getGroupItem(null).addHostToDb(host, null, new ArrayList<>());
        // open performs the unlock, so the connection can only start once the lock screen is
        // passed.
        open(new Intent("android.intent.action.CONNECT_HOST").putExtra("shortcut_connection_id", id));
        Intent terminal = started(TerminalActivity.class);
        assertNotNull(terminal);
        // The session id extra names the active connection; its alias "cold" shows the shortcut
        // opened this host. A missing extra reads as -1.
        assertEquals("cold", SessionManager.getInstance().getActiveConnection(
                terminal.getIntExtra(TerminalActivity.EXTRA_SESSION_ID, -1)).getAlias());
    }

    @Test(timeout = 120000)
    public void keyFileOpenedWithTheAppFromAColdStartReachesTheKeyImport() throws Exception {
        setPin();
        File keyFile = privateKeyFile("id_cold");
        // Cold start with a PIN set: the file reaches the key import once open has passed the
        // lock.
        open(new Intent(Intent.ACTION_VIEW, Uri.fromFile(keyFile)));
        assertNotNull(started(SshKeyManagerChangeActivity.class));
    }

    @Test(timeout = 120000)
    public void connectHostAndQuickConnectActions() {
        Host host = new Host("localhost", "db", new SshProperties(), null, null, null, false);
        long id = AppComponent.getInstance().getGroupItem(null).addHostToDb(host, null, new ArrayList<>());
        ActivityController<SshNavigationDrawerActivity> controller = open(new Intent());
        // The same action as the cold-start test, now to the running app.
        deliver(controller, new Intent("android.intent.action.CONNECT_HOST").putExtra("shortcut_connection_id", id));
        Intent terminal = started(TerminalActivity.class);
        assertNotNull(terminal);
        assertEquals("db", SessionManager.getInstance().getActiveConnection(
                terminal.getIntExtra(TerminalActivity.EXTRA_SESSION_ID, -1)).getAlias());

        // QUICK_CONNECT swaps the shown section for QuickConnectFragment.
        deliver(controller, new Intent("android.intent.action.QUICK_CONNECT"));
        assertTrue(String.valueOf(shown(controller.get())), shown(controller.get()) instanceof QuickConnectFragment);
    }

    @Test(timeout = 120000)
    public void hotkeysSwitchSections() {
        SshNavigationDrawerActivity activity = open(new Intent()).get();
        Fragment before = shown(activity);
        // Ctrl+2 is sent as a down and an up event.
        activity.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_2, 0, KeyEvent.META_CTRL_ON));
        activity.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_2, 0, KeyEvent.META_CTRL_ON));
        idle();
        Fragment section = shown(activity);
        assertNotEquals(before, section);
        // The toast joins hotkey_switch_to_the with the string resource that the new section's
        // CountProvider.count() returns.
        assertEquals(activity.getString(R.string.hotkey_switch_to_the) + " "
                + activity.getString(((CountProvider) section).count()), ShadowToast.getTextOfLatestToast());

        // Only the key-up event is sent for Ctrl+T, and that alone opens quick connect.
        activity.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_T, 0, KeyEvent.META_CTRL_ON));
        idle();
        assertTrue(String.valueOf(shown(activity)), shown(activity) instanceof QuickConnectFragment);
    }

    /** Rate-us is offered on the second start of a version; a rating picks the next sheet. */
    private SshNavigationDrawerActivity rateWith(int ratingButton) {
        // The first open is fully closed, so the next open counts as the second start, on which
        // the sheet is offered.
        open(new Intent()).pause().stop().destroy();
        SshNavigationDrawerActivity activity = open(new Intent()).get();
        // The sheet is present straight after open, which has already run two seconds of looper
        // time.
        DialogFragment rateUs = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("rateUsBottomSheet");
        assertNotNull(rateUs);
        rateUs.requireView().findViewById(ratingButton).performClick();
        idle();
        return activity;
    }

    @Test(timeout = 120000)
    public void rateUsAndFeedbackSheetsOpenAndSend() {
        // A rating of two leads to the text feedback sheet.
        SshNavigationDrawerActivity activity = rateWith(R.id.rating_two_button);
        DialogFragment feedback = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("textFeedbackBottomSheet");
        assertNotNull(feedback);
        ((EditText) feedback.requireView().findViewById(R.id.feedback_input)).setText("More themes");
        feedback.requireView().findViewById(R.id.send_button).performClick();
        idle();

        // The thanks sheet reads (title, description, Done), and Done closes it.
        DialogFragment thanks = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("RateUsThanksForFeedbackBottomSheetDialog");
        assertNotNull(thanks);
        // Title, description and Done must each be visible and non-empty.
        for (int id : new int[]{R.id.feedback_survey_title, R.id.feedback_description, R.id.done}) {
            TextView words = thanks.requireView().findViewById(id);
            assertTrue(words.isShown() && words.getText().length() > 0);
        }
        thanks.requireView().findViewById(R.id.done).performClick();
        idle();
        // Done dismisses the thanks sheet, so its tag no longer finds a fragment.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("RateUsThanksForFeedbackBottomSheetDialog"));
        // The Analytics debug log records the rating and the text as "trackComment [2, More
        // themes]".
        assertTrue(ShadowLog.getLogsForTag("Analytics").stream()
                .anyMatch(log -> log.type == Log.DEBUG && log.msg.contains("trackComment [2, More themes]")));
    }

    @Test(timeout = 120000)
    public void highRatingAsksForAReviewOnTheReviewPage() {
        // A rating of five leads to the sheet that asks for a review.
        SshNavigationDrawerActivity activity = rateWith(R.id.rating_five_button);
        DialogFragment review = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("RateUsAskLeaveReviewBottomSheetDialog");
        assertNotNull(review);
        review.requireView().findViewById(R.id.leave_review).performClick();
        idle();
        // Without the store app the review goes to the web page.
        Intent page = shadowOf(app).getNextStartedActivity();
        // Skips started intents until the first VIEW intent, which carries the review page.
        while (page != null && !Intent.ACTION_VIEW.equals(page.getAction())) {
            page = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(page);
        // The review page is opened over https.
        assertEquals("https", page.getData().getScheme());
    }
}
