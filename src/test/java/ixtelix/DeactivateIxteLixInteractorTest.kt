/*
 * Runs team creation and then deactivation against a local cloud API server, whose URL reaches the
 * code through a system property. signUpAndLogIn registers an account and logs in through
 * LoginApiRepository to get its API key. That key is stored before IxteLixCreateInteractor makes a
 * team named Ops. A shared group is then posted in bulk, and DeactivateIxteLixInteractor runs with
 * a callback that records each outcome. Afterwards the test checks the server's bulk data and the
 * local team name, and the storage singleton is reset by reflection.
 */
package ixtelix

import apikeys.ApiKeyManager
import app.crypto.EncryptionHelper
import app.crypto.KeyBasedCipher
import app.crypto.VersionedCipher
import app.team.CheckoutApi
import app.team.FetchSharedDataRepository
import app.team.IxteLixCreateApiRepository
import cloudapi.LocalCloudApiServer
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.app.SyncRestProvider
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey
import com.server.auditor.ssh.client.synchronization.api.models.user.UserAuthModel
import com.server.auditor.ssh.client.synchronization.api.models.user.UserRegistrationModel
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import featureflags.LoginApiRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import storage.ServerPublicDataStore

/**
 * The owner of an ended team trial deactivates the team: the groups shared with it come back as
 * the owner's own records, and the account no longer has a team.
 */
@RunWith(RobolectricTestRunner::class)
class DeactivateIxteLixInteractorTest {

    private lateinit var server: LocalCloudApiServer

    @Before
    fun startServer() {
        server = LocalCloudApiServer.start()
        // Set before any RetrofitHelper interface is requested in the test.
        System.setProperty(RetrofitHelper.BASE_URL_PROPERTY, server.baseUrl())
    }

    @After
    fun stopServer() {
        server.stop()
        System.clearProperty(RetrofitHelper.BASE_URL_PROPERTY)
        // Clears the storage singleton's static instance field by reflection, so the next test
        // builds storage afresh instead of reusing this account's state.
        TermiusStorage::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    /**
     * The cast to Success throws ClassCastException for any other login result, and a missing
     * apiKey throws at the !! operator.
     */
    private fun signUpAndLogIn(email: String): ApiKey = runBlocking {
        RetrofitHelper.getAuthSyncRestInterface().register(UserRegistrationModel(email, "pw"))
        // The provider supplies no key, since no account is logged in yet.
        val result = LoginApiRepository(SyncRestProvider { null }, Dispatchers.IO, Gson())
            .login(UserAuthModel(email, "pw", null, null)) as LoginApiRepository.LoginResult.Success
        result.value.apiKey!!
    }

    @Test
    fun ownerDeactivatesTheTeamAndKeepsTheSharedGroups() {
        val apiKey = signUpAndLogIn("owner@example.com")
        // The create repository's provider reads AppStorage's apiKey on each call, so the key must
        // be stored before the interactor runs.
        ApiKeyManager.store(AppStorage.getInstance().keyValueStorage, apiKey)
        runBlocking {
            // The create callbacks record nothing; the team is only checked through the later
            // deactivation outcome.
            IxteLixCreateInteractor(
                IxteLixCreateApiRepository(SyncRestProvider { AppStorage.getInstance().apiKey }, Dispatchers.IO),
                ServerPublicDataStore(Dispatchers.IO, AppStorage.getAppSettings()),
                object : IxteLixCreateInteractor.IxteLixCreateCallback {
                    override fun onError() {}
                    override fun onEmptyResult() {}
                    override fun onAccountSaved() {}
                }).createIxteLix("Ops", emptyList())
        }
        val api = RetrofitHelper.getAuthSyncRestInterface(apiKey)
        // content is a JSON string held inside the JSON object, and is_shared marks the group as
        // shared with the team.
        val group = JsonObject().apply {
            addProperty("content", "{\"label\":\"Production\"}")
            addProperty("is_shared", true)
        }
        // The execute() response isn't checked here; the later group count shows whether the post
        // landed.
        api.postBulk(JsonObject().apply { add("groups", JsonArray().apply { add(group) }) }).execute()

        // Each callback appends one entry, so the list shows which outcome came and that only one
        // came.
        val outcome = mutableListOf<String>()
        runBlocking {
            DeactivateIxteLixInteractor(
                FetchSharedDataRepository(),
                CheckoutApi(),
                AppStorage.getInstance(),
                KeyBasedCipher(EncryptionHelper()),
                VersionedCipher(EncryptionHelper()),
                object : DeactivateIxteLixInteractor.DeactivateIxteLixCallback {
                    override fun showErrorMessage(message: String) { outcome.add("error: $message") }
                    override fun onNoConnection() { outcome.add("no connection") }
                    override fun onLocalError() { outcome.add("local error") }
                    override fun onUnknownError() { outcome.add("unknown error") }
                    override fun onDeactivationSuccess() { outcome.add("deactivated") }
                }).deactivateIxteLix()
        }

        assertEquals(listOf("deactivated"), outcome)
        // Reads the bulk data back with the same key: the single group must keep its content but
        // no longer be shared.
        val groups = api.requestBulk(null).execute().body()!!.getAsJsonArray("groups")
        assertEquals(1, groups.size())
        assertEquals("{\"label\":\"Production\"}", groups[0].asJsonObject.get("content").asString)
        assertFalse(groups[0].asJsonObject.get("is_shared").asBoolean)
        // A null team name means no team is stored locally for the account any more.
        assertNull(AppStorage.getInstance().teamNameLazy)
    }
}
