/*
 * Runs the multi-key editor end to end against the cloud API. A colleague registers, signs in and
 * stores a public key. The owner then signs in with that colleague as a team member, and a
 * multi-key row tied to the owner's team id is added locally. The main screen is opened on the
 * keychain and the team key row is tapped. The test checks the editor's parameters, the member
 * list, the clipboard export and the username save, waiting with idleUntil at each step because
 * they load or finish later.
 */
package app.sshkeys

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.data.TeamPublicKeyRepository
import com.google.gson.Gson
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppComponent
import com.server.auditor.ssh.client.app.SyncRestProvider
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.connections.TerminalSettingsTest
import com.server.auditor.ssh.client.database.models.MultiKeyDBModel
import com.server.auditor.ssh.client.navigation.CloudApiMainScreenTest
import com.server.auditor.ssh.client.synchronization.api.models.user.UserAuthModel
import com.server.auditor.ssh.client.synchronization.api.models.user.UserRegistrationModel
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import com.server.auditor.ssh.client.testing.UserScreen
import featureflags.LoginApiRepository
import keymanager.TeamKeyPairGenerator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The team owner opens the team's multi-key from the keychain, reads its parameters and
 * the team's members with their devices' keys, copies the keys as authorized_keys and gives it
 * another team username, which is kept for the next sync.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class EditSshMultiKeyTest : CloudApiMainScreenTest() {

    /**
     * The list is laid out first. Only its current children are scanned for a title matching
     * exactly, so the result is null if the row is missing or not laid out.
     */
    private fun row(list: RecyclerView, title: String): View? {
        UserScreen.layOut(list)
        return (0 until list.childCount).map { list.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(R.id.title)?.text?.toString() == title }
    }

    /** The member row of the team's public keys that reads name. */
    private fun member(list: RecyclerView, name: String): TextView? {
        // mapNotNull skips children that lack a username view, such as rows of another kind.
        UserScreen.layOut(list)
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.username) }
            .firstOrNull { it.text.toString() == name }
    }

    /** A colleague's signed-in device that has sent its public key for the team multi-key: the key. */
    private fun colleagueDeviceWithKey(email: String): String {
        // The account is created with a fixed password, which the login on the next line reuses.
        runBlocking { RetrofitHelper.getAuthSyncRestInterface().register(UserRegistrationModel(email, "pw")) }
        val login = runBlocking {
            // The provider returns null because login needs no API key.
            LoginApiRepository(SyncRestProvider { null }, Dispatchers.IO, Gson()).login(UserAuthModel(email, "pw", null, null))
        } as LoginApiRepository.LoginResult.Success
        val key = runBlocking { TeamKeyPairGenerator().generateKeyPair() }!!.publicKey
        // The public key is stored using the API key from the colleague's login, so it is recorded
        // for that account.
        val sent = runBlocking { TeamPublicKeyRepository(SyncRestProvider { login.value.apiKey }, Dispatchers.IO).storePublicKey(key) }
        assertEquals(TeamPublicKeyRepository.StorePublicKeyResult.Success, sent)
        return key
    }

    @Test(timeout = 180000)
    fun theOwnerCopiesTheTeamKeysAndRenamesTheTeamUsernameOfTheMultiKey() {
        // The colleague's key is stored before the owner signs in, so it is part of the team data
        // the editor loads.
        val colleagueKey = colleagueDeviceWithKey("ivan@example.com")
        signInAsTeamOwner("olga@example.com", listOf("ivan@example.com"))
        // The team id is stored as the row's third field, which ties this multi-key to the owner's
        // team.
        val id = AppComponent.getInstance().multiKeyDbAdapter.add(
            MultiKeyDBModel("Ops team", "root", TermiusStorage.getInstance().teamId.toString()))

        val main = launchMainScreen()
        TerminalSettingsTest.openSection(main, R.id.nav_view, R.id.keychains_nav_item)
        // The list is looked up again each time it is needed, since it may not exist yet or may be
        // replaced while the screen loads.
        val list = { main.findViewById<RecyclerView>(R.id.recycler_view) }
        // The row title adds " team key" to the label: "Ops team" becomes "Ops team team key".
        idleUntil { list() != null && row(list(), "Ops team team key") != null }
        UserScreen.tap(row(list(), "Ops team team key")!!)

        val keys = { main.findViewById<RecyclerView>(R.id.keys_recycler) }
        // The owner's own row carries a "(me)" suffix, which shows the members have loaded.
        idleUntil { keys()?.isShown == true && member(keys(), "olga@example.com (me)") != null }
        assertEquals("Team username", UserScreen.read(main.findViewById(R.id.team_username_title)))
        assertEquals("ECDSA", UserScreen.read(main.findViewById(R.id.key_type_value)))
        assertEquals("olga@example.com (me)", UserScreen.read(member(keys(), "olga@example.com (me)")!!))
        // the owner's own device has sent no key (pending): only the colleague's is copied
        UserScreen.tap(main.findViewById(R.id.copy_exporting_public_keys))
        val clipboard = main.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clipboard must equal the colleague's key with surrounding whitespace trimmed, so no
        // second key may be included.
        idleUntil { clipboard.primaryClip?.getItemAt(0)?.text?.toString() == colleagueKey.trim() }
        val username = main.findViewById<EditText>(R.id.username_input_field)
        assertEquals("root", UserScreen.read(username))
        username.setText("deploy")
        UserScreen.tap(main.findViewById(R.id.save))
        // The save is confirmed by waiting for the local row, looked up by its local id, to hold
        // the new username.
        idleUntil { AppComponent.getInstance().multiKeyDbAdapter.getItemByLocalId(id).username == "deploy" }
    }
}
