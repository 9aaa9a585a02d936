package com.server.auditor.ssh.client.navigation.teamtrialviasharing

import android.content.Intent
import android.view.View
import android.widget.EditText
import app.navigation.ixtelix.CreateIxteLixLandingArgs
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.navigation.CloudApiMainScreenTest
import com.server.auditor.ssh.client.navigation.FragmentNavigationContainerActivity
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Issue 21, job 4 (first screens): an account without a team starts the team trial from sharing:
 * the landing screen's "Create a team" leads to the company details, whose Continue waits for a
 * company name.
 */
@RunWith(RobolectricTestRunner::class)
class TeamTrialViaSharingTest : CloudApiMainScreenTest() {

    @Test(timeout = 180000)
    fun createATeamAsksForTheCompanyName() {
        val intent = Intent(RuntimeEnvironment.getApplication(), FragmentNavigationContainerActivity::class.java)
            .setAction("ixteLixViaSharingFeature")
            .putExtras(CreateIxteLixLandingArgs.CreateIxteLixLandingArgsBuilder().build().toBundle())
        val screen = Robolectric.buildActivity(FragmentNavigationContainerActivity::class.java, intent).setup().get().window.decorView

        idleUntil { shown(screen, "Create a team") }
        screen.findViewById<View>(R.id.share_group).performClick()

        idleUntil { screen.findViewById<View>(R.id.person_name_edit_field)?.isShown == true }
        val continueButton = screen.findViewById<View>(R.id.continue_button)
        idleUntil { shown(screen, "Set up the team") }
        assertFalse(continueButton.isEnabled)
        screen.findViewById<EditText>(R.id.person_name_edit_field).setText("   ")
        idleUntil { !continueButton.isEnabled }
        screen.findViewById<EditText>(R.id.person_name_edit_field).setText("Ops team")
        idleUntil { continueButton.isEnabled }
    }
}
