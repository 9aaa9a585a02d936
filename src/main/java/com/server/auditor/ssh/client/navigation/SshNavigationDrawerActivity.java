/*
 * Runs the main screen: a navigation drawer activity that shows the app's section pages one at a
 * time in a single content frame. These pages are hosts, terminals, port forwarding, keychain,
 * history, known hosts, SFTP, snippets, settings and others. onCreate builds the views,
 * presenters, receivers and the ListenerManager callbacks that pages report back through.
 * FragmentNavigator swaps pages and keeps the drawer lock, toolbar arrow, checked menu item and
 * remembered section in step with the back stack. Incoming intents are wrapped in IntentHandler
 * and queued on SessionManager, and sync results arrive through onServiceCallback. Shared state is
 * currentFragment, pendingFragment (applied when the drawer closes), the navFragments menu-id map
 * and the last-section preference.
 */
package com.server.auditor.ssh.client.navigation;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Typeface;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.provider.OpenableColumns;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.interactor.AccountInteractor;
import app.interactor.UserAccountInteractor;
import analytics.AnalyticsConstants;
import analytics.AnalyticsTracker;
import autocomplete.UserInputMatcher;
import com.valmenex.terminal.utils.CustomTypefaceSpan;
import com.valmenex.termius.libtermius.wrappers.SessionManager;
import com.valmenex.termius.libtermius.wrappers.TerminalConnectionManager;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.navigation.NavigationView;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.SshBaseFragmentActivity;
import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.app.AppServices;
import com.server.auditor.ssh.client.app.AppSettings;
import com.server.auditor.ssh.client.app.InsensitiveKeyValueRepository;
import com.server.auditor.ssh.client.app.LocaleProvider;
import com.server.auditor.ssh.client.app.TermiusApplication;
import com.server.auditor.ssh.client.billing.BillingStateViewModel;
import com.server.auditor.ssh.client.database.adapters.IdentityDBAdapter;
import com.server.auditor.ssh.client.database.adapters.PFRulesDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SnippetDBAdapter;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.database.models.RuleDBModel;
import com.server.auditor.ssh.client.database.models.SnippetDBModel;
import com.server.auditor.ssh.client.database.models.SshKeyDBModel;
import com.server.auditor.ssh.client.fragments.editors.host.EditHostFragment;
import com.server.auditor.ssh.client.fragments.loginregistration.LoginActivity;
import com.server.auditor.ssh.client.fragments.serial.SerialConnectParameters;
import com.server.auditor.ssh.client.fragments.snippets.CreateSnippet;
import com.server.auditor.ssh.client.fragments.userprofile.UserProfileActivity;
import com.server.auditor.ssh.client.help.HelpDeskNavigationModel;
import com.server.auditor.ssh.client.keymanager.KeyFileReader;
import com.server.auditor.ssh.client.keymanager.SshKeyManagerChangeActivity;
import com.server.auditor.ssh.client.models.UserAccount;
import com.server.auditor.ssh.client.models.ActiveConnection;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.Identity;
import com.server.auditor.ssh.client.models.KnownHost;
import com.server.auditor.ssh.client.models.UsedHost;
import com.server.auditor.ssh.client.models.connections.Connection;
import com.server.auditor.ssh.client.models.properties.SerialProperties;
import com.server.auditor.ssh.client.presenters.welcome.WelcomeScreenPresenter;
import com.server.auditor.ssh.client.receivers.NetworkBroadcastReceiver;
import com.server.auditor.ssh.client.sftp.fragments.SftpFragment;
import com.server.auditor.ssh.client.synchronization.SubscriptionNotRestoredEvent;
import com.server.auditor.ssh.client.synchronization.SyncConstants;
import com.server.auditor.ssh.client.synchronization.SyncServiceHelper;
import com.server.auditor.ssh.client.synchronization.api.adapters.UnauthorizedApiResponseEvent;
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey;
import com.server.auditor.ssh.client.synchronization.api.models.bulk.BulkBadRequest;
import com.server.auditor.ssh.client.synchronization.handleresponse.SyncCallbackResultReceiver;
import com.server.auditor.ssh.client.widget.CustomerSurveyBottomSheet;
import com.server.auditor.ssh.client.widget.FeedbackBottomSheetDialog;
import com.server.auditor.ssh.client.widget.OutdateAlertDialog;
import com.server.auditor.ssh.client.widget.PremiumPlanNavPromotion;
import com.server.auditor.ssh.client.widget.RateUsBottomSheet;
import com.server.auditor.ssh.client.widget.SeverityDotDrawable;
import com.server.auditor.ssh.client.widget.InAppMessageBottomSheet;
import app.mvp.ConnectionActions;
import app.mvp.CountProvider;
import connections.SyncStateListener;
import deeplink.HostConnectionData;
import dialogs.BulkErrorHelper;
import dialogs.ProgressDialogWrapper;
import app.promo.NavHeaderPresenter;
import com.server.auditor.ssh.client.fragments.userprofile.MemberKeyConfirmationFragment;
import com.server.auditor.ssh.client.fragments.userprofile.TeamKeyManagementFragment;
import app.promo.PremiumPromoPresenter;
import duplicate.DuplicateHostFragment;
import events.ConnectionsChangedEvent;
import app.keyexport.KeyExportHelper;
import ui.group.EditGroupFragment;
import featureflags.LoginApiRepository;
import helpdesk.FeedbackFragment;
import helpdesk.HelpDeskNavigation;
import app.support.LicensesFragment;
import app.support.ProductBoardWebViewFragment;
import app.history.ConnectionInfoFragment;
import app.history.HistoryFragment;
import holders.KeychainFragmentHolder;
import app.database.BaseHostsFragment;
import app.database.ConnectionActionHandler;
import app.database.GroupSelectionHandler;
import app.keys.IdentityDeleter;
import app.keys.IdentityEditFragment;
import app.keys.KeychainFragment;
import keymanager.SshMultiKeyItem;
import app.sshkeys.EditSshMultiKey;
import app.sshkeys.SshKeyDeleter;
import app.knownhosts.KnownHostsActions;
import app.knownhosts.KnownHostInfoFragment;
import app.knownhosts.KnownHostsFragment;
import app.local.ChangeAndConnectFragment;
import app.local.EditLocalFragment;
import logging.AppLogger;
import auth.navigation.LoginFragmentArgs;
import logout.LogoutHelper;
import org.greenrobot.eventbus.Subscribe;
import billing.BillingHelper;
import billing.BillingListener;
import ui.portforwarding.PortForwardingFragment;
import ui.portforwarding.PortForwardingPresenter;
import ui.portforwarding.PortForwardingRuleEditFragment;
import app.ui.ViewCallback;
import app.quickconnect.QuickConnectFragment;
import survey.RateUsManager;
import logging.ErrorReporter;
import routing.DrawerIndicatorEvent;
import navargs.PurchaseProPlanOverviewArgs;
import app.applock.LockFlagUtils;
import settings.SettingsFragment;
import snippets.ui.SnippetsFragment;
import snippets.ui.SnippetsPagerFragment;
import snippets.ui.SyncAwareHolder;
import storage.KeyValueStorage;
import suggestions.CommonSuggestions;
import suggestions.FallbackSuggestions;
import suggestions.OsSuggestions;
import suggestions.UnknownOsSuggestions;
import sync.HostsController;
import app.hostmanager.GroupItem;
import terminal.ui2.TerminalSessionController;
import terminal.ui2.TerminalsFragment;
import terminfo.TerminfoHelper;
import ui.toolbar.ToolbarTitleUpdater;
import connectiontypes.ConnectionType;
import app.util.FeatureFlags;
import app.util.HotkeyMatcher;
import utils.KeyboardHelper;
import app.util.SharedInstanceHolder;
import app.util.ThemeUtils;
import app.util.ToolbarTinter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kotlin.text.Charsets;

/**
 * Besides hosting pages, the activity receives sync service results, handles item taps from both
 * the drawer menu and the bottom footer menu, receives billing events, and observes its own
 * lifecycle so the ON_RESUME method below refreshes the footer.
 */
public class SshNavigationDrawerActivity extends SshBaseFragmentActivity implements SyncCallbackResultReceiver,
        NavigationView.OnNavigationItemSelectedListener, BillingListener, LifecycleObserver {

    /**
     * Preference key holding a NavSection constant name. getCurrentFragment parses it with
     * valueOf, so every string written here, including the "Terminals", "PFRules" and "Sftp"
     * literals in dispatchIntent, must match a constant's exact spelling or the screen falls back
     * to Hosts.
     */
    private final static String LAST_FRAGMENT_PREF = "LastOpenedFragment";

    /**
     * Action of the USB permission broadcast. The intent is pinned to this package with
     * setPackage, and its receiver is registered as not exported, so only this app's PendingIntent
     * reaches it.
     */
    private static final String USB_PERMISSION = "com.android.example.USB_PERMISSION";
    /**
     * Extra that tags the permission broadcast as the automatic request made on device attach. The
     * receiver compares it against USB_AUTOSTART_PERMISSION_REQUEST, which also serves as the
     * PendingIntent request code.
     */
    private static final String USB_AUTOSTART_PERMISSION_REQUEST_PARAM = "autostart_usb_permission_request";
    private static final int USB_AUTOSTART_PERMISSION_REQUEST = 4455;
    /**
     * Request code for the key import screen started by importKeyFile. A RESULT_OK answer opens
     * the keychain page in onActivityResult.
     */
    private static final int REQUEST_CODE_GENERATE_PRIVATE_KEY = 1105;

    /**
     * Feature codes passed to the premium feature list screen, one for the create-account menu
     * item and one for the open-pro intent action.
     */
    private final static int RESPOND_USER_PRO = 110;
    private final static int RESPOND_TERMINALS_PRO = 115;

    /**
     * The import result is handled in onActivityResult, where result codes 200 or 201 pop the back
     * stack and return to the hosts page. REQUEST_CODE_PURCHASE results are forwarded to the
     * billing helper held by the view model.
     */
    private static final int REQUEST_OPEN_IMPORT_FILE = 112;
    private static final int REQUEST_CODE_PURCHASE = 32459;

    /**
     * Local broadcast actions handled by RefreshReceiver. sendConnectionsRefresh and
     * sendSshKeysRefresh send them after a sync or a logout.
     */
    private static final String SA_REFRESH_CONNECTIONS = "com.valmenex.gloria.SA_REFRESH_CONNECTIONS";
    private static final String SA_REFRESH_SSH_KEYS = "com.valmenex.gloria.SA_REFRESH_SSH_KEYS";

    /**
     * Drawer sections that can be remembered across launches. Their names are stored as strings
     * under LAST_FRAGMENT_PREF, so renaming a constant makes an already stored value fail valueOf
     * and reopen Hosts.
     */
    private enum NavSection {
        Terminals,
        Hosts,
        PFRules,
        Sftp,
        History,
        Identities,
        KnownHosts
    }
    /**
     * Set once a 401 has opened the master password flow. Later 401s in the same round are then
     * ignored. It is reset to false in onCreate and when the master password screen returns 191 or
     * 192.
     */
    private boolean unauthorizedHandled;
    /**
     * Set when popping the quick connect page threw IllegalStateException. onStart then does the
     * pop if quick connect is still the page on screen.
     */
    private boolean pendingBackStackPop;

    /**
     * Built in initHostsCallbacks. It is shared with the SFTP page by showSftp, so it must exist
     * before showSftp runs; onCreate keeps that order.
     */
    private ConnectionActionHandler hostsListHelper;

    /**
     * Created in onCreate before any init*Callbacks method, because those methods read its
     * callback fields.
     */
    private ListenerManager listeners;

    /**
     * Last section chosen through onFragmentSelected or read by getCurrentFragment.
     * saveLastSection writes it to the preference as well.
     */
    private NavSection currentSection;

    /**
     * Holds the callbacks that pages and helpers call back into, each built once by the
     * constructor. As an inner class it reaches the activity's pages and navigator directly.
     */
    class ListenerManager {
        private ConnectionActions connectionListener;
        private ConnectionActionHandler.CompletionCallback hostsRefreshCallback;
        private ConnectionActionHandler.ResultCallback sftpSelectionCallback;
        private app.history.ConnectionActions.Marker historyListener;
        private PortForwardingPresenter.StatusCallback rulesStatusCallback;
        private SyncStateListener syncStateListener;
        private KnownHostsActions.Listener knownHostsListener;


        /**
         * onConnect opens a details page chosen by host type. onEditConnection opens the
         * connection editor with a back stack entry. onHostUsed shows the used-host info page, and
         * any result it sends back opens the connection editor.
         */
        private void initConnectionListener() {
            connectionListener = new ConnectionActions() {
                @Override
                public void onConnect(Connection connection) {
                    fragmentNavigator.openConnectionDetails(connection);
                }

                @Override
                public void onHostUsed(UsedHost usedHost) {
                    // Created on the main thread, so new Handler() binds to the main looper and
                    // onReceiveResult runs there. The result code and bundle are ignored: any
                    // reply opens the editor for the used host.
                    ResultReceiver resultReceiver = new ResultReceiver(new Handler()) {
                        @Override
                        protected void onReceiveResult(int resultCode, Bundle resultData) {
                            fragmentNavigator.openConnection(usedHost, false, true);
                        }
                    };

                    fragmentNavigator.openUsedHostFragment(usedHost, resultReceiver);
                }

                @Override
                public void onEditConnection(Connection connection) {
                    fragmentNavigator.openConnection(connection, true, true);
                }
            };
        }

        /**
         * Each init method only assigns a field. knownHostsListener is read by onSessionSelected
         * when it is called, not here, so the order of these calls does not matter.
         */
        private ListenerManager() {
            initConnectionListener();
            initGroupListener();
            initHostListener();
            initRuleListener();
            initKnownHostListener();
            initHistoryListener();
            initSyncListener();
        }

        private void initSyncListener() {
            syncStateListener = new SyncStateListener() {

                // Sync starts only for a logged-in user while the screen is resumed, but auto sync
                // is switched back on in every case. This undoes the false set at the top of
                // onCreate.
                @Override
                public void onOnline() {
                    if (AppSettings.getInstance().isLoggedIn()
                            && getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                        AppComponent.getComponent().getSyncServiceHelper().startProfileAndBulkSync();
                    }
                    AppSettings.getInstance().setAutoSyncEnabled(true);
                }

                @Override
                public void onOffline() {
                    // postValue hands the "offline" status to observers on the main thread
                    // whichever thread the broadcast arrives on.
                    AppSettings.getInstance().getConnectionStatus().postValue("offline");
                }
            };
        }

        private void initHistoryListener() {
            historyListener = new ListenerBinding(this);
        }

        private void onSftpSelected(Long connectId) {
            // The SFTP page exists only once it was shown; hosts deleted before that have no row there.
            if (sftpFragment != null) {
                sftpFragment.selectItem(connectId);
            }
        }

        /**
         * Known hosts events. Adding a host opens its info page. Turning a known host into a
         * connection reloads the list, then opens the connection editor. Any other change just
         * reloads.
         */
        private void initKnownHostListener() {
            knownHostsListener = new KnownHostsActions.Listener() {
                @Override
                public void onHostAdded(KnownHost knownHost) {
                    // The info page is stored in the activity field first, because
                    // openKnownHostFragment reads that field rather than taking an argument.
                    knownHostFragment = KnownHostInfoFragment.newInstance(knownHost);
                    fragmentNavigator.openKnownHostFragment();
                }

                @Override
                public void onConnectionAdded(Connection connection) {
                    knownHostsFragment.reloadHosts();
                    fragmentNavigator.openConnection(connection, true, true);
                }

                @Override
                public void onChanged() {
                    knownHostsFragment.reloadHosts();
                }
            };
        }

        private void initGroupListener() {
            // hostsRefreshCallback.onComplete(id) selects that session in the hosts page and
            // reloads known hosts. Refresh paths call it with null.
            hostsRefreshCallback = this::onSessionSelected;
        }

        private void initHostListener() {
            sftpSelectionCallback = this::onSftpSelected;
        }

        /**
         * connectId may be null when called from RefreshReceiver, updateCurrentConnections or
         * onFragmentSelected. The hosts page receives that null as is.
         */
        private void onSessionSelected(Long connectId) {
            hostsFragment.selectSession(connectId);

            knownHostsListener.onChanged();
        }

        private void initRuleListener() {
            // After port forwarding changes, the drawer badges are recounted and the rules page
            // re-evaluates its action button. Errors only show a short toast.
            rulesStatusCallback = new PortForwardingPresenter.StatusCallback() {
                @Override
                public void onFinished() {
                    refreshNavBadges();
                    pfRulesFragment.updateFabVisibility();
                }

                @Override
                public void showError(String errorMessage) {
                    Toast.makeText(SshNavigationDrawerActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                }
            };
        }
    }

    /**
     * navView is the drawer's section menu, parentNavView carries the header view used by
     * NavHeaderPresenter, and bottomNavView is the footer menu with the create-account item.
     */
    private NavigationView navView;
    private NavigationView parentNavView;
    private NavigationView bottomNavView;

    /**
     * Drives the premium promotion strip above the footer menu, which has promo, account, dismiss
     * and billing click targets.
     */
    private PremiumPromoPresenter bottomNavPresenter;

    /**
     * Activity-scoped view model whose severity value colours the dot on the drawer toggle icon.
     */
    private MainScreenNotificationPresenter notificationPresenter;

    /**
     * Renders the drawer header from the account LiveData, with profile, snippets, serial and port
     * forwarding click targets.
     */
    private NavHeaderPresenter promotionPresenter;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;

    private SnippetDBAdapter snippetAdapter;
    private IdentityDBAdapter identityAdapter;
    private PFRulesDBAdapter pfRulesAdapter;

    /**
     * Sync delegate from AppComponent for the current SyncServiceHelper. It is passed to the hosts
     * action handler.
     */
    private GroupItem sshSyncDelegate;
    private SyncServiceHelper syncServiceHelper;
    private Toolbar toolbar;
    private ToolbarTitleUpdater actionBarHelper;

    /**
     * Progress dialog for logout. hideLogoutProgress dismisses it when the logout action result
     * arrives in handleServiceAction.
     */
    private ProgressDialogWrapper logoutDialog;

    /**
     * Result of SessionManager.bindService. onResume rebinds while it is false or the service is
     * gone, and onDestroy unbinds only when it is true.
     */
    private boolean serviceBound = false;

    private BillingHelper billingHelper;

    /**
     * Receives group selections from the hosts page and reports back through the hosts refresh
     * callback.
     */
    private HostsController hostsController;
    /**
     * Shows the bulk sync 400 error model passed in the sync result bundle.
     */
    private BulkErrorHelper bulkErrorHelper;

    /**
     * Wraps one incoming intent so it can be queued on SessionManager and run later through
     * dispatchIntent. It dispatches on the intent's action; an unknown action does nothing.
     */
    public class IntentHandler {
        private Intent intent;

        IntentHandler(@Nullable Intent intent) {
            this.intent = intent;
        }

        /**
         * Any receiver left from an earlier attach is unregistered first, so at most one is
         * registered. Nothing is requested while the serial page is showing, or for an unpaid
         * account, or when the intent carries no device.
         */
        private void handleUsbAttach(@NonNull Intent intent) {
            if (usbReceiver != null) {
                unregisterReceiver(usbReceiver);
                usbReceiver = null;
            }

            if (fragmentNavigator.isSerialFragmentShown()) {
                return;
            }

            UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            boolean isPro = AppSettings.getInstance().isPaidAccount();
            if (device != null && isPro) {
                Intent permissionIntent = new Intent(USB_PERMISSION);
                permissionIntent.setPackage(getPackageName());
                permissionIntent.putExtra(USB_AUTOSTART_PERMISSION_REQUEST_PARAM,
                        USB_AUTOSTART_PERMISSION_REQUEST);

                // FLAG_MUTABLE lets the system add the device and the granted flag to this
                // broadcast, which handleUsbPermission then reads.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(SshNavigationDrawerActivity.this,
                        USB_AUTOSTART_PERMISSION_REQUEST, permissionIntent, PendingIntent.FLAG_MUTABLE);
                // The tag check skips any permission broadcast that lacks the automatic request
                // tag.
                usbReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (intent.getIntExtra(USB_AUTOSTART_PERMISSION_REQUEST_PARAM, 0)
                                == USB_AUTOSTART_PERMISSION_REQUEST) {
                            handleUsbPermission(intent);
                        }
                    }
                };

                // Registered through ContextCompat so the not-exported flag applies on every
                // supported platform level. The receiver stays registered until the next attach or
                // onDestroy.
                ContextCompat.registerReceiver(SshNavigationDrawerActivity.this, usbReceiver, usbFilter,
                        ContextCompat.RECEIVER_NOT_EXPORTED);
                UsbManager usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
                usbManager.requestPermission(device, pendingIntent);
            }
        }

        /**
         * A missing host_id extra gives -1. If the repository finds no host, the editor is not
         * opened. A found host opens with createChainConsumer true, which picks the chain
         * analytics event when hasOwnSshSettings is false.
         */
        private void handleHostEditorIntent(@NonNull Intent intent) {
            long hostId = intent.getLongExtra("host_id", -1L);
            Host host = AppComponent.getComponent().getHostRepository().getHostById(hostId);
            if (host != null) {
                openHostEditor(host, false, true);
            }
        }


        /**
         * Most branches store the target section and set restoreFragmentOnResume, so onResume pops
         * the back stack and reopens that section. Where setIntent(new Intent()) appears, later
         * reads of getIntent see no action or data, so onResume and handleOpenFileIntent do not
         * act on the same intent again.
         */
        public void dispatchIntent() {
            if (intent == null) {
                return;
            }

            if ("VIEW_CONNECTIONS".equals(intent.getAction())) {
                prefs.edit().putString(LAST_FRAGMENT_PREF, "Terminals").apply();
                restoreFragmentOnResume = true;
                List<ActiveConnection> activeTerminalConnection = SessionManager.getInstance().getActiveTerminalConnection();

                // With exactly one terminal session and at least one active connection, that
                // session opens directly and this activity finishes. Otherwise the terminals page
                // is shown on resume.
                if (SessionManager.getInstance().getTerminalSessionIds().size() == 1 && activeTerminalConnection.size() > 0) {
                    ActiveConnection connection = activeTerminalConnection.get(0);
                    TerminalConnectionManager.openActiveTerminalSession(SshNavigationDrawerActivity.this, (int)connection.getId());
                    finish();
                }
            } else if ("VIEW_CHOSEN_CONNECTIONS".equals(intent.getAction())) {
                prefs.edit().putString(LAST_FRAGMENT_PREF, "Terminals").apply();
                restoreFragmentOnResume = true;
            } else if ("VIEW_PORT_FORWARDING".equals(intent.getAction())) {
                prefs.edit().putString(LAST_FRAGMENT_PREF, "PFRules").apply();
                restoreFragmentOnResume = true;
                setIntent(new Intent());
            } else if ("VIEW_SFTP".equals(intent.getAction())) {
                prefs.edit().putString(LAST_FRAGMENT_PREF, "Sftp").apply();
                restoreFragmentOnResume = true;
                setIntent(new Intent());
            } else if ("action_connect_to_host".equals(intent.getAction())) {
                prefs.edit().putString(LAST_FRAGMENT_PREF, "Terminals").apply();
                restoreFragmentOnResume = true;
                // A missing extra gives 0. When no host matches, the intent is still cleared and
                // nothing connects.
                long connectionId = intent.getLongExtra("host_item", 0L);
                Host host = AppComponent.getComponent().getHostRepository().getHostById(connectionId);
                setIntent(new Intent());
                if (host != null) {
                    TerminalConnectionManager.enqueueStartTerminalSession(host);
                }
            } else if ("action_connect_to_current".equals(intent.getAction())) {
                prefs.edit().putString(LAST_FRAGMENT_PREF, "Terminals").apply();
                restoreFragmentOnResume = true;
                long activeConnectionId = intent.getLongExtra("active_connection_item", 0L);
                // The long id is narrowed to int. Ids within int range pass unchanged, while
                // larger values wrap, for example 4294967297 becomes 1.
                TerminalConnectionManager.openActiveTerminalSession(SshNavigationDrawerActivity.this, (int)activeConnectionId);
            } else if ("action_open_pro".equals(intent.getAction())) {
                prefs.edit().putString(LAST_FRAGMENT_PREF, "Terminals").apply();
                // The last section is set to Terminals here, but restoreFragmentOnResume is not
                // set, so the page switch waits for a later restore.
                TermiusPremiumFeaturesListActivity.Companion.startWithFeature(SshNavigationDrawerActivity.this, RESPOND_TERMINALS_PRO);
            } else if ("VIEW_LOGIN_FRAGMENT".equals(intent.getAction())) {
                // pendingFragment is set as well, so a later drawer close does not switch away
                // from settings.
                pendingFragment = settingsFragment;
                fragmentNavigator.onFragmentSelected(pendingFragment);
            } else if ("VIEW_OUTDATE_ALERT".equals(intent.getAction())) {
                new OutdateAlertDialog(SshNavigationDrawerActivity.this).show();
            } else if ("android.intent.action.QUICK_CONNECT".equals(intent.getAction())) {
                // A quick connect launched from outside finishes this activity once it connects.
                // The page is placed without a back stack entry.
                QuickConnectFragment fragment = new QuickConnectFragment();
                fragment.setListener(new QuickConnectFragment.Listener() {
                    @Override
                    public void onConnect(Connection connection) {
                        finish();
                    }

                    @Override
                    public void onConnectionUpdate(int code, Connection connection) {
                    }
                });
                fragmentNavigator.replaceFragment(fragment, findFragmentNavId(fragment), false);
            } else if ("android.intent.action.CONNECT_HOST".equals(intent.getAction())) {
                // -1 means the shortcut carried no id. An id with no stored host returns quietly,
                // leaving the intent in place.
                long connectId = intent.getLongExtra("shortcut_connection_id", -1L);
                if (connectId == -1L) {
                    return;
                }
                Host host = AppComponent.getComponent().getHostRepository().getHostById(connectId);
                if (host == null) {
                    return;
                }
                startTerminalConnection(host);
                setIntent(new Intent());
            } else if ("android.intent.action.FORCE_LOGOUT".equals(intent.getAction())) {
                // Local account data is cleared first. The settings page is then shown behind the
                // login screen, which is opened with CLEAR_TOP.
                LogoutHelper.forceLogout(SshNavigationDrawerActivity.this);
                fragmentNavigator.onFragmentSelected(settingsFragment);
                startLoginFlow(true);
            } else if (isViewIntent(intent)) {
                handleOpenFileIntent();
                // handleOpenFileIntent reads getIntent(), which holds this same intent because
                // onNewIntent and onCreate set it before queuing. ssh and telnet links are kept so
                // onResume can still turn them into a deep link.
                if (!isSshIntent(getIntent())) {
                    setIntent(new Intent());
                }
            } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(intent.getAction())) {
                handleUsbAttach(intent);
            } else if ("VIEW_HOST_EDITOR".equals(intent.getAction())) {
                handleHostEditorIntent(intent);
            }
        }

        /**
         * Returns the wrapped intent's action as the handler's label.
         */
        @Override
        public String toString() {
            return intent.getAction();
        }
    }

    /**
     * Maps hotkey events to actions on keyCallbacks.
     */
    private final HotkeyHandler keyEventHandler = new HotkeyHandler();
    /**
     * Page to show when the drawer next closes. onDrawerClosed switches only if it differs from
     * currentFragment. replaceFragment and the back stack listener set it equal to the page on
     * screen.
     */
    private Fragment pendingFragment;
    /**
     * Page the activity treats as on screen. replaceFragment sets it before its transaction
     * commits, and the back stack listener resets it to whatever the content frame holds.
     */
    private Fragment currentFragment;
    /**
     * These pages are created once per activity instance and reused. navFragments and
     * findFragmentNavId match pages with equals, and onFragmentSelected compares their count()
     * values.
     */
    private final FeedbackFragment feedbackFragment = new FeedbackFragment();
    private final NotificationsFragment notificationsFragment = new NotificationsFragment();
    private final BaseHostsFragment hostsFragment = new BaseHostsFragment();
    private final SettingsFragment settingsFragment = new SettingsFragment();
    private final TerminalsFragment terminalsFragment = new TerminalsFragment();
    private final PortForwardingFragment pfRulesFragment = new PortForwardingFragment();
    private final KeychainFragment identitiesFragment = new KeychainFragment();
    private final SnippetsPagerFragment snippetsPagerFragment = new SnippetsPagerFragment();
    private final HistoryFragment historyFragment = new HistoryFragment();
    private final KnownHostsFragment knownHostsFragment = new KnownHostsFragment();
    /**
     * Created by the known hosts listener each time a known host is added, then opened by
     * openKnownHostFragment.
     */
    private KnownHostInfoFragment knownHostFragment;
    /**
     * Created lazily by showSftp and showSnippets, so code that touches them checks for null.
     */
    private SftpFragment sftpFragment;
    private SnippetsFragment snippetsFragment;

    /**
     * Maps drawer menu ids to pages. registerNavItems rebuilds it with eight entries, showSftp and
     * showSnippets add theirs, and hideDisabledNavItems removes them again.
     */
    private final SparseArray<CountProvider> navFragments = new SparseArray<>();
    private final FragmentNavigator fragmentNavigator = new FragmentNavigator();
    private final RefreshReceiver refreshReceiver = new RefreshReceiver();

    /**
     * Connectivity receiver. Its listener is the ListenerManager sync listener; onDestroy clears
     * both.
     */
    private NetworkBroadcastReceiver networkReceiver = new NetworkBroadcastReceiver();

    /**
     * Plain key-value preferences used for the last section, sync flags and serial defaults.
     */
    private final InsensitiveKeyValueRepository prefs = AppSettings.getInstance().getKeyValueRepository();
    /**
     * Set by intent handling. onResume then pops the back stack, reopens the stored section and
     * clears the flag.
     */
    private boolean restoreFragmentOnResume = false;

    /**
     * Free-tier switches for SFTP and for snippets and tabs. They decide which drawer items show
     * without a paid account.
     */
    private final FeatureFlags layoutFlags = new FeatureFlags();

    /**
     * Account state source for the header and the promo strip. Its callback runs showPromo, and
     * releaseResources unregisters it.
     */
    private final @NonNull
    AccountInteractor promoController = new UserAccountInteractor(
            AppSettings.getInstance().getKeyValueRepository(),
            AppSettings.getInstance().getKeyValueStorage(),
            AppSettings.getInstance(),
            this::showPromo
    );

    /**
     * Launcher used for the two-factor setup screen. Any result activates the device through
     * onActivateResult.
     */
    private final ActivityResultLauncher<Intent> loginResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            this::onActivateResult
    );

    /**
     * Launcher used for the master password screen. Result codes 191 and 192 reset
     * unauthorizedHandled in onWelcomeResult.
     */
    private final ActivityResultLauncher<Intent> masterPasswordLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            this::onWelcomeResult
    );

    /**
     * Launcher used for the welcome screen. Result 12 finishes this activity in onLoginResult, and
     * any other result pops one back stack entry.
     */
    private final ActivityResultLauncher<Intent> welcomeLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            this::onLoginResult
    );

    /**
     * Launcher used for the login flow. Its result goes to onEditorResult, which pops the back
     * stack and may reopen hosts or the profile. Like the others, it is registered as a field
     * initializer because registerForActivityResult must run before the activity starts.
     */
    public final ActivityResultLauncher<Intent> loginLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            this::onEditorResult
    );

    /**
     * Registered only while an automatic USB permission request is pending. Otherwise it is null.
     */
    private @Nullable
    BroadcastReceiver usbReceiver = null;
    private final IntentFilter usbFilter = new IntentFilter(USB_PERMISSION);

    /**
     * Order matters here. Views come before the presenters that use them, listeners before the
     * callbacks that read them, and the back stack listener before the first page is shown. An
     * intent is queued only on a fresh start, so a recreated activity does not handle its launch
     * intent twice.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Done before super.onCreate, so the analytics language matches the app locale before
        // anything else is tracked.
        syncPreferredLanguage();
        // Auto sync stays off until the network listener reports online, which turns it back on.
        AppSettings.getInstance().setAutoSyncEnabled(false);
        super.onCreate(savedInstanceState);

        // For a first run with no login, the welcome screen is launched on top. This activity
        // still builds its own screen beneath it.
        showWelcomeIfNeeded();

        setContentView(R.layout.drawer_main);

        initViewModels();
        restoreSyncFlag();
        initBilling();
        initLogoutDialog();
        initToolbar();
        TerminfoHelper.install(this);
        // What a connection started from here lacks is asked in the connection flow.
        com.valmenex.termius.libtermius.wrappers.NewConnectionFlowActivity.register(this);

        // Flushes fragment transactions already queued before the listeners and page callbacks are
        // wired.
        getSupportFragmentManager().executePendingTransactions();
        listeners = new ListenerManager();

        unauthorizedHandled = false;

        // Needs the toolbar from initToolbar for the drawer toggle, and the notification presenter
        // from initViewModels for the severity dot.
        initNavViews();
        // Runs updateBottomNavigationViewVisibility on every resume.
        getLifecycle().addObserver(this);
        bulkErrorHelper = new BulkErrorHelper();

        AppComponent component = AppComponent.getComponent();
        pfRulesAdapter = component.getPfRulesDbAdapter();
        snippetAdapter = component.getSnippetDbAdapter();
        identityAdapter = component.getIdentityDbAdapter();

        syncServiceHelper = component.getSyncServiceHelper();
        syncServiceHelper.addListener(this);
        sshSyncDelegate = component.getSyncDelegate(syncServiceHelper);


        // Takes the hosts refresh callback, so it must come after listeners exists.
        hostsController = new HostsController(this, listeners.hostsRefreshCallback, syncServiceHelper);

        initFloatingMenu();
        initTerminalsCallbacks();
        initHostsCallbacks();
        initRulesCallbacks();
        initIdentitiesCallbacks();
        initConnectionPresenter();
        initDrawerCallbacks();
        if (savedInstanceState == null) {
            SessionManager.getInstance().enqueueIntentHandler(new IntentHandler(getIntent()));
        }

        // Both receivers read listeners, so they are registered after it is built. onDestroy
        // unregisters both.
        registerRefreshReceiver();
        registerNetworkReceiver();

        observeBillingLiveData();

        fragmentNavigator.addBackStackListener();
        // Shows the remembered section through onFragmentSelected, after the back stack listener
        // is in place.
        restoreLastFragment();

        handleStartIntent();

        // Clears the shared sync manager at startup.
        clearCurrentSection();

        // Until this exists, dispatchAttachedFragment skips title updates.
        actionBarHelper = new ToolbarTitleUpdater(getSupportActionBar());
        // Clears cached key exports and sets up command suggestion providers on a separate thread,
        // off the main thread.
        new Thread(this::prepareInBackground)
                .start();

        // On a first launch, the theme-changed flag is reset to false.
        if (AppSettings.isFirstLaunch()) {
            AppSettings.setThemeChanged(false);
        }
        drawerLayout.setScrimColor(ThemeUtils.getThemeAttrData(this, R.attr.blackoutColor));
    }

    /**
     * Runs on the background thread started in onCreate.
     */
    private void prepareInBackground() {
        KeyExportHelper.clearExportCache();
        initFeatureListeners();
    }

    /**
     * Installs the common, OS-specific, fallback and unknown-OS suggestion sources on the shared
     * matcher.
     */
    private void initFeatureListeners() {
        UserInputMatcher matcher = UserInputMatcher.getInstance();
        matcher.setCommonProvider(CommonSuggestions.create());
        matcher.setOsProvider(OsSuggestions.create());
        matcher.setFallbackProvider(FallbackSuggestions.create());
        matcher.setUnknownOsProvider(UnknownOsSuggestions.create());
    }

    /**
     * Pushes the current app language to analytics only when it differs from the one recorded
     * there.
     */
    private void syncPreferredLanguage() {
        String currentLanguage = AnalyticsTracker.getInstance().getLanguage();
        String language = LocaleProvider.INSTANCE.getLanguage();
        if (!currentLanguage.equals(language)) {
            AnalyticsTracker.getInstance().setLanguage(language);
        }
    }

    /**
     * These view models are scoped to the activity and survive recreation. The help desk model
     * also receives the callbacks for its licenses and feedback board pages.
     */
    private void initViewModels() {
        ViewModelProvider vmProvider = new ViewModelProvider(this);
        navHeaderViewModel = vmProvider.get(NavHeaderViewModel.class);
        notificationPresenter = vmProvider.get(MainScreenNotificationPresenter.class);

        ((HelpDeskNavigation) vmProvider.get(HelpDeskNavigationModel.class)).createMainView(helpDeskCallbacks);
    }

    /**
     * The toolbar is tinted with the theme's element colour before it becomes the action bar.
     */
    private void initToolbar() {
        int textColor = ThemeUtils.getThemeAttrData(this, R.attr.toolbarElementColor);
        toolbar = findViewById(R.id.toolbar);
        ToolbarTinter.tintToolbar(toolbar, textColor);
        setSupportActionBar(toolbar);
    }

    /**
     * Hides the floating menu's main button without animation. Taps outside close the menu, and
     * opening it locks the drawer through onMenuToggle.
     */
    private void initFloatingMenu() {
        FloatingActionMenu menu = findViewById(R.id.floating_action_menu);
        menu.showMenuButton(false);
        menu.setClosedOnTouchOutside(true);
        menu.setOnMenuToggleListener(this::onMenuToggle);
    }

    /**
     * Terminal session events go to a controller built on the shared connection listener. Quick
     * connect events from the terminals page go to terminalsViewCallback.
     */
    private void initTerminalsCallbacks() {
        TerminalSessionController sessionController = new TerminalSessionController(this, listeners.connectionListener);
        terminalsFragment.setConnectionListener(sessionController);
        terminalsFragment.setQuickConnectListener(terminalsViewCallback);
    }

    /**
     * Both actions first pop the snippets pager entry if it is the pending page. Then a click
     * opens quick connect animated from the tapped view, and a dismiss opens the serial connect
     * page.
     */
    private final ViewCallback terminalsViewCallback = new ViewCallback() {
        @Override
        public void onViewClick(View view) {
            popFragmentIfNeeded();

            fragmentNavigator.openQuickConnect(view);
        }

        @Override
        public void onDismiss() {
            popFragmentIfNeeded();

            fragmentNavigator.openSerialConnect();
        }
    };

    /**
     * These help pages are not in navFragments, so findFragmentNavId returns 0 and no drawer item
     * gets checked. Each page gets a back stack entry.
     */
    private final HelpDeskNavigation.MainViewCallbacks helpDeskCallbacks = new HelpDeskNavigation.MainViewCallbacks() {
        @Override
        public void showLicensesPage() {
            LicensesFragment fragment = new LicensesFragment();
            fragmentNavigator.replaceFragment(fragment, findFragmentNavId(fragment), true);
        }

        @Override
        public void showProductBoardPage(String address) {
            Bundle bundle = new Bundle();
            bundle.putString("productBoardAddress", address);
            Fragment fragment = new ProductBoardWebViewFragment();
            fragment.setArguments(bundle);
            fragmentNavigator.replaceFragment(fragment, findFragmentNavId(fragment), true);
        }
    };

    /**
     * Pops one entry only when the pending page is the snippets pager and the back stack is not
     * empty. popBackStackImmediate makes the pop finish before the next page is placed.
     */
    private void popFragmentIfNeeded() {
        Fragment pendingFragment = this.pendingFragment;
        if (pendingFragment != null && pendingFragment.equals(snippetsPagerFragment)
                && getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStackImmediate();
        }
    }

    /**
     * The listener is set before registering. Connectivity changes, including any state delivered
     * right at registration, then reach the sync listener.
     */
    private void registerNetworkReceiver() {
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        networkReceiver.setListener(listeners.syncStateListener);
        registerReceiver(networkReceiver, intentFilter);
    }

    /**
     * Also clears the listener references so the receiver no longer points at this activity.
     * Called once, from onDestroy.
     */
    private void unregisterNetworkReceiver() {
        unregisterReceiver(networkReceiver);
        networkReceiver.setListener(null);
        listeners.syncStateListener = null;
        networkReceiver = null;
    }

    /**
     * Builds the drawer, footer and promo strip. It observes login and billing LiveData to update
     * the footer, applies the bold font to menu titles, and installs the drawer toggle with its
     * severity dot.
     */
    private void initNavViews() {
        drawerLayout = findViewById(R.id.drawer_layout);
        bottomNavView = findViewById(R.id.nav_view_bottom);
        bottomNavView.setNavigationItemSelectedListener(this);

        PremiumPlanNavPromotion promotionView = findViewById(R.id.navigation_promo);
        // Gives the promo strip the footer's elevation so both draw at the same depth.
        promotionView.setElevation(bottomNavView.getElevation());

        bottomNavPresenter = new PremiumPromoPresenter(
                promotionView,
                this::onPromoClick,
                this::onAccountClick,
                this::onPromoDismiss,
                this::onBillingClick
        );

        navView = findViewById(R.id.nav_view);
        parentNavView = findViewById(R.id.parent_nav_view);

        navView.setNavigationItemSelectedListener(this);

        // Both observers are bound to this activity's lifecycle and get the current value once it
        // is started.
        LiveData<Boolean> isLoggedIn = AppSettings.getInstance().getLoggedInLiveData();
        LiveData<Boolean> isPaidAccount = AppSettings.getInstance().getBillingLiveData();

        AppLogger.log("register to observe isLogined initializeNavViews");
        isLoggedIn.observe(this, this::updateNavFromLogin);
        isPaidAccount.observe(this, this::updateBillingState);

        Menu tempMenu = navView.getMenu();
        Menu bottomMenu = bottomNavView.getMenu();

        // Only top-level items of each menu get the font. Items inside submenus keep the default
        // title.
        for (int i = 0; i < tempMenu.size(); i++) {
            MenuItem item = tempMenu.getItem(i);
            applyMenuFont(item);
        }

        for (int i = 0; i < bottomMenu.size(); i++) {
            MenuItem item = bottomMenu.getItem(i);
            applyMenuFont(item);
        }

        // set a custom shadow that overlays the main content when the drawer
        // opens
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
                GravityCompat.START);

        // The toggle applies pendingFragment after the drawer fully closes, so page switches
        // happen once the close animation has ended. Opening refreshes the badges and hides the
        // keyboard.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
                toolbar, R.string.drawer_open, R.string.drawer_close) {
            /**
             * Called when a drawer has settled in a completely closed state.
             */
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);

                // No switch happens when nothing is pending or the pending page is already on
                // screen.
                if (pendingFragment != null && !currentFragment.equals(pendingFragment)) {
                    fragmentNavigator.onFragmentSelected(pendingFragment);
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);

                refreshNavBadges();
                hideKeyboard();
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                super.onDrawerStateChanged(newState);
            }
        };

        // The toggle icon is replaced with a drawable that shows a coloured dot. The notification
        // presenter's severity LiveData sets its colour.
        SeverityDotDrawable severityDotDrawable = new SeverityDotDrawable(this);
        drawerToggle.setDrawerArrowDrawable(severityDotDrawable);
        notificationPresenter.onToggleCreated().observe(this, severityDotDrawable::setSeverity);

        // Registering the toggle as the drawer listener is what drives its open, close and slide
        // callbacks.
        drawerLayout.setDrawerListener(drawerToggle);
        initPromoPresenter();
        // The theme item's badge shows the name of the current theme mode.
        updateThemeBadge(R.id.themes_nav_item);
    }

    /**
     * Uses header view 0 of the parent drawer. In the code, profile opens the profile screen,
     * snippets opens the keychain holder page, serial starts the login flow, and port forwarding
     * opens the notifications page.
     */
    private void initPromoPresenter() {
        View headerView = parentNavView.getHeaderView(0);
        promotionPresenter = new NavHeaderPresenter(
                headerView,
                navView,
                this::onUserProfileClick,
                this::onSnippetsClick,
                this::onSerialClick,
                this::onPfClick
        );
        // Each account state change re-renders both the drawer header and the promo strip.
        promoController.getAccountLiveData().observe(this, this::onPromotionStateChanged);
    }

    private void onPromotionStateChanged(UserAccount state) {
        promotionPresenter.render(state);
        bottomNavPresenter.bindAccount(state);
    }

    /**
     * Publishes the billing helper into the view model. onActivityResult and startYearlyPurchase
     * read it from there, and do nothing while it is unset.
     */
    @Override
    public void onBillingHelperAttached() {
        navHeaderViewModel.getBillingHelperMutableLiveData().setValue(billingHelper);
    }

    /**
     * All three calls must use the same key literal. With nothing stored, the default is
     * LockFlagUtils.saltWithFlag(true, key), so the result is whatever parseSaltedFlag returns for
     * that encoding.
     */
    private boolean isDeepLinkBlocked() {
        KeyValueStorage storage = AppSettings.getInstance().getKeyValueStorage();
        String defaultFlag = LockFlagUtils.saltWithFlag(true, "6170705F6C6F636B6564");
        byte[] defaultBytes = defaultFlag.getBytes(Charsets.UTF_8);
        byte[] stored = storage.get("6170705F6C6F636B6564", defaultBytes);
        return LockFlagUtils.parseSaltedFlag(new String(stored, Charsets.UTF_8), "6170705F6C6F636B6564", true);
    }

    /**
     * Results are routed by HTTP-style code first: 401 re-authentication, 487 two-factor setup,
     * and the minimal-version code for the update screen. Every other code is routed by the
     * bundle's action. Bundles without an action are ignored.
     */
    @Override
    public void onServiceCallback(int resultCode, Bundle bundle) {
        String action = bundle.getString("bundle_action");
        if (action == null) {
            return;
        }
        switch (resultCode) {
            case HttpURLConnection.HTTP_UNAUTHORIZED:
                AppSettings settings = AppSettings.getInstance();
                // Only the first 401 of a round, with no auth sync pending, marks it and asks for
                // the password again.
                if (!unauthorizedHandled && !settings.hasPendingAuthSync()) {
                    settings.markUnauthorizedHandled();
                    unauthorizedHandled = true;
                    checkUnauthorized();
                }
                break;

            // Two-factor setup opens only for this exact server message, and only if two-factor
            // auth is not yet enabled. Any other wording is ignored.
            case 487:
                String errorMessage = bundle.getString("bundle_require_two_factor_auth_for_team_members_message");
                if ("Two factor auth should be set up before sync.".equals(errorMessage)) {
                    if (!RequireTwoFactorAuthActivity.Companion.isTwoFactorEnabled()) {
                        startTwoFactorFlow();
                    }
                }
                break;

            // The update screen opens only when the bundle carries a non-empty outdated message.
            case LoginApiRepository.MINIMAL_VERSION_CODE:
                String description = bundle.getString("bundle_outdated_message");
                if (!TextUtils.isEmpty(description)) {
                    startUpdateInfo();
                }
                break;

            default:
                handleServiceAction(bundle, action, resultCode);
                break;
        }

    }

    /**
     * Returns true for the actions it recognises and false otherwise. The five sync actions share
     * handleSyncResult, which clears the in-progress flag whatever the outcome.
     */
    private boolean handleServiceAction(@NonNull Bundle bundle, @NonNull String action, int resultCode) {
        switch (action) {
            case "action_get_bulk_with_last_synced":
            case "action_full_profile_bulk_sync":
            case "action_full_sync":
            case "action_first_sync":
            case "action_reload_all_data":
                handleSyncResult(bundle, resultCode);
                return true;

            // A cancelled request clears the stored flag and sets the LiveData directly, which
            // assumes the main thread. handleSyncResult uses postValue instead.
            case "action_cancel_request":
                prefs.edit().putBoolean("sync_in_progress", false).apply();
                AppSettings.getInstance().getSyncInProgressLiveData().setValue(false);
                return true;

            // After a profile load returns 200, a full sync follows. Any other code ends here.
            case "action_get_user_profile":
                if (resultCode == HttpURLConnection.HTTP_OK) {
                    AppComponent.getComponent().getSyncServiceHelper().startFullSync();
                }
                return true;

            // The keep_biometric_keys flag, false by default, decides whether biometric keys
            // survive logout. Afterwards the progress dialog is dismissed.
            case "action_logout":
                boolean preserveBiometric = bundle.getBoolean("keep_biometric_keys", false);
                LogoutHelper.logout(this, preserveBiometric);
                // the shown hosts section lists what is left (nothing), as after a sync
                sendConnectionsRefresh();
                hideLogoutProgress();
                return true;

            default:
                return false;
        }
    }

    /**
     * Handles the results still delivered through startActivityForResult: file import, key import
     * and purchases. Other request codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_OPEN_IMPORT_FILE:
                // 200 and 201 are the import screen's success codes. Any other code leaves the
                // screen as it is.
                if (resultCode == 200 || resultCode == 201) {
                    getSupportFragmentManager().popBackStackImmediate();
                    fragmentNavigator.onFragmentSelected(hostsFragment);
                    uncheckMenuItems(bottomNavView.getMenu());
                }
                break;
            case REQUEST_CODE_GENERATE_PRIVATE_KEY:
                if (resultCode == RESULT_OK && fragmentNavigator != null) {
                    fragmentNavigator.onFragmentSelected(identitiesFragment);
                }
                break;
            // The purchase result is forwarded only when it has data and a billing helper has been
            // attached.
            case REQUEST_CODE_PURCHASE: {
                if (data != null) {
                    BillingHelper helper = (BillingHelper) navHeaderViewModel.getBillingHelperMutableLiveData().getValue();
                    if (helper != null) {
                        helper.handleActivityResult(requestCode, resultCode, data);
                    }
                }
            }
                break;
        }
    }

    /**
     * Called 100 ms after the floating menu opens, so the drawer cannot be swiped open over it.
     */
    private void lockDrawer() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    /**
     * Runs after state restore, so the toggle icon matches the drawer's real state.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        drawerToggle.syncState();

        // Replaces the click listener the toggle installed. The navigation icon then pops the back
        // stack first, and only toggles the drawer when the stack is empty.
        toolbar.setNavigationOnClickListener(this::onNavigationClick);
    }

    /**
     * Checks run in order: an open drawer closes; the hosts page gets the first say when visible;
     * snippets and SFTP return to hosts when they report the press handled; otherwise an empty
     * back stack returns to hosts. For example, on History with no entries, back shows the hosts
     * page instead of leaving.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (hostsFragment != null && hostsFragment.isVisible()) {
            if (hostsFragment.handleBackPressed()) {
                super.onBackPressed();
            }
        } else if (snippetsFragment != null && currentFragment == snippetsFragment) {
            if (snippetsFragment.onBackPressedHandled()) {
                fragmentNavigator.onFragmentSelected(hostsFragment);
            }
        } else if (sftpFragment != null && currentFragment == sftpFragment) {
            if (sftpFragment.handleBackPressed()) {
                fragmentNavigator.onFragmentSelected(hostsFragment);
            }
        } else {
            // A hosts page and a non-empty stack use the default back action. Any other page with
            // an empty stack goes to hosts.
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            int entryCount = supportFragmentManager.getBackStackEntryCount();
            if (currentFragment instanceof BaseHostsFragment) {
                super.onBackPressed();
            } else if (entryCount == 0) {
                fragmentNavigator.onFragmentSelected(hostsFragment);
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Acts only while the screen is resumed. Broadcasts arriving at other times are dropped and
     * not replayed later.
     */
    private class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A connections refresh posts the change event and re-runs the hosts and rules refresh
            // callbacks. A keys refresh posts an identity update for the keychain page.
            if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                String action = intent.getAction();

                if (SA_REFRESH_CONNECTIONS.equals(action)) {
                    SharedInstanceHolder.getInstance().post(new ConnectionsChangedEvent());
                    listeners.hostsRefreshCallback.onComplete(null);
                    listeners.rulesStatusCallback.onFinished();
                }

                if (SA_REFRESH_SSH_KEYS.equals(action)) {
                    SharedInstanceHolder.getInstance().post(new KeychainFragment.IdentityUpdateEvent());
                }
            }

        }
    }

    /**
     * Opening the floating menu locks the drawer after a 100 ms delay. Closing it unlocks right
     * away.
     */
    private void onMenuToggle(boolean isOpen2) {
        if (isOpen2) {
            new Handler()
                    .postDelayed(this::lockDrawer, 100L);
        } else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    /**
     * Sets the notifications page as pending and closes the drawer. onDrawerClosed then shows it.
     */
    private void closeDrawerToMain() {
        selectAboutFragment();
    }

    /**
     * Clears the shared sync manager through AppServices.
     */
    private void clearCurrentSection() {
        AppServices.instance.getSyncManager().clear();
    }

    private boolean isViewIntent(Intent intent) {
        return Intent.ACTION_VIEW.equals(intent.getAction());
    }

    /**
     * An empty path does nothing. Otherwise the file is parsed, and the parsed key opens the
     * import screen. Any Throwable from reading or launching is reported and shown as an import
     * failure toast.
     */
    private void importKeyFile(String keyFilePath) {
        // Import a new SSH Key
        if (TextUtils.isEmpty(keyFilePath)) {
            return;
        }

        KeyFileReader keyFileReader = new KeyFileReader();
        try {
            SshKeyDBModel sshKeyDBModel = keyFileReader.read(keyFilePath);

            Intent intent = new Intent(this, SshKeyManagerChangeActivity.class);
            intent.setAction("import");
            Bundle bundle = new Bundle();
            bundle.putParcelable("ssh_key_extra", sshKeyDBModel);
            intent.putExtras(bundle);
            startActivityForResult(intent, REQUEST_CODE_GENERATE_PRIVATE_KEY);
        } catch (Throwable throwable) {
            ErrorReporter.INSTANCE.report(throwable);
            Toast.makeText(this, getString(R.string.import_failed), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The notifications page appears through onDrawerClosed, not here.
     */
    public void selectAboutFragment() {
        pendingFragment = notificationsFragment;
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    /**
     * Uses the drawer's window token, so the keyboard hides whichever page has focus.
     */
    private void hideKeyboard() {
        InputMethodManager imm = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
        imm.hideSoftInputFromWindow(drawerLayout.getWindowToken(), 0);
    }

    /**
     * Handles ACTION_VIEW data in three ways. Key confirmation links open a key page over the
     * content; file links import the path directly; content links copy the document into the cache
     * directory first and then import the copy. Other schemes do nothing, and no data shows a
     * failure toast.
     */
    private void handleOpenFileIntent() {
        Intent intent = getIntent();
        Uri uri = intent.getData();
        if (uri == null) {
            Toast.makeText(this, R.string.open_file_failed, Toast.LENGTH_LONG).show();
            return;
        }
        // The key confirmation page is added over android.R.id.content with a back stack entry,
        // rather than replacing the content frame.
        if (uri.getScheme().equals("termiuskeyconfirmation")) {
            uri.getQueryParameter("publicKey");
            // a key-confirmation link opens the team's keys for its owner, a member's own key for a member
            Fragment keys = AppSettings.getInstance().isTeamOwner()
                    ? new TeamKeyManagementFragment() : new MemberKeyConfirmationFragment();
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, keys).addToBackStack(null).commit();
        } else if (uri.getScheme().equals("file")) {
            String path = uri.getPath();
            importKeyFile(path);
        } else if (uri.getScheme().equals("content")) {

            String tempfileName;
            Cursor returnCursor = null;
            try {
                returnCursor = getContentResolver().
                        query(uri, null, null, null, null);
                // An empty cursor makes getString throw. The catch below then reports it and
                // returns without copying.
                returnCursor.moveToFirst();
                int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                // A provider without a display name column ends the import quietly.
                if (nameIndex < 0) {
                    returnCursor.close();
                    return;
                }
                tempfileName = returnCursor.getString(nameIndex);
                returnCursor.close();

                if (tempfileName == null) {
                    return;
                }
                // Only the last path segment is kept, so the copy stays inside the cache
                // directory. For example, "../../keys/id_rsa" becomes "id_rsa". Empty, "." and
                // ".." names are refused.
                tempfileName = new File(tempfileName).getName();
                if (tempfileName.isEmpty() || ".".equals(tempfileName) || "..".equals(tempfileName)) {
                    return;
                }
            } catch (Exception exception) {
                if (returnCursor != null) {
                    returnCursor.close();
                }
                ErrorReporter.INSTANCE.report(exception);
                return;
            }
            InputStream inputStream = null;
            try {
                // The stream is closed in the outer finally, and the output file in the inner one.
                inputStream = getContentResolver().openInputStream(uri);
                // Create dir and file
                File file = new File(getCacheDir(), tempfileName);
                OutputStream outputStream = new FileOutputStream(file);
                try {
                    try {
                        // Copy file
                        byte[] buffer = new byte[1024];
                        int len;
                        // Copies in 1 KiB chunks until read returns -1 at end of stream.
                        while ((len = inputStream.read(buffer)) != -1) {
                            outputStream.write(buffer, 0, len);
                        }
                        outputStream.flush();
                    } finally {
                        outputStream.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, getString(R.string.import_failed), Toast.LENGTH_LONG).show();
                    return;
                }
                // The cached copy is imported by path, like a file link.
                importKeyFile(file.getAbsolutePath());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Starts a serial terminal for a granted device using the last used line settings, or defaults
     * of 9600 baud, 8 data bits, 1 stop bit, parity 0 and flow control 0. A denied grant or a
     * missing device does nothing.
     */
    private synchronized void handleUsbPermission(Intent intent) {
        if (USB_PERMISSION.equals(intent.getAction())) {
            UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            if (device != null && intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                int baudRate = prefs.getInt("serial_last_used_baud_rate", 9600);
                int flowControl = prefs.getInt("serial_last_used_flow_control", 0);
                int dataBits = prefs.getInt("serial_last_used_data_bits", 8);
                int stopBits = prefs.getInt("serial_last_used_stop_bits", 1);
                int parity = prefs.getInt("serial_last_used_parity", 0);
                // The host is named after the device's manufacturer string.
                TerminalConnectionManager.enqueueStartTerminalSession(new Host(device.getManufacturerName(),
                        new SerialProperties(device, baudRate, dataBits, parity, stopBits, flowControl)));
            }
        }
    }

    /**
     * With a free-tier flag off, the matching page leaves navFragments if it exists and its drawer
     * item is hidden. A flag that is on leaves its item alone.
     */
    private void hideDisabledNavItems() {
        if (!layoutFlags.isFreeSftpEnabled()) {
            if (sftpFragment != null && navFragments.get(R.id.sftp_nav_item) != null) {
                navFragments.delete(R.id.sftp_nav_item);
            }
            Menu menu = navView.getMenu();
            menu.findItem(R.id.sftp_nav_item).setVisible(false);
        }

        if (!layoutFlags.isFreeSnippetsAndTabsEnabled()) {
            if (snippetsFragment != null && navFragments.get(R.id.snippets_nav_item) != null) {
                navFragments.delete(R.id.snippets_nav_item);
            }
            Menu menu = navView.getMenu();
            menu.findItem(R.id.snippets_nav_item).setVisible(false);
        }
    }

    /**
     * Event-bus message carrying the text for the hotkeys toast.
     */
    public static class HotkeysToastEvent {
        private final String message;

        public HotkeysToastEvent(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    /**
     * The previous hotkeys toast is cancelled first, so quick repeated hotkeys show only the
     * latest message.
     */
    @Subscribe
    public void onHotkeysToastEvent(HotkeysToastEvent event) {
        if (hotkeysToast != null) {
            hotkeysToast.cancel();
        }
        hotkeysToast = Toast.makeText(this, event.getMessage(), Toast.LENGTH_SHORT);
        hotkeysToast.show();
    }

    /**
     * A backspace key release moves the visible SFTP page up one directory and consumes the event.
     * Other keys, or backspace elsewhere, use the default handling.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean back = (keyCode == KeyEvent.KEYCODE_DEL);
        if (back) {
            if (sftpFragment != null && sftpFragment.isVisible()) {
                sftpFragment.navigateUp();
                return true;
            }
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first: a handler that runs at once (service bound) reads getIntent, as
        // onResume does.
        setIntent(intent);
        SessionManager.getInstance().enqueueIntentHandler(new IntentHandler(intent));
    }

    /**
     * An open drawer is closed on pause, so it is not left open on return.
     */
    @Override
    protected void onPause() {
        TermiusApplication.markPaused();
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }

        super.onPause();
    }

    /**
     * A pending quick connect intent opens the quick connect page once, then the intent is cleared
     * so it does not reopen on later resumes.
     */
    private void clearQuickConnectIntent() {
        if ("action_open_quick_connect".equals(getIntent().getAction())) {
            if (fragmentNavigator != null) {
                fragmentNavigator.openQuickConnect(null);
                setIntent(new Intent());
            }
        }
    }

    /**
     * Order matters here. The intent is dropped on restart, the account is refreshed, the push
     * token is checked, and the service is bound before queued intents run. Then the unauthorized
     * and section restore follow, with the deep link last so it sees whatever intent is left.
     */
    @Override
    public void onResume() {
        super.onResume();
        // After a restart request, the stale intent is dropped before anything below reads it.
        if (AppSettings.getInstance().isRestartPending()) {
            setIntent(new Intent());
            AppSettings.getInstance().clearRestartPending();
        }

        // Reloads the account, so the header and promo strip show current plan state.
        if (promoController != null) {
            promoController.refreshUserAccount();
        }

        // The listener is tied to this activity, so it is dropped when the activity stops before
        // the token arrives. A failed lookup does nothing.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(this, new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull com.google.android.gms.tasks.Task<String> task) {
                        if (!task.isSuccessful()) {
                            return;
                        }
                        String token = task.getResult();
                        KeyValueStorage storage = AppSettings.getInstance().getKeyValueStorage();
                        byte[] pushTokenBytes = storage.get("66636D5F707573685F746F6B656E", new byte[0]);
                        // Only a changed token is stored and marked for resending. A logged-in
                        // user's device is re-activated too, so the server learns the new token.
                        if (!token.equals(new String(pushTokenBytes))) {
                            storage.put("66636D5F707573685F746F6B656E", token.getBytes(Charsets.UTF_8));
                            AppSettings.getInstance().getKeyValueRepository().edit()
                                    .putBoolean("is_need_resend_fcm_push_token", true).apply();
                            if (AppSettings.getInstance().isLoggedIn()) {
                                AppComponent.getComponent().getSyncServiceHelper().activateDevice();
                            }
                        }
                    }
                });

        // Binds when not bound yet or when the service reference was lost. The result decides
        // whether onDestroy unbinds.
        if (!serviceBound || SessionManager.getInstance().isSessionStorageServiceNull()) {
            serviceBound = SessionManager.getInstance().bindService(this);
        }
        // An intent queued while the app lock held the app back (a cold start) runs once it lets the app in.
        if (!SessionManager.getInstance().isSessionStorageServiceNull()) {
            SessionManager.getInstance().performQueuedIntents();
        }

        // A persisted unauthorized flag opens the master password flow once, unless this round
        // already opened it.
        if (prefs.getBoolean("unauthorized_request", false) && !unauthorizedHandled) {
            unauthorizedHandled = true;
            checkUnauthorized();
        }

        // Pops the top entry, then reopens the section that intent handling stored, once per
        // request.
        if (restoreFragmentOnResume) {
            getSupportFragmentManager().popBackStack();
            restoreLastFragment();
            restoreFragmentOnResume = false;
        }

        // The quick connect check and the promo run on every resume.
        clearQuickConnectIntent();
        showPromo();

        // An ssh or telnet link becomes a deep link only when isDeepLinkBlocked allows it. It is
        // then cleared so it runs once; a blocked link stays and is checked again on the next
        // resume.
        if (!isDeepLinkBlocked() && isSshIntent(getIntent())) {
            handleDeepLink();
            setIntent(new Intent());
        }
    }

    private Toast hotkeysToast;

    private void openAccountFromBottom() {
        openAccountPage();
    }

    /**
     * Settings skips the check-state handling and only becomes pending. Other ids may open the
     * premium list, which returns at once, or cycle the theme. Then they uncheck the other menu
     * and check themselves unless titled "Settings". The page itself switches in onDrawerClosed.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int itemId = item.getItemId();
        if (itemId != R.id.settings_nav_item) {
            if (itemId == R.id.create_account_item) {
                TermiusPremiumFeaturesListActivity.Companion.startWithFeature(this, RESPOND_USER_PRO);
                return true;
            }
            // Theme modes cycle 0 → 1 → 0. For example, mode 1 becomes 2, which wraps to 0, and
            // the activity is recreated in the new theme.
            if (itemId == R.id.themes_nav_item) {
                int themeMode = AppSettings.getInstance().getThemeMode();
                themeMode++;
                if (themeMode > 1) {
                    themeMode = 0;
                }
                AppSettings.getInstance().setThemeMode(themeMode);
                AppSettings.setThemeChanged(true);
                recreate();
            }
            // A choice in the drawer menu clears checks in the footer menu, and a choice in the
            // footer clears the drawer.
            if (navView.getMenu().findItem(itemId) != null) {
                uncheckMenuItems(bottomNavView.getMenu());
            }
            if (bottomNavView.getMenu().findItem(itemId) != null) {
                uncheckMenuItems(navView.getMenu());
            }
            // The title is compared with the literal "Settings", so a translated title still gets
            // checked.
            if (!item.getTitle().toString().equals("Settings")) {
                item.setChecked(true);
            }
        }
        // Ids with no page, such as the theme item, leave pendingFragment unchanged, so closing
        // the drawer does not switch pages.
        CountProvider page = navFragments.get(itemId);
        if (page instanceof Fragment) {
            pendingFragment = (Fragment) page;
        }
        drawerLayout.closeDrawer(GravityCompat.START);

        return true;
    }

    /**
     * Only pages that implement CountProvider update the toolbar title. Others, and any attached
     * before the title helper exists, leave it as is.
     */
    private void dispatchAttachedFragment(@Nullable Fragment attachedFragment) {
        if (attachedFragment instanceof CountProvider) {
            CountProvider page = (CountProvider) attachedFragment;
            if (actionBarHelper != null) {
                actionBarHelper.updateTitle(page);
            }
        }
    }

    @Override
    public void onAttachFragment(Fragment attachedFragment) {
        super.onAttachFragment(attachedFragment);
        dispatchAttachedFragment(attachedFragment);
    }

    @Override
    public void onStop() {
        super.onStop();

        KeyboardHelper.hide(this);
        SharedInstanceHolder.getInstance().unregister(this);
    }

    /**
     * Registers for events, then finishes a quick connect pop that failed earlier. The pop happens
     * only if quick connect is still the page on screen.
     */
    @Override
    public void onStart() {
        super.onStart();
        SharedInstanceHolder.getInstance().register(this);
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (pendingBackStackPop && current instanceof QuickConnectFragment) {
            pendingBackStackPop = false;
            getSupportFragmentManager().popBackStackImmediate();
        }
    }

    /**
     * Releases everything tied to this instance. That covers the USB receiver, SFTP sessions, the
     * service binding, both receivers, the account listener, the billing connection, the sync
     * listener and cached key exports.
     */
    @Override
    public void onDestroy() {
        AppLogger.log("SessionManager: SshNavDrawerActivity onDestroy");
        if (usbReceiver != null) {
            unregisterReceiver(usbReceiver);
            usbReceiver = null;
        }

        // All SFTP sessions are disconnected whenever this activity is destroyed, including a
        // theme recreate.
        SessionManager.getInstance().disconnectAllSftpSessions();
        if (serviceBound) {
            try {
                AppLogger.log("SessionManager: SshNavDrawerActivity onDestroy unbindService");
                SessionManager.getInstance().unbindService(this);
            } catch (IllegalArgumentException e) {
                ErrorReporter.INSTANCE.report(e);
            }
            serviceBound = false;
        } else {
            AppLogger.log("SessionManager: SshNavDrawerActivity onDestroy service is not binded");
        }
        unregisterRefreshReceiver();
        unregisterNetworkReceiver();
        releaseResources();
        syncServiceHelper.removeListener(this);

        KeyExportHelper.clearExportCache();
        super.onDestroy();
    }

    /**
     * The event counts only when it matches the hotkey combination and the handler acts on it.
     */
    @Override
    protected boolean onHotkeyEvent(KeyEvent event) {
        return HotkeyMatcher.isHotkeyPressed(event) && handleKeyEvent(event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Instance state is not saved.
    }

    /**
     * Reopens the section stored under LAST_FRAGMENT_PREF, Hosts when none or an unknown name is
     * stored.
     */
    private void restoreLastFragment() {
        Fragment fragment = fragmentNavigator.getCurrentFragment();
        fragmentNavigator.onFragmentSelected(fragment);
    }

    /**
     * Walks submenus recursively and unchecks only leaf items.
     */
    private void uncheckMenuItems(Menu menu) {
        for (int i = 0, size = menu.size(); i < size; i++) {
            MenuItem item = menu.getItem(i);
            if (item.hasSubMenu()) {
                uncheckMenuItems(item.getSubMenu());
            } else {
                item.setChecked(false);
            }
        }
    }

    /**
     * Uses LocalBroadcastManager, so these refresh actions stay inside this process.
     */
    private void registerRefreshReceiver() {
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction(SA_REFRESH_CONNECTIONS);
        filter.addAction(SA_REFRESH_SSH_KEYS);
        broadcastManager.registerReceiver(refreshReceiver, filter);
    }

    private void unregisterRefreshReceiver() {
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        broadcastManager.unregisterReceiver(refreshReceiver);
    }

    /**
     * Handled by RefreshReceiver, which posts an identity update for the keychain page.
     */
    protected void sendSshKeysRefresh() {
        Intent intent = new Intent(SA_REFRESH_SSH_KEYS);
        LocalBroadcastManager.getInstance(this)
                .sendBroadcast(intent);
    }

    protected void sendConnectionsRefresh() {
        Intent intent = new Intent(SA_REFRESH_CONNECTIONS);
        LocalBroadcastManager.getInstance(this)
                .sendBroadcast(intent);
    }

    /**
     * Static so it can serve as the key deleter's listener without holding the activity.
     */
    private static void postIdentityUpdate() {
        SharedInstanceHolder.getInstance().post(new KeychainFragment.IdentityUpdateEvent());
    }

    /**
     * Skipped while the app is still launching or when nobody is logged in. Without a stored API
     * key, the master password screen gets an empty username.
     */
    private void checkUnauthorized() {
        AppSettings settings = AppSettings.getInstance();

        if (!TermiusApplication.isLaunchInProgress() && settings.isLoggedIn()) {
            ApiKey key = settings.getApiKey();
            String username = (key != null) ? key.getUsername() : "";

            startMasterPasswordFlow(username);
        }
    }

    @Subscribe
    public void handleUnauthorizedApiResponse(UnauthorizedApiResponseEvent event) {
        checkUnauthorized();
    }

    /**
     * Event-bus variant of the connections refresh. It also recounts badges and needs no resumed
     * check.
     */
    @Subscribe
    public void updateCurrentConnections(ConnectionsChangedEvent event) {
        refreshNavBadges();
        listeners.hostsRefreshCallback.onComplete(null);
        listeners.rulesStatusCallback.onFinished();
    }

    /**
     * Sets the default lock and both explicit edges together, so an earlier per-edge lock cannot
     * outlast the change.
     */
    @Subscribe
    public void updateDrawerIndicator(DrawerIndicatorEvent event) {
        if (event.enabled) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, GravityCompat.START);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, GravityCompat.END);
        } else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.START);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);
        }
    }

    /**
     * A count of 0 or less clears the text, so the badge shows empty. For example, 3 shows "3".
     * The item must have a TextView action view.
     */
    private void updateTerminalBadge(int id, int value) {
        TextView terminalsBadge = (TextView) navView.getMenu()
                .findItem(id)
                .getActionView();

        ThemeUtils.applyBadgeStyle(this, terminalsBadge);
        terminalsBadge.setText(value > 0 ? String.valueOf(value) : null);
    }

    /**
     * Counts come from SessionManager: terminal session ids for the terminals badge and port
     * forwarding session ids for the rules badge.
     */
    private void refreshNavBadges() {
        int terminals = SessionManager.getInstance().getTerminalSessionIds().size();
        updateTerminalBadge(R.id.terminals_nav_item, terminals);

        int tunnels = SessionManager.getInstance().getPFSessionsIds().size();
        updatePfBadge(R.id.pf_rules_nav_item, tunnels);
    }

    private void updatePfBadge(int id, int value) {
        TextView tunnelsBadge = (TextView) navView.getMenu()
                .findItem(id)
                .getActionView();

        ThemeUtils.applyBadgeStyle(this, tunnelsBadge);
        tunnelsBadge.setText(value > 0 ? String.valueOf(value) : null);
    }

    /**
     * Shows the theme name for the stored mode. It is set once at startup; a theme change
     * recreates the activity, which sets it again.
     */
    private void updateThemeBadge(int id) {
        TextView themeBadge = (TextView) navView.getMenu()
                .findItem(id)
                .getActionView();

        ThemeUtils.applyBadgeStyle(this, themeBadge);
        themeBadge.setText(ThemeUtils.getThemeName(AppSettings.getInstance().getThemeMode()));
    }

    /**
     * Opens the plan overview through the router activity. The action selects the flow, and the
     * arguments mark the learn-more source.
     */
    private void openPurchasePlanOverview() {
        Intent intent = new Intent(this, NavigationRouterActivity.class);
        PurchaseProPlanOverviewArgs args = new PurchaseProPlanOverviewArgs.Builder(AnalyticsConstants.ChoosePlanSource.LEARN_MORE.name())
                .build();
        Bundle bundle = args.toBundle();
        intent.setAction("purchasePlanOverviewFlow");
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Needs a stored API key for the username, and does nothing without one. If no app can open
     * the formatted account address, a dialog shows it as text instead.
     */
    private void openAccountPage() {
        ApiKey apiKey = AppSettings.getInstance().getApiKey();
        if (apiKey == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String url = getString(R.string.billing_address_with_email,
                "https://account.app.example/", apiKey.getUsername());
        intent.setData(Uri.parse(url));
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.message_could_not_open_browser)
                    .setMessage(url)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }

    /**
     * A missing browser is reported and nothing else happens.
     */
    private void openReviewPage() {
        Uri uri = Uri.parse("https://www.g2.com/products/example-app/reviews/start");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ErrorReporter.INSTANCE.report(e);
        }
    }

    /**
     * Asks the Play review manager for a review flow and launches it only if the request succeeds.
     * Failures are silent.
     */
    private void launchInAppReview() {
        ReviewManager reviewManager = ReviewManagerFactory.create(this);
        reviewManager.requestReviewFlow().addOnCompleteListener(task -> onReviewFlowRequested(reviewManager, task));
    }

    private void onReviewFlowRequested(ReviewManager reviewManager, Task<ReviewInfo> task) {
        if (task.isSuccessful()) {
            reviewManager.launchReviewFlow(this, task.getResult());
        }
    }

    /**
     * Rate-us sheet. The primary option opens the text feedback sheet, the secondary option
     * records the rating and may open the leave-review sheet, and cancelling is recorded.
     * RateUsManager decides through its callbacks whether each next step runs.
     */
    private void showRateUs() {
        RateUsManager controller = AppServices.instance.getRateUsController();
        RateUsBottomSheet.Listener listener = new RateUsBottomSheet.Listener() {
            private void openFeedback(RateUsBottomSheet sheet, int rating) {
                sheet.dismiss();
                showFeedbackSheet(rating);
            }

            @Override
            public void onCancelled() {
                controller.onRateUsCanceled();
            }

            // The feedback sheet opens only when the manager runs the callback it is given.
            @Override
            public void onPrimaryOptionSelected(int rating, RateUsBottomSheet sheet) {
                controller.onRateUsFeedbackRequested(() -> openFeedback(sheet, rating));
            }

            // onRated moves on to the leave-review sheet, while onLater only dismisses.
            @Override
            public void onSecondaryOptionSelected(int rating, RateUsBottomSheet sheet) {
                controller.onRateUsRated(rating, new RateUsManager.RateUsSheetRatingListener() {
                    @Override
                    public void onRated() {
                        sheet.dismiss();
                        showLeaveReviewSheet(rating);
                    }

                    @Override
                    public void onLater() {
                        sheet.dismiss();
                    }
                });
            }
        };
        new RateUsBottomSheet(null, listener).show(getSupportFragmentManager(), "rateUsBottomSheet");
    }

    /**
     * Text feedback sheet. Submitting sends the rating and text, and the manager's callback closes
     * the sheet and thanks the user. Closing and cancelling are recorded with the same rating.
     */
    private void showFeedbackSheet(int rating) {
        RateUsManager controller = AppServices.instance.getRateUsController();
        FeedbackBottomSheetDialog.FeedbackCallback listener = new FeedbackBottomSheetDialog.FeedbackCallback() {
            private void closeAndThank(FeedbackBottomSheetDialog dialog) {
                dialog.dismiss();
                showThanksForFeedback();
            }

            @Override
            public void onCloseRequested(FeedbackBottomSheetDialog dialog) {
                controller.onTextFeedbackDismissed(rating, dialog::dismiss);
            }

            @Override
            public void onCancelled() {
                controller.onTextFeedbackCanceled(rating);
            }

            @Override
            public void onSubmitted(String feedback, FeedbackBottomSheetDialog dialog) {
                controller.onTextFeedbackSent(rating, feedback, () -> closeAndThank(dialog));
            }
        };
        new FeedbackBottomSheetDialog(null, listener)
                .show(getSupportFragmentManager(), "textFeedbackBottomSheet");
    }

    /**
     * Leave-review sheet. On confirm, the manager picks the destination, either the Play in-app
     * review or the external review page. Declining and cancelling are recorded.
     */
    private void showLeaveReviewSheet(int rating) {
        RateUsManager controller = AppServices.instance.getRateUsController();
        CustomerSurveyBottomSheet.Listener listener = new CustomerSurveyBottomSheet.Listener() {
            @Override
            public void onSecondaryAction(CustomerSurveyBottomSheet sheet) {
                controller.onLeaveReviewDeclined(rating, sheet::dismiss);
            }

            @Override
            public void onCancelled() {
                controller.onLeaveReviewCanceled(rating);
            }

            @Override
            public void onPrimaryAction(CustomerSurveyBottomSheet sheet) {
                controller.onLeaveReviewConfirmed(rating, new RateUsManager.AskLeaveReviewListener() {
                    @Override
                    public void onGooglePlay() {
                        sheet.dismiss();
                        launchInAppReview();
                    }

                    @Override
                    public void onG2() {
                        sheet.dismiss();
                        openReviewPage();
                    }
                });
            }
        };
        new CustomerSurveyBottomSheet(null, listener)
                .show(getSupportFragmentManager(), "RateUsAskLeaveReviewBottomSheetDialog");
    }

    /**
     * A thank-you sheet whose single action dismisses it.
     */
    private void showThanksForFeedback() {
        new InAppMessageBottomSheet(null, BottomSheetDialogFragment::dismiss)
                .show(getSupportFragmentManager(), "RateUsThanksForFeedbackBottomSheetDialog");
    }

    /**
     * Click handlers from the header and promo strip. Each one forwards to the action wired below.
     */
    private void onSerialClick(View view) {
        startLoginFromMenu();
    }

    private void onAccountClick(View view) {
        openAccountFromBottom();
    }

    private void onPromoClick(View view) {
        openPurchasePlanOverview();
    }

    private void onBillingClick(View view) {
        startYearlyPurchase();
    }

    private void onUserProfileClick(View view) {
        openUserProfile();
    }

    /**
     * Opens the profile through keyCallbacks.getCurrentTabTitle, which starts UserProfileActivity.
     * The returned title is not used.
     */
    private void openUserProfile() {
        keyCallbacks.getCurrentTabTitle();
    }

    private void onSnippetsClick(View view) {
        openSnippets();
    }

    private void openSnippets() {
        fragmentNavigator.openSnippetsFragment();
    }

    private void onPromoDismiss(View view) {
        openHostsAccount();
    }

    private void onPfClick(View view) {
        closeDrawerToMain();
    }

    /**
     * Any two-factor setup result activates the device through the sync service.
     */
    private void onActivateResult(ActivityResult result) {
        activateDeviceOnResult();
    }

    private void activateDeviceOnResult() {
        AppComponent.getComponent().getSyncServiceHelper().activateDevice();
    }

    private void onWelcomeResult(ActivityResult result) {
        handleWelcomeResult(result.getResultCode());
    }

    /**
     * 191 and 192 clear the guard, so a later 401 can open the master password screen again. Other
     * codes keep it set.
     */
    private void handleWelcomeResult(int code) {
        if (code == 191 || code == 192) {
            unauthorizedHandled = false;
        }
    }

    /**
     * 12 closes this activity. Any other welcome result pops one back stack entry.
     */
    private void onLoginResult(ActivityResult result) {
        if (result.getResultCode() == 12) {
            finish();
        } else {
            getSupportFragmentManager().popBackStackImmediate();
        }
    }

    private void onEditorResult(ActivityResult result) {
        handleLoginResultCode(result.getResultCode());
    }

    /**
     * One entry is popped first. Then 1 opens hosts and the profile, 2 opens hosts, and any other
     * code stops after the pop.
     */
    private void handleLoginResultCode(int code) {
        getSupportFragmentManager().popBackStackImmediate();

        switch (code) {
            case 1:
                fragmentNavigator.onFragmentSelected(hostsFragment);
                openUserProfile();
                break;
            case 2:
                fragmentNavigator.onFragmentSelected(hostsFragment);
                break;
            default:
                break;
        }
    }

    /**
     * A 200 or 201 refreshes keys and connections and stamps the sync time. A 400 shows the bulk
     * error model, and other codes do nothing extra.
     */
    private void handleSyncResult(@NonNull Bundle bundle, int resultCode) {
        switch (resultCode) {
            case HttpURLConnection.HTTP_OK:
            case HttpURLConnection.HTTP_CREATED:
                sendSshKeysRefresh();
                sendConnectionsRefresh();
                prefs.edit().putString("last_sync_datetime", SyncConstants.LastSyncTime.sLastSyncFormat.format(new Date())).apply();
                break;
            case HttpURLConnection.HTTP_BAD_REQUEST:
                BulkBadRequest badRequest = bundle.getParcelable("bad_request_error_model");
                bulkErrorHelper.show(this, badRequest, syncServiceHelper);
                break;
            default:
                break;
        }

        // The in-progress flag clears on every outcome, using postValue because the caller's
        // thread is not fixed.
        prefs.edit().putBoolean("sync_in_progress", false).apply();
        AppSettings.getInstance().getSyncInProgressLiveData().postValue(false);
        // The service may ask for a repeat. A full sync then starts right away.
        boolean repeatRequire = bundle.getBoolean("is_repeat_require", false);
        if (repeatRequire) {
            syncServiceHelper.startFullSync();
        }
    }

    /**
     * Turns the intent's data into connection data for the hosts page.
     */
    private void handleDeepLink() {
        if (getIntent() != null) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                String username, host;
                // The whole user info goes into the username, so a uri with user info
                // "admin:secret" gives username "admin:secret".
                String userInfo = uri.getUserInfo();
                username = userInfo == null ? "" : userInfo;
                // Uri.getPort gives -1 when the uri has no port. That -1 is passed on as is, and
                // the hosts page then uses its default. For example, scheme ssh, user info admin,
                // host server and port 2222 gives those four values.
                int port = uri.getPort();
                host = uri.getHost();
                host = host != null ? host : "";
                HostConnectionData data = new HostConnectionData();
                String scheme = uri.getScheme();
                // A uri without a scheme is treated as ssh.
                scheme = scheme == null ? ConnectionType.ssh.name() : scheme;
                String encodedPassword = getIntent().getStringExtra("com.serverauditor.password");

                data.setScheme(scheme);
                data.setUsername(username);
                data.setHost(host);
                data.setPort(port);

                // A password comes only from the intent extra, never from the uri.
                if (encodedPassword != null) data.setPassword(encodedPassword);

                fragmentNavigator.onFragmentSelected(hostsFragment);
                hostsFragment.setConnectionData(data);
            }
        }
    }

    /**
     * True only for intents whose data uses the ssh or telnet scheme. A null intent or missing
     * data gives false.
     */
    private boolean isSshIntent(Intent intent) {
        if (intent == null) {
            return false;
        }
        Uri uri = intent.getData();
        if (uri == null) {
            return false;
        }
        String scheme = uri.getScheme();
        return "ssh".equals(scheme) || "telnet".equals(scheme);
    }

    /**
     * The rate-us prompt may appear only when the activity was not opened to view a file or link.
     */
    private void handleStartIntent() {
        if (!isViewIntent(getIntent())) {
            AppServices.instance.getRateUsController().showRateUsIfNeeded(this::showRateUs);
        }
    }

    /**
     * Shows the welcome flow only to users who are not logged in and have not recorded seeing it.
     * It opens without animation in the first theme variant.
     */
    private void showWelcomeIfNeeded() {
        if (!AppSettings.getInstance().getPreferences().getBoolean(WelcomeScreenPresenter.screenSource, false)
                && !AppSettings.getInstance().isLoggedIn()) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.setAction("welcomeFlowAction");
            intent.putExtra("extraTheme", 1);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            welcomeLauncher.launch(intent);
        }
    }

    /**
     * Reverse lookup from page to menu id, using a linear scan with equals.
     */
    private int findFragmentNavId(Fragment fragment) {
        for (int i = 0; i < navFragments.size(); i++) {
            int navId = navFragments.keyAt(i);
            if (fragment.equals(navFragments.get(navId))) {
                return navId;
            }
        }
        // 0 means the page has no menu item. replaceFragment's findItem(0) then returns null, and
        // no item is checked.
        return 0;
    }

    public void showHostEditor(Host host, boolean hasOwnSshSettings) {
        openHostEditor(host, hasOwnSshSettings, false);
    }

    /**
     * hasOwnSshSettings and createChainConsumer pick the analytics event in
     * openConnectionFragment. Both open the editor with a back stack entry.
     */
    public void openHostEditor(Host host, boolean hasOwnSshSettings, boolean createChainConsumer) {
        fragmentNavigator.openConnectionFragment(host, true, hasOwnSshSettings, createChainConsumer);
    }

    private void showRuleEditor(RuleDBModel rule) {
        fragmentNavigator.openRuleFragment(rule);
    }

    /**
     * The hosts page sends connect, SFTP selection and group actions here. Resolving a host opens
     * its editor with its own SSH settings, and group taps open the group editor.
     */
    private void initHostsCallbacks() {
        hostsListHelper = new ConnectionActionHandler(this, listeners.hostsRefreshCallback, listeners.sftpSelectionCallback,
                sshSyncDelegate, listeners.connectionListener, AppComponent.getComponent().getHostRepository()) {
            @Override
            public void onHostResolved(long connectionId, Host host) {
                showHostEditor(host, true);
            }
        };
        // Multi-group choices go to hostsController. A null single group is ignored.
        GroupSelectionHandler selectionHandler = new GroupSelectionHandler() {
            @Override
            public void onGroupsSelected(List<GroupDBModel> groups, Long connectionId, boolean ungrouped) {
                hostsController.onGroupsSelected(groups, connectionId, ungrouped);
            }

            @Override
            public void onGroupSelected(GroupDBModel group) {
                if (group == null) {
                    return;
                }

                fragmentNavigator.openGroupHosts(group);
            }
        };


        // Both handlers are set on the reused hosts page, so they survive its detach and reattach.
        hostsFragment.setActionHandler(hostsListHelper);
        hostsFragment.setGroupListener(selectionHandler);
    }

    public void showIdentityEditor(long id, Identity identity) {
        fragmentNavigator.openIdentityFragment(id, identity);
    }

    public void showIdentityFromKey(SshMultiKeyItem multiKey) {
        fragmentNavigator.openIdentityCreator(multiKey);
    }

    /**
     * Key deletions post an identity update for the keychain page. onIdentityDeleted opens the
     * identity editor for that id. Taps on a key open an identity creator filled from the key.
     */
    private void initIdentitiesCallbacks() {
        SshKeyDeleter keyDeleter = new SshKeyDeleter(new AlertDialog.Builder(this));
        keyDeleter.setListener(SshNavigationDrawerActivity::postIdentityUpdate);
        IdentityDeleter handler = new IdentityDeleter(AppComponent.getComponent().getIdentityApiAdapter(),
                AppComponent.getComponent().getIdentityProvider(), identityAdapter) {
            @Override
            public void onIdentityDeleted(long identityId, Identity identity) {
                showIdentityEditor(identityId, identity);
            }
        };

        identitiesFragment.setActionListener(handler);
        identitiesFragment.setKeyListener(this::showIdentityFromKey);
        identitiesFragment.setIdentityListener(keyDeleter);
    }

    public void startTerminalConnection(Connection connection) {
        TerminalConnectionManager.enqueueStartTerminalSession(connection);
    }

    /**
     * History rows reuse the shared connection listener, together with the history marker from
     * ListenerManager.
     */
    private void initConnectionPresenter() {
        app.history.ConnectionActions historyActions = new app.history.ConnectionActions(this, listeners.connectionListener, listeners.historyListener);
        historyFragment.setHistoryActions(historyActions);
    }

    /**
     * Wires known hosts actions, then calls onChanged once so the list loads at startup.
     */
    private void initDrawerCallbacks() {
        KnownHostsActions hostActions = new KnownHostsActions(listeners.knownHostsListener);
        knownHostsFragment.setActionsListener(hostActions);
        this.listeners.knownHostsListener.onChanged();
    }

    /**
     * A true flag left from an earlier run is kept only for paid accounts. For free accounts it is
     * cleared in storage and in the LiveData.
     */
    private void restoreSyncFlag() {
        boolean syncInProgress = prefs.getBoolean("sync_in_progress", false);

        if(syncInProgress && !AppSettings.getInstance().isPaidAccount()) {
            prefs.edit().putBoolean("sync_in_progress", false).apply();
            syncInProgress = false;
        }

        AppSettings.getInstance().getSyncInProgressLiveData().setValue(syncInProgress);
    }

    /**
     * The presenter reports status through the shared rules callback. Resolving a rule opens its
     * editor with a back stack entry.
     */
    private void initRulesCallbacks() {
        pfRulesFragment.setRuleListener(new PortForwardingPresenter(
                this,
                listeners.rulesStatusCallback,
                pfRulesAdapter
        ) {
            @Override
            public void onRuleResolved(long connectionId, RuleDBModel rule) {
                showRuleEditor(rule);
            }
        });
    }

    /**
     * The helper reports back through onBillingHelperAttached and onSubscriptionPurchased.
     * releaseResources releases it.
     */
    private void initBilling() {
        billingHelper = new BillingHelper(this);
        billingHelper.setListener(this);
    }

    /**
     * Its result goes to onEditorResult through loginLauncher.
     */
    private void startLoginFlow(boolean resetTask) {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.setAction("loginFlowAction");

        // CLEAR_TOP is used only for the forced logout path, not when login is started from the
        // menu.
        if (resetTask) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        LoginFragmentArgs args = new LoginFragmentArgs.Builder(true)
                .build();
        intent.putExtras(args.toBundle());

        loginLauncher.launch(intent);
    }

    private void startLoginFromMenu() {
        startLoginFlow(false);
    }

    /**
     * CLEAR_TOP is set, and the username travels in the navigation arguments. The result returns
     * through masterPasswordLauncher.
     */
    private void startMasterPasswordFlow(@Nullable String username) {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.setAction("masterPasswordFlow");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        MasterPasswordArgs args = new MasterPasswordArgs.Builder(username).build();
        Bundle bundle = args.toBundle();
        intent.putExtras(bundle);
        masterPasswordLauncher.launch(intent);
    }

    /**
     * Opens the update info screen with CLEAR_TOP. No result is read.
     */
    private void startUpdateInfo() {
        Intent intent = new Intent(this, UpdateInfoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * The navigation arguments name the enable action, and the extra start destination makes the
     * flow open on the forced two-factor page.
     */
    private void startTwoFactorFlow() {
        Intent intent = new Intent(this, RequireTwoFactorAuthActivity.class);
        intent.setAction("actionTwoFactorEnable");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        RequireTwoFactorAuthArgs args = new RequireTwoFactorAuthArgs.Builder("actionTwoFactorEnable")
                .build();
        Bundle bundle = args.toBundle();
        bundle.putString("startDestination", "forceTwoFactorAuthDestination");
        intent.putExtras(bundle);

        loginResultLauncher.launch(intent);
    }

    /**
     * The dialog is created up front. hideLogoutProgress and showLogoutDialogIfNeeded only act
     * when it exists.
     */
    private void initLogoutDialog() {
        logoutDialog = new ProgressDialogWrapper(getString(R.string.progressdialog_logout));
    }

    public void hideLogoutProgress() {
        if (logoutDialog != null) {
            logoutDialog.dismiss();
        }
    }

    public void showLogoutDialogIfNeeded() {
        if (logoutDialog != null) {
            logoutDialog.show(this);
        }
    }

    /**
     * Delegates to HotkeyHandler with the callbacks below.
     */
    private boolean handleKeyEvent(KeyEvent event) {
        return keyEventHandler.handleKeyEvent(keyCallbacks, event);
    }

    /**
     * Hotkey actions, as coded here. getTabTitle switches to the page at a position as well as
     * naming it. getCurrentTabTitle opens the profile. isSidePanelOpen toggles the drawer and
     * returns true only when it was open. openSettings does nothing.
     */
    private final HotkeyHandler.HotkeyHost keyCallbacks = new HotkeyHandler.HotkeyHost() {
        @Override
        public View findViewById(int viewId) {
            return SshNavigationDrawerActivity.this.findViewById(viewId);
        }

        @Override
        public String getStringRes(int resId) {
            return getString(resId);
        }

        @Override
        public void openSettings() {

        }

        // Positions follow navFragments key order. A position past the end returns null, and a
        // null page returns an empty string. The page's count() value is also the title's string
        // resource.
        @Override
        public String getTabTitle(int position) {
            if (navFragments.size() > position) {
                int navId = navFragments.keyAt(position);
                CountProvider page = navFragments.get(navId);
                if (page == null) {
                    return "";
                }
                fragmentNavigator.onFragmentSelected((Fragment) page);
                int titleRes = page.count();

                return getString(titleRes);
            }
            return null;
        }

        // Starts UserProfileActivity as a side effect, then returns the profile title.
        @Override
        public String getCurrentTabTitle() {
            Intent intent = new Intent(SshNavigationDrawerActivity.this, UserProfileActivity.class);
            startActivity(intent);
            return getString(R.string.user_info_title);
        }

        // An open drawer is closed and true is returned. A closed drawer is opened and false is
        // returned.
        @Override
        public boolean isSidePanelOpen() {
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START);
                return true;
            } else {
                drawerLayout.openDrawer(GravityCompat.START);
            }
            return false;
        }

        @Override
        public void openQuickConnect() {
            fragmentNavigator.openQuickConnect(null);
        }
    };

    /**
     * Every page change goes through here, so the check state, remembered section, toolbar and
     * drawer lock stay in step.
     */
    private class FragmentNavigator {
        private void openConnection(Connection connection, boolean edit, boolean hasOwnSshSettings) {
            openConnectionFragment(connection, edit, hasOwnSshSettings, false);
        }

        /**
         * Local hosts open the local editor and remote hosts open the host editor. Other host
         * types do nothing. The analytics event depends on hasOwnSshSettings first, then
         * createChainConsumer. The edit flag decides whether a back stack entry is added.
         */
        private void openConnectionFragment(Connection connection, boolean edit, boolean hasOwnSshSettings,
                                            boolean createChainConsumer) {
            switch (connection.getHostType()) {
                case local:
                    if (hasOwnSshSettings) {
                        AnalyticsTracker.getInstance().trackLocalOpenedNew();
                    } else if (createChainConsumer) {
                        AnalyticsTracker.getInstance().trackLocalOpenedChain();
                    } else {
                        AnalyticsTracker.getInstance().trackLocalOpened();
                    }
                    Fragment fragment = EditLocalFragment.newEditInstance(connection);
                    replaceFragment(fragment, findFragmentNavId(fragment), edit);
                    break;
                case remote:
                    if (hasOwnSshSettings) {
                        AnalyticsTracker.getInstance().trackLocalOpenedNew();
                    } else if (createChainConsumer) {
                        AnalyticsTracker.getInstance().trackLocalOpenedChain();
                    } else {
                        AnalyticsTracker.getInstance().trackLocalOpened();
                    }
                    Fragment editHostFragment = EditHostFragment.newInstanceForConnection(connection);
                    replaceFragment(editHostFragment, findFragmentNavId(editHostFragment), edit);
                    break;
                default:
                    break;
            }
        }


        /**
         * Local connections open the change-and-connect page and remote ones open the duplicate
         * host page, both with a back stack entry. Other host types do nothing.
         */
        private void openConnectionDetails(Connection connection) {
            switch (connection.getHostType()) {
                case local:
                    ChangeAndConnectFragment localEditor = (ChangeAndConnectFragment) ChangeAndConnectFragment.newInstance(connection);
                    replaceFragment(localEditor, findFragmentNavId(localEditor), true);
                    break;
                case remote:
                    Fragment fragment = DuplicateHostFragment.newInstance(connection);
                    replaceFragment(fragment, findFragmentNavId(fragment), true);
                    break;
                default:
                    break;
            }
        }

        private void openUsedHostFragment(UsedHost usedHost, ResultReceiver resultReceiver) {
            Fragment fragment = ConnectionInfoFragment.Companion.newInstance(usedHost, resultReceiver);
            replaceFragment(fragment, findFragmentNavId(fragment), true);
        }

        /**
         * Does nothing if quick connect is already on screen, so repeated taps do not stack
         * copies.
         */
        private void openQuickConnect(View view) {
            Fragment current = getSupportFragmentManager().findFragmentById(R.id.content_frame);
            if (current instanceof QuickConnectFragment) {
                return;
            }
            QuickConnectFragment fragment = new QuickConnectFragment();
            fragment.setListener(quickConnectListener);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // With a view, the page opens as a shared-element transition from it. A null view,
            // from hotkeys or intents, just fades in.
            if (view != null) {
                transaction.addSharedElement(view, "quick_connect_open");
            }
            transaction.setCustomAnimations(
                    R.anim.fadein,
                    R.anim.fadeout,
                    R.anim.fadein,
                    R.anim.fadeout
            );
            transaction
                    .replace(R.id.content_frame, fragment)
                    .addToBackStack(null)
                    .commit();
        }

        /**
         * Like quick connect, it skips when the serial page is already showing and otherwise fades
         * in with a back stack entry.
         */
        private void openSerialConnect() {
            if (isSerialFragmentShown()) {
                return;
            }

            SerialConnectParameters fragment = new SerialConnectParameters();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(
                    R.anim.fadein,
                    R.anim.fadeout,
                    R.anim.fadein,
                    R.anim.fadeout
            );
            transaction.replace(R.id.content_frame, fragment)
                    .addToBackStack(null)
                    .commit();
        }

        /**
         * Only the page in the content frame counts, so a serial page hidden under another entry
         * reads as not shown.
         */
        private boolean isSerialFragmentShown() {
            Fragment current = getSupportFragmentManager().findFragmentById(R.id.content_frame);
            return  current instanceof SerialConnectParameters;
        }

        private void openRuleFragment(RuleDBModel rule) {
            Fragment fragment = PortForwardingRuleEditFragment.newInstance(rule);
            replaceFragment(fragment, findFragmentNavId(fragment), true);
        }

        /**
         * Opens the page most recently stored by the known hosts listener. That field must be set
         * first.
         */
        private void openKnownHostFragment() {
            replaceFragment(knownHostFragment, findFragmentNavId(knownHostFragment), true);
        }

        /**
         * Opens the group editor for the group's database id and its SSH config id, which may be
         * null.
         */
        private void openGroupHosts(GroupDBModel group) {
            AnalyticsTracker.getInstance().trackGroupOpened();
            Long deviceGroupId = group.getSshConfigId();
            EditGroupFragment fragment = EditGroupFragment.newInstance(group.getIdInDatabase(), deviceGroupId);
            replaceFragment(fragment, findFragmentNavId(fragment), true);
        }

        /**
         * A null key opens an empty editor.
         */
        private void openIdentityCreator(SshMultiKeyItem key) {
            EditSshMultiKey identityEditFragment = new EditSshMultiKey();
            if (key != null) identityEditFragment.setMultiKey(key);
            replaceFragment(identityEditFragment, findFragmentNavId(identityEditFragment), true);
        }

        /**
         * Opens the keychain holder page with a back stack entry.
         */
        private void openSnippetsFragment() {
            KeychainFragmentHolder fragmentHolder = new KeychainFragmentHolder();
            replaceFragment(fragmentHolder, findFragmentNavId(fragmentHolder), true);
        }

        private void openSnippetEditor(SnippetDBModel snippetDBModel) {
            CreateSnippet createSnippet = CreateSnippet.create(snippetDBModel, snippetDBModel.getPackageId(), false);
            replaceFragment(createSnippet, findFragmentNavId(createSnippet), true);
        }

        /**
         * Without an identity, the editor opens empty and the id is ignored.
         */
        private void openIdentityFragment(long id, Identity identity) {
            IdentityEditFragment editFragment = new IdentityEditFragment();
            if (identity != null) {
                editFragment.setEditedIdentity(id, identity);
            }
            replaceFragment(editFragment, findFragmentNavId(editFragment), true);
        }

        /**
         * Adds a new listener on each call. onCreate calls it once.
         */
        private void addBackStackListener() {
            getSupportFragmentManager().addOnBackStackChangedListener(new BackStackListener());
        }

        /**
         * The drawer stays locked while the back stack is non-empty. The toggle animates over 500
         * ms, from 0 to 1 when entries exist and from 1 to 0 when empty. The main toolbar is taken
         * back as the action bar, its menu rebuilt, from a key page that made its own toolbar one.
         */
        private class BackStackListener implements FragmentManager.OnBackStackChangedListener {
            @Override
            public void onBackStackChanged() {
                setSupportActionBar(toolbar);
                toolbar.setNavigationOnClickListener(SshNavigationDrawerActivity.this::onNavigationClick);
                updateDrawerLock();
                animateBackStack();
                Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);

                // Hide ime
                if (currentFragment != null) {
                    // The keyboard stays up only when the page's class name contains
                    // CreateHostFragment or EditHostFragment. Renaming those classes would change
                    // this.
                    String className = currentFragment.getClass().toString();
                    if (!(className.contains("CreateHostFragment") || className.contains("EditHostFragment"))) {
                        hideKeyboard();
                    }
                }
                // currentFragment and pendingFragment are reset to what is actually on screen, so
                // a later drawer close does not switch back to a page already popped.
                SshNavigationDrawerActivity.this.currentFragment = currentFragment;
                pendingFragment = SshNavigationDrawerActivity.this.currentFragment;
                dispatchAttachedFragment(currentFragment);
            }

            private void updateDrawerLock() {
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, GravityCompat.START);
                } else {
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.START);
                }
            }

            private void animateBackStack() {
                ValueAnimator anim;
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    anim = ValueAnimator.ofFloat(1, 0);
                } else {
                    anim = ValueAnimator.ofFloat(0, 1);
                }
                anim.addUpdateListener(this::onAnimationUpdate);
                anim.setInterpolator(new DecelerateInterpolator());
                anim.setDuration(500);
                anim.start();
            }

            /**
             * Offset 0 draws the hamburger and 1 draws the back arrow, so the icon morphs as
             * entries come and go.
             */
            private void onAnimationUpdate(ValueAnimator valueAnimator) {
                float slideOffset = (Float) valueAnimator.getAnimatedValue();
                drawerToggle.onDrawerSlide(drawerLayout, slideOffset);
            }
        }


        /**
         * currentFragment and pendingFragment are set before the transaction, and commit is
         * asynchronous, so they name the new page before it is attached. The matching menu item is
         * checked when the id has one.
         */
        private void replaceFragment(@NonNull Fragment fragment, int id, boolean addBackStack) {
            Fragment oldFragment = currentFragment;

            currentFragment = fragment;
            pendingFragment = currentFragment;
            FragmentManager fragmentManager = getSupportFragmentManager();
            // The outgoing page's manager is used when there is one. A page that is no longer
            // attached may return null.
            if (oldFragment != null) fragmentManager = oldFragment.getFragmentManager();
            // With no manager, the problem is reported and nothing is shown, but currentFragment
            // already names the new page.
            if (null == fragmentManager) {
                ErrorReporter.INSTANCE.report(new IllegalStateException("Fragment manager is null!"));
                return;
            }

            FragmentTransaction transaction = fragmentManager.beginTransaction();

            Menu menu = navView.getMenu();
            MenuItem item = menu.findItem(id);

            if (item != null) item.setChecked(true);
            if (oldFragment != null) {
                // Fades are skipped only when the outgoing page's class name contains
                // SettingsBackgroundWrapper.
                if (!oldFragment.getClass().toString().contains("SettingsBackgroundWrapper")) {
                    transaction.setCustomAnimations(
                            R.anim.fadein,
                            R.anim.fadeout,
                            R.anim.fadein,
                            R.anim.fadeout
                    );
                }
            } else {
                transaction.setCustomAnimations(
                        R.anim.fadein,
                        R.anim.fadeout,
                        R.anim.fadein,
                        R.anim.fadeout
                );
            }

            // Only pages meant to be backed out of get a back stack entry. Section pages replace
            // each other without one.
            if (addBackStack) {
                transaction
                        .replace(R.id.content_frame, fragment)
                        .addToBackStack(null);
            } else {
                transaction.replace(R.id.content_frame, fragment);
            }

            // commit can throw IllegalStateException after state is saved. That is why the quick
            // connect listener catches it.
            transaction.commit();
        }

        /**
         * The page must implement CountProvider. Its count() value identifies the section, so
         * every section page needs a distinct value. Pages that match no section, like settings,
         * are still shown but leave the remembered section unchanged.
         */
        private void onFragmentSelected(Fragment fragment) {
            if (isFinishing() || isDestroyed()) {
                return;
            }

            // One entry is popped first, so picking a section from a detail page leaves that
            // detail page.
            getSupportFragmentManager().popBackStackImmediate();

            // For example, selecting historyFragment matches its count(). That checks the history
            // item, stores History, and replaces the page without a back stack entry.
            int currentNavId = ((CountProvider) fragment).count();

            if (currentNavId == terminalsFragment.count()) {
                navView.setCheckedItem(R.id.terminals_nav_item);
                SshNavigationDrawerActivity.this.currentSection = NavSection.Terminals;
                saveLastSection(SshNavigationDrawerActivity.this.currentSection);
            } else if (currentNavId == hostsFragment.count()) {
                navView.setCheckedItem(R.id.hosts_nav_item);
                SshNavigationDrawerActivity.this.currentSection = NavSection.Hosts;
                saveLastSection(SshNavigationDrawerActivity.this.currentSection);

                listeners.hostsRefreshCallback.onComplete(null);
            } else if (currentNavId == pfRulesFragment.count()) {
                navView.setCheckedItem(R.id.pf_rules_nav_item);
                SshNavigationDrawerActivity.this.currentSection = NavSection.PFRules;
                saveLastSection(SshNavigationDrawerActivity.this.currentSection);

                listeners.rulesStatusCallback.onFinished();
            } else if (currentNavId == historyFragment.count()) {
                navView.setCheckedItem(R.id.histories_nav_item);
                SshNavigationDrawerActivity.this.currentSection = NavSection.History;
                saveLastSection(SshNavigationDrawerActivity.this.currentSection);
            } else if (sftpFragment != null && currentNavId == sftpFragment.count()) {
                navView.setCheckedItem(R.id.sftp_nav_item);
                showSftp();
                SshNavigationDrawerActivity.this.currentSection = NavSection.Sftp;
                saveLastSection(SshNavigationDrawerActivity.this.currentSection);

                AnalyticsTracker.getInstance().trackSftpOpened(AnalyticsConstants.SftpSource.MENU);
            } else if (currentNavId == identitiesFragment.count()) {
                navView.setCheckedItem(R.id.keychains_nav_item);
                SshNavigationDrawerActivity.this.currentSection = NavSection.Identities;
                saveLastSection(SshNavigationDrawerActivity.this.currentSection);
            } else if (currentNavId == knownHostsFragment.count()) {
                navView.setCheckedItem(R.id.known_hosts_nav_item);
                SshNavigationDrawerActivity.this.currentSection = NavSection.KnownHosts;
                saveLastSection(SshNavigationDrawerActivity.this.currentSection);
            }

            // Only settings and notifications get a back stack entry, so back returns from them to
            // the section underneath.
            replaceFragment(
                    fragment,
                    findFragmentNavId(fragment),
                    fragment instanceof SettingsFragment || fragment instanceof NotificationsFragment
            );
        }

        /**
         * Reads and resaves the remembered section and returns its page. Hosts is the fallback for
         * a missing or unknown value. The Sftp case creates the SFTP page if needed.
         */
        public Fragment getCurrentFragment() {
            try {
                String currentSection = prefs.getString(LAST_FRAGMENT_PREF, NavSection.Hosts.name());
                SshNavigationDrawerActivity.this.currentSection = NavSection.valueOf(currentSection);
            } catch (IllegalArgumentException e) {
                SshNavigationDrawerActivity.this.currentSection = NavSection.Hosts;
            }

            saveLastSection(SshNavigationDrawerActivity.this.currentSection);

            Fragment navPage;
            switch (SshNavigationDrawerActivity.this.currentSection) {
                case Terminals:
                    navPage = terminalsFragment;
                    break;
                case Hosts:
                    navPage = hostsFragment;
                    break;
                case PFRules:
                    navPage = pfRulesFragment;
                    break;
                case History:
                    navPage = historyFragment;
                    break;
                case Sftp:
                    navPage = showSftp();
                    break;
                case Identities:
                    navPage = identitiesFragment;
                    break;
                case KnownHosts:
                    navPage = knownHostsFragment;
                    break;
                default:
                    navPage = hostsFragment;
            }

            return navPage;
        }
    }

    /**
     * Rebuilds the map with its eight fixed pages. SFTP and snippets are added afterwards by
     * showSftp and showSnippets when allowed.
     */
    private void registerNavItems() {
        navFragments.clear();
        navFragments.put(R.id.hosts_nav_item, hostsFragment);
        navFragments.put(R.id.terminals_nav_item, terminalsFragment);
        navFragments.put(R.id.pf_rules_nav_item, pfRulesFragment);
        navFragments.put(R.id.keychains_nav_item, identitiesFragment);
        navFragments.put(R.id.histories_nav_item, historyFragment);
        navFragments.put(R.id.known_hosts_nav_item, knownHostsFragment);
        navFragments.put(R.id.settings_nav_item, settingsFragment);
        navFragments.put(R.id.feedback_nav_item, feedbackFragment);
    }

    /**
     * Used by quick connect pages opened from within the app. After connecting, the page is popped
     * if it is still on screen.
     */
    private final QuickConnectFragment.Listener quickConnectListener = new QuickConnectFragment.Listener() {
        @Override
        public void onConnect(Connection connection) {
            if ((getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof QuickConnectFragment)) {
                try {
                    getSupportFragmentManager().popBackStackImmediate();
                } catch (IllegalStateException e) {
                    // After state is saved, the pop cannot run now. onStart does it once the
                    // activity starts again.
                    pendingBackStackPop = true;
                }
            }
        }

        @Override
        public void onConnectionUpdate(int code, Connection connection) {
        }
    };

    /**
     * Marks the purchase in the activity-scoped billing view model for observing pages.
     */
    @Override
    public void onSubscriptionPurchased() {
        new ViewModelProvider(this).get(BillingStateViewModel.class).getSubscriptionPurchased().setValue(Boolean.TRUE);
    }

    /**
     * Registered as a lifecycle observer in onCreate, so the footer is refreshed from the current
     * login state on every resume.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void updateBottomNavigationViewVisibility() {
        updateNavFromLogin(AppSettings.getInstance().isLoggedIn());
    }

    /**
     * Stops what onCreate started that outlives the screen: the account listener and the billing
     * connection.
     */
    private void releaseResources() {
        promoController.unregisterListener();
        billingHelper.release();
    }

    /**
     * Delegates the expired subscription check and its prompt to SubscriptionExpiryHelper. It runs
     * on every resume, on account changes and when billing turns unpaid.
     */
    private void showPromo() {
        SubscriptionExpiryHelper.handleExpiredSubscription(this,
                AppSettings.getInstance().getKeyValueRepository());
    }

    /**
     * A null value only refreshes visibility. Only an explicit false also runs the promo check.
     */
    private void onBillingChanged(Boolean isPaid) {
        refreshNavVisibility();
        if (isPaid != null && !isPaid) {
            showPromo();
        }
    }

    /**
     * Observing billing state rebuilds the drawer items whenever the paid status changes,
     * including its first value.
     */
    private void observeBillingLiveData() {
        LiveData<Boolean> billingStateLiveData = AppSettings.getInstance().getBillingLiveData();
        billingStateLiveData.observe(this, this::onBillingChanged);
    }

    /**
     * The span covers the whole title, so the bold font applies to every character. The font is
     * loaded on each call.
     */
    private void applyMenuFont(MenuItem item) {
        Typeface typeface = ResourcesCompat.getFont(this, R.font.circularxx_bold);
        SpannableString spannableString = new SpannableString(item.getTitle());
        spannableString.setSpan(new CustomTypefaceSpan("", typeface), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        item.setTitle(spannableString);
    }

    /**
     * SFTP and snippets show when their free-tier flag is on, or when a paid user is logged in.
     * For example, logged out with both flags off hides both items. Logged in and paid with both
     * flags off shows both.
     */
    private void refreshNavVisibility() {
        AppSettings settings = AppSettings.getInstance();

        registerNavItems();

        // showSftp and showSnippets also create the page and add it to navFragments.
        if (layoutFlags.isFreeSftpEnabled()) {
            showSftp();
        }

        if (layoutFlags.isFreeSnippetsAndTabsEnabled()) {
            showSnippets();
        }

        // When logged out or unpaid, only the items whose flag is off are hidden, so flag-enabled
        // items stay visible.
        if (!settings.isLoggedIn()) {
            hideDisabledNavItems();
        } else {
            if (settings.isPaidAccount()) {
                if (!layoutFlags.isFreeSftpEnabled()) {
                    showSftp();
                }

                if (!layoutFlags.isFreeSnippetsAndTabsEnabled()) {
                    showSnippets();
                }
            } else {
                hideDisabledNavItems();
            }
        }
    }

    @Subscribe
    public void onSubscriptionUpdated(SubscriptionNotRestoredEvent event) {
        Toast.makeText(this, R.string.error_restore_subscription, Toast.LENGTH_LONG).show();
    }

    /**
     * Creates the snippets page once. Picking an item loads the snippet by local id and opens its
     * editor. Every call re-adds the page to navFragments and shows its drawer item.
     */
    private Fragment showSnippets() {
        if (snippetsFragment == null) {
            SyncAwareHolder snippetMenuListener = new SyncAwareHolder() {
                @Override
                public void onItemSelected(long connectionId) {
                    SnippetDBModel snippetDBModel = (SnippetDBModel) snippetAdapter.getItemByLocalId(connectionId);
                    fragmentNavigator.openSnippetEditor(snippetDBModel);
                }
            };

            snippetsFragment = new SnippetsFragment();
            snippetsFragment.setMenuListener(snippetMenuListener);
        }

        // Re-added on each call because registerNavItems clears the map.
        navFragments.put(R.id.snippets_nav_item, snippetsFragment);

        Menu menu = navView.getMenu();
        menu.findItem(R.id.snippets_nav_item).setVisible(true);

        return snippetsFragment;
    }

    /**
     * The footer's create-account item and its bottom padding show only when logged out. When both
     * free-tier flags are on, the snippets footer layout wins, because it is set last.
     */
    private void updateNavFooter(Boolean isLoggedIn, Boolean isPaidAccount) {
        boolean logined = isLoggedIn != null && isLoggedIn;
        Menu menu = bottomNavView.getMenu();
        boolean visible = !logined;
        float displayDensity = getResources().getDisplayMetrics().density;
        // 25 dp is converted to pixels, rounded to nearest. For example, density 2.0 gives 25 ×
        // 2.0 + 0.5 = 50.5, which truncates to 50; density 2.625 gives 66.125, which becomes 66.
        int bottomPadding = (int) (25 * displayDensity + 0.5f);
        if (visible) {
            bottomNavView.setPadding(0, 0, 0, bottomPadding);
        } else {
            bottomNavView.setPadding(0, 0, 0, 0);
        }
        MenuItem item = menu.findItem(R.id.create_account_item);
        if (item != null) {
            item.setVisible(visible);
            // The action view changes only while the item exists in the footer menu.
            if (layoutFlags.isFreeSftpEnabled()) {
                item.setActionView(R.layout.navigation_drawer_footer2_layout);
            }
            if (layoutFlags.isFreeSnippetsAndTabsEnabled()) {
                item.setActionView(R.layout.navigation_drawer_footer3_layout);
            }
        }
    }

    /**
     * Buys the yearly plan only when a billing helper is attached and ready. Otherwise the tap
     * does nothing.
     */
    private void startYearlyPurchase() {
        BillingHelper billingHelper = (BillingHelper) navHeaderViewModel.getBillingHelperMutableLiveData().getValue();
        if (billingHelper != null && billingHelper.isReady()) {
            billingHelper.purchase("yearly", AnalyticsConstants.PurchaseSource.MENU_WIDGET);
        }
    }

    private NavHeaderViewModel navHeaderViewModel;

    /**
     * Creates the SFTP page once with an empty item list. Each call re-attaches the shared hosts
     * handler, re-adds it to navFragments and shows its drawer item.
     */
    private Fragment showSftp() {
        if (sftpFragment == null) {
            sftpFragment = new SftpFragment();
            sftpFragment.setInitialItems(new ArrayList<>());
        }

        // hostsListHelper is assigned in initHostsCallbacks, which onCreate runs before anything
        // that calls this method.
        sftpFragment.setConnectionActionHandler(hostsListHelper);
        navFragments.put(R.id.sftp_nav_item, sftpFragment);

        Menu menu = navView.getMenu();
        menu.findItem(R.id.sftp_nav_item).setVisible(true);
        return sftpFragment;
    }

    /**
     * Login changes are handed to updateNavFooter together with the current paid flag.
     */
    private void updateNavFromLogin(Boolean isLoggedIn) {
        updateNavFooter(isLoggedIn, AppSettings.getInstance().isPaidAccount());
    }

    private void updateBillingState(Boolean isPaidAccount) {
        updateNavFooter(AppSettings.getInstance().isLoggedIn(), isPaidAccount);
    }

    /**
     * apply() writes asynchronously, and the in-memory field is set first.
     */
    private void saveLastSection(NavSection section) {
        currentSection = section;
        prefs.edit().putString(LAST_FRAGMENT_PREF, currentSection.toString()).apply();
    }

    private void openHostsAccount() {
        openAccountPage();
    }

    /**
     * While navigation is blocked, the lock screen is dismissed and its state cleared for the
     * duration of the click. The lock is restored afterwards if navigation is still blocked.
     */
    private void onNavigationClick(View v) {
        if (TermiusApplication.isNavigationBlocked()) {
            TermiusApplication.dismissLockScreen();
            TermiusApplication.clearLockState();
        }

        // A non-empty back stack pops one entry. Otherwise the navigation icon toggles the drawer.
        if (getSupportFragmentManager().getBackStackEntryCount() != 0) {
            getSupportFragmentManager().popBackStackImmediate();
        } else {
            if (drawerLayout != null) {
                if (!drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    drawerLayout.openDrawer(GravityCompat.START);
                } else {
                    drawerLayout.closeDrawer(GravityCompat.START);
                }
            }
        }

        // The second check reads the blocked state again after the click's action has run.
        if (TermiusApplication.isNavigationBlocked()) {
            TermiusApplication.restoreLockScreen();
        }
    }

}
