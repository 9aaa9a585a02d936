package com.server.auditor.ssh.client.synchronization

import android.os.Bundle
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import apikeys.ApiKeyManager
import cloudapi.LocalCloudApiServer
import com.google.gson.Gson
import com.server.auditor.ssh.client.app.AppComponent
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.app.SyncRestProvider
import com.server.auditor.ssh.client.database.DatabaseOpenHelper
import com.server.auditor.ssh.client.database.adapters.GroupDBAdapter
import com.server.auditor.ssh.client.database.adapters.HostsDBAdapter
import com.server.auditor.ssh.client.database.adapters.IdentityDBAdapter
import com.server.auditor.ssh.client.database.adapters.SnippetDBAdapter
import com.server.auditor.ssh.client.database.adapters.SshKeyDBAdapter
import com.server.auditor.ssh.client.database.models.GroupDBModel
import com.server.auditor.ssh.client.database.models.HostDBModel
import com.server.auditor.ssh.client.database.models.IdentityDBModel
import com.server.auditor.ssh.client.database.models.SnippetDBModel
import com.server.auditor.ssh.client.database.models.SshKeyDBModel
import com.server.auditor.ssh.client.synchronization.api.adapters.IdentityApiAdapter
import com.server.auditor.ssh.client.synchronization.api.adapters.SnippetApiAdapter
import com.server.auditor.ssh.client.synchronization.api.adapters.SshKeyApiAdapter
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey
import com.server.auditor.ssh.client.synchronization.api.models.user.UserAuthModel
import com.server.auditor.ssh.client.synchronization.api.models.user.UserRegistrationModel
import com.server.auditor.ssh.client.synchronization.handleresponse.SyncCallbackResultReceiver
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import featureflags.LoginApiRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import logout.LogoutHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Account and sync jobs against the local stand-in of the cloud API. */
@RunWith(RobolectricTestRunner::class)
class AccountSyncJobsTest {

    private lateinit var server: LocalCloudApiServer
    private val results = mutableListOf<Pair<Int, Bundle>>()
    private val listener = SyncCallbackResultReceiver { code, data -> results.add(code to data) }

    @Before
    fun startServer() {
        server = LocalCloudApiServer.start()
        System.setProperty(RetrofitHelper.BASE_URL_PROPERTY, server.baseUrl())
        ApiKeyManager.remove(AppStorage.getInstance().keyValueStorage)
        AppStorage.getInstance().mainPreferences.edit().clear().commit()
    }

    @After
    fun stopServer() {
        AppComponent.getInstance().syncServiceHelper.removeListener(listener)
        server.stop()
        System.clearProperty(RetrofitHelper.BASE_URL_PROPERTY)
    }

    private fun loginRepository() = LoginApiRepository(SyncRestProvider { null }, Dispatchers.IO, Gson())

    private fun register(email: String, passwordHash: String) = runBlocking {
        RetrofitHelper.getAuthSyncRestInterface().register(UserRegistrationModel(email, passwordHash))
    }

    private fun login(email: String, passwordHash: String, otp: String? = null) = runBlocking {
        loginRepository().login(UserAuthModel(email, passwordHash, otp, null))
    }

    /** Logs in and keeps the device key where the app keeps it, as the login screen does. */
    private fun loginAndStoreKey(email: String, passwordHash: String): ApiKey {
        val result = login(email, passwordHash) as LoginApiRepository.LoginResult.Success
        val apiKey = result.value.apiKey!!
        ApiKeyManager.store(AppStorage.getInstance().keyValueStorage, apiKey)
        return apiKey
    }

    /** Runs one sync action and waits for what the listener is told. */
    private fun runSync(action: (SyncServiceHelper) -> Unit): Pair<Int, Bundle> {
        val helper = AppComponent.getInstance().syncServiceHelper
        helper.addListener(listener)
        results.clear()
        action(helper)
        val deadline = System.currentTimeMillis() + 20_000
        while (results.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return results.single()
    }

    private fun db() = DatabaseOpenHelper.getInstance(RuntimeEnvironment.getApplication())

    @Test
    fun registerThenLogInAndWrongPasswordIsRefused() {
        assertEquals(201, register("ann@example.com", "hash-of-secret").code())

        val ok = login("ann@example.com", "hash-of-secret") as LoginApiRepository.LoginResult.Success
        assertTrue(ok.value.apiKey!!.key.isNotEmpty())
        assertEquals("ann@example.com", ok.value.apiKey!!.username)
        assertEquals("ann@example.com", ok.value.bulkAccountResponse.account!!.email)

        val refused = login("ann@example.com", "hash-of-other")
        assertEquals(LoginApiRepository.LoginResult.Error("Email or password is incorrect."), refused)
    }

    @Test
    fun syncSendsTheVaultThenLogoutAndLoginAgainBringItBack() {
        register("bob@example.com", "pw")
        loginAndStoreKey("bob@example.com", "pw")

        val group = GroupDBModel("Prod")
        GroupDBAdapter(db()).add(group)
        val host = HostDBModel("web", "10.0.0.5")
        host.groupId = group.idInDatabase
        HostsDBAdapter(db()).add(host)
        val key = SshKeyDBModel("deploy", "", "PRIVATE", "ssh-ed25519 AAAA")
        SshKeyApiAdapter(SshKeyDBAdapter(db())).postItem(key)
        val identity = IdentityDBModel("root", "secret", "root@prod", true)
        identity.sshKeyId = key.idInDatabase
        IdentityApiAdapter(IdentityDBAdapter(db())).postItem(identity)
        SnippetApiAdapter(SnippetDBAdapter(db())).postItem(SnippetDBModel("list", "ls -la"))

        // what the unsynced-logout warning counts before the first sync
        val unsynced = BulkModelCreator().getBulkModel(false, AppComponent.getInstance(), "")
        assertEquals(listOf(1, 1, 1, 1, 1), listOf(unsynced.groups.size, unsynced.hosts.size, unsynced.sshKeys.size, unsynced.sshIdentities.size, unsynced.mSnippetBulks.size))

        val (code, data) = runSync { it.startFullSync() }
        assertEquals(200, code)
        assertEquals("action_full_sync", data.getString("bundle_action"))
        val vault = server.vaultOf("bob@example.com")!!
        val serverGroupId = vault.getAsJsonObject("groups").entrySet().single().value.asJsonObject.get("id").asLong
        val serverHost = vault.getAsJsonObject("hosts").entrySet().single().value.asJsonObject
        assertEquals("10.0.0.5", serverHost.get("address").asString)
        assertEquals(serverGroupId, serverHost.get("group_id").asLong)
        val lastSynced = AppStorage.getInstance().mainPreferences.getString(SyncServiceHelper.LAST_SYNC_KEY, "")
        assertTrue(BulkModelCreator().getBulkModel(false, AppComponent.getInstance(), lastSynced).isEmpty)

        LogoutHelper.logout(RuntimeEnvironment.getApplication())
        assertNull(AppStorage.getInstance().apiKey)
        assertEquals(0, HostsDBAdapter(db()).itemsCountWhichNotDeleted)

        loginAndStoreKey("bob@example.com", "pw")
        assertEquals(200, runSync { it.startFullSync() }.first)
        val hostBack = HostsDBAdapter(db()).itemListWhichNotDeleted.single()
        assertEquals("10.0.0.5", hostBack.address)
        assertEquals("Prod", GroupDBAdapter(db()).getItemByLocalId(hostBack.groupId!!).title)
        val identityBack = IdentityDBAdapter(db()).itemListWhichNotDeleted.single()
        assertEquals("deploy", SshKeyDBAdapter(db()).getItemByLocalId(identityBack.sshKeyId!!).label)
        assertEquals("ls -la", SnippetDBAdapter(db()).itemListWhichNotDeleted.single().expression)

        // a change made here after the sync reaches the server with the next one
        val snippet = SnippetDBAdapter(db()).itemListWhichNotDeleted.single()
        snippet.expression = "ls -lah"
        SnippetApiAdapter(SnippetDBAdapter(db())).putItem(snippet)
        assertEquals(200, runSync { it.startFullSync() }.first)
        val serverSnippet = server.vaultOf("bob@example.com")!!.getAsJsonObject("snippet").entrySet().single().value.asJsonObject
        assertEquals("ls -lah", serverSnippet.get("script").asString)
    }

    @Test
    fun syncIsToldWhenTheServerEndsTheSessionOrWantsANewerApp() {
        register("cid@example.com", "pw")
        val apiKey = loginAndStoreKey("cid@example.com", "pw")

        // the session ended on the server (logged out elsewhere): 401, the app asks for a login again
        RetrofitHelper.getAuthSyncRestInterface(apiKey).logout().execute()
        val (code, data) = runSync { it.startFullSync() }
        assertEquals(401, code)
        assertEquals("action_full_sync", data.getString("bundle_action"))

        loginAndStoreKey("cid@example.com", "pw")
        server.setMinimalAppVersion("99.0")
        val (outdated, outdatedData) = runSync { it.startFullSync() }
        assertEquals(490, outdated)
        assertEquals("Please update the application.", outdatedData.getString("bundle_outdated_message"))
        assertTrue(login("cid@example.com", "pw") is LoginApiRepository.LoginResult.MinimalVersionRequired)
    }
}
