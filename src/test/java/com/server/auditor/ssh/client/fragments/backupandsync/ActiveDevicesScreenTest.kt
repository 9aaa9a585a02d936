/*
 * Tests the Active devices screen against a LocalCloudApiServer. signInDesktopDevice gives the
 * account a second device through a direct OkHttp login. openActiveDevices walks from the main
 * screen through settings to the devices screen and returns its decor view, whose rows deviceRows
 * reads keyed by title. One test signs the laptop out and expects a single row titled Google to
 * remain. The other stops the server before the screen opens and expects the try-again row.
 */
package com.server.auditor.ssh.client.fragments.backupandsync

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cloudapi.LocalCloudApiServer
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.navigation.CloudApiMainScreenTest
import com.server.auditor.ssh.client.navigation.NavigationRouterActivity
import com.server.auditor.ssh.client.pincode.PinScreenActivity
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Another device of the account signs in on the stand-in, as a desktop app named "Work laptop" would. */
internal fun signInDesktopDevice(server: LocalCloudApiServer, email: String, passwordHash: String) {
    val body = """{"username":"$email","password":"$passwordHash","device_name":"Work laptop"}"""
    // The X-DEVICE-PLATFORM header reports the new device as Linux, alongside the device name
    // given in the body.
    val request = Request.Builder().url(server.baseUrl() + "api/v1/account/login/").header("X-DEVICE-PLATFORM", "Linux")
        .post(body.toRequestBody("application/json".toMediaType())).build()
    // use closes the response after the status check, and any status other than 200 fails the
    // calling test.
    OkHttpClient().newCall(request).execute().use { assertEquals(200, it.code) }
}

/** Settings -> Account -> Active devices lists the account's devices on the cloud stand-in. */
@RunWith(RobolectricTestRunner::class)
class ActiveDevicesScreenTest : CloudApiMainScreenTest() {

    /** The devices screen as Settings -> Account -> Active devices opens it. */
    private fun openActiveDevices(beforeClick: () -> Unit = {}): View {
        val main = launchMainScreen()
        // The loop drains the main screen's started activities. Each PinScreenActivity start is
        // set up and the main screen is paused and resumed, while any other intent is dropped.
        while (true) {
            val started = shadowOf(main).nextStartedActivity ?: break
            if (started.component?.className == PinScreenActivity::class.java.name) {
                Robolectric.buildActivity(PinScreenActivity::class.java, started).setup()
                idleUntil { true }
                mainScreen!!.pause().resume()
            }
        }
        val settings = openSettings(main)
        // beforeClick runs after settings open but before the preference click, so the error test
        // can stop the server before the screen fetches its list.
        beforeClick()
        settings.findPreference<androidx.preference.Preference>(main.getString(R.string.settings_key_active_devices))!!.performClick()
        val started = shadowOf(main).nextStartedActivity
        // The devices screen is reached through NavigationRouterActivity, identified by this
        // intent action.
        assertEquals("backUpAndSyncDevicesScreen", started.action)
        return Robolectric.buildActivity(NavigationRouterActivity::class.java, started).setup().get().window.decorView
    }

    /** The shown device rows: title to the row. */
    private fun deviceRows(screen: View): Map<String, View> {
        val list = screen.findViewById<RecyclerView>(R.id.active_devices_list)
        // Only children holding a sign-out button count as device rows. associateBy keeps the last
        // row when two rows share a title.
        return (0 until list.childCount).map { list.getChildAt(it) as ViewGroup }
            .filter { it.findViewById<View?>(R.id.sign_out_button) != null }
            .associateBy { it.findViewById<TextView>(R.id.title).text.toString() }
    }

    @Test(timeout = 180000)
    fun listsTheSignedInDevicesAndSignsOneOut() {
        registerAndLogIn("amy@example.com")
        signInDesktopDevice(server, "amy@example.com", "pw")
        val screen = openActiveDevices()

        // The list loads asynchronously, so the test idles until both devices are shown.
        idleUntil { deviceRows(screen).size == 2 }
        val laptop = deviceRows(screen).getValue("Work laptop")
        assertTrue(shown(screen, screen.context.getString(R.string.active_devices_this_device)))
        laptop.findViewById<View>(R.id.sign_out_button).performClick()
        // Signing the laptop out leaves exactly one row, titled Google.
        idleUntil { deviceRows(screen).keys == setOf("Google") }
    }

    /** The stand-in stopped: the list can't be had, and its row offers to try again. */
    @Test(timeout = 180000)
    fun theStoppedStandInShowsTheTryAgainRow() {
        registerAndLogIn("amy@example.com")
        val screen = openActiveDevices { server.stop() }

        // With the server stopped, the fetch fails, and the screen shows the error text along with
        // a visible try-again button and no device rows.
        idleUntil { shown(screen, screen.context.getString(R.string.active_devices_fetch_error)) }
        assertTrue(screen.findViewById<View>(R.id.try_again_button).isShown)
        assertTrue(deviceRows(screen).isEmpty())
    }
}
