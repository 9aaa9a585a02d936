/*
 * Registers an account on a local cloud API server started for each test, logs it in through
 * LoginApiRepository and stores its API key, so the app counts as signed in. The test then hosts
 * the ChangeEmail fragment in a bare AppCompatActivity, types a new address and the password, taps
 * confirm, and pumps the main looper until the activity finishes. Its checks cover the result
 * code, the username kept with the stored API key, and a fresh login with the new address.
 * startServer and stopServer bracket each test: a system property points RetrofitHelper at the
 * local server, and the TermiusStorage singleton is cleared afterwards.
 */
package com.server.auditor.ssh.client.navigation

import android.app.Activity
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import apikeys.ApiKeyManager
import app.crypto.HashUtils
import cloudapi.LocalCloudApiServer
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.app.SyncRestProvider
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.synchronization.api.models.user.UserAuthModel
import com.server.auditor.ssh.client.synchronization.api.models.user.UserRegistrationModel
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import com.server.auditor.ssh.client.testing.UserScreen
import featureflags.LoginApiRepository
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

/** A signed-in user changes the account's e-mail on its screen and then signs in with the new one. */
@RunWith(RobolectricTestRunner::class)
class ChangeEmailTest {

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
        // Nulls the static instance field of TermiusStorage by reflection, so storage held by the
        // singleton, such as the stored API key, does not carry into the next test.
        TermiusStorage::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    /** What the screens send for a typed password: the hex of its UTF-8 bytes, hashed. */
    private fun sent(password: String) =
        HashUtils.encodePassword(HashUtils.toBytes(HashUtils.bytesToHexChars(password.toByteArray())))

    private fun logIn(email: String) = runBlocking {
        // SyncRestProvider { null } supplies no API key, as logging in needs none; the password
        // goes through sent() so it equals what registration stored for sent("pw").
        LoginApiRepository(SyncRestProvider { null }, Dispatchers.IO, Gson()).login(UserAuthModel(email, sent("pw"), null, null))
    }

    @Test
    fun userChangesTheEmailAndSignsInWithIt() {
        runBlocking { RetrofitHelper.getAuthSyncRestInterface().register(UserRegistrationModel("old@example.com", sent("pw"))) }
        // The cast throws if login did not succeed, and apiKey!! throws if the success carries no
        // key, so the test stops before touching the screen.
        val apiKey = (logIn("old@example.com") as LoginApiRepository.LoginResult.Success).value.apiKey!!
        // Stored where AppStorage reads it, so the ChangeEmail screen acts for this signed-in
        // user.
        ApiKeyManager.store(AppStorage.getInstance().keyValueStorage, apiKey)

        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        // The theme is set before setup() inflates anything, so the fragment's Material text-input
        // layouts can resolve their attributes.
        controller.get().setTheme(R.style.TermiusLight)
        val activity = controller.setup().get()
        val screen = ChangeEmail()
        // commitNow attaches the fragment synchronously, so requireView() on the next line already
        // has a view.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, screen).commitNow()
        val view = screen.requireView()
        shadowOf(Looper.getMainLooper()).idle() // the screen shows the current e-mail before the user types
        view.findViewById<android.widget.EditText>(R.id.email_input_field).setText("new@example.com")
        view.findViewById<android.widget.EditText>(R.id.password_input_field).setText("pw")
        // each field stands in its input layout, which shows its label and its error
        assertEquals(view.findViewById<android.view.View>(R.id.email_input_field), view.findViewById<TextInputLayout>(R.id.email_input_layout).editText)
        assertEquals(view.findViewById<android.view.View>(R.id.password_input_field), view.findViewById<TextInputLayout>(R.id.password_input_layout).editText)
        UserScreen.tap(view.findViewById(R.id.confirm_button))

        // Allows the request up to 10 s of real time; each pass advances the main looper clock by
        // 50 ms to run posted results and sleeps 20 ms so background threads talking to the server
        // can progress.
        val deadline = System.currentTimeMillis() + 10_000
        while (!activity.isFinishing && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            Thread.sleep(20)
        }
        // Checked again after the loop, since the loop also ends on timeout.
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The stored API key's username now follows the new address.
        assertEquals("new@example.com", AppStorage.getInstance().apiKey!!.username)
        // logIn always sends the password "pw", so success shows the server accepts the new
        // address with the unchanged password.
        assertTrue(logIn("new@example.com") is LoginApiRepository.LoginResult.Success)
    }
}
