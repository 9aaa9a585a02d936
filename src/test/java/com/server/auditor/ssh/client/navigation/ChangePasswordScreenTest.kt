package com.server.auditor.ssh.client.navigation

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import apikeys.ApiKeyManager
import app.crypto.HashUtils
import cloudapi.LocalCloudApiServer
import com.google.gson.Gson
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.app.SyncRestProvider
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.synchronization.api.models.user.TwoFactorAuthRequest
import com.server.auditor.ssh.client.synchronization.api.models.user.UserAuthModel
import com.server.auditor.ssh.client.synchronization.api.models.user.UserRegistrationModel
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import com.server.auditor.ssh.client.testing.UserScreen
import featureflags.LoginApiRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.nio.ByteBuffer
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/** The change-password screen against the local stand-in of the cloud API. */
@RunWith(RobolectricTestRunner::class)
class ChangePasswordScreenTest {

    private lateinit var server: LocalCloudApiServer

    /** What the screen sends for a typed password: the hex of its UTF-8 bytes, hashed. */
    private fun sent(password: String) =
        HashUtils.encodePassword(HashUtils.toBytes(HashUtils.bytesToHexChars(password.toByteArray())))

    /**
     * otp defaults to null for an account without two-factor; the password is hashed by sent as at
     * registration, so "old-pw" here matches the registered one.
     */
    private fun login(password: String, otp: String? = null) = runBlocking {
        LoginApiRepository(SyncRestProvider { null }, Dispatchers.IO, Gson())
            .login(UserAuthModel("ann@example.com", sent(password), otp, null))
    }

    /** RFC 6238 code (HMAC-SHA1, 30 s, 6 digits) for a base32 secret, as an authenticator app makes it. */
    private fun totp(secret: String): String {
        // The secret must be upper case without '=' padding, because indexOf returns -1 for any
        // character outside this alphabet.
        val alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567"
        var buffer = 0
        var bits = 0
        val key = java.io.ByteArrayOutputStream()
        for (c in secret) {
            // Each character adds 5 bits, and once 8 or more are buffered the top 8 are written as
            // a byte. For example "MZ": M=12, Z=25 gives buffer 12 shl 5 or 25 = 409 with 10 bits,
            // so 409 shr 2 = 102 is written and 2 bits remain.
            buffer = (buffer shl 5) or alphabet.indexOf(c)
            bits += 5
            if (bits >= 8) { key.write(buffer shr (bits - 8) and 0xff); bits -= 8 }
        }
        val mac = Mac.getInstance("HmacSHA1").apply { init(SecretKeySpec(key.toByteArray(), "HmacSHA1")) }
        // The counter is the Unix time in 30-second steps, written as 8 big-endian bytes, the
        // default order of ByteBuffer.
        val h = mac.doFinal(ByteBuffer.allocate(8).putLong(System.currentTimeMillis() / 30000).array())
        // The low 4 bits of the last HMAC byte pick an offset from 0 to 15; with SHA-1's 20-byte
        // output, o + 3 is at most 18 and stays in range.
        val o = h.last().toInt() and 0xf
        // Four bytes from the offset form a big-endian integer; masking the first with 0x7f drops
        // the sign bit, so the modulo below is never negative.
        val bin = ((h[o].toInt() and 0x7f) shl 24) or ((h[o + 1].toInt() and 0xff) shl 16) or ((h[o + 2].toInt() and 0xff) shl 8) or (h[o + 3].toInt() and 0xff)
        // Keeps the last six decimal digits, zero-padded, e.g. 1234 becomes "001234".
        return String.format("%06d", bin % 1000000)
    }

    @Before
    fun signIn() {
        server = LocalCloudApiServer.start()
        System.setProperty(RetrofitHelper.BASE_URL_PROPERTY, server.baseUrl())
        runBlocking {
            // Registering with sent("old-pw") makes the stored password equal to what the screen
            // sends when the user types "old-pw".
            RetrofitHelper.getAuthSyncRestInterface().register(UserRegistrationModel("ann@example.com", sent("old-pw")))
        }
        // The cast throws if login failed, so setup stops before any test runs on an unsigned
        // account.
        val apiKey = (login("old-pw") as LoginApiRepository.LoginResult.Success).value.apiKey!!
        // Stored where AppStorage reads it, so the screen and the two-factor API calls act for
        // this account.
        ApiKeyManager.store(AppStorage.getInstance().keyValueStorage, apiKey)
    }

    @After
    fun stopServer() {
        server.stop()
        System.clearProperty(RetrofitHelper.BASE_URL_PROPERTY)
        // Nulls the singleton so its stored key does not reach the next test.
        TermiusStorage::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    private fun openScreen(): AppCompatActivity {
        // The fragment is added directly, without a navigation graph; the two-factor test builds
        // its own host with the graph to reach the code step.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, ChangePassword())
            .commitNow()
        // Runs work posted while the fragment was created before the test types.
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    private fun submit(activity: Activity, oldPassword: String, newPassword: String) {
        activity.findViewById<EditText>(R.id.old_password).setText(oldPassword)
        activity.findViewById<EditText>(R.id.new_password).setText(newPassword)
        activity.findViewById<View>(R.id.change_password_button).performClick()
    }

    /**
     * Depth-first walk over the view tree: true once any TextView's text equals text exactly;
     * other leaf views give false.
     */
    private fun shows(view: View, text: String): Boolean = when (view) {
        is TextView -> view.text.toString() == text
        is ViewGroup -> (0 until view.childCount).any { shows(view.getChildAt(it), text) }
        else -> false
    }

    /**
     * Waits up to 20 s of real time without asserting, so callers check the condition again
     * afterwards and a timeout shows as a failed assertion there.
     */
    private fun idleUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            // idle() runs only tasks already due without moving the clock; the sleep leaves time
            // for the network threads to post their results.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun newPasswordIsTakenAndTheScreenClosesWithSuccess() {
        val screen = openScreen()
        submit(screen, "old-pw", "new-pw")
        idleUntil { screen.isFinishing }

        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertTrue(login("new-pw") is LoginApiRepository.LoginResult.Success)
        // The old password must stop working, so the change really replaced it on the server.
        assertFalse(login("old-pw") is LoginApiRepository.LoginResult.Success)
    }

    @Test
    fun aWrongOldPasswordKeepsTheScreenAndTheAccountPassword() {
        val screen = openScreen()
        submit(screen, "not-it", "new-pw")
        // Waits for the error text to appear anywhere under the decor view.
        idleUntil { shows(screen.window.decorView, "Current password is incorrect.") }

        assertTrue(shows(screen.window.decorView, "Current password is incorrect."))
        assertFalse(screen.isFinishing)
        // The old password still logs in, so the rejected attempt left the account unchanged.
        assertTrue(login("old-pw") is LoginApiRepository.LoginResult.Success)
    }

    @Test
    fun withTwoFactorOnTheCodeStepFinishesTheChange() {
        // An interface carrying the stored API key, so registering and enabling TOTP act for this
        // account.
        val api = RetrofitHelper.getAuthSyncRestInterface(AppStorage.getInstance().apiKey)
        val secret = runBlocking { api.registerTotp().body()!!.get("secret").asString }
        // Enabling needs a current code from the secret, which also shows totp computes what the
        // server expects.
        assertTrue(runBlocking { api.enableTwoFactorAuth(TwoFactorAuthRequest(totp(secret), null)) }.isSuccessful)

        // the screen as FragmentNavigationContainerActivity opens it: its graph, starting at ChangePassword
        val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        screen.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, NavHostFragment.create(R.navigation.fragment_container_graph))
            .commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        submit(screen, "old-pw", "new-pw")
        // The code step counts as reached once its input field is in the activity's view tree.
        idleUntil { screen.findViewById<View>(R.id.totp_2fa_code_input_field) != null }

        assertEquals("Enter the code from your authenticator app.", UserScreen.read(screen.findViewById(R.id.totp_2fa_enter_code_description)))
        screen.findViewById<EditText>(R.id.totp_2fa_code_input_field).setText(totp(secret))
        UserScreen.tap(screen.findViewById(R.id.confirm_button))
        idleUntil { screen.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        // With two-factor on, login needs a current code as well; the new password with it
        // succeeds.
        assertTrue(login("new-pw", totp(secret)) is LoginApiRepository.LoginResult.Success)
    }
}
