/*
 * Signs in as a team owner on the local cloud API server and opens the container activity with its
 * default-shared-group action. One invite is then followed through the page, the server's team
 * member list, the local group store and the owner's team vault on the server. Every check after
 * an action is wrapped in the inherited idleUntil rather than asserted at once. laidOut forces a
 * list to produce its rows so that shown can find text in them.
 */
package com.server.auditor.ssh.client.fragments.sharing

import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppComponent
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
 * The default shared group page, opened by the container's action for a team on its
 * trial with no colleague yet: inviting one on the cloud stand-in stores the group and shares it with
 * the team; Done ends the page.
 */
@RunWith(RobolectricTestRunner::class)
class CreateDefaultSharedGroupTest : CloudApiMainScreenTest() {

    /**
     * Overrides the base class's idle step with 100 ms.
     */
    override val idleStep: java.time.Duration = java.time.Duration.ofMillis(100)

    /**
     * RecyclerView creates child rows only during layout, so the unattached list is measured
     * unconstrained and laid out into a 1000 by 2000 box before its rows are searched.
     */
    private fun laidOut(list: RecyclerView): RecyclerView = list.apply { measure(0, 0); layout(0, 0, 1000, 2000) }

    /**
     * The 180 second timeout bounds the whole test if some awaited condition never becomes true.
     */
    @Test(timeout = 180000)
    fun invitingAColleagueCreatesTheSharedGroup() {
        signInAsTeamOwner("owner@example.com")
        val intent = Intent(RuntimeEnvironment.getApplication(), FragmentNavigationContainerActivity::class.java)
            .setAction("createDefaultSharedGroupFeature")
        val page = Robolectric.buildActivity(FragmentNavigationContainerActivity::class.java, intent).setup().get()
        val screen = page.window.decorView

        idleUntil { screen.findViewById<View>(R.id.new_team_member_field).isShown }
        idleUntil { shown(laidOut(screen.findViewById(R.id.shared_groups_list)), "Shared Group") }
        // nothing is stored until a colleague is invited
        assertEquals(0, AppComponent.getInstance().groupDBAdapter.itemListWhichNotDeleted.size)
        // The add button starts disabled while the email field is empty; the wait after typing
        // shows that a value enables it.
        assertFalse(screen.findViewById<View>(R.id.add_another_member_button).isEnabled)
        screen.findViewById<EditText>(R.id.new_team_member_field).setText("dev@example.com")
        idleUntil { screen.findViewById<View>(R.id.add_another_member_button).isEnabled }
        screen.findViewById<View>(R.id.add_another_member_button).performClick()

        // Each effect of the one invite is awaited separately: the member on the server, the email
        // in the page's list, the local group turned shared, and one group in the owner's vault.
        idleUntil { server.teamMembersOf("owner@example.com").contains("dev@example.com") }
        idleUntil { shown(laidOut(screen.findViewById(R.id.emails_list)), "dev@example.com") }
        idleUntil { AppComponent.getInstance().groupDBAdapter.itemListWhichNotDeleted.singleOrNull()?.isShared == true }
        // single() fails if zero or several groups were stored, so this also proves the invite
        // created exactly one group, with the title the page showed.
        assertEquals("Shared Group", AppComponent.getInstance().groupDBAdapter.itemListWhichNotDeleted.single().title)
        idleUntil { server.teamVaultOf("owner@example.com")?.getAsJsonObject("groups")?.size() == 1 }

        // Done must finish the activity, which the last wait checks.
        screen.findViewById<View>(R.id.done_button).performClick()
        idleUntil { page.isFinishing }
    }
}
