package app.sshkeys

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppComponent
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.database.models.MultiKeyDBModel
import com.server.auditor.ssh.client.navigation.CloudApiMainScreenTest
import com.server.auditor.ssh.client.testing.UserScreen
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Issue 40: the team owner opens the team's multi-key from the keychain, reads its parameters and
 * gives it another team username, which is kept for the next sync.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class EditSshMultiKeyTest : CloudApiMainScreenTest() {

    private fun row(list: RecyclerView, title: String): View? {
        UserScreen.layOut(list)
        return (0 until list.childCount).map { list.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(R.id.title)?.text?.toString() == title }
    }

    @Test(timeout = 180000)
    fun theOwnerRenamesTheTeamUsernameOfTheMultiKey() {
        signInAsTeamOwner("olga@example.com")
        val id = AppComponent.getInstance().multiKeyDbAdapter.add(
            MultiKeyDBModel("Ops team", "root", TermiusStorage.getInstance().teamId.toString()))

        val main = launchMainScreen()
        val drawer = main.findViewById<DrawerLayout>(R.id.drawer_layout)
        drawer.openDrawer(GravityCompat.START, false)
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.keychains_nav_item, 0)
        drawer.closeDrawer(GravityCompat.START, false)
        val list = { main.findViewById<RecyclerView>(R.id.recycler_view) }
        idleUntil { list() != null && row(list(), "Ops team team key") != null }
        UserScreen.tap(row(list(), "Ops team team key")!!)

        idleUntil { main.findViewById<View>(R.id.error_fetching_keys_message)?.isShown == true }
        assertEquals("Team username", UserScreen.read(main.findViewById(R.id.team_username_title)))
        assertEquals("ECDSA", UserScreen.read(main.findViewById(R.id.key_type_value)))
        val username = main.findViewById<EditText>(R.id.username_input_field)
        assertEquals("root", UserScreen.read(username))
        username.setText("deploy")
        UserScreen.tap(main.findViewById(R.id.save))
        idleUntil { AppComponent.getInstance().multiKeyDbAdapter.getItemByLocalId(id).username == "deploy" }
    }
}
