package app.database

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import apikeys.ApiKeyManager
import com.server.auditor.ssh.client.navigation.CloudApiMainScreenTest
import com.server.auditor.ssh.client.navigation.CredentialsSharingActivity
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity
import app.team.IxteLixCreateApiRepository
import com.google.gson.Gson
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppComponent
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.app.SyncRestProvider
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.database.models.GroupDBModel
import com.server.auditor.ssh.client.database.models.HostDBModel
import com.server.auditor.ssh.client.synchronization.api.models.user.UserAuthModel
import com.server.auditor.ssh.client.synchronization.api.models.user.UserRegistrationModel
import com.server.auditor.ssh.client.synchronization.handleresponse.SyncCallbackResultReceiver
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import com.valmenex.termius.libtermius.wrappers.SessionManager
import com.valmenex.termius.libtermius.wrappers.SessionStorageService
import featureflags.LoginApiRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Issue 21, job 1: a team owner shares a group from the hosts list. The multi-key mode shows it
 * can't be used without a team key; sharing the credentials ends on the success screen, the group
 * and its host are marked shared, and the next sync puts them in the team's vault.
 */
@RunWith(RobolectricTestRunner::class)
class CredentialsSharingTest : CloudApiMainScreenTest() {

    // the success screen closes itself after a second
    override val idleStep: java.time.Duration = java.time.Duration.ofMillis(100)

    /** A team owner on the trial, signed in, the team known from the profile sync. */
    private fun signInAsTeamOwner(email: String) {
        runBlocking { RetrofitHelper.getAuthSyncRestInterface().register(UserRegistrationModel(email, "pw")) }
        val login = runBlocking {
            LoginApiRepository(SyncRestProvider { null }, Dispatchers.IO, Gson()).login(UserAuthModel(email, "pw", null, null))
        } as LoginApiRepository.LoginResult.Success
        ApiKeyManager.store(AppStorage.getInstance().keyValueStorage, login.value.apiKey!!)
        runBlocking { IxteLixCreateApiRepository(SyncRestProvider { AppStorage.getInstance().apiKey }, Dispatchers.IO).createIxteLix("Ops team", emptyList()) }
        val results = mutableListOf<Pair<Int, Bundle>>()
        val listener = SyncCallbackResultReceiver { code, data -> results.add(code to data) }
        AppComponent.getInstance().syncServiceHelper.addListener(listener)
        AppComponent.getInstance().syncServiceHelper.getUserProfile()
        idleUntil { results.isNotEmpty() }
        AppComponent.getInstance().syncServiceHelper.removeListener(listener)
        assertTrue(TermiusStorage.getInstance().hasTeam())
    }

    private fun openMainScreen(): SshNavigationDrawerActivity {
        val app = RuntimeEnvironment.getApplication()
        val service = Robolectric.buildService(SessionStorageService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, SessionStorageService::class.java), service.onBind(Intent()))
        SessionManager.getInstance().onServiceDisconnected(null)
        (SessionManager::class.java.getDeclaredField("mIntentHandlerBlockingQueue").apply { isAccessible = true }.get(SessionManager.getInstance()) as MutableCollection<*>).clear()
        return Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup().also { mainScreen = it }.get()
    }

    private fun row(list: RecyclerView, title: String): View? =
        (0 until list.childCount).map { list.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(R.id.hosts_row_title)?.text?.toString() == title }

    private fun shown(root: View, text: String): Boolean =
        if (root is TextView) root.isShown && root.text.toString() == text
        else root is ViewGroup && (0 until root.childCount).any { shown(root.getChildAt(it), text) }

    @Test(timeout = 180000)
    fun aGroupSharedWithItsCredentialsIsSentToTheTeamVault() {
        signInAsTeamOwner("olga@example.com")
        val group = GroupDBModel("Ops")
        AppComponent.getInstance().groupDBAdapter.add(group)
        AppComponent.getInstance().hostDBAdapter.add(HostDBModel("10.0.0.7", null, "db", null, null, null, group.idInDatabase, null, null))

        val main = openMainScreen()
        val hosts = main.supportFragmentManager.findFragmentById(R.id.content_frame) as BaseHostsFragment
        val list = hosts.requireView().findViewById<RecyclerView>(R.id.hosts_list)
        idleUntil { row(list, "Ops") != null }
        row(list, "Ops")!!.performLongClick()
        val share = hosts.actionModeHelper.actionMode!!.menu.findItem(R.id.share_group)
        assertTrue(share.isVisible)
        hosts.actionModeHelper.actionMode!!.menu.performIdentifierAction(R.id.share_group, 0)

        val started = shadowOf(main).nextStartedActivityForResult
        assertEquals(CredentialsSharingActivity::class.java.name, started.intent.component!!.className)
        val flow = Robolectric.buildActivity(CredentialsSharingActivity::class.java, started.intent).setup()
        val screen = flow.get().window.decorView
        idleUntil { shown(screen, "Ops") && shown(screen, "1 host") }

        // no team key yet: multi-key can't be used, and says so
        screen.findViewById<View>(R.id.multikey_button).performClick()
        idleUntil { screen.findViewById<View>(R.id.share_button)?.isShown == true }
        screen.findViewById<View>(R.id.share_button).performClick()
        idleUntil { screen.findViewById<View>(R.id.learn_more_button)?.isShown == true }
        flow.get().onBackPressedDispatcher.onBackPressed()
        idleUntil { screen.findViewById<View>(R.id.share_button)?.isShown == true }
        flow.get().onBackPressedDispatcher.onBackPressed()
        idleUntil { screen.findViewById<View>(R.id.share_credentials_button)?.isShown == true }

        screen.findViewById<View>(R.id.share_credentials_button).performClick()
        idleUntil { screen.findViewById<View>(R.id.share_button)?.isShown == true }
        screen.findViewById<View>(R.id.share_button).performClick()
        idleUntil { shown(screen, "Ops is shared with your team") && shown(screen, "Shared credentials") }
        idleUntil { flow.get().isFinishing }

        val result = shadowOf(flow.get())
        shadowOf(main).receiveResult(started.intent, result.resultCode, result.resultIntent)
        val stored = { AppComponent.getInstance().groupDBAdapter.getItemByLocalId(group.idInDatabase) }
        idleUntil { stored().isShared }
        assertEquals("credentials_sharing", stored().sharingMode)
        assertTrue(AppComponent.getInstance().hostDBAdapter.itemListWhichNotDeleted.single().isShared)
        idleUntil { server.teamVaultOf("olga@example.com")?.getAsJsonObject("groups")?.size() == 1 }
        assertEquals(1, server.teamVaultOf("olga@example.com")!!.getAsJsonObject("hosts").size())
    }
}
