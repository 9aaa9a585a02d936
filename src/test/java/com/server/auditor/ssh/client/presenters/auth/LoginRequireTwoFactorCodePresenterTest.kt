/*
 * Drives the two-factor code step of sign-in against a LocalCloudApiServer started for each test,
 * whose base URL is put in a system property that RetrofitHelper reads. Each test also starts with
 * the stored API key removed. accountWithTwoFactor prepares the account through the same REST
 * interfaces and returns its TOTP secret, from which the test computes codes. The presenter is
 * attached to a recording Screen. The test then pumps the main looper with idleUntil until the
 * screen holds an error, for a code that differs from the current one, and then a result, for the
 * current code. Teardown stops the server, clears the property and drops the storage singleton.
 */
package com.server.auditor.ssh.client.presenters.auth

import android.os.Looper
import apikeys.ApiKeyManager
import app.auth.views.SignInView
import app.crypto.HashUtils
import cloudapi.LocalCloudApiServer
import cloudapi.Totp
import com.google.gson.JsonObject
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.contracts.auth.Login2faAuthResponseModel
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey
import com.server.auditor.ssh.client.synchronization.api.models.user.TwoFactorAuthRequest
import com.server.auditor.ssh.client.synchronization.api.models.user.UserAuthModel
import com.server.auditor.ssh.client.synchronization.api.models.user.UserRegistrationModel
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Log in with a two-factor code: the code screen's presenter through the login chain to the cloud. */
@RunWith(RobolectricTestRunner::class)
class LoginRequireTwoFactorCodePresenterTest {

    /**
     * A new server is started in startServer and stopped in stopServer, so no test shares one.
     */
    private lateinit var server: LocalCloudApiServer
    private val email = "eve@example.com"
    /**
     * The same bytes are hashed to register and log in the account, and are passed to the
     * presenter, so both sides use one credential.
     */
    private val encodedPassword = HashUtils.toBytes("70617373776f7264")

    /** Keeps what the screen is told. */
    private class Screen : SignInView {
        val errors = mutableListOf<String>()
        var result: Login2faAuthResponseModel? = null
        override fun showErrorMessage(message: String) { errors.add(message) }
        override fun showUnexpectedError() { errors.add("unexpected") }
        override fun showInvalidCredentialsError(message: String) { errors.add(message) }
        override fun showInvalidPassphraseError(message: String) { errors.add(message) }
        override fun showOTPTokenError() { errors.add("otp") }
        override fun showEmptyTwoFactorCodeError() { errors.add("empty") }
        override fun showNetworkError() { errors.add("network") }
        override fun showSignInIsBlockedDialog(blockTimeout: Int?) {}
        override fun updateConfirmButtonEnabling(paid: Boolean) {}
        override fun showProgressDialog() {}
        override fun hideProgressDialog() {}
        override fun finishLoginRequireTwoFactorCodeFlow(response: Login2faAuthResponseModel) { result = response }
        override fun initView() {}
        override fun navigateUp() {}
    }

    @Before
    fun startServer() {
        server = LocalCloudApiServer.start()
        // Set before the first RetrofitHelper call in the test, so the interfaces it builds point
        // at the local server.
        System.setProperty(RetrofitHelper.BASE_URL_PROPERTY, server.baseUrl())
        ApiKeyManager.remove(AppStorage.getInstance().keyValueStorage)
    }

    @After
    fun stopServer() {
        server.stop()
        System.clearProperty(RetrofitHelper.BASE_URL_PROPERTY)
        // Sets TermiusStorage's private static instance field to null by reflection, so the next
        // access builds a new instance.
        TermiusStorage::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    /** An account with two-factor authentication on; its secret. */
    private fun accountWithTwoFactor(): String = runBlocking {
        val hash = HashUtils.encodePassword(encodedPassword)
        val auth = RetrofitHelper.getAuthSyncRestInterface()
        auth.register(UserRegistrationModel(email, hash))
        // The login body is parsed as JSON for its "token" field. A null body fails here through
        // the !! operator.
        val login = JSONObject(auth.login(UserAuthModel(email, hash, null, null)).body()!!.string())
        val api = RetrofitHelper.getAuthSyncRestInterface(ApiKey(email, login.getString("token"), "", ""))
        val secret = (api.registerTotp().body() as JsonObject).get("secret").asString
        api.enableTwoFactorAuth(TwoFactorAuthRequest(Totp.code(secret, System.currentTimeMillis()), null))
        secret
    }

    /**
     * Pumps the Robolectric main looper every 20 ms until the condition holds or 20 s pass, then
     * asserts it, so a timeout fails the test.
     */
    private fun idleUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(condition())
    }

    @Test
    fun aWrongCodeIsShownThenTheRightOneSignsIn() {
        val secret = accountWithTwoFactor()
        val screen = Screen()
        val presenter = LoginRequireTwoFactorCodePresenter(email, encodedPassword, null, null)
        presenter.attachView(screen)

        // The wrong code has to differ from the valid one. If the current code happens to be
        // "000000", "111111" is sent instead.
        val wrong = if (Totp.code(secret, System.currentTimeMillis()) == "000000") "111111" else "000000"
        presenter.onTwoFactorCodeEntered(wrong)
        presenter.onConfirmButtonClicked()
        idleUntil { screen.errors.isNotEmpty() }
        // The rejection reaches the screen as one message string, not as one of the fixed tags
        // such as "otp".
        assertEquals(listOf("Invalid OTP token."), screen.errors)

        // The presenter and screen are reused, so errors still holds the first entry while this
        // fresh code is confirmed.
        presenter.onTwoFactorCodeEntered(Totp.code(secret, System.currentTimeMillis()))
        presenter.onConfirmButtonClicked()
        idleUntil { screen.result != null }
        val signedIn = screen.result!!.authResponseModel
        // The response carries the registered account's email and a non-empty API key.
        assertEquals(email, signedIn.bulkAccountResponse.account?.email)
        assertTrue(signedIn.apiKey!!.key.isNotEmpty())
    }
}
