/*
 * Drives group sharing from the hosts list end to end under Robolectric, on top of the inherited
 * cloud-API main-screen harness. Each test first stores groups in the local database, each with
 * one host inside, through addGroups. shareFromHostsList then opens the main screen, picks the
 * menu action and follows the started intent into the navigation activity. There it ticks the
 * named groups, presses Share and returns that screen's root view. The tests wait with idleUntil
 * for the result page's widgets, then poll the inherited server for the owner's team vault holding
 * as many groups as were shared. The first test registers a second account, logs it in and posts
 * its key set before the owner signs in; the second has no colleague and goes through the invite
 * form instead.
 */
package app.database

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppComponent
import com.server.auditor.ssh.client.database.models.GroupDBModel
import com.server.auditor.ssh.client.database.models.HostDBModel
import com.server.auditor.ssh.client.connections.TerminalTabsTest
import com.server.auditor.ssh.client.navigation.CloudApiMainScreenTest
import com.server.auditor.ssh.client.navigation.FragmentNavigationContainerActivity
import com.server.auditor.ssh.client.testing.UserScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import app.crypto.RemoteKeyService
import com.google.gson.Gson
import com.server.auditor.ssh.client.app.SyncRestProvider
import com.server.auditor.ssh.client.synchronization.api.models.user.UserAuthModel
import com.server.auditor.ssh.client.synchronization.api.models.user.UserRegistrationModel
import com.server.auditor.ssh.client.synchronization.retrofit.EncryptedPersonalKeySet
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import featureflags.LoginApiRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

/**
 * A team owner on the trial shares groups at once from the hosts list: with a
 * colleague in the team, the members who get them are shown; with none yet, the shared groups are
 * shown and the owner invites a colleague.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class GroupsSharingTest : CloudApiMainScreenTest() {

    /**
     * Sets the inherited idleStep to 100 milliseconds for this class's waits.
     */
    override val idleStep: java.time.Duration = java.time.Duration.ofMillis(100)

    /**
     * Returns the attached child whose header_text reads exactly the title, or null. The list is
     * measured and laid out in a fixed 1000 by 2000 pixel box first, because a RecyclerView
     * creates its child views only during layout.
     */
    private fun row(list: RecyclerView, title: String): View? {
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        // Only attached children are searched, so a row outside the laid-out box, or not yet
        // bound, is not found and null comes back.
        return (0 until list.childCount).map { list.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(R.id.header_text)?.text?.toString() == title }
    }

    /**
     * Writes straight to the local database: for each title, one group of that name and one host
     * placed in it. For example, Ops gives a group Ops and a host with address Ops.example and
     * alias Ops. No titles adds nothing.
     */
    private fun addGroups(vararg titles: String) {
        for (title in titles) {
            val group = GroupDBModel(title)
            // The host is built only after the group is added, and it reads group.idInDatabase at
            // that point to link itself to that group.
            AppComponent.getInstance().groupDBAdapter.add(group)
            AppComponent.getInstance().hostDBAdapter.add(HostDBModel("$title.example", null, title, null, null, null, group.idInDatabase, null, null))
        }
    }

    /** "Share groups" in the hosts list's menu, the groups picked in the picker, and Share: the screen it opens. */
    private fun shareFromHostsList(titles: List<String>): View {
        val main = launchMainScreen()
        // The share item must be visible in the options menu before it is chosen, so the test
        // fails here if the signed-in state hides it.
        assertTrue(shadowOf(main).optionsMenu.findItem(R.id.share_groups_button).isVisible)
        TerminalTabsTest.choose(main.window.decorView, R.id.share_groups_button)
        // Drains the activities the main screen started until it reaches the intent for
        // FragmentNavigationContainerActivity. Any others started before it are skipped, so their
        // order does not matter.
        var started: Intent? = shadowOf(main).nextStartedActivity
        while (started != null && started.component?.className != FragmentNavigationContainerActivity::class.java.name) {
            started = shadowOf(main).nextStartedActivity
        }
        // The navigation activity is built from the captured intent, so it opens the screen the
        // menu asked for; its decor view is the root searched below.
        val screen = Robolectric.buildActivity(FragmentNavigationContainerActivity::class.java, started).setup().get().window.decorView
        val picker = screen.findViewById<RecyclerView>(R.id.pick_groups_list)
        // Every requested title must be a shown row of the picker before any is tapped, since row
        // returns null for rows not yet laid out.
        idleUntil { titles.all { row(picker, it) != null } }
        titles.forEach { UserScreen.tap(row(picker, it)!!) }
        // Waits for Share to become enabled after the taps, then checks the subtitle and presses
        // Share.
        idleUntil { screen.findViewById<View>(R.id.share_groups_button).isEnabled }
        assertEquals("Pick the groups to share with your team.", UserScreen.read(screen.findViewById(R.id.subtitle_text)))
        UserScreen.tap(screen.findViewById(R.id.share_groups_button))
        return screen
    }

    @Test(timeout = 180000)
    fun aColleagueWithAKeyIsShownAmongTheMembersWhoGetTheGroups() {
        // a colleague with an account and a key set joins the team
        runBlocking { RetrofitHelper.getAuthSyncRestInterface().register(UserRegistrationModel("omar@example.com", "pw")) }
        // The as-cast to Success throws ClassCastException if the login returns any other result,
        // which ends the test there.
        val login = runBlocking {
            LoginApiRepository(SyncRestProvider { null }, Dispatchers.IO, Gson()).login(UserAuthModel("omar@example.com", "pw", null, null))
        } as LoginApiRepository.LoginResult.Success
        // The api key from that login authorises the key service, so the key set posted next
        // belongs to the colleague's account.
        val keys = RemoteKeyService()
        keys.apiKey = login.value.apiKey!!
        runBlocking { keys.postPersonalKeySet(EncryptedPersonalKeySet("enc-omar", "pub-omar", "key-omar")) }
        // The owner signs in last, after the colleague's setup, with the colleague's address as
        // the second argument.
        signInAsTeamOwner("nia@example.com", listOf("omar@example.com"))
        addGroups("Ops")

        val screen = shareFromHostsList(listOf("Ops"))
        // The result page counts as ready once its done button is shown and the group's name is on
        // screen.
        idleUntil { screen.findViewById<View>(R.id.done_button)?.isShown == true && shown(screen, "Ops") }
        val members = screen.findViewById<RecyclerView>(R.id.members_list)
        // Measures and lays out the members list on every pass, since new rows appear only after a
        // layout.
        idleUntil { members.measure(0, 0); members.layout(0, 0, 1000, 2000); shown(members, "omar@example.com") }
        // The owner's team vault must end with exactly one group, the one shared.
        idleUntil { server.teamVaultOf("nia@example.com")?.getAsJsonObject("groups")?.size() == 1 }
    }

    @Test(timeout = 180000)
    fun twoGroupsAreSharedAndAColleagueIsInvited() {
        // Signs in with no member list, so the share ends on the page that offers an invite.
        signInAsTeamOwner("nia@example.com")
        addGroups("Ops", "Web")
        val screen = shareFromHostsList(listOf("Ops", "Web"))

        // no colleague yet: the shared groups, then inviting one
        idleUntil { screen.findViewById<View>(R.id.primary_button)?.isShown == true && shown(screen, "Ops") && shown(screen, "Web") }
        // primary_button leads from the page listing the shared groups to the invite form.
        screen.findViewById<View>(R.id.primary_button).performClick()
        idleUntil { screen.findViewById<View>(R.id.invite_button)?.isShown == true }
        // Types the colleague's address, presses Invite, then polls until the server lists that
        // address among the owner's team members.
        screen.findViewById<EditText>(R.id.email_field).setText("omar@example.com")
        screen.findViewById<View>(R.id.invite_button).performClick()
        idleUntil { server.teamMembersOf("nia@example.com").contains("omar@example.com") }
        val invited = screen.findViewById<RecyclerView>(R.id.members_list)
        // The invited address must also show in the page's members list once it is laid out.
        idleUntil { invited.measure(0, 0); invited.layout(0, 0, 1000, 2000); shown(invited, "omar@example.com") }

        // Reads every not-deleted group flagged shared and sorts the titles, so creation order
        // does not matter; both picked groups must be flagged.
        val shared = AppComponent.getInstance().groupDBAdapter.itemListWhichNotDeleted.filter { it.isShared }.map { it.title }.sorted()
        assertEquals(listOf("Ops", "Web"), shared)
        // The server's vault for the owner must hold both groups.
        idleUntil { server.teamVaultOf("nia@example.com")?.getAsJsonObject("groups")?.size() == 2 }
    }
}
