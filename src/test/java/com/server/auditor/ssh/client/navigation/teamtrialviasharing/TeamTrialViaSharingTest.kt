package com.server.auditor.ssh.client.navigation.teamtrialviasharing

import android.content.Intent
import android.view.View
import android.widget.EditText
import app.navigation.ixtelix.CreateIxteLixLandingArgs
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.navigation.CloudApiMainScreenTest
import com.server.auditor.ssh.client.navigation.FragmentNavigationContainerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Issue 21, job 4 (first screens): an account without a team starts the team trial from sharing a
 * host with no group, as the host editor's share button opens it: the landing's "Create a team",
 * the group to share (named by default), then the company details, whose Continue waits for a
 * company name.
 */
@RunWith(RobolectricTestRunner::class)
class TeamTrialViaSharingTest : CloudApiMainScreenTest() {

    @Test(timeout = 180000)
    fun aHostWithoutAGroupAsksForTheGroupThenTheCompanyName() {
        val intent = Intent(RuntimeEnvironment.getApplication(), FragmentNavigationContainerActivity::class.java)
            .setAction("ixteLixViaSharingFeature")
            .putExtras(CreateIxteLixLandingArgs.CreateIxteLixLandingArgsBuilder().setSharingKey("HOST_SHARING").build().toBundle())
        val screen = Robolectric.buildActivity(FragmentNavigationContainerActivity::class.java, intent).setup().get().window.decorView

        idleUntil { shown(screen, "Create a team") }
        screen.findViewById<View>(R.id.share_group).performClick()

        // the group to share, named by default
        idleUntil { shown(screen, "Group to share") && screen.findViewById<EditText>(R.id.group_name_edit_field).text.isNotEmpty() }
        val groupName = screen.findViewById<EditText>(R.id.group_name_edit_field)
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.team_trial_via_sharing_default_group_name), groupName.text.toString())
        groupName.setText("")
        idleUntil { !screen.findViewById<View>(R.id.continue_button).isEnabled }
        groupName.setText("Web servers")
        idleUntil { screen.findViewById<View>(R.id.continue_button).isEnabled }
        screen.findViewById<View>(R.id.continue_button).performClick()

        idleUntil { shown(screen, "Set up the team") }
        val continueButton = screen.findViewById<View>(R.id.continue_button)
        assertFalse(continueButton.isEnabled)
        screen.findViewById<EditText>(R.id.person_name_edit_field).setText("   ")
        idleUntil { !continueButton.isEnabled }
        screen.findViewById<EditText>(R.id.person_name_edit_field).setText("Ops team")
        idleUntil { continueButton.isEnabled }
    }
}
