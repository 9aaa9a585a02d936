/*
 * Signs in as a team owner on the local cloud API server and opens two IxteLix pages of the
 * container activity by action name. The manage-plan page is seeded with one shared group that
 * holds a host, one unshared group and one extra team member. The share-group page starts with no
 * groups. Both tests wait through the inherited idleUntil, force lists through laidOut so their
 * rows exist, and check what the page shows. The share test also checks what reaches the group
 * store and the owner's vault on the server.
 */
package com.server.auditor.ssh.client.fragments.team

import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppComponent
import com.server.auditor.ssh.client.database.models.GroupDBModel
import com.server.auditor.ssh.client.database.models.HostDBModel
import com.server.auditor.ssh.client.navigation.CloudApiMainScreenTest
import com.server.auditor.ssh.client.navigation.FragmentNavigationContainerActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The team trial's expiry pages, opened by the container's actions for a team on
 * its trial on the cloud stand-in: manage plan lists the shared groups and the members; share group
 * makes a group and shares it with the team.
 */
@RunWith(RobolectricTestRunner::class)
class IxteLixExpiryPagesTest : CloudApiMainScreenTest() {

    /**
     * Overrides the base class's idle step with 100 ms.
     */
    override val idleStep: java.time.Duration = java.time.Duration.ofMillis(100)

    /**
     * open builds the container intent from an action name plus extras and runs the activity
     * through setup; each page's arguments travel in those extras.
     */
    private fun open(action: String, extras: android.os.Bundle): FragmentNavigationContainerActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), FragmentNavigationContainerActivity::class.java)
            .setAction(action).putExtras(extras)
        return Robolectric.buildActivity(FragmentNavigationContainerActivity::class.java, intent).setup().get()
    }

    /**
     * RecyclerView adds child rows only during layout, so the list is measured unconstrained and
     * laid out into a 1000 by 2000 box before it is searched.
     */
    private fun laidOut(list: RecyclerView): RecyclerView = list.apply { measure(0, 0); layout(0, 0, 1000, 2000) }

    @Test(timeout = 180000)
    fun managePlanShowsTheSharedGroupsAndTheMembersAndDecideLaterEndsIt() {
        signInAsTeamOwner("owner@example.com", listOf("dev@example.com"))
        // The host below is linked to this group through shared.idInDatabase, which is read only
        // after the group was added, and that host is what makes the group show 1 host.
        val shared = GroupDBModel("Ops").apply { isShared = true }
        AppComponent.getInstance().groupDBAdapter.add(shared)
        AppComponent.getInstance().hostDBAdapter.add(HostDBModel("10.0.0.7", null, "db", null, null, null, shared.idInDatabase, null, null))
        // The unshared Personal group must not be listed, which the item count of 1 below checks.
        AppComponent.getInstance().groupDBAdapter.add(GroupDBModel("Personal"))

        // The long under args is the number of days left: 5 here gives the text ends in 5 days.
        val page = open("ixteLixManagePlanFeature", android.os.Bundle().apply { putLong("args", 5L) })
        val screen = page.window.decorView
        idleUntil { shown(screen, "Your team trial ends in 5 days.") }
        val groups = screen.findViewById<RecyclerView>(R.id.shared_groups_list)
        // The list is laid out once; the second check reuses the rows produced then.
        idleUntil { shown(laidOut(groups), "Ops") && shown(groups, "1 host") }
        assertEquals(1, groups.adapter!!.itemCount)
        val members = screen.findViewById<RecyclerView>(R.id.team_members_list)
        // Members are shown by single letters: O and D are the first letters of the owner and of
        // the member passed to signInAsTeamOwner.
        idleUntil { shown(laidOut(members), "O") && shown(members, "D") }
        // The fetching progress must be hidden once the members are shown.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.team_members_fetching_progress).visibility)

        screen.findViewById<View>(R.id.decide_later_button).performClick()
        idleUntil { page.isFinishing }
    }

    @Test(timeout = 180000)
    fun shareGroupMakesTheGroupAndSharesItWithTheTeam() {
        signInAsTeamOwner("owner@example.com")
        // trialDays of 3 is what the page's text below reports as ends in 3 days.
        val page = open("ixteLixShareGroupFeature", android.os.Bundle().apply {
            putBoolean("shareEnabled", true)
            putLong("trialDays", 3L)
        })
        val screen = page.window.decorView
        idleUntil { shown(screen, "Your team trial ends in 3 days. Share a group now to try it with your team.") }
        val name = screen.findViewById<EditText>(R.id.group_name_edit_field)
        // A name of only spaces leaves continue disabled, so the name is judged after trimming.
        name.setText("   ")
        idleUntil { !screen.findViewById<View>(R.id.continue_button).isEnabled }
        name.setText("Web")
        idleUntil { screen.findViewById<View>(R.id.continue_button).isEnabled }
        screen.findViewById<View>(R.id.continue_button).performClick()

        // the shared groups screen, with the new group
        idleUntil { screen.findViewById<View?>(R.id.primary_button)?.isShown == true && shown(screen, "Web") }
        // single() proves the page stored exactly one group; its shared flag and the group in the
        // owner's vault are then awaited separately.
        val group = AppComponent.getInstance().groupDBAdapter.itemListWhichNotDeleted.single()
        assertEquals("Web", group.title)
        idleUntil { AppComponent.getInstance().groupDBAdapter.itemListWhichNotDeleted.single().isShared }
        idleUntil { server.teamVaultOf("owner@example.com")?.getAsJsonObject("groups")?.size() == 1 }
    }
}
