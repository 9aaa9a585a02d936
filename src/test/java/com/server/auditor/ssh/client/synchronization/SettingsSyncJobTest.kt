/*
 * Registers and logs in a user against a local cloud API server, stores the API key, sets three
 * synced preferences, then asks the settings repository to push settings and waits for its
 * callback. Setup points RetrofitHelper at the server through a system property before any
 * request. Teardown stops the server, clears that property and resets the TermiusStorage singleton
 * so the next test starts from empty storage. The final check compares the server's stored JSON
 * with the API form of the three values.
 */
package com.server.auditor.ssh.client.synchronization

import android.os.Bundle
import android.os.Looper
import apikeys.ApiKeyManager
import cloudapi.LocalCloudApiServer
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.server.auditor.ssh.client.app.AppComponent
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.app.SyncRestProvider
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.synchronization.api.models.SASettings
import com.server.auditor.ssh.client.synchronization.api.models.user.UserAuthModel
import com.server.auditor.ssh.client.synchronization.api.models.user.UserRegistrationModel
import com.server.auditor.ssh.client.synchronization.handleresponse.SyncCallbackResultReceiver
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import featureflags.LoginApiRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Settings that sync with the account (colour scheme, identity sync, agent forwarding) reach the server. */
@RunWith(RobolectricTestRunner::class)
class SettingsSyncJobTest {

    private lateinit var server: LocalCloudApiServer

    @Before
    fun startServer() {
        server = LocalCloudApiServer.start()
        System.setProperty(RetrofitHelper.BASE_URL_PROPERTY, server.baseUrl())
    }

    @After
    fun stopServer() {
        server.stop()
        System.clearProperty(RetrofitHelper.BASE_URL_PROPERTY)
        // Reflection nulls the static "instance" field, so a later test builds fresh storage
        // instead of reusing this one's preferences and key.
        TermiusStorage::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun terminalSettingsArePushedInTheApiForm() {
        runBlocking { RetrofitHelper.getAuthSyncRestInterface().register(UserRegistrationModel("eve@example.com", "pw")) }
        // The cast throws if login returns anything but Success, so a failed login stops the test
        // here.
        val login = runBlocking {
            LoginApiRepository(SyncRestProvider { null }, Dispatchers.IO, Gson()).login(UserAuthModel("eve@example.com", "pw", null, null))
        } as LoginApiRepository.LoginResult.Success
        ApiKeyManager.store(AppStorage.getInstance().keyValueStorage, login.value.apiKey!!)
        AppStorage.getInstance().preferences.edit()
            .putString("color_scheme_settings", "Green")
            .putBoolean("use_ssh_agent_forwarding", true)
            .commit()
        // This flag is kept in a separate store from the other two preferences, yet it must reach
        // the server as synchronize_key.
        AppStorage.getInstance().insensitiveKeyValueRepository.edit().putBoolean("use_sync_keys_and_passwords", false).commit()

        val results = mutableListOf<Pair<Int, Bundle>>()
        val helper = AppComponent.getInstance().settingsRepository
        // The listener is added before putSettings so that a result arriving during the push is
        // not missed.
        helper.addListener(SyncCallbackResultReceiver { code, data -> results.add(code to data) })
        helper.putSettings(SASettings())
        // Polls for up to 20 seconds. Robolectric runs main-looper callbacks only when the looper
        // is idled, so each pass idles it and then sleeps 20 ms.
        val deadline = System.currentTimeMillis() + 20_000
        while (results.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }

        // single() also fails if more than one result arrived.
        assertEquals(200, results.single().first)
        assertEquals("action_put_settings", results.single().second.getString("bundle_action"))
        // JsonElement equality ignores key order, so only the names and values must match,
        // including "Green" stored as "green".
        assertEquals(
            JsonParser.parseString("""{"color_scheme":"green","synchronize_key":false,"agent_forwarding":true}"""),
            server.settingsOf("eve@example.com")
        )
    }
}
