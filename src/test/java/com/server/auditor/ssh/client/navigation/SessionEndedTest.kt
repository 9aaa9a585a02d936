/*
 * Robolectric test that signs an account in directly through the REST interface and the login
 * repository, stores its API key, binds the session storage service and opens the main screen. It
 * then ends the session on the server. A full sync makes the main screen start the login activity
 * for a result in the master-password flow. A wrong password there shows a field error and leaves
 * the screen open; the right one finishes it with a new API key that the server accepts. Raising
 * the server's minimal app version makes the next sync start the update screen, which shows
 * install and log-out buttons.
 */
package com.server.auditor.ssh.client.navigation

import android.content.ComponentName
import android.content.Intent
import android.view.View
import android.widget.EditText
import apikeys.ApiKeyManager
import com.google.gson.Gson
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppComponent
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.app.SyncRestProvider
import com.server.auditor.ssh.client.fragments.loginregistration.LoginActivity
import com.server.auditor.ssh.client.synchronization.api.models.user.UserAuthModel
import com.server.auditor.ssh.client.synchronization.api.models.user.UserRegistrationModel
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import com.server.auditor.ssh.client.testing.UserScreen
import com.valmenex.termius.libtermius.wrappers.SessionManager
import com.valmenex.termius.libtermius.wrappers.SessionStorageService
import featureflags.LoginApiRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The main screen asks for the password again after the server's 401, and opens the update screen after its 490. */
@RunWith(RobolectricTestRunner::class)
class SessionEndedTest : CloudApiMainScreenTest() {


    /**
     * The login reply arrives after the tap, so callers wait with idleUntil before checking the
     * outcome.
     */
    private fun enterPassword(screen: LoginActivity, password: String) {
        screen.findViewById<EditText>(R.id.master_password_input_field).setText(password)
        UserScreen.tap(screen.findViewById(R.id.confirm_button))
    }

    @Test(timeout = 180000)
    fun after401ThePasswordLogsInAgainAndAfter490TheUpdateScreenOpens() {
        // runBlocking waits for the suspend register call, so the account exists before the login
        // below; both calls pass the password through sent(), so they match.
        runBlocking { RetrofitHelper.getAuthSyncRestInterface().register(UserRegistrationModel("ann@example.com", sent("pw"))) }
        // The cast fails the test right here if the login does not return Success.
        val login = runBlocking {
            LoginApiRepository(SyncRestProvider { null }, Dispatchers.IO, Gson()).login(UserAuthModel("ann@example.com", sent("pw"), null, null))
        } as LoginApiRepository.LoginResult.Success
        // The 401 later invalidates this stored key, re-login replaces it, and the check after
        // re-login compares against it.
        ApiKeyManager.store(AppStorage.getInstance().keyValueStorage, login.value.apiKey!!)
        val app = RuntimeEnvironment.getApplication()
        val service = Robolectric.buildService(SessionStorageService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, SessionStorageService::class.java), service.onBind(Intent()))
        // The manager is told its service is gone and its queued intents are cleared by
        // reflection, so it starts this test with no connection and an empty queue.
        SessionManager.getInstance().onServiceDisconnected(null)
        (SessionManager::class.java.getDeclaredField("mIntentHandlerBlockingQueue").apply { isAccessible = true }.get(SessionManager.getInstance()) as MutableCollection<*>).clear()
        val main = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup().also { mainScreen = it }.get()

        // the session ends on the server (logged out elsewhere); the next sync is answered 401
        RetrofitHelper.getAuthSyncRestInterface(login.value.apiKey).logout().execute()
        AppComponent.getInstance().syncServiceHelper.startFullSync()
        var asked: Intent? = null
        // Each pass drains the started-for-result queue, and generateSequence stops at its first
        // null. The found intent is kept with ?:, so a later pass over an already drained queue
        // does not lose it.
        idleUntil {
            // the app lock's screen is asked for first
            asked = asked ?: generateSequence { shadowOf(main).nextStartedActivityForResult?.intent }
                .firstOrNull { it.component?.className == LoginActivity::class.java.name }
            asked != null
        }
        // The action picks the master-password flow, whose description below names the ended
        // session.
        assertEquals("masterPasswordFlow", asked!!.action)

        val screen = Robolectric.buildActivity(LoginActivity::class.java, asked).setup().get()
        assertEquals("Your session has ended. Enter your password to log in again.", UserScreen.read(screen.findViewById(R.id.master_password_description)))
        // A wrong password keeps the screen open with the field's error set; the error is awaited
        // because the reply is asynchronous.
        enterPassword(screen, "not-it")
        val field = screen.findViewById<EditText>(R.id.master_password_input_field)
        idleUntil { field.error != null }
        assertEquals("Email or password is incorrect.", field.error.toString())
        assertFalse(screen.isFinishing)

        enterPassword(screen, "pw")
        idleUntil { screen.isFinishing }
        assertEquals(191, shadowOf(screen).resultCode)
        // After the right password, AppStorage holds a key different from the first one, and the
        // server answers 200 for the profile with it.
        val key = AppStorage.getInstance().apiKey!!
        assertTrue(key.key != login.value.apiKey!!.key)
        assertEquals(200, RetrofitHelper.getAuthSyncRestInterface(key).requestUserProfile().execute().code())

        // the server wants a newer app: the next sync opens the update screen
        server.setMinimalAppVersion("99.0")
        // This sync starts UpdateInfoActivity with a plain start rather than for a result, so the
        // plain started-activity queue is drained below in the same way.
        AppComponent.getInstance().syncServiceHelper.startFullSync()
        var opened: Intent? = null
        idleUntil {
            opened = opened ?: generateSequence { shadowOf(main).nextStartedActivity }.firstOrNull { it.component?.className == UpdateInfoActivity::class.java.name }
            opened != null
        }
        // The update screen is set up from the intent it was started with; both its install and
        // log-out buttons must be visible.
        val update = Robolectric.buildActivity(UpdateInfoActivity::class.java, opened).setup().get()
        assertTrue(update.findViewById<View>(R.id.install_update_button).isShown)
        assertTrue(update.findViewById<View>(R.id.logout_button).isShown)
    }
}
