/*
 * Runs as a signed-in team owner against the cloud test server of CloudApiMainScreenTest, with
 * snippets stored before the main screen launches. Rows in the snippets list are long-pressed and
 * shared from the action mode. The sharing screen is rebuilt from the intent the main screen
 * started, and its button is tapped. The test then waits until the server's team vault holds the
 * expected items and the local rows are marked shared. A second case checks that an already shared
 * snippet is left off the sharing screen.
 */
package snippets.ui

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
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
 * A team owner shares a snippet, then a snippet package, from the snippets
 * section; each sharing screen lists what it shares, and once shared the next sync puts them in
 * the team's vault.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SnippetSharingTest : CloudApiMainScreenTest() {

    /**
     * Sets the step used by the base class's idling to 100 milliseconds.
     */
    override val idleStep: java.time.Duration = java.time.Duration.ofMillis(100)

    private fun row(section: SnippetsFragment, title: String): View? {
        // Measuring unconstrained and laying out at 1000 by 2000 makes the list create row views.
        // The first row whose header text equals the title is returned, or null when none does
        // yet.
        section.recyclerView.measure(0, 0)
        section.recyclerView.layout(0, 0, 1000, 2000)
        return (0 until section.recyclerView.childCount).map { section.recyclerView.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(R.id.header_text)?.text?.toString() == title }
    }

    /** Long-presses the rows, taps Share in the action mode and opens the sharing screen it starts. */
    private fun shareFromList(main: SshNavigationDrawerActivity, section: SnippetsFragment, vararg titles: String): View {
        for (title in titles) {
            // Each row is waited for, then long-pressed so it joins the selection.
            idleUntil { row(section, title) != null }
            row(section, title)!!.findViewById<View>(R.id.clickable_layout).performLongClick()
        }
        TerminalTabsTest.choose(main.window.decorView, R.id.share)
        var started: Intent? = shadowOf(main).nextStartedActivity
        // Started intents are taken in order, and any not for FragmentNavigationContainerActivity
        // are skipped; the sharing activity is then built from the matching intent.
        while (started != null && started.component?.className != FragmentNavigationContainerActivity::class.java.name) {
            started = shadowOf(main).nextStartedActivity
        }
        return Robolectric.buildActivity(FragmentNavigationContainerActivity::class.java, started).setup().get().window.decorView
    }

    /** Draws the screen, as each frame of the phone does (the progress wheels step on drawing). */
    private fun drawn(screen: View): View {
        // Bitmap.createBitmap rejects a zero width or height, so a screen not yet laid out still
        // gets a 1 by 1 bitmap.
        screen.draw(Canvas(Bitmap.createBitmap(screen.width.coerceAtLeast(1), screen.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)))
        return screen
    }

    private fun snippet(title: String, expression: String, packageId: Long? = null, shared: Boolean = false) = SnippetDBModel(title, expression).also {
        // The script structure is a single text item holding the expression as given.
        it.scriptStructure = "[{\"type\":\"TEXT\",\"content\":\"$expression\"}]"
        it.packageId = packageId
        it.isShared = shared
        AppComponent.getInstance().snippetApiAdapter.postItem(it)
    }

    /** A team owner's main screen on the snippets section, with what [stored] puts in the vault. */
    private fun openSnippetsAsTeamOwner(stored: () -> Unit): Pair<SshNavigationDrawerActivity, SnippetsFragment> {
        signInAsTeamOwner("sam@example.com")
        // Test-only: the snippets section is a paid account's (the billing stand-in itself answers unpaid).
        AppSettings.getInstance().mainPreferences.edit().putBoolean("pro_mode", true).commit()
        // Stored after sign-in and before launch, so the list already has them when the section
        // first loads.
        stored()
        val main = launchMainScreen()
        TerminalSettingsTest.openSection(main, R.id.nav_view, R.id.snippets_nav_item)
        var section: SnippetsFragment? = null
        // Waits until the content frame holds a snippets section whose view exists.
        idleUntil { section = main.supportFragmentManager.findFragmentById(R.id.content_frame) as? SnippetsFragment; section?.view != null }
        return main to section!!
    }

    /**
     * Counts the entries of that type in the team vault; 0 when there is no vault or no entry of
     * that type.
     */
    private fun teamVaultSize(type: String) = server.teamVaultOf("sam@example.com")?.getAsJsonObject(type)?.size() ?: 0

    @Test(timeout = 180000)
    fun aSnippetAndAPackageAreSharedWithTheTeam() {
        // disk and uptime are lateinit because they are set inside the setup block and read after
        // sharing.
        lateinit var disk: SnippetDBModel
        lateinit var uptime: SnippetDBModel
        val (main, section) = openSnippetsAsTeamOwner {
            disk = snippet("Disk", "df -h")
            val kit = SnippetPackageDBModel("Ops kit")
            AppComponent.getInstance().snippetPackageApiAdapter.postItem(kit)
            // Uptime is placed in the Ops kit package, so sharing the package carries it along.
            uptime = snippet("Uptime", "uptime", packageId = kit.idInDatabase)
        }

        var screen = shareFromList(main, section, "Disk")
        // The sharing screen lists the snippet's title and its expression.
        idleUntil { shown(screen, "Disk") && shown(screen, "df -h") }
        UserScreen.tap(screen.findViewById(R.id.share_button))
        // The confirmation text is looked for on a freshly drawn screen, then the vault is polled
        // until the server holds one snippet.
        idleUntil { shown(drawn(screen), "Shared with your team") }
        idleUntil { teamVaultSize("snippet") == 1 }
        // The local row is marked shared as well.
        assertTrue(AppComponent.getInstance().snippetDBAdapter.getItemByLocalId(disk.idInDatabase).isShared)

        screen = shareFromList(main, section, "Ops kit")
        idleUntil { shown(screen, "Ops kit") }
        // Selecting a package opens the package form of the sharing screen.
        assertEquals("Share packages", UserScreen.read(screen.findViewById(R.id.title_text)))
        UserScreen.tap(screen.findViewById(R.id.share_package_button))
        idleUntil { shown(drawn(screen), "Shared with your team") }
        // The package's own snippet is shared with it, so the vault then holds 1 package and 2
        // snippets: Disk from before plus Uptime.
        idleUntil { teamVaultSize("snippet_package") == 1 && teamVaultSize("snippet") == 2 }
        assertEquals(true, AppComponent.getInstance().snippetDBAdapter.getItemByLocalId(uptime.idInDatabase).isShared)
    }

    @Test(timeout = 180000)
    fun aSelectionWithASharedSnippetSharesOnlyTheOther() {
        val (main, section) = openSnippetsAsTeamOwner {
            // Uptime is stored as already shared, so selecting both leaves Disk as the only one to
            // share.
            snippet("Uptime", "uptime", shared = true)
            snippet("Disk", "df -h")
        }

        val screen = shareFromList(main, section, "Uptime", "Disk")
        idleUntil { shown(screen, "Disk") }
        // The sharing screen shows one row, because the shared Uptime is left out.
        assertEquals(1, screen.findViewById<RecyclerView>(R.id.recycler_view).childCount)
        // Only Disk is to be shared, so no "N snippets will be shared" line (that shows for several).
        assertEquals("", screen.findViewById<TextView>(R.id.subtitle_one_text).text.toString())
    }
}
