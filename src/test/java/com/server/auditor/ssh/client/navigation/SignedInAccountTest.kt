package com.server.auditor.ssh.client.navigation

import android.app.AlertDialog
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.preference.Preference
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.connections.TerminalSettingsTest
import com.server.auditor.ssh.client.database.DatabaseOpenHelper
import com.server.auditor.ssh.client.database.adapters.HostsDBAdapter
import com.server.auditor.ssh.client.database.models.HostDBModel
import com.server.auditor.ssh.client.fragments.loginregistration.LoginActivity
import com.server.auditor.ssh.client.fragments.userprofile.UserProfileActivity
import com.server.auditor.ssh.client.synchronization.SyncServiceHelper
import com.server.auditor.ssh.client.synchronization.api.models.user.UserRegistrationModel
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import com.server.auditor.ssh.client.testing.UserScreen
import com.valmenex.termius.libtermius.wrappers.SessionManager
import com.valmenex.termius.libtermius.wrappers.SessionStorageService
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** The signed-in account on the drawer header and the account screen, logout, and one re-login per 401. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SignedInAccountTest : CloudApiMainScreenTest() {

    /** Logs in on the password screen (the re-login screen the main screen opens), then waits for the sync it starts. */
    private fun logIn() {
        val intent = Intent(RuntimeEnvironment.getApplication(), LoginActivity::class.java).setAction("masterPasswordFlow")
            .putExtras(MasterPasswordArgs.Builder("ann@example.com").build().toBundle())
        val screen = Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
        screen.findViewById<EditText>(R.id.master_password_input_field).setText("pw")
        UserScreen.tap(screen.findViewById(R.id.confirm_button))
        idleUntil { screen.isFinishing && AppStorage.getInstance().mainPreferences.contains(SyncServiceHelper.LAST_SYNC_KEY) }
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun header(main: SshNavigationDrawerActivity): View {
        main.findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START, false)
        return main.findViewById<NavigationView>(R.id.parent_nav_view).getHeaderView(0)
    }

    /**
     * Taps the header (the main screen goes behind the account screen it opens); screens a request
     * of the app started in the meantime go to [started].
     */
    private fun openAccountScreen(main: SshNavigationDrawerActivity, started: MutableList<Intent> = mutableListOf()): ActivityController<UserProfileActivity> {
        header(main)
        shadowOf(Looper.getMainLooper()).idle()
        UserScreen.tap((header(main) as ViewGroup).getChildAt(0))
        generateSequence { shadowOf(main).nextStartedActivity }.toCollection(started)
        val opened = started.single { it.component?.className == UserProfileActivity::class.java.name }
        started.remove(opened)
        mainScreen!!.pause().stop()
        return Robolectric.buildActivity(UserProfileActivity::class.java, opened).setup()
    }

    /** Back from the account screen to the main screen. */
    private fun closeAccountScreen(screen: ActivityController<UserProfileActivity>) {
        screen.pause().stop().destroy()
        mainScreen!!.restart().resume()
    }

    /** A team-trial owner is on Pro, so the drawer offers Snippets and SFTP, and Snippets opens. */
    @Test(timeout = 180000)
    fun aTeamTrialOwnerSeesSnippetsAndSftpInTheDrawer() {
        signInAsTeamOwner("owner@example.com")
        val main = launchMainScreen()
        val drawer = main.findViewById<DrawerLayout>(R.id.drawer_layout)
        drawer.openDrawer(GravityCompat.START, false)
        val menu = main.findViewById<NavigationView>(R.id.nav_view).menu
        idleUntil { menu.findItem(R.id.snippets_nav_item).isVisible && menu.findItem(R.id.sftp_nav_item).isVisible }
        TerminalSettingsTest.openSection(main, R.id.nav_view, R.id.snippets_nav_item)
        idleUntil { main.supportFragmentManager.findFragmentById(R.id.content_frame) is snippets.ui.SnippetsFragment }
    }

    @Test(timeout = 180000)
    fun theAccountShowsOnHeaderAndAccountScreenLogoutEmptiesTheHostsAndA401AsksOnce() {
        runBlocking { RetrofitHelper.getAuthSyncRestInterface().register(UserRegistrationModel("ann@example.com", sent("pw"))) }
        val app = RuntimeEnvironment.getApplication()
        HostsDBAdapter(DatabaseOpenHelper.getInstance(app)).add(HostDBModel("web", "10.0.0.5"))
        val service = Robolectric.buildService(SessionStorageService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, SessionStorageService::class.java), service.onBind(Intent()))
        SessionManager.getInstance().onServiceDisconnected(null)
        (SessionManager::class.java.getDeclaredField("mIntentHandlerBlockingQueue").apply { isAccessible = true }.get(SessionManager.getInstance()) as MutableCollection<*>).clear()
        logIn()

        // log in: the header names the account, the drawer's promo and the account screen its plan,
        // the account screen the sync that the login ran
        val main = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup().also { mainScreen = it }.get()
        // the network broadcast a phone delivers on registration: online, the main screen syncs
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        idleUntil { texts(header(main)).contains("ann@example.com") }
        assertEquals("ann@example.com", UserScreen.read(header(main).findViewById(R.id.username)))
        assertTrue(texts(main.findViewById(R.id.navigation_promo)).any { it.startsWith("You are on the free plan.") })
        val accountScreen = openAccountScreen(main)
        val account = accountScreen.get()
        idleUntil { account.findViewById<TextView>(R.id.premium_title).text.toString() == "Free" }
        idleUntil { account.findViewById<TextView>(R.id.syncTimeTextView).text.startsWith("Last sync: ") }
        closeAccountScreen(accountScreen)

        // log out from the settings: back on the hosts section, its list empties at once and the
        // header is signed out
        val hosts = main.findViewById<RecyclerView>(R.id.hosts_list)
        idleUntil { texts(hosts).contains("web") }
        val settings = openSettings(main)
        assertEquals("ann@example.com", settings.findPreference<Preference>("login")!!.title.toString())
        settings.findPreference<Preference>("logout")!!.performClick()
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { AppStorage.getInstance().apiKey == null && main.findViewById<RecyclerView>(R.id.hosts_list).adapter!!.itemCount == 0 }
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.hosts_empty_view).visibility)
        idleUntil { texts(header(main)) == listOf(main.getString(R.string.log_in)) }

        // the session ends on the server: the account screen's profile request is answered 401;
        // the password is asked for once, however often the main screen comes back
        logIn()
        RetrofitHelper.getAuthSyncRestInterface(AppStorage.getInstance().apiKey).logout().execute()
        generateSequence { shadowOf(main).nextStartedActivity }.count()
        val started = mutableListOf<Intent>()
        fun reLogins(): Int {
            generateSequence { shadowOf(main).nextStartedActivity }.toCollection(started)
            return started.count { it.component?.className == LoginActivity::class.java.name && it.action == "masterPasswordFlow" }
        }
        val ended = openAccountScreen(main, started)
        idleUntil { reLogins() == 1 }
        closeAccountScreen(ended)
        mainScreen!!.pause().stop().restart().resume()
        assertEquals(1, reLogins())
    }
}
