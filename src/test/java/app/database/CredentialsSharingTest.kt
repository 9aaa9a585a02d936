/*
 * Tests of group and host sharing that run against the base class's server and sign-in helpers.
 * Each test seeds the local database, launches the main screen and acts on a row through its
 * long-press action menu. It then builds the sharing activity from the recorded intent and hands
 * that activity's result back to the main screen. Outcomes are checked in the local database, in
 * the server's team vault, or in which menu items are visible.
 */
package app.database

import android.view.View
import android.widget.EditText
import app.crypto.EncryptionHelper
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.fragments.backupandsync.signInDesktopDevice
import com.server.auditor.ssh.client.navigation.FragmentNavigationContainerActivity
import com.server.auditor.ssh.client.testing.UserScreen
import org.junit.Assert.fail
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.server.auditor.ssh.client.navigation.CloudApiMainScreenTest
import com.server.auditor.ssh.client.navigation.CredentialsSharingActivity
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppComponent
import com.server.auditor.ssh.client.database.models.GroupDBModel
import com.server.auditor.ssh.client.database.models.HostDBModel
import com.server.auditor.ssh.client.models.ChainingHost
import com.server.auditor.ssh.client.models.Host
import com.server.auditor.ssh.client.models.properties.SshProperties
import com.server.auditor.ssh.client.navigation.GroupSharingActivity
import duplicate.DuplicateHostFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * A team owner shares a group from the hosts list. The multi-key mode shows it
 * can't be used without a team key; sharing the credentials ends on the success screen, the group
 * and its host are marked shared, and the next sync puts them in the team's vault.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class CredentialsSharingTest : CloudApiMainScreenTest() {

    // the success screen closes itself after a second
    override val idleStep: java.time.Duration = java.time.Duration.ofMillis(100)

    /**
     * Returns the attached row whose title text equals the title, or null. Rows scrolled out of
     * view are not children. A view with no adapter position, such as one leaving after a data
     * change, is skipped, so a stale row is never clicked.
     */
    private fun row(list: RecyclerView, title: String): View? =
        (0 until list.childCount).map { list.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(R.id.hosts_row_title)?.text?.toString() == title
                && list.getChildAdapterPosition(it) != RecyclerView.NO_POSITION }

    @Test(timeout = 180000)
    fun aGroupSharedWithItsCredentialsIsSentToTheTeamVault() {
        signInAsTeamOwner("olga@example.com")
        val group = GroupDBModel("Ops")
        AppComponent.getInstance().groupDBAdapter.add(group)
        AppComponent.getInstance().hostDBAdapter.add(HostDBModel("10.0.0.7", null, "db", null, null, null, group.idInDatabase, null, null))

        val main = launchMainScreen()
        val hosts = main.supportFragmentManager.findFragmentById(R.id.content_frame) as BaseHostsFragment
        val list = hosts.requireView().findViewById<RecyclerView>(R.id.hosts_list)
        // Waits for the Ops row to be bound before long-pressing it, which opens the action mode
        // whose menu carries the share item.
        idleUntil { row(list, "Ops") != null }
        row(list, "Ops")!!.performLongClick()
        val share = hosts.actionModeHelper.actionMode!!.menu.findItem(R.id.share_group)
        assertTrue(share.isVisible)
        hosts.actionModeHelper.actionMode!!.menu.performIdentifierAction(R.id.share_group, 0)

        // Robolectric records started activities instead of running them, so the sharing flow is
        // built here from the intent that was started for a result.
        val started = shadowOf(main).nextStartedActivityForResult
        assertEquals(CredentialsSharingActivity::class.java.name, started.intent.component!!.className)
        val flow = Robolectric.buildActivity(CredentialsSharingActivity::class.java, started.intent).setup()
        val screen = flow.get().window.decorView
        // The flow's first screen names the group and counts its one host.
        idleUntil { shown(screen, "Ops") && shown(screen, "1 host") }

        // no team key yet: multi-key can't be used, and says so
        screen.findViewById<View>(R.id.multikey_button).performClick()
        idleUntil { screen.findViewById<View>(R.id.share_button)?.isShown == true }
        assertEquals("No password or private key is shared.", UserScreen.read(screen.findViewById(R.id.text_item_3)))
        // With no team key, pressing share leads to an explanation screen with a learn-more
        // button, and nothing is shared.
        UserScreen.tap(screen.findViewById(R.id.share_button))
        idleUntil { screen.findViewById<View>(R.id.learn_more_button)?.isShown == true }
        UserScreen.read(screen.findViewById(R.id.multikey_description))
        // Two back presses go from the explanation to the summary and then to the first screen,
        // which shows both sharing choices.
        flow.get().onBackPressedDispatcher.onBackPressed()
        idleUntil { screen.findViewById<View>(R.id.share_button)?.isShown == true }
        flow.get().onBackPressedDispatcher.onBackPressed()
        idleUntil { screen.findViewById<View>(R.id.share_credentials_button)?.isShown == true }

        // The credentials path ends on the success screen naming the group, and the wait on
        // isFinishing covers the timed close.
        screen.findViewById<View>(R.id.share_credentials_button).performClick()
        idleUntil { screen.findViewById<View>(R.id.share_button)?.isShown == true }
        screen.findViewById<View>(R.id.share_button).performClick()
        idleUntil { shown(screen, "Ops is shared with your team") && shown(screen, "Shared credentials") }
        idleUntil { flow.get().isFinishing }

        val result = shadowOf(flow.get())
        // Results are not delivered on their own either, so the flow's result code and data are
        // handed to the main screen, after which the group is expected to turn shared.
        shadowOf(main).receiveResult(started.intent, result.resultCode, result.resultIntent)
        // Reloads the group on every call, so each poll sees the current row and not a stale copy.
        val stored = { AppComponent.getInstance().groupDBAdapter.getItemByLocalId(group.idInDatabase) }
        idleUntil { stored().isShared }
        assertEquals("credentials_sharing", stored().sharingMode)
        // single() also fails the test unless exactly one non-deleted host exists.
        assertTrue(AppComponent.getInstance().hostDBAdapter.itemListWhichNotDeleted.single().isShared)
        // Counts the entries of one type in the owner's team vault on the server; the count is
        // null while there is no vault or no such entry.
        val teamVault = { type: String -> server.teamVaultOf("olga@example.com")?.getAsJsonObject(type)?.size() }
        idleUntil { teamVault("groups") == 1 && teamVault("hosts") == 1 }

        // the shared group's menu offers to stop sharing it instead, and that unshares it
        idleUntil { row(list, "Ops") != null }
        row(list, "Ops")!!.performLongClick()
        val menu = hosts.actionModeHelper.actionMode!!.menu
        assertFalse(menu.findItem(R.id.share_group).isVisible)
        assertTrue(menu.findItem(R.id.unshare_group).isVisible)
        menu.performIdentifierAction(R.id.unshare_group, 0)
        idleUntil { !stored().isShared }
    }

    /**
     * A signed-in account without a team (a desktop device, two hosts) finds
     * "Share group" on a group; it leads to the team trial via sharing that group, which the new
     * team then shares.
     */
    @Test(timeout = 180000)
    fun anAccountWithoutATeamSharesAGroupThroughTheTeamTrial() {
        registerAndLogIn("olga@example.com")
        // Set by the success callback once the encryption keys exist; any error reported by the
        // helper fails the test.
        var keys = false
        // Keys are generated from the stored API key and the bytes of sent("pw"). The test waits
        // for them before it signs in a desktop device and syncs the profile.
        EncryptionHelper().generateEncryption(AppStorage.getInstance().apiKey!!, sent("pw").toByteArray(), 0, { keys = true },
            object : EncryptionHelper.ErrorCallback {
                override fun onError(message: String) = fail(message)
            })
        idleUntil { keys }
        signInDesktopDevice(server, "olga@example.com", "pw")
        syncProfile()
        val group = GroupDBModel("Ops")
        AppComponent.getInstance().groupDBAdapter.add(group)
        AppComponent.getInstance().hostDBAdapter.add(HostDBModel("10.0.0.7", null, "db", null, null, null, group.idInDatabase, null, null))
        AppComponent.getInstance().hostDBAdapter.add(HostDBModel("10.0.0.8", null, "web", null, null, null, null, null, null))

        val main = launchMainScreen()
        val hosts = main.supportFragmentManager.findFragmentById(R.id.content_frame) as BaseHostsFragment
        val list = hosts.requireView().findViewById<RecyclerView>(R.id.hosts_list)
        idleUntil { row(list, "Ops") != null }
        row(list, "Ops")!!.performLongClick()
        val menu = hosts.actionModeHelper.actionMode!!.menu
        // Even without a team, the share item is offered for the group.
        assertTrue(menu.findItem(R.id.share_group).isVisible)
        menu.performIdentifierAction(R.id.share_group, 0)

        // Skips recorded activity starts until the one with action ixteLixViaSharingFeature.
        var started = shadowOf(main).nextStartedActivity
        while (started != null && started.action != "ixteLixViaSharingFeature") started = shadowOf(main).nextStartedActivity
        // The trial flow is built from that intent, and the test waits for its first screen.
        val screen = Robolectric.buildActivity(FragmentNavigationContainerActivity::class.java, started).setup().get().window.decorView
        idleUntil { shown(screen, "Create a team") }
        UserScreen.tap(screen.findViewById(R.id.share_group))
        idleUntil { shown(screen, "Set up the team") }
        // Naming the team and pressing continue leads to the invite step, which shows the email
        // field.
        screen.findViewById<EditText>(R.id.person_name_edit_field).setText("Ops team")
        UserScreen.tap(screen.findViewById(R.id.continue_button))
        idleUntil { screen.findViewById<View?>(R.id.et_enter_email)?.isShown == true }
        // By the invite step the group is already shared locally and sits in the owner's team
        // vault; only the group count is checked there.
        assertTrue(AppComponent.getInstance().groupDBAdapter.getItemByLocalId(group.idInDatabase).isShared)
        assertEquals(1, server.teamVaultOf("olga@example.com")?.getAsJsonObject("groups")?.size())
    }

    /**
     * Takes the do-not-share choice, so the stored mode must be no_credentials_sharing, in
     * contrast with credentials_sharing in the first test.
     */
    @Test(timeout = 180000)
    fun aGroupSharedWithoutItsCredentialsKeepsThemOutOfTheShare() {
        signInAsTeamOwner("olga@example.com")
        val group = GroupDBModel("Ops")
        AppComponent.getInstance().groupDBAdapter.add(group)
        AppComponent.getInstance().hostDBAdapter.add(HostDBModel("10.0.0.7", null, "db", null, null, null, group.idInDatabase, null, null))

        val main = launchMainScreen()
        val hosts = main.supportFragmentManager.findFragmentById(R.id.content_frame) as BaseHostsFragment
        val list = hosts.requireView().findViewById<RecyclerView>(R.id.hosts_list)
        idleUntil { row(list, "Ops") != null }
        row(list, "Ops")!!.performLongClick()
        hosts.actionModeHelper.actionMode!!.menu.performIdentifierAction(R.id.share_group, 0)
        val started = shadowOf(main).nextStartedActivityForResult
        val flow = Robolectric.buildActivity(CredentialsSharingActivity::class.java, started.intent).setup()
        val screen = flow.get().window.decorView
        // The first screen offers both choices; this waits until the decline button shows.
        idleUntil { screen.findViewById<View>(R.id.do_not_share_button)?.isShown == true }

        UserScreen.tap(screen.findViewById(R.id.do_not_share_button))
        idleUntil { screen.findViewById<View>(R.id.share_button)?.isShown == true }
        assertEquals("Usernames, passwords and keys stay with you.", UserScreen.read(screen.findViewById(R.id.text_item_2)))
        UserScreen.tap(screen.findViewById(R.id.share_button))
        // Here the test waits only for the flow to finish and checks no success screen.
        idleUntil { flow.get().isFinishing }

        val result = shadowOf(flow.get())
        shadowOf(main).receiveResult(started.intent, result.resultCode, result.resultIntent)
        val stored = { AppComponent.getInstance().groupDBAdapter.getItemByLocalId(group.idInDatabase) }
        idleUntil { stored().isShared }
        assertEquals("no_credentials_sharing", stored().sharingMode)
    }

    /**
     * Duplicating a host in a shared group whose jump host lies outside that group makes the main
     * screen start the group-sharing flow. That flow moves the jump host into the group, and the
     * copy is then saved, giving three hosts.
     */
    @Test(timeout = 180000)
    fun aDuplicatedHostMovesItsJumpHostIntoTheSharedGroupFirst() {
        signInAsTeamOwner("olga@example.com")
        val group = GroupDBModel("Ops").apply { isShared = true }
        AppComponent.getInstance().groupDBAdapter.add(group)
        val hostsDb = AppComponent.getInstance().getGroupItem(null)
        // addHostToDb returns the new host's local id, used below to load the jump host into the
        // chain and to check which group it ends up in.
        val jump = hostsDb.addHostToDb(Host("jump.example", "jump", SshProperties()), ChainingHost(), emptyList())
        // web sits in Ops and connects through jump, which has no group.
        hostsDb.addHostToDb(Host("web.example", "web", SshProperties(), null, null, group, false),
            ChainingHost(null, listOf(AppComponent.getInstance().hostRepository.getHostById(jump))), emptyList())

        val main = launchMainScreen()
        val hosts = main.supportFragmentManager.findFragmentById(R.id.content_frame) as BaseHostsFragment
        val list = hosts.requireView().findViewById<RecyclerView>(R.id.hosts_list)
        idleUntil { row(list, "Ops") != null }
        UserScreen.tap(row(list, "Ops")!!)
        idleUntil { row(list, "web") != null }
        row(list, "web")!!.performLongClick()
        hosts.actionModeHelper.actionMode!!.menu.performIdentifierAction(R.id.duplicate, 0)
        idleUntil { main.supportFragmentManager.findFragmentById(R.id.content_frame) is DuplicateHostFragment }
        // Saving the duplicate is what starts the group-sharing flow that the test waits for next.
        UserScreen.tap(main.findViewById(R.id.save))

        // the jump host lies outside the shared group: it moves in first
        idleUntil { shadowOf(main).peekNextStartedActivityForResult() != null }
        val started = shadowOf(main).nextStartedActivityForResult
        assertEquals(GroupSharingActivity::class.java.name, started.intent.component!!.className)
        val flow = Robolectric.buildActivity(GroupSharingActivity::class.java, started.intent).setup()
        val screen = flow.get().window.decorView
        idleUntil { screen.findViewById<View>(R.id.move_and_share_button)?.isShown == true }
        UserScreen.tap(screen.findViewById(R.id.move_and_share_button))
        idleUntil { screen.findViewById<View>(R.id.done_button)?.isShown == true }
        assertEquals("Group updated", UserScreen.read(screen.findViewById(R.id.title_text)))
        UserScreen.tap(screen.findViewById(R.id.done_button))
        val result = shadowOf(flow.get())
        // Handing back the result lets the main screen go on once the jump host has moved.
        shadowOf(main).receiveResult(started.intent, result.resultCode, result.resultIntent)
        idleUntil { AppComponent.getInstance().hostDBAdapter.getItemByLocalId(jump).groupId == group.idInDatabase }
        // Three non-deleted hosts: jump, web and the saved copy.
        idleUntil { AppComponent.getInstance().hostDBAdapter.itemListWhichNotDeleted.size == 3 }
    }

    /**
     * A member account sees only edit in a shared host's action menu, with no move, delete or
     * duplicate.
     */
    @Test(timeout = 180000)
    fun aTeamMemberCanNeitherMoveNorDeleteNorDuplicateASharedHost() {
        // The member account is registered before the owner's team lists it, then logged in again
        // and synced, so the app acts as that member.
        registerAndLogIn("omar@example.com")
        signInAsTeamOwner("nia@example.com", listOf("omar@example.com"))
        registerAndLogIn("omar@example.com")
        syncProfile()
        // a host the team shares, as the sync brought it
        AppComponent.getInstance().hostDBAdapter.add(HostDBModel("10.0.0.8", null, "web", null, null, null, null, null, null).apply { isShared = true })

        val main = launchMainScreen()
        val hosts = main.supportFragmentManager.findFragmentById(R.id.content_frame) as BaseHostsFragment
        val list = hosts.requireView().findViewById<RecyclerView>(R.id.hosts_list)
        idleUntil { row(list, "web") != null }
        row(list, "web")!!.performLongClick()
        val menu = hosts.actionModeHelper.actionMode!!.menu
        // Compares the ids of the visible menu items, in menu order, with edit alone.
        assertEquals(listOf(R.id.hosts_action_edit), (0 until menu.size()).map { menu.getItem(it) }.filter { it.isVisible }.map { it.itemId })
    }
}
