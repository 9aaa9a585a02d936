/*
 * Robolectric test that drives quick import from the hosts screen. After signing in and launching
 * the main screen, it sets up any PIN screen the main screen started. It then opens quick import
 * from the hosts action, picks the PuTTY option and starts the import, which replaces the content
 * frame with the desktop promo screen. Tapping the promo's email button must reach the server
 * exactly once for the account and then show the sent message in the promo's message text.
 */
package com.server.auditor.ssh.client.navigation

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.connections.TerminalTabsTest
import com.server.auditor.ssh.client.fragments.QuickImportDesktopPromoScreen
import com.server.auditor.ssh.client.fragments.QuickImportOptionScreen
import com.server.auditor.ssh.client.pincode.PinScreenActivity
import com.server.auditor.ssh.client.testing.UserScreen
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A desktop app's format leads to the desktop promo, which mails its link through the cloud stand-in. */
@RunWith(RobolectricTestRunner::class)
class QuickImportDesktopPromoTest : CloudApiMainScreenTest() {

    @Test(timeout = 180000)
    fun aDesktopFormatMailsTheDesktopAppsLink() {
        registerAndLogIn("dan@example.com")

        val main = launchMainScreen()
        val controller = mainScreen!!
        // This drains every activity the main screen started. Each PIN screen is set up, and then
        // the main screen is paused and resumed, as when that screen covers it and returns. The
        // loop ends at the first empty poll.
        while (true) {
            val started = shadowOf(main).nextStartedActivity ?: break
            if (started.component?.className == PinScreenActivity::class.java.name) {
                Robolectric.buildActivity(PinScreenActivity::class.java, started).setup()
                idleUntil { true }
                controller.pause().resume()
            }
        }

        TerminalTabsTest.choose(main.window.decorView, R.id.hosts_action_quick_import)
        idleUntil { main.supportFragmentManager.findFragmentById(R.id.content_frame) is QuickImportOptionScreen }
        val screen = main.supportFragmentManager.findFragmentById(R.id.content_frame)!!.requireView()
        val options = screen.findViewById<RecyclerView>(R.id.quick_import_instructions_recycler)
        // The list is measured and laid out by hand at 1080x1920, so its rows exist as children
        // before one is looked up by its label.
        options.measure(0, 0)
        options.layout(0, 0, 1080, 1920)
        // first() throws if no laid-out row carries the PuTTY label, which fails the test here.
        val putty = (0 until options.childCount).map { options.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.label).text.toString() == main.getString(R.string.quick_import_putty_option_label) }
        putty.performClick()
        idleUntil { screen.findViewById<View>(R.id.start_import_button).isShown }
        screen.findViewById<View>(R.id.start_import_button).performClick()

        idleUntil { main.supportFragmentManager.findFragmentById(R.id.content_frame) is QuickImportDesktopPromoScreen }
        val promo = main.supportFragmentManager.findFragmentById(R.id.content_frame)!!.requireView()
        UserScreen.tap(promo.findViewById(R.id.get_link_via_email_button))
        // There are two waits: first for the server to count exactly one mail for the account,
        // then for the message text, which can lag the request, to become non-empty.
        idleUntil { server.quickImportMailsOf("dan@example.com") == 1 }
        idleUntil { promo.findViewById<TextView>(R.id.error_message).text.isNotEmpty() }
        assertEquals(main.getString(R.string.quick_import_email_sent), UserScreen.read(promo.findViewById(R.id.error_message)))
    }
}
