/*
 * Robolectric tests run account, team, two-factor and sync flows of the app against
 * LocalCloudApiServer, started for each test in startServer and stopped in stopServer. Every test
 * registers fresh accounts and logs in through loginAndStoreKey, so the app's storage holds the
 * API key. It then drives the sync service through runSync, calls repositories and interactors
 * directly, or taps the two-factor screens. Checks read back both sides: the app's database and
 * preferences, and the server's stored vault or its login answers. Tests share app-wide
 * singletons, so stopServer removes the sync listener and resets the settings store between tests.
 */
package com.server.auditor.ssh.client.synchronization

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.interactor.UserAccountInteractor
import app.promo.PremiumPromoPresenter
import com.server.auditor.ssh.client.models.TeamTrialAccount
import com.server.auditor.ssh.client.widget.PremiumPlanNavPromotion
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.navigation.RequireTwoFactorAuthActivity
import org.junit.Assert.assertFalse
import org.robolectric.Robolectric
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import apikeys.ApiKeyManager
import cloudapi.LocalCloudApiServer
import com.google.gson.Gson
import com.server.auditor.ssh.client.app.AppComponent
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.app.SyncRestProvider
import com.server.auditor.ssh.client.app.TermiusStorage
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
import com.server.auditor.ssh.client.testing.UserScreen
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
import api.ChangePasswordRequest
import app.crypto.HashUtils
import app.crypto.ApiFailure
import app.crypto.RemoteKeyService
import app.crypto.ValueResult
import app.database.SharingHelper
import com.server.auditor.ssh.client.synchronization.retrofit.EncryptedPersonalKeySet
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.withTimeout
import app.interactor.InviteTeamMembersInteractor
import app.interactor.RequireTwoFactorAuthInteractor
import app.team.RequireTwoFactorAuthApiRepository
import app.team.IxteLixExtensionRepository
import ixtelix.RequestIxteLixExtensionInteractor
import com.server.auditor.ssh.client.database.adapters.SshConfigDBAdapter
import com.server.auditor.ssh.client.database.adapters.SshConfigIdentityDBAdapter
import com.server.auditor.ssh.client.database.models.SshConfigIdentityDBModel
import com.server.auditor.ssh.client.database.models.config.SshRemoteConfigDBModel
import app.navigation.ixtelix.GroupMember
import app.soldezo.FetchTeamMembersApiInteractor
import app.team.FetchTeamMembersApiRepository
import app.team.InviteRepository
import app.team.IxteLixCreateApiRepository
import ixtelix.IxteLixCreateInteractor
import members.TeamMember
import storage.ServerPublicDataStore
import java.nio.ByteBuffer
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/** Account and sync jobs against the local stand-in of the cloud API. */
@RunWith(RobolectricTestRunner::class)
class AccountSyncJobsTest {

    /**
     * Set in startServer before each test, so every test finds it assigned.
     */
    private lateinit var server: LocalCloudApiServer
    /**
     * Each callback from the sync helper, as its result code and bundle; runSync clears it before
     * every action.
     */
    private val results = mutableListOf<Pair<Int, Bundle>>()
    /**
     * One listener object for the whole test, so stopServer can remove exactly the listener that
     * runSync added.
     */
    private val listener = SyncCallbackResultReceiver { code, data -> results.add(code to data) }

    @Before
    fun startServer() {
        server = LocalCloudApiServer.start()
        System.setProperty(RetrofitHelper.BASE_URL_PROPERTY, server.baseUrl())
        // Removes any stored API key and clears the main preferences, so a test starts logged out
        // with no stored last-sync time.
        ApiKeyManager.remove(AppStorage.getInstance().keyValueStorage)
        AppStorage.getInstance().mainPreferences.edit().clear().commit()
    }

    @After
    fun stopServer() {
        // The sync helper comes from an app-wide component, so a listener left on it would keep
        // collecting results after this test.
        AppComponent.getInstance().syncServiceHelper.removeListener(listener)
        server.stop()
        // Cleared after the stop, so nothing run later picks up the stopped server's address.
        System.clearProperty(RetrofitHelper.BASE_URL_PROPERTY)
        // the settings store is one per process: the next test's application makes its own
        TermiusStorage::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    /**
     * The key provider returns null, so the repository is given no API key for logging in.
     */
    private fun loginRepository() = LoginApiRepository(SyncRestProvider { null }, Dispatchers.IO, Gson())

    /**
     * Blocks on the suspending call and returns the Retrofit response, so tests can check its HTTP
     * code.
     */
    private fun register(email: String, passwordHash: String) = runBlocking {
        RetrofitHelper.getAuthSyncRestInterface().register(UserRegistrationModel(email, passwordHash))
    }

    /**
     * The one-time code is sent only when given; an account with two-factor on refuses a login
     * without a current one.
     */
    private fun login(email: String, passwordHash: String, otp: String? = null) = runBlocking {
        loginRepository().login(UserAuthModel(email, passwordHash, otp, null))
    }

    /** Logs in and keeps the device key where the app keeps it, as the login screen does. */
    private fun loginAndStoreKey(email: String, passwordHash: String): ApiKey {
        // The cast throws if the login failed, which fails the test here rather than later.
        val result = login(email, passwordHash) as LoginApiRepository.LoginResult.Success
        val apiKey = result.value.apiKey!!
        // Stored where AppStorage reads it, so the sync service and the SyncRestProvider lambdas
        // later in the tests find the logged-in key.
        ApiKeyManager.store(AppStorage.getInstance().keyValueStorage, apiKey)
        return apiKey
    }

    /** Runs one sync action and waits for what the listener is told. */
    private fun runSync(action: (SyncServiceHelper) -> Unit): Pair<Int, Bundle> {
        // The listener is added before the action starts, so a callback that arrives quickly is
        // not lost.
        val helper = AppComponent.getInstance().syncServiceHelper
        helper.addListener(listener)
        results.clear()
        action(helper)
        // Waits up to 20 seconds, idling the main looper in 20 ms steps.
        val deadline = System.currentTimeMillis() + 20_000
        while (results.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // single throws when no result came before the deadline and when more than one came, so
        // either case fails the test.
        return results.single()
    }

    /**
     * The app's shared database helper; each adapter below is built on it.
     */
    private fun db() = DatabaseOpenHelper.getInstance(RuntimeEnvironment.getApplication())

    @Test
    fun registerThenLogInAndWrongPasswordIsRefused() {
        // 201 Created for the new account; a login with the same hash then yields a non-empty key
        // and account data for that email.
        assertEquals(201, register("ann@example.com", "hash-of-secret").code())

        val ok = login("ann@example.com", "hash-of-secret") as LoginApiRepository.LoginResult.Success
        assertTrue(ok.value.apiKey!!.key.isNotEmpty())
        assertEquals("ann@example.com", ok.value.apiKey!!.username)
        assertEquals("ann@example.com", ok.value.bulkAccountResponse.account!!.email)

        // A wrong hash gives an Error carrying the server's message, compared by value.
        val refused = login("ann@example.com", "hash-of-other")
        assertEquals(LoginApiRepository.LoginResult.Error("Email or password is incorrect."), refused)
    }

    @Test
    fun syncSendsTheVaultThenLogoutAndLoginAgainBringItBack() {
        register("bob@example.com", "pw")
        loginAndStoreKey("bob@example.com", "pw")

        // The group and host go straight into the database through their adapters, while the key,
        // identity and snippet go through the API adapters' postItem; all five must count as
        // unsynced.
        val group = GroupDBModel("Prod")
        GroupDBAdapter(db()).add(group)
        val host = HostDBModel("web", "10.0.0.5")
        // The host points at the group's local id, set by add; the sync has to turn it into the
        // server's id.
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
        // Before any sync, each of the five lists holds the one item added above: groups, hosts,
        // keys, identities and snippets.
        assertEquals(listOf(1, 1, 1, 1, 1), listOf(unsynced.groups.size, unsynced.hosts.size, unsynced.sshKeys.size, unsynced.sshIdentities.size, unsynced.mSnippetBulks.size))

        val (code, data) = runSync { it.startFullSync() }
        assertEquals(200, code)
        assertEquals("action_full_sync", data.getString("bundle_action"))
        val vault = server.vaultOf("bob@example.com")!!
        // The host on the server names its group by the group's server id, so the link survived
        // the change of id.
        val serverGroupId = vault.getAsJsonObject("groups").entrySet().single().value.asJsonObject.get("id").asLong
        val serverHost = vault.getAsJsonObject("hosts").entrySet().single().value.asJsonObject
        assertEquals("10.0.0.5", serverHost.get("address").asString)
        assertEquals(serverGroupId, serverHost.get("group_id").asLong)
        // Read from the last-sync time the sync stored; a bulk model built from it is empty, so
        // nothing is left pending after a successful sync.
        val lastSynced = AppStorage.getInstance().mainPreferences.getString(SyncServiceHelper.LAST_SYNC_KEY, "")
        assertTrue(BulkModelCreator().getBulkModel(false, AppComponent.getInstance(), lastSynced).isEmpty)

        // Logout drops the key and the local vault, leaving no host.
        LogoutHelper.logout(RuntimeEnvironment.getApplication())
        assertNull(AppStorage.getInstance().apiKey)
        assertEquals(0, HostsDBAdapter(db()).itemsCountWhichNotDeleted)

        // Logging in again and syncing refills the database from the server, with the host linked
        // to its group and the identity to its key through new local ids.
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
        // A local edit saved through putItem is sent with the next sync; the server keeps the
        // expression under script in its snippet collection.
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
        // The key stored by loginAndStoreKey is still in storage; only the server no longer
        // accepts it.
        val (code, data) = runSync { it.startFullSync() }
        assertEquals(401, code)
        assertEquals("action_full_sync", data.getString("bundle_action"))

        // A fresh login replaces the ended key before the version check.
        loginAndStoreKey("cid@example.com", "pw")
        // A minimum above the running app's version makes both the sync and a new login refuse the
        // app.
        server.setMinimalAppVersion("99.0")
        val (outdated, outdatedData) = runSync { it.startFullSync() }
        assertEquals(490, outdated)
        assertEquals("Please update the application.", outdatedData.getString("bundle_outdated_message"))
        assertTrue(login("cid@example.com", "pw") is LoginApiRepository.LoginResult.MinimalVersionRequired)
    }

    /** RFC 6238 code (HMAC-SHA1, 30 s, 6 digits) for a base32 secret, as an authenticator app makes it. */
    private fun totp(secret: String, time: Long = System.currentTimeMillis()): String {
        // Base32 decoding: each character adds its 5-bit index to buffer, and whenever eight or
        // more bits are held the top eight are written as a byte. E.g. a 16-character secret is 80
        // bits, exactly 10 bytes; leftover bits under eight are dropped.
        val alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567"
        var buffer = 0
        var bits = 0
        val key = java.io.ByteArrayOutputStream()
        for (c in secret) {
            // Bits shifted past the int's top are lost, which does no harm: at most 12 low bits
            // are still needed at any time.
            buffer = (buffer shl 5) or alphabet.indexOf(c)
            bits += 5
            if (bits >= 8) { key.write(buffer shr (bits - 8) and 0xff); bits -= 8 }
        }
        val mac = Mac.getInstance("HmacSHA1").apply { init(SecretKeySpec(key.toByteArray(), "HmacSHA1")) }
        // The counter is the number of 30-second steps since the epoch, as 8 big-endian bytes;
        // e.g. time 95000 ms gives step 3.
        val h = mac.doFinal(ByteBuffer.allocate(8).putLong(time / 30000).array())
        // Dynamic truncation: the low four bits of the last HMAC byte give an offset from 0 to 15,
        // and the 20-byte SHA-1 result always holds four bytes from there.
        val o = h.last().toInt() and 0xf
        // The top bit is masked off, so the 31-bit value is never negative.
        val bin = ((h[o].toInt() and 0x7f) shl 24) or ((h[o + 1].toInt() and 0xff) shl 16) or ((h[o + 2].toInt() and 0xff) shl 8) or (h[o + 3].toInt() and 0xff)
        // Keeps the last six decimal digits, zero-padded; e.g. 4321 becomes 004321.
        return String.format("%06d", bin % 1000000)
    }

    /** Runs the main looper until the condition holds (the screens call the cloud off it). */
    private fun idleUntil(condition: () -> Boolean) {
        // Waits up to 20 seconds, idling the main looper every 20 ms.
        val deadline = System.currentTimeMillis() + 20_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // Checked once more after the loop, so a timeout fails here with the condition still
        // false.
        assertTrue(condition())
    }

    /**
     * The action string selects what the screen does; this file uses actionTwoFactorEnable and
     * actionTwoFactorDisable.
     */
    private fun twoFactorScreen(action: String): RequireTwoFactorAuthActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), RequireTwoFactorAuthActivity::class.java).setAction(action)
        return Robolectric.buildActivity(RequireTwoFactorAuthActivity::class.java, intent).setup().get()
    }

    private fun enterPassword(screen: Activity) {
        // The password field may appear only after the screen has loaded, so the test waits for it
        // first.
        idleUntil { screen.findViewById<View>(R.id.edit_text_password) != null }
        screen.findViewById<EditText>(R.id.edit_text_password).setText("pw")
        screen.findViewById<View>(R.id.confirm_button).performClick()
    }

    private fun enterCode(screen: Activity, code: String) {
        screen.findViewById<EditText>(R.id.totp_2fa_code_input_field).setText(code)
        UserScreen.tap(screen.findViewById(R.id.confirm_button))
    }

    @Test
    fun twoFactorOnWithARealCodeThenLoginNeedsItThenOff() {
        // the hash the screens send for the typed password "pw"
        val pw = HashUtils.encodePassword(HashUtils.toBytes(HashUtils.bytesToHexChars("pw".toByteArray())))
        register("dan@example.com", pw)
        loginAndStoreKey("dan@example.com", pw)

        val on = twoFactorScreen("actionTwoFactorEnable")
        // the first provider, an authenticator app
        idleUntil { on.findViewById<android.view.ViewGroup>(R.id.two_factor_providers_list)?.childCount == 2 }
        on.findViewById<android.view.ViewGroup>(R.id.two_factor_providers_list).getChildAt(0).performClick()
        enterPassword(on)
        // The secret is filled in after the password step, so the test waits for non-empty text
        // and keeps it as the base32 secret for totp.
        idleUntil { on.findViewById<TextView>(R.id.totp_2fa_code_field)?.text?.isNotEmpty() == true }
        val secretField = on.findViewById<TextView>(R.id.totp_2fa_code_field)
        val secret = secretField.text.toString()
        on.findViewById<View>(R.id.continue_button).performClick()
        idleUntil { on.findViewById<View>(R.id.totp_2fa_code_input_layout) != null }
        val codeLayout = on.findViewById<TextInputLayout>(R.id.totp_2fa_code_input_layout)
        // A code that is surely wrong: 000000, or 111111 in the rare case that 000000 is the
        // current code; the screen then shows the server's error on the input layout.
        enterCode(on, "000000".takeIf { it != totp(secret) } ?: "111111")
        idleUntil { codeLayout.error != null }
        assertEquals("Invalid OTP token.", codeLayout.error.toString())
        // The current code finishes the screen and turns two-factor on.
        enterCode(on, totp(secret))
        idleUntil { on.isFinishing }
        assertEquals(611835, shadowOf(on).resultCode)
        assertTrue(RequireTwoFactorAuthActivity.isTwoFactorEnabled())

        // With two-factor on, a login without a code and one with a malformed code both give
        // AuthyTokenError; only a current code succeeds.
        assertTrue(login("dan@example.com", pw) is LoginApiRepository.LoginResult.AuthyTokenError)
        assertTrue(login("dan@example.com", pw, "not-a-code") is LoginApiRepository.LoginResult.AuthyTokenError)
        assertTrue(login("dan@example.com", pw, totp(secret)) is LoginApiRepository.LoginResult.Success)

        // Turning it off needs the password and a current code again; afterwards a plain login
        // succeeds.
        val off = twoFactorScreen("actionTwoFactorDisable")
        enterPassword(off)
        idleUntil { off.findViewById<View>(R.id.totp_2fa_code_input_field) != null }
        enterCode(off, totp(secret))
        idleUntil { off.isFinishing }
        assertFalse(RequireTwoFactorAuthActivity.isTwoFactorEnabled())
        assertTrue(login("dan@example.com", pw) is LoginApiRepository.LoginResult.Success)
    }

    /** The plan the main screen's promo shows follows the account the profile sync brings. */
    @Test
    fun promoFollowsTheAccountFromTheProfileSync() = runBlocking {
        register("ivy@example.com", "pw")
        loginAndStoreKey("ivy@example.com", "pw")
        val storage = AppStorage.getInstance()
        val interactor = UserAccountInteractor(storage.keyValueRepository, storage.keyValueStorage, storage) {}
        val promo = PremiumPlanNavPromotion(RuntimeEnvironment.getApplication())
        val presenter = PremiumPromoPresenter(promo, {}, {}, {}, {})
        fun promoText() = promo.findViewById<TextView>(R.id.promotion_text).text.toString()

        // The first profile sync brings a free account, so the promo offers Premium.
        assertEquals(200, runSync { it.getUserProfile() }.first)
        // The lambda given to the interactor and the presenter's four lambdas do nothing here;
        // only the account and the promo text are checked.
        presenter.bindAccount(interactor.createSpecificUserAccount())
        assertEquals("You are on the free plan. Sync, SFTP and snippets come with Premium: Buy Premium", promoText())

        // Creates a team with no invitees and ignores the callbacks; the next profile sync then
        // brings the account as a team trial.
        IxteLixCreateInteractor(IxteLixCreateApiRepository(SyncRestProvider { storage.apiKey }, Dispatchers.IO),
            ServerPublicDataStore(Dispatchers.IO, AppStorage.getAppSettings()),
            object : IxteLixCreateInteractor.IxteLixCreateCallback {
                override fun onError() {}
                override fun onEmptyResult() {}
                override fun onAccountSaved() {}
            }).createIxteLix("Ops", emptyList())
        assertEquals(200, runSync { it.getUserProfile() }.first)
        // The cast fails the test unless the synced account is a team trial.
        val account = interactor.createSpecificUserAccount() as TeamTrialAccount
        // the 14-day trial, less the time since it began: 13 days, or 14 within the same second
        assertEquals("Ops", account.teamName)
        assertTrue(account.daysLeft in 13L..14L)
        presenter.bindAccount(account)
        assertEquals("Team trial ends in ${account.daysLeft} days. Learn more", promoText())

        // After logout the account built from storage leaves the promo hidden.
        LogoutHelper.logout(RuntimeEnvironment.getApplication())
        presenter.bindAccount(interactor.createSpecificUserAccount())
        assertEquals(View.GONE, promo.visibility)
    }

    @Test
    fun createTeamInviteMembersAndSeeThem() = runBlocking {
        register("eve@example.com", "pw")
        register("fay@example.com", "pw")
        loginAndStoreKey("eve@example.com", "pw")
        // The lambda reads the stored key each time it is called, so requests use whichever
        // account is logged in.
        val keyHolder = SyncRestProvider { AppStorage.getInstance().apiKey }

        val created = mutableListOf<String>()
        IxteLixCreateInteractor(IxteLixCreateApiRepository(keyHolder, Dispatchers.IO),
            ServerPublicDataStore(Dispatchers.IO, AppStorage.getAppSettings()),
            object : IxteLixCreateInteractor.IxteLixCreateCallback {
                override fun onError() { created.add("error") }
                override fun onEmptyResult() { created.add("empty") }
                override fun onAccountSaved() { created.add("saved") }
            }).createIxteLix("Ops", listOf("fay@example.com"))
        // Only onAccountSaved was called; creating the team also marks this user as owner and
        // stores the team name.
        assertEquals(listOf("saved"), created)
        val prefs = AppStorage.getAppSettings().preferences
        assertTrue(prefs.getBoolean("key_is_team_owner", false))
        assertEquals("Ops", prefs.getString("key_team_name", null))

        var lastInvites: List<GroupMember> = emptyList()
        val invites = InviteTeamMembersInteractor(InviteRepository(keyHolder, Dispatchers.IO), object : InviteTeamMembersInteractor.Callback {
            override fun onInvitesUpdated(invitedUsers: List<GroupMember>) { lastInvites = invitedUsers.toList() }
            override fun onInvitesSent(invitedUsers: List<GroupMember>) { lastInvites = invitedUsers.toList() }
            override fun onInviteFailed(invitedUsers: List<GroupMember>) { lastInvites = invitedUsers.toList() }
        })
        // An address with no account and an existing member come back with different itemStatus
        // values, 2 and 1; the member's entry carries a message saying it is already in the team.
        invites.addTeamMember("gus@example.com", "Member")
        assertEquals(2, lastInvites.first().itemStatus)
        invites.addTeamMember("fay@example.com", "Member")
        assertEquals(1, lastInvites.first().itemStatus)
        assertTrue(lastInvites.first().message.contains("fay@example.com is already in the team."))

        val loaded = mutableListOf<TeamMember>()
        FetchTeamMembersApiInteractor(FetchTeamMembersApiRepository(keyHolder, Dispatchers.IO), object : FetchTeamMembersApiInteractor.FetchTeamMembersCallback {
            override fun onLoading() {}
            override fun onError() {}
            override fun onMembersLoaded(members: List<TeamMember>) { loaded.addAll(members) }
        }).fetchTeamMembers()
        // Members come back in this order: the owner and the invited existing account accepted,
        // and the address without an account only invited.
        assertEquals(listOf("eve@example.com" to "accepted", "fay@example.com" to "accepted", "gus@example.com" to "invited"),
            loaded.map { it.email to it.status })

        // the owner requires 2FA of the members; the account then says so
        val told = mutableListOf<String>()
        // Requiring two-factor of members gives only onTwoFactorAuthEnabled, and the profile read
        // straight from the API then reports it for the team.
        RequireTwoFactorAuthInteractor(RequireTwoFactorAuthApiRepository(keyHolder, Dispatchers.IO), object : RequireTwoFactorAuthInteractor.Callback {
            override fun onTwoFactorAuthEnabled() { told.add("enabled") }
            override fun onTwoFactorAuthDisableFailed() { told.add("disable failed") }
            override fun onTwoFactorAuthDisabled() { told.add("disabled") }
            override fun onTwoFactorAuthEnableFailed() { told.add("enable failed") }
        }).setTwoFactorAuthEnabledForTeamMembers()
        assertEquals(listOf("enabled"), told)
        assertTrue(RetrofitHelper.getAuthSyncRestInterface(AppStorage.getInstance().apiKey!!).requestUserProfile().execute().body()!!.team!!.twoFactorAuth)

        // the trial is extended once; a second request is answered with a warning
        val extension = mutableListOf<String>()
        val extend = RequestIxteLixExtensionInteractor(IxteLixExtensionRepository(), object : RequestIxteLixExtensionInteractor.RequestIxteLixExtensionCallback {
            override fun onDismiss() { extension.add("dismiss") }
            override fun onFailure() { extension.add("failure") }
            override fun onSuccess() { extension.add("success") }
            // The name argument is parsed as an ISO-8601 instant, the trial's new end; toDays
            // truncates, so 21 days less the few seconds the test has run gives 20.
            override fun onExtensionGranted(name: String, days: Int) {
                // the 14-day trial plus the 7 days granted
                val daysLeft = java.time.Duration.between(java.time.Instant.now(), java.time.Instant.parse(name)).toDays()
                extension.add("+$days, $daysLeft days left")
            }
            override fun onWarning(message: String) { extension.add(message) }
            override fun onNoInternet() { extension.add("offline") }
        })
        // Called twice: the first grants 7 days, and the second ends in onWarning with the
        // server's text.
        extend.requestIxteLixExtension()
        extend.requestIxteLixExtension()
        assertEquals(listOf("+7, 20 days left", "The trial was already extended."), extension)
    }

    @Test
    fun aSharedGroupWithItsCredentialsReachesATeamMember() = runBlocking {
        register("hal@example.com", "pw")
        register("ivy@example.com", "pw")
        loginAndStoreKey("hal@example.com", "pw")
        val keyHolder = SyncRestProvider { AppStorage.getInstance().apiKey }
        // The team is created directly through the repository, with the second account invited.
        val team = IxteLixCreateApiRepository(keyHolder, Dispatchers.IO).createIxteLix("Ops", listOf("ivy@example.com"))
        assertTrue(team is IxteLixCreateApiRepository.CreateTeamResult.Success)

        val group = GroupDBModel("Shared")
        GroupDBAdapter(db()).add(group)
        // An SSH config with port 22 ties the shared host to an identity through
        // SshConfigIdentityDBModel, and the identity carries a key.
        val config = SshRemoteConfigDBModel(22, null, null, null, null, null, null, null, null)
        SshConfigDBAdapter(db()).add(config)
        HostsDBAdapter(db()).add(HostDBModel("10.0.0.9", null, "db", config.idInDatabase, null, null, group.idInDatabase, null, null))
        val key = SshKeyDBModel("ops-key", "", "PRIVATE", "ssh-ed25519 BBBB")
        SshKeyDBAdapter(db()).add(key)
        val identity = IdentityDBModel("ops", "pw", "ops", true)
        identity.sshKeyId = key.idInDatabase
        IdentityDBAdapter(db()).add(identity)
        SshConfigIdentityDBAdapter(db()).add(SshConfigIdentityDBModel(config.idInDatabase, identity.idInDatabase))
        // A host with no group; the member's single() below shows that it never reaches the team
        // member.
        HostsDBAdapter(db()).add(HostDBModel("personal.example", "ssh"))
        assertEquals(200, runSync { it.startFullSync() }.first)

        // Sharing answers NeedSync, so a second full sync is run to send the shared group.
        assertEquals(SharingHelper.SharingResult.NeedSync, SharingHelper().shareGroup(group, true, Dispatchers.IO))
        assertEquals(200, runSync { it.startFullSync() }.first)

        // The member logs in on the same device after logout, so only what the server shares
        // reaches the emptied database.
        LogoutHelper.logout(RuntimeEnvironment.getApplication())
        loginAndStoreKey("ivy@example.com", "pw")
        assertEquals(200, runSync { it.startFullSync() }.first)
        val host = HostsDBAdapter(db()).itemListWhichNotDeleted.single()
        assertEquals("10.0.0.9", host.address)
        assertTrue(host.isShared)
        assertEquals("Shared", GroupDBAdapter(db()).getItemByLocalId(host.groupId!!).title)
        // The config-identity link is rebuilt on the member's side: it points at the host's config
        // and at an identity whose key is the shared one.
        val link = SshConfigIdentityDBAdapter(db()).itemListWhichNotDeleted.single()
        assertEquals(host.sshConfigId, link.sshConfigId)
        val sharedIdentity = IdentityDBAdapter(db()).getItemByLocalId(link.identityId)
        assertEquals("ops", sharedIdentity.username)
        assertEquals("ops-key", SshKeyDBAdapter(db()).getItemByLocalId(sharedIdentity.sshKeyId!!).label)
    }

    @Test
    fun changedPasswordLogsInAndTheOldOneNoLonger() = runBlocking {
        // Hash of a password's raw bytes; the change request below hashes the typed bytes the same
        // way, since the new hash then logs in.
        val hash = { password: String -> HashUtils.encodePassword(password.toByteArray()) }
        register("jon@example.com", hash("old-pw"))
        loginAndStoreKey("jon@example.com", hash("old-pw"))
        val outcome = CompletableDeferred<String>()
        // Each outcome completes outcome with its own label; only the first completion counts.
        val listener = object : ChangePasswordRequest.ChangePasswordRequestListener {
            override fun onChangePasswordBadRequest() { outcome.complete("bad request") }
            override fun onChangePasswordBlocked() { outcome.complete("blocked") }
            override fun onChangePasswordError() { outcome.complete("error") }
            override fun onChangePasswordFailed(errorMessage: String) { outcome.complete("failed: $errorMessage") }
            override fun onChangePasswordNetworkError() { outcome.complete("network") }
            override fun onChangePasswordOTPError(errorMessage: String) { outcome.complete("otp: $errorMessage") }
            override fun onChangePasswordSuccessfully() { outcome.complete("changed") }
            override fun onChangePasswordThrottled(timeout: Int) { outcome.complete("throttled") }
            override fun onChangePasswordUnexpectedError() { outcome.complete("unexpected") }
        }

        val wrongOld = CompletableDeferred<String>()
        // Delegates every callback to listener except onChangePasswordFailed, which completes
        // wrongOld with the server's message; any other outcome of this call would complete
        // outcome instead.
        ChangePasswordRequest(object : ChangePasswordRequest.ChangePasswordRequestListener by listener {
            override fun onChangePasswordFailed(errorMessage: String) { wrongOld.complete(errorMessage) }
        }).changePassword("new-pw".toByteArray(), "not-it".toByteArray(), null)
        // Waits at most 10 seconds for the failure message.
        assertEquals("Current password is incorrect.", withTimeout(10_000) { wrongOld.await() })

        // With the right current password the change succeeds; the old hash is then refused and
        // the new one logs in.
        ChangePasswordRequest(listener).changePassword("new-pw".toByteArray(), "old-pw".toByteArray(), null)
        assertEquals("changed", withTimeout(10_000) { outcome.await() })
        assertEquals(LoginApiRepository.LoginResult.Error("Email or password is incorrect."), login("jon@example.com", hash("old-pw")))
        assertTrue(login("jon@example.com", hash("new-pw")) is LoginApiRepository.LoginResult.Success)
    }

    @Test
    fun teamMembersSeeEachOthersPublicKeys() = runBlocking {
        register("kim@example.com", "pw")
        register("lou@example.com", "pw")
        // One service whose apiKey is switched to each account before it posts that account's key
        // set.
        val keys = RemoteKeyService()
        keys.apiKey = loginAndStoreKey("lou@example.com", "pw")
        assertTrue(keys.postPersonalKeySet(EncryptedPersonalKeySet("enc-lou", "pub-lou", "key-lou")) is ValueResult)

        keys.apiKey = loginAndStoreKey("kim@example.com", "pw")
        val kimKeys = EncryptedPersonalKeySet("enc-kim", "pub-kim", "key-kim")
        assertTrue(keys.postPersonalKeySet(kimKeys) is ValueResult)
        // a second key set is refused; the app then takes the one the server holds
        assertEquals(400, (keys.postPersonalKeySet(EncryptedPersonalKeySet("x", "y", "z")) as ApiFailure).code)
        assertEquals(kimKeys, (keys.requestPersonalKeySet() as ValueResult).value)

        // A team of both accounts makes each member's public key visible, listed here with the
        // creator first.
        IxteLixCreateApiRepository(SyncRestProvider { AppStorage.getInstance().apiKey }, Dispatchers.IO)
            .createIxteLix("Keys", listOf("lou@example.com"))
        assertEquals(listOf("kim@example.com" to "pub-kim", "lou@example.com" to "pub-lou"),
            keys.fetchTeamMemberPublicKeys().objects.map { it.email to it.publicKey })
    }
}
