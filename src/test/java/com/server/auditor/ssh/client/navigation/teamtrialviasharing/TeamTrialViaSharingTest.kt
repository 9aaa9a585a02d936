package com.server.auditor.ssh.client.navigation.teamtrialviasharing

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import app.crypto.EncryptionHelper
import app.navigation.ixtelix.CreateIxteLixLandingArgs
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.database.models.GroupDBModel
import com.server.auditor.ssh.client.database.models.HostDBModel
import com.server.auditor.ssh.client.app.AppComponent
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.navigation.CloudApiMainScreenTest
import com.server.auditor.ssh.client.navigation.FragmentNavigationContainerActivity
import com.server.auditor.ssh.client.testing.UserScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * An account without a team starts the team trial from sharing a host, as the
 * host editor's share button opens it: the landing's "Create a team", the group to share (a new
 * one named by default, or the host's group), the company details, then the team set up on the
 * cloud stand-in, inviting colleagues and the success screen; the offline and error screens.
 */
@RunWith(RobolectricTestRunner::class)
class TeamTrialViaSharingTest : CloudApiMainScreenTest() {

    /** The trial as the host editor's share button opens it, for a host in [group] (none by default). */
    private fun openTeamTrial(group: GroupDBModel? = null): FragmentNavigationContainerActivity {
        val args = CreateIxteLixLandingArgs.CreateIxteLixLandingArgsBuilder().setSharingKey("HOST_SHARING")
        group?.let { args.setSharingGroupId(it.idInDatabase).setGroupNameKey(it.title) }
        val intent = Intent(RuntimeEnvironment.getApplication(), FragmentNavigationContainerActivity::class.java)
            .setAction("ixteLixViaSharingFeature")
            .putExtras(args.build().toBundle())
        return Robolectric.buildActivity(FragmentNavigationContainerActivity::class.java, intent).setup().get()
    }

    /** Landing, then the group to share named "Web servers", then the company details named [company]. */
    private fun enterGroupAndCompany(screen: View, company: String) {
        idleUntil { shown(screen, "Create a team") }
        screen.findViewById<View>(R.id.share_group).performClick()
        idleUntil { shown(screen, "Group to share") && screen.findViewById<EditText>(R.id.group_name_edit_field).text.isNotEmpty() }
        screen.findViewById<EditText>(R.id.group_name_edit_field).setText("Web servers")
        idleUntil { screen.findViewById<View>(R.id.continue_button).isEnabled }
        UserScreen.tap(screen.findViewById(R.id.continue_button))
        enterCompany(screen, company)
    }

    /** The company details named [company], ready to continue. */
    private fun enterCompany(screen: View, company: String) {
        idleUntil { shown(screen, "Set up the team") }
        screen.findViewById<EditText>(R.id.person_name_edit_field).setText(company)
        idleUntil { screen.findViewById<View>(R.id.continue_button).isEnabled }
    }

    /** An account signed in on the stand-in whose key pair the app made, as its sign-in does, and sent. */
    private fun signInWithKeys(email: String) {
        registerAndLogIn(email)
        var stored = false
        EncryptionHelper().generateEncryption(AppStorage.getInstance().apiKey!!, sent("pw").toByteArray(), 0, { stored = true },
            object : EncryptionHelper.ErrorCallback {
                override fun onError(message: String) = fail(message)
            })
        idleUntil { stored }
    }

    @Test(timeout = 180000)
    fun aHostWithoutAGroupAsksForTheGroupThenTheCompanyName() {
        val screen = openTeamTrial().window.decorView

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
        UserScreen.tap(screen.findViewById(R.id.continue_button))

        idleUntil { shown(screen, "Set up the team") }
        val continueButton = screen.findViewById<View>(R.id.continue_button)
        assertFalse(continueButton.isEnabled)
        screen.findViewById<EditText>(R.id.person_name_edit_field).setText("   ")
        idleUntil { !continueButton.isEnabled }
        screen.findViewById<EditText>(R.id.person_name_edit_field).setText("Ops team")
        idleUntil { continueButton.isEnabled }
    }

    /**
     * A signed-in account sets up the team: the stand-in makes the team, the
     * account's keys are in the team's list, the new group is shared by a sync, a colleague is
     * invited, and the success screen's Done ends the flow with the group. The
     * account is on the team trial at once (the drawer says so, with no other sync).
     */
    @Test(timeout = 180000)
    fun aSignedInAccountCreatesTheTeamSharesTheGroupAndInvitesAColleague() {
        signInWithKeys("owner@example.com")
        syncProfile()
        val main = launchMainScreen()
        main.findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START, false)
        val promo = main.findViewById<TextView>(R.id.promotion_text)
        idleUntil { promo.isShown && promo.text.startsWith("You are on the free plan.") }
        val activity = openTeamTrial()
        val screen = activity.window.decorView
        enterGroupAndCompany(screen, "Ops team")
        screen.findViewById<View>(R.id.continue_button).performClick()

        idleUntil { screen.findViewById<View?>(R.id.et_enter_email)?.isShown == true }
        assertTrue(TermiusStorage.getInstance().hasTeam())
        assertEquals(1, server.teamVaultOf("owner@example.com")?.getAsJsonObject("groups")?.size())

        screen.findViewById<EditText>(R.id.et_enter_email).setText("dev@example.com")
        idleUntil { screen.findViewById<View>(R.id.bt_send).isEnabled }
        screen.findViewById<View>(R.id.bt_send).performClick()
        idleUntil { "dev@example.com" in server.teamMembersOf("owner@example.com") }

        screen.findViewById<View>(R.id.continue_button).performClick()
        idleUntil { screen.findViewById<View?>(R.id.done_button)?.isShown == true }
        screen.findViewById<View>(R.id.done_button).performClick()
        idleUntil { activity.isFinishing }
        assertEquals(1002, shadowOf(activity).resultCode)
        idleUntil { promo.text.startsWith("Team trial ends in ") }
        UserScreen.read(promo)
    }

    /**
     * A signed-out user: after the company details the account step (Continue only once the
     * password is strong) signs a new account up on the stand-in; the loading step logs it in over
     * SRP and sets the team up, and the flow goes on to the invitations and the success screen.
     */
    @Test(timeout = 180000)
    fun aSignedOutUserSignsUpOnTheAccountStep() {
        val activity = openTeamTrial()
        val screen = activity.window.decorView
        enterGroupAndCompany(screen, "Ops team")
        screen.findViewById<View>(R.id.continue_button).performClick()

        idleUntil { shown(screen, "Create an account") }
        screen.findViewById<EditText>(R.id.editTextLogin).setText("new@example.com")
        screen.findViewById<EditText>(R.id.editTextPassword).setText("password")
        idleUntil { screen.findViewById<View>(R.id.password_strength_warning).isShown }
        assertFalse(screen.findViewById<View>(R.id.continue_button).isEnabled)
        screen.findViewById<EditText>(R.id.editTextPassword).setText("violet-harbour-7-quartz")
        idleUntil { screen.findViewById<View>(R.id.continue_button).isEnabled }
        screen.findViewById<View>(R.id.continue_button).performClick()

        idleUntil { server.vaultOf("new@example.com") != null }
        idleUntil { screen.findViewById<View?>(R.id.et_enter_email)?.isShown == true }
        assertEquals("new@example.com", AppStorage.getInstance().apiKey!!.username)
        assertTrue(TermiusStorage.getInstance().hasTeam())

        screen.findViewById<View>(R.id.continue_button).performClick()
        idleUntil { screen.findViewById<View?>(R.id.done_button)?.isShown == true }
        screen.findViewById<View>(R.id.done_button).performClick()
        idleUntil { activity.isFinishing }
    }

    /** A host in a group: the group choice offers that group (ticked) or a new one, and Continue shares the host's group. */
    @Test(timeout = 180000)
    fun aHostInAGroupSharesThatGroup() {
        signInWithKeys("owner@example.com")
        val group = GroupDBModel("Databases")
        AppComponent.getInstance().groupDBAdapter.add(group)
        AppComponent.getInstance().hostDBAdapter.add(HostDBModel("db.example", null, "db", null, null, null, group.idInDatabase, null, null))
        val screen = openTeamTrial(group).window.decorView
        idleUntil { shown(screen, "Create a team") }
        screen.findViewById<View>(R.id.share_group).performClick()

        idleUntil { shown(screen, "Databases") }
        val ticked = screen.findViewById<View>(R.id.checker_image)
        idleUntil { ticked.isShown }
        screen.findViewById<EditText>(R.id.group_name_edit_field).setText("New hosts")
        idleUntil { !ticked.isShown }
        screen.findViewById<EditText>(R.id.group_name_edit_field).setText("")
        idleUntil { ticked.isShown }
        screen.findViewById<View>(R.id.continue_button).performClick()

        enterCompany(screen, "Ops team")
        screen.findViewById<View>(R.id.continue_button).performClick()
        idleUntil { screen.findViewById<View?>(R.id.et_enter_email)?.isShown == true }
        assertEquals(1, server.teamVaultOf("owner@example.com")?.getAsJsonObject("groups")?.size())
        assertEquals(listOf(true), AppComponent.getInstance().groupDBAdapter.itemListWhichNotDeleted.map { it.isShared })
    }

    /** With the stand-in stopped the team can't be made: the offline screen, whose close ends the flow. */
    @Test(timeout = 180000)
    fun theStoppedStandInShowsTheOfflineScreen() {
        signInWithKeys("owner@example.com")
        val activity = openTeamTrial()
        val screen = activity.window.decorView
        enterGroupAndCompany(screen, "Ops team")
        server.stop()
        screen.findViewById<View>(R.id.continue_button).performClick()

        idleUntil { shown(screen, "You are offline") }
        screen.findViewById<View>(R.id.retry_button).performClick()
        idleUntil { shown(screen, "You are offline") && screen.findViewById<View>(R.id.retry_button).isShown }
        screen.findViewById<View>(R.id.action_bar_back_button).performClick()
        idleUntil { activity.isFinishing }
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }

    /**
     * An account whose key pair never reached the stand-in: the team is made, but its key list
     * lacks the account, so the error screen shows; Retry asks again and fails the same way.
     */
    @Test(timeout = 180000)
    fun anAccountWithoutKeysOnTheServerEndsOnTheErrorScreen() {
        registerAndLogIn("owner@example.com")
        val screen = openTeamTrial().window.decorView
        enterGroupAndCompany(screen, "Ops team")
        screen.findViewById<View>(R.id.continue_button).performClick()

        idleUntil { shown(screen, "Oops") }
        screen.findViewById<View>(R.id.retry_button).performClick()
        idleUntil { shown(screen, "Oops") && screen.findViewById<View>(R.id.retry_button).isShown }
        assertEquals(0, server.teamVaultOf("owner@example.com")?.getAsJsonObject("groups")?.size() ?: 0)
    }
}
