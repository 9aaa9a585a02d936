package snippets.ui

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.TextView
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppComponent
import com.server.auditor.ssh.client.app.AppSettings
import com.server.auditor.ssh.client.connections.TerminalSettingsTest
import com.server.auditor.ssh.client.connections.TerminalTabsTest
import com.server.auditor.ssh.client.database.models.SnippetDBModel
import com.server.auditor.ssh.client.database.models.SnippetPackageDBModel
import com.server.auditor.ssh.client.navigation.CloudApiMainScreenTest
import com.server.auditor.ssh.client.navigation.FragmentNavigationContainerActivity
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity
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

/**
 * Issue 21, job 3: a team owner shares a snippet, then a snippet package, from the snippets
 * section; each sharing screen lists what it shares, and once shared the next sync puts them in
 * the team's vault.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SnippetSharingTest : CloudApiMainScreenTest() {

    override val idleStep: java.time.Duration = java.time.Duration.ofMillis(100)

    private fun row(section: SnippetsFragment, title: String): View? {
        section.recyclerView.measure(0, 0)
        section.recyclerView.layout(0, 0, 1000, 2000)
        return (0 until section.recyclerView.childCount).map { section.recyclerView.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(R.id.header_text)?.text?.toString() == title }
    }

    /** Long-presses the row, taps Share in the action mode and opens the sharing screen it starts. */
    private fun shareFromList(main: SshNavigationDrawerActivity, section: SnippetsFragment, title: String): View {
        idleUntil { row(section, title) != null }
        row(section, title)!!.findViewById<View>(R.id.clickable_layout).performLongClick()
        TerminalTabsTest.choose(main.window.decorView, R.id.share)
        var started: Intent? = shadowOf(main).nextStartedActivity
        while (started != null && started.component?.className != FragmentNavigationContainerActivity::class.java.name) {
            started = shadowOf(main).nextStartedActivity
        }
        return Robolectric.buildActivity(FragmentNavigationContainerActivity::class.java, started).setup().get().window.decorView
    }

    /** Draws the screen, as each frame of the phone does (the progress wheels step on drawing). */
    private fun drawn(screen: View): View {
        screen.draw(Canvas(Bitmap.createBitmap(screen.width.coerceAtLeast(1), screen.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)))
        return screen
    }

    private fun teamVaultSize(type: String) = server.teamVaultOf("sam@example.com")?.getAsJsonObject(type)?.size() ?: 0

    @Test(timeout = 180000)
    fun aSnippetAndAPackageAreSharedWithTheTeam() {
        signInAsTeamOwner("sam@example.com")
        // Test-only: the snippets section is a paid account's (the billing stand-in itself answers unpaid).
        AppSettings.getInstance().mainPreferences.edit().putBoolean("pro_mode", true).commit()
        val disk = SnippetDBModel("Disk", "df -h")
        disk.scriptStructure = "[{\"type\":\"TEXT\",\"content\":\"df -h\"}]"
        AppComponent.getInstance().snippetApiAdapter.postItem(disk)
        val kit = SnippetPackageDBModel("Ops kit")
        AppComponent.getInstance().snippetPackageApiAdapter.postItem(kit)
        val uptime = SnippetDBModel("Uptime", "uptime")
        uptime.scriptStructure = "[{\"type\":\"TEXT\",\"content\":\"uptime\"}]"
        uptime.packageId = kit.idInDatabase
        AppComponent.getInstance().snippetApiAdapter.postItem(uptime)

        val main = launchMainScreen()
        TerminalSettingsTest.openSection(main, R.id.nav_view, R.id.snippets_nav_item)
        var section: SnippetsFragment? = null
        idleUntil { section = main.supportFragmentManager.findFragmentById(R.id.content_frame) as? SnippetsFragment; section?.view != null }

        var screen = shareFromList(main, section!!, "Disk")
        idleUntil { shown(screen, "Disk") && shown(screen, "df -h") }
        UserScreen.tap(screen.findViewById(R.id.share_button))
        idleUntil { shown(drawn(screen), "Shared with your team") }
        idleUntil { teamVaultSize("snippet") == 1 }
        assertTrue(AppComponent.getInstance().snippetDBAdapter.getItemByLocalId(disk.idInDatabase).isShared)

        screen = shareFromList(main, section!!, "Ops kit")
        idleUntil { shown(screen, "Ops kit") }
        assertEquals("Share packages", UserScreen.read(screen.findViewById(R.id.title_text)))
        UserScreen.tap(screen.findViewById(R.id.share_package_button))
        idleUntil { shown(drawn(screen), "Shared with your team") }
        idleUntil { teamVaultSize("snippet_package") == 1 && teamVaultSize("snippet") == 2 }
        assertEquals(true, AppComponent.getInstance().snippetDBAdapter.getItemByLocalId(uptime.idInDatabase).isShared)
    }
}
