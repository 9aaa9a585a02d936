/*
 * Extends CloudApiMainScreenTest, from which mainScreen and idleUntil come. The test registers and
 * logs in an account, adds a group and a host to the local database, and opens the main navigation
 * activity, which starts syncing. A listener on the sync service helper records result codes until
 * none has arrived for a second and the sync-in-progress preference is false; every code must be
 * 200. A host added after that is the unsynced item the warning screen lists. Confirming logout
 * clears the API key and the hosts. A new login plus fullSync then restores the earlier host with
 * its group.
 */
package com.server.auditor.ssh.client.settings

import com.server.auditor.ssh.client.navigation.CloudApiMainScreenTest
import android.app.AlertDialog
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import apikeys.ApiKeyManager
import com.google.gson.Gson
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppComponent
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.app.SyncRestProvider
import com.server.auditor.ssh.client.database.DatabaseOpenHelper
import com.server.auditor.ssh.client.database.adapters.GroupDBAdapter
import com.server.auditor.ssh.client.database.adapters.HostsDBAdapter
import com.server.auditor.ssh.client.database.models.GroupDBModel
import com.server.auditor.ssh.client.database.models.HostDBModel
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity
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
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** Logging out with unsynced data goes through the warning screen; logging in again brings the synced data back. */
@RunWith(RobolectricTestRunner::class)
class UnsyncedLogoutTest : CloudApiMainScreenTest() {


    /**
     * Logs in through LoginApiRepository with a SyncRestProvider that returns null. The result is
     * cast to Success, so any other outcome fails the test with a ClassCastException. The returned
     * API key is stored for the syncs that follow.
     */
    private fun logIn() {
        val login = runBlocking {
            LoginApiRepository(SyncRestProvider { null }, Dispatchers.IO, Gson()).login(UserAuthModel("ann@example.com", "pw", null, null))
        } as LoginApiRepository.LoginResult.Success
        ApiKeyManager.store(AppStorage.getInstance().keyValueStorage, login.value.apiKey!!)
    }

    /**
     * Adds a listener before starting a full sync, waits for the first result, removes the
     * listener and returns that result's code.
     */
    private fun fullSync(): Int {
        val results = mutableListOf<Pair<Int, Bundle>>()
        val listener = SyncCallbackResultReceiver { code, data -> results.add(code to data) }
        val helper = AppComponent.getInstance().syncServiceHelper
        helper.addListener(listener)
        helper.startFullSync()
        idleUntil { results.isNotEmpty() }
        helper.removeListener(listener)
        return results.first().first
    }

    @Test(timeout = 180000)
    fun theWarningListsWhatIsUnsyncedThenLogoutClearsItAndLoginBringsTheVaultBack() {
        // Registers the account that both logIn calls use.
        runBlocking { RetrofitHelper.getAuthSyncRestInterface().register(UserRegistrationModel("ann@example.com", "pw")) }
        logIn()
        val db = DatabaseOpenHelper.getInstance(RuntimeEnvironment.getApplication())
        val group = GroupDBModel("Prod")
        GroupDBAdapter(db).add(group)
        val host = HostDBModel("web", "10.0.0.5")
        // The host is linked to the group by the group's local id, set once the group is added.
        // After re-login the restored host is checked through this link.
        host.groupId = group.idInDatabase
        HostsDBAdapter(db).add(host)

        // the main screen (it syncs as it opens) takes the logout result; the account screen
        // opens the warning over it
        val app = RuntimeEnvironment.getApplication()
        val service = Robolectric.buildService(SessionStorageService::class.java).create().get()
        // Serves a Robolectric-built SessionStorageService to bindService calls for its component.
        // The session manager is then disconnected and its private intent queue emptied by
        // reflection, before the main screen is built.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, SessionStorageService::class.java), service.onBind(Intent()))
        SessionManager.getInstance().onServiceDisconnected(null)
        (SessionManager::class.java.getDeclaredField("mIntentHandlerBlockingQueue").apply { isAccessible = true }.get(SessionManager.getInstance()) as MutableCollection<*>).clear()
        val seen = mutableListOf<Int>()
        val helper = AppComponent.getInstance().syncServiceHelper
        val listener = SyncCallbackResultReceiver { code, _ -> seen.add(code) }
        // Added before the activity is built, so results from the syncs it starts are all seen.
        helper.addListener(listener)
        mainScreen = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup()
        // the syncs the main screen starts have ended when nothing is told for a second
        var quietSince = System.currentTimeMillis()
        // quietSince resets whenever seen grows. For example, results at 0 ms and 300 ms end the
        // wait no sooner than about 1300 ms, and then only if sync_in_progress is false.
        var told = -1
        idleUntil {
            if (seen.size != told) { told = seen.size; quietSince = System.currentTimeMillis() }
            System.currentTimeMillis() - quietSince > 1000 && !AppStorage.getInstance().mainPreferences.getBoolean("sync_in_progress", false)
        }
        helper.removeListener(listener)
        assertTrue(seen.all { it == 200 })
        // Added after the syncs ended, so this host is the one unsynced item.
        HostsDBAdapter(db).add(HostDBModel("db", "10.0.0.6"))
        val warning = Robolectric.buildActivity(UnsyncedLogoutActivity::class.java).setup().get()
        // "1 hosts" counts that one host; autocomplete suggestions are listed on their own line.
        assertEquals("1 hosts\nAutocomplete suggestions", warning.findViewById<TextView>(R.id.count_unsynced_data_info).text.toString())

        warning.findViewById<View>(R.id.logout_button).performClick()
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { warning.isFinishing }
        assertNull(AppStorage.getInstance().apiKey)
        // Logout leaves no undeleted hosts in the local table.
        assertEquals(0, HostsDBAdapter(db).itemsCountWhichNotDeleted)

        logIn()
        assertEquals(200, fullSync())
        // The restored host is found by address, and its groupId is resolved to check that the
        // group came back as "Prod".
        val back = HostsDBAdapter(db).itemListWhichNotDeleted.first { it.address == "10.0.0.5" }
        assertEquals("Prod", GroupDBAdapter(db).getItemByLocalId(back.groupId!!).title)
    }
}
