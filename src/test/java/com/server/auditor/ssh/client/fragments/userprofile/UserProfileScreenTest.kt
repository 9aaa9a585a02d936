/*
 * Starts a local cloud API server for each test, points the app's REST base URL at it through a
 * system property, and signs in a new account by registering, logging in and storing the API key.
 * The test opens the account screen, checks its two-factor status text, and checks that logout of
 * an account with no paid plan set starts the unsynced-logout activity. After each test the server
 * is stopped, the property is cleared and the storage singleton is reset by reflection, so the
 * next test builds a new store.
 */
package com.server.auditor.ssh.client.fragments.userprofile

import android.os.Looper
import android.widget.TextView
import apikeys.ApiKeyManager
import cloudapi.LocalCloudApiServer
import com.google.gson.Gson
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.app.SyncRestProvider
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.settings.UnsyncedLogoutActivity
import com.server.auditor.ssh.client.synchronization.api.models.user.UserAuthModel
import com.server.auditor.ssh.client.synchronization.api.models.user.UserRegistrationModel
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import featureflags.LoginApiRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The account screen, waits for the main-screen join: its activity extends TransparentStatusBarActivity. */
@RunWith(RobolectricTestRunner::class)
class UserProfileScreenTest {

    private lateinit var server: LocalCloudApiServer

    @Before
    fun signIn() {
        server = LocalCloudApiServer.start()
        // The property is set before register and login, which must go to this server's address.
        System.setProperty(RetrofitHelper.BASE_URL_PROPERTY, server.baseUrl())
        runBlocking { RetrofitHelper.getAuthSyncRestInterface().register(UserRegistrationModel("ann@example.com", "pw")) }
        val login = runBlocking {
            LoginApiRepository(SyncRestProvider { null }, Dispatchers.IO, Gson()).login(UserAuthModel("ann@example.com", "pw", null, null))
        }
        // The cast to Success fails the setup if login did not succeed.
        ApiKeyManager.store(AppStorage.getInstance().keyValueStorage, (login as LoginApiRepository.LoginResult.Success).value.apiKey!!)
    }

    @After
    fun stopServer() {
        server.stop()
        System.clearProperty(RetrofitHelper.BASE_URL_PROPERTY)
        // Setting the storage class's private static instance field to null makes the next access
        // build a fresh store, so the stored key does not carry over into another test.
        TermiusStorage::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun theAccountShowsTwoFactorOffAndLogoutOfAFreeAccountWarnsOfUnsyncedData() {
        val screen = Robolectric.buildActivity(UserProfileActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // A new account has two-factor off, so the status shows the disabled string from
        // resources.
        assertEquals(screen.getString(R.string.two_factor_auth_disabled), screen.findViewById<TextView>(R.id.user_2fa_status).text.toString())

        screen.findViewById<android.view.View>(R.id.buttonLogout).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Logout starts the unsynced-logout activity instead of signing out at once; the test
        // runner only records that start.
        assertEquals(UnsyncedLogoutActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }
}
