/*
 * Robolectric tests for ConfirmAccessDialog against a local cloud API server. The first test
 * registers a member and an owner and creates a team, then gives the owner keys and a sealed team
 * key. It confirms a kex message in the dialog and checks that the member's team key on the server
 * opens. The second test routes the same message through a screen's presenter before and after
 * recreation, expecting one sheet that remind later removes.
 */
package app.confirmaccess

import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import apikeys.ApiKeyManager
import app.crypto.EncryptionHelper
import cloudapi.LocalCloudApiServer
import com.google.gson.Gson
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppSettings
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.app.SyncRestProvider
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.navigation.InAppMessageAttributes
import com.server.auditor.ssh.client.navigation.InAppMessageModel
import com.server.auditor.ssh.client.navigation.TeamSubscriptionExpiredActivity
import com.server.auditor.ssh.client.testing.UserScreen
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey
import com.server.auditor.ssh.client.synchronization.api.models.user.UserAuthModel
import com.server.auditor.ssh.client.synchronization.api.models.user.UserRegistrationModel
import com.server.auditor.ssh.client.synchronization.retrofit.EncryptedPersonalKeySet
import com.server.auditor.ssh.client.synchronization.retrofit.NewEncryptedEncryptionKey
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import com.valmenex.termius.libtermius.crypto.Crypto
import com.valmenex.termius.libtermius.crypto.Utils
import featureflags.LoginApiRepository
import ixtelix.IxteLixCreateInteractor
import app.team.IxteLixCreateApiRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import storage.ServerPublicDataStore

/**
 * A team owner gets the access request of a new member ("kex" in-app message), confirms it in the
 * pop-up, and the member can then open the team key the owner sealed for it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ConfirmAccessDialogTest {

    /**
     * A new local server for each test, which every REST call in the test reaches once the base
     * URL property points at it.
     */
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
        // Nulls TermiusStorage's static instance field by reflection, dropping the storage object
        // this test configured.
        TermiusStorage::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    /**
     * Any login result other than Success fails the cast with a ClassCastException, and !! fails
     * when the key is missing.
     */
    private fun signUpAndLogIn(email: String): ApiKey = runBlocking {
        RetrofitHelper.getAuthSyncRestInterface().register(UserRegistrationModel(email, "pw"))
        val result = LoginApiRepository(SyncRestProvider { null }, Dispatchers.IO, Gson())
            .login(UserAuthModel(email, "pw", null, null)) as LoginApiRepository.LoginResult.Success
        result.value.apiKey!!
    }

    /**
     * Posts a key set that carries only the base64 public key, with empty strings in the other two
     * fields. execute sends it synchronously.
     */
    private fun postPublicKey(apiKey: ApiKey, publicKey: ByteArray) {
        RetrofitHelper.getAuthSyncRestInterface(apiKey).postMyEncryptedKeySet(
            EncryptedPersonalKeySet("", EncryptionHelper.encodeBase64(publicKey), "")).execute()
    }

    /**
     * Polls for at most ten seconds of real time. Each round advances the main looper by 50 ms of
     * virtual time, then sleeps 20 ms so IO threads can post back. A timeout does not fail here;
     * the caller's assertion does.
     */
    private fun idle(until: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!until() && System.currentTimeMillis() < deadline) {
            // also runs the button's delayed completion
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun ownerConfirmsAccessAndTheMemberOpensTheTeamKey() {
        val memberApiKey = signUpAndLogIn("member@example.com")
        val memberPair = Utils.generateKeyPair()
        postPublicKey(memberApiKey, memberPair.publicKey)

        val ownerApiKey = signUpAndLogIn("owner@example.com")
        ApiKeyManager.store(AppStorage.getInstance().keyValueStorage, ownerApiKey)
        runBlocking {
            // Creates team Ops with the member invited. The callbacks do nothing, so the test sees
            // the outcome only through storage.teamId and server lookups.
            IxteLixCreateInteractor(
                IxteLixCreateApiRepository(SyncRestProvider { AppStorage.getInstance().apiKey }, Dispatchers.IO),
                ServerPublicDataStore(Dispatchers.IO, AppStorage.getAppSettings()),
                object : IxteLixCreateInteractor.IxteLixCreateCallback {
                    override fun onError() {}
                    override fun onEmptyResult() {}
                    override fun onAccountSaved() {}
                }).createIxteLix("Ops", listOf("member@example.com"))
        }
        val storage = TermiusStorage.getInstance()
        // a signed-in owner with sync on, whose data is open (the pop-up closes itself otherwise)
        storage.setSyncEnabled(true)
        storage.setPasswordKey(javax.crypto.spec.SecretKeySpec(ByteArray(32), "AES"))
        // The owner's pair is stored locally and posted, so the member's sealed key can name the
        // owner's public key, as checked at the end.
        val ownerPair = Utils.generateKeyPair()
        storage.setPersonalPublicKey(ownerPair.publicKey)
        storage.setPersonalPrivateKey(ownerPair.privateKey)
        postPublicKey(ownerApiKey, ownerPair.publicKey)
        val ownerSystem = Crypto.Systems.FromKeyPair(ownerPair)
        // A fresh team key, encrypted for the owner's own pair and posted under the team id.
        // teamId!! fails if team creation stored none.
        val sealedForOwner = ownerSystem.encrypt(Utils.generateEncryptionKey())
        RetrofitHelper.getAuthSyncRestInterface(ownerApiKey).postNewEncryptedEncryptionKey(
            NewEncryptedEncryptionKey(storage.teamId!!, EncryptionHelper.encodeBase64(sealedForOwner))).execute()
        // Finds the member's user id by email among the team's member public keys. first throws if
        // the member is absent.
        val memberId = RetrofitHelper.getAuthSyncRestInterface(ownerApiKey)
            .requestTeamMemberPublicKeyCollection().execute().body()!!.objects
            .first { it.email == "member@example.com" }.userId

        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(R.style.TermiusLight)
        val activity = controller.setup().get()
        // Message 7 of type kex names the member by id and email, and onConfirm must report id 7.
        val message = InAppMessageModel(7, true, false, false, "kex", "2026-12-17T06:00:00",
            "Access request", "A new member asks for access", "Confirm", "termius-message://kex",
            InAppMessageAttributes(memberId, "member@example.com"))
        val confirmed = mutableListOf<Int>()
        val dialog = ConfirmAccessDialog(message, object : ConfirmAccessDialog.Callback {
            override fun onConfirm(inAppMessage: InAppMessageModel) { confirmed.add(inAppMessage.id) }
            override fun onRemindLater(inAppMessage: InAppMessageModel) {}
            override fun onDismiss(inAppMessage: InAppMessageModel) {}
        })
        dialog.show(activity.supportFragmentManager, "GrantAccessBottomSheetDialogFragment")
        val confirmButton = { dialog.requireDialog().findViewById<View>(R.id.confirm_button) }
        idle { dialog.dialog != null && confirmButton().isEnabled }
        assertTrue("the member's key loads and confirm is enabled", confirmButton().isEnabled)

        val sheet = dialog.requireDialog().window!!.decorView
        assertEquals("Confirm access", UserScreen.read(sheet.findViewById(R.id.grant_access_title)))
        assertEquals("member@example.com", UserScreen.read(sheet.findViewById(R.id.member_email)))
        UserScreen.tap(confirmButton())
        idle { confirmed.isNotEmpty() }
        assertEquals(listOf(7), confirmed)

        val memberTeamKey = RetrofitHelper.getAuthSyncRestInterface(memberApiKey)
            .requestMyEncryptedEncryptionKey().execute().body()!!
        // The member's key must record, in base64, the owner's public key as the one it was
        // encrypted with.
        assertEquals(EncryptionHelper.encodeBase64(ownerPair.publicKey), memberTeamKey.encryptedWith.publicKey)
        // The test expects error code 0 after opening with the owner's public key, the member's
        // private key and the decoded ciphertext.
        val opened = Crypto.Systems.ForMember(ownerPair.publicKey, memberPair.privateKey,
            EncryptionHelper.decodeBase64(memberTeamKey.encryptedKey))
        assertEquals(0, opened.lastErrorAndDispose)
    }

    @Test
    fun theRequestIsShownAgainAfterItsScreenIsRecreated() {
        val storage = TermiusStorage.getInstance()
        storage.setSyncEnabled(true)
        storage.setPasswordKey(javax.crypto.spec.SecretKeySpec(ByteArray(32), "AES"))
        // commit writes the preference synchronously, so it is in place before the message is
        // routed.
        AppSettings.getInstance().preferences.edit().putBoolean("confirm_access_available", true).commit()
        TermiusApplication.setLock(false)
        val message = InAppMessageModel(7, true, false, false, "kex", "2026-12-17T06:00:00",
            "Access request", "A new member asks for access", "Confirm", "termius-message://kex",
            InAppMessageAttributes(1, "member@example.com"))
        // a screen that keeps its fragments in its saved state, as most do
        val screen = Robolectric.buildActivity(TeamSubscriptionExpiredActivity::class.java).setup()
        val sheets = { screen.get().supportFragmentManager.fragments.filterIsInstance<ConfirmAccessDialog>() }
        screen.get().createPresenter().routeMessage(message)
        idle { sheets().isNotEmpty() }
        assertEquals(1, sheets().size)

        // Recreation may restore the sheet from saved state. Routing the same message again must
        // still leave exactly one.
        screen.recreate()
        // the still-pending request reaches the new screen's router again
        screen.get().createPresenter().routeMessage(message)
        // If the restored sheet already counts as one, the wait ends at once. The final idle still
        // lets any duplicate appear before the count is asserted.
        idle { sheets().size == 1 }
        assertEquals(1, sheets().size)
        UserScreen.tap(sheets().single().requireDialog().findViewById(R.id.remind_later_button))
        idle { sheets().isEmpty() }
        assertTrue("remind later closes the request", sheets().isEmpty())
    }
}
