/*
 * Opens the oops sheet once per button, each time in a fresh activity, with a listener that
 * records retry or cancel. Each run checks the sheet's title, taps the button and confirms the
 * fragment tagged oops is gone. pressIn returns the recorded events, so each press is judged only
 * on its own sheet's events.
 */
package app.dialogs.ixtelix

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.testing.UserScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The team-trial "oops" sheet says what happened; its shown Retry and Back reach its listener, then the sheet closes. */
@RunWith(RobolectricTestRunner::class)
class OopsIxteLixExpiredDialogTest {

    /**
     * Each call makes its own activity and event list, so one tap must add exactly one event.
     */
    private fun pressIn(buttonId: Int): List<String> {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val events = mutableListOf<String>()
        OopsIxteLixExpiredDialog(object : OopsIxteLixExpiredDialog.ActionListener {
            override fun onRetry() { events.add("retry") }
            override fun onCancel() { events.add("cancel") }
        }).show(activity.supportFragmentManager, "oops")
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = activity.supportFragmentManager.findFragmentByTag("oops")!!.requireView()
        assertEquals("Something went wrong", UserScreen.read(sheet.findViewById(R.id.title)))
        UserScreen.tap(sheet.findViewById(buttonId))
        shadowOf(Looper.getMainLooper()).idle()
        // The tag no longer resolves after idling, so the button both notified the listener and
        // dismissed the sheet.
        assertNull(activity.supportFragmentManager.findFragmentByTag("oops"))
        return events
    }

    @Test
    fun retryAndBackReachTheListenerAndCloseTheSheet() {
        assertEquals(listOf("retry"), pressIn(R.id.retry_button))
        assertEquals(listOf("cancel"), pressIn(R.id.back_button))
    }
}
