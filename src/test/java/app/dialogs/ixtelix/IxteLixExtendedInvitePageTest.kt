/*
 * Checks the flow after an extension is granted. A logged-in user sees the granted sheet in a bare
 * activity and taps Continue, which must start the navigation activity with the invite action. The
 * test waits until the sheet is attached and its Continue has a click listener, drains started
 * intents for the navigation one and builds that activity with it. It then waits for the email
 * field and confirms the invite fragment is among the primary navigation fragment's children.
 * Pressing the page's continue button must finish the activity.
 */
package app.dialogs.ixtelix

import android.content.Intent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.navigation.CloudApiMainScreenTest
import com.server.auditor.ssh.client.navigation.FragmentNavigationContainerActivity
import com.server.auditor.ssh.client.navigation.teamtrialviasharing.IxteLixExpiresInviteColleagues
import com.server.auditor.ssh.client.testing.UserScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

/** The granted-extension sheet's Continue opens the team's invite page; its Done ends the page. */
@RunWith(RobolectricTestRunner::class)
class IxteLixExtendedInvitePageTest : CloudApiMainScreenTest() {

    // the sheet plays its confetti before it steps on
    override val idleStep: java.time.Duration = java.time.Duration.ofMillis(100)

    @Test(timeout = 120000)
    fun continueOpensTheInvitePageAndDoneEndsIt() {
        // registerAndLogIn comes from the inherited harness, so the sheet acts for a signed-in
        // account.
        registerAndLogIn("eve@example.com")
        val main = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // A calendar seven days ahead of now, passed to the sheet as its end.
        val until = Calendar.getInstance().apply { add(Calendar.DATE, 7) }
        // shown as the extension request sheet shows it once the stand-in grants the week
        IxteLixSuccessfullyExtendedDialog(1, 7, until) {}.show(main.supportFragmentManager, "IxteLixSuccessfullyExtendedDialogTag")
        var granted: DialogFragment? = null
        // Re-reads the fragment on every pass, since it attaches only after the looper runs; the
        // wait ends once its Continue has a click listener, so the tap is not lost.
        idleUntil { granted = main.supportFragmentManager.findFragmentByTag("IxteLixSuccessfullyExtendedDialogTag") as DialogFragment?; granted?.view?.findViewById<View>(R.id.continue_button)?.hasOnClickListeners() == true }
        UserScreen.tap(granted!!.requireView().findViewById(R.id.continue_button))
        var started: Intent? = null
        // the page's activity among those started (the app's lock screen may come first)
        idleUntil {
            // Drains the queue within one pass and stops at the first navigation intent; on an
            // empty queue it breaks, and the outer wait tries again on its next step.
            while (started == null) {
                val next = shadowOf(main).nextStartedActivity ?: break
                if (next.component?.className == FragmentNavigationContainerActivity::class.java.name) started = next
            }
            started != null
        }
        // The intent's action must name the invite feature.
        assertEquals("ixteLixInviteMembersFeature", started!!.action)

        val page = Robolectric.buildActivity(FragmentNavigationContainerActivity::class.java, started).setup().get()
        val screen = page.window.decorView
        idleUntil { screen.findViewById<View?>(R.id.et_enter_email)?.isShown == true }
        // The assertion's message lists the child fragments found if the invite fragment is
        // absent.
        val fragments = page.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.fragments
        assertTrue(fragments.toString(), fragments.any { it is IxteLixExpiresInviteColleagues })
        screen.findViewById<View>(R.id.continue_button).performClick()
        // Ends once the page's activity reports it is finishing.
        idleUntil { page.isFinishing }
    }
}
