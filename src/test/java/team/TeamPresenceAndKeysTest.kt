package team

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.util.Base64
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import app.crypto.EncryptionHelper
import app.keys.KeychainFragment
import com.google.android.material.navigation.NavigationView
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.connections.MainScreenConnectJobsTest
import com.server.auditor.ssh.client.fragments.userprofile.MemberKeyConfirmationFragment
import com.server.auditor.ssh.client.fragments.userprofile.TeamKeyManagementFragment
import com.server.auditor.ssh.client.navigation.CloudApiMainScreenTest
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity
import com.server.auditor.ssh.client.pincode.PinScreenActivity
import com.server.auditor.ssh.client.testing.UserScreen
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import java.security.MessageDigest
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
 * The team header shows who of the team is online and opens the who-is-online
 * screen; a key-confirmation link shows the owner the team's public keys and a member their own.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class TeamPresenceAndKeysTest : CloudApiMainScreenTest() {

    private val link = Intent(Intent.ACTION_VIEW, Uri.parse("termiuskeyconfirmation://?publicKey=k"))

    /** Signs in (again) as email, with its personal key pair made and the team known from the profile sync. */
    private fun signInWithKeys(email: String) {
        registerAndLogIn(email)
        syncProfile()
        makeKeys()
    }

    private fun makeKeys() {
        var result: String? = null
        EncryptionHelper().reGenerateEncryption(AppStorage.getInstance().apiKey!!, "pw".toByteArray(), { result = "stored" },
            object : EncryptionHelper.ErrorCallback { override fun onError(message: String) { result = message } })
        idleUntil { result != null }
        assertEquals("stored", result)
    }

    /** The link tapped while the app runs, past the app lock (none set) that the first start shows. */
    private fun openLink(main: SshNavigationDrawerActivity) {
        generateSequence { shadowOf(main).nextStartedActivity }
            .filter { it.component?.className == PinScreenActivity::class.java.name }
            .forEach { Robolectric.buildActivity(PinScreenActivity::class.java, it).setup() }
        mainScreen!!.pause().newIntent(link.setClass(main, SshNavigationDrawerActivity::class.java)).resume()
    }

    /** The page's toolbar back arrow, tapped: the page is gone, as with Back. */
    private fun tapBackArrow(main: SshNavigationDrawerActivity, page: Class<*>) {
        val toolbar = main.supportFragmentManager.fragments.first(page::isInstance).requireView().findViewById<Toolbar>(R.id.toolbar)
        UserScreen.tap((0 until toolbar.childCount).map(toolbar::getChildAt).first { it is ImageButton })
        idleUntil { main.supportFragmentManager.fragments.none(page::isInstance) }
    }

    /** Keychain, opened by a tap on the drawer's row: the titles of its toolbar's shown menu items. */
    private fun keychainToolbarItems(main: SshNavigationDrawerActivity): List<String> {
        val drawer = main.findViewById<DrawerLayout>(R.id.drawer_layout)!!.apply { openDrawer(GravityCompat.START, false) }
        UserScreen.tap(MainScreenConnectJobsTest.row(main.findViewById<NavigationView>(R.id.nav_view).getChildAt(0) as RecyclerView, main.getString(R.string.nav_keychain)))
        drawer.closeDrawer(GravityCompat.START, false)
        idleUntil { main.supportFragmentManager.findFragmentById(R.id.content_frame) is KeychainFragment }
        val menu = main.findViewById<Toolbar>(R.id.toolbar).menu
        return (0 until menu.size()).map(menu::getItem).filter { it.isVisible }.map { it.title.toString() }
    }

    @Test(timeout = 180000)
    fun theOwnerSeesWhoIsOnlineAndTheTeamKeys() {
        signInWithKeys("max@example.com")
        signInAsTeamOwner("olga@example.com", listOf("max@example.com"))
        makeKeys()

        val main = launchMainScreen()
        // the drawer swiped open (its slide needs frames drawn, which the test host doesn't draw)
        main.findViewById<DrawerLayout>(R.id.drawer_layout)!!.openDrawer(GravityCompat.START, false)
        val drawer = main.window.decorView
        idleUntil { shown(drawer, "Ops team") && shown(drawer, "● 2 online: olga@example.com, max@example.com") }

        main.findViewById<View>(R.id.team_online_view).performClick()
        idleUntil { main.supportFragmentManager.findFragmentById(R.id.content_frame) is WhoIsInTermiusFragment }
        idleUntil { shown(drawer, "max@example.com") && shown(drawer, "olga@example.com") }
        // a team on its trial invites by link
        main.findViewById<View>(R.id.copy_invitation_link).performClick()
        val clipboard = main.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        idleUntil { clipboard.primaryClip?.getItemAt(0)?.text?.contains("/invite/") == true }
        // the drawer's close slide that the team tap starts, run to its end
        main.findViewById<DrawerLayout>(R.id.drawer_layout)!!.closeDrawer(GravityCompat.START, false)

        openLink(main)
        idleUntil { main.supportFragmentManager.fragments.any { it is TeamKeyManagementFragment } }
        // both members' public keys, the owner's among them
        val ownKey = Base64.encodeToString(TermiusStorage.getInstance().personalPublicKey, Base64.NO_WRAP)
        val keys = { main.findViewById<RecyclerView>(R.id.keys_recycler)?.let { list ->
            (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(android.R.id.text2).text.toString().trim() } } }
        idleUntil { keys()?.size == 2 && ownKey in keys()!! }
        tapBackArrow(main, TeamKeyManagementFragment::class.java)
    }

    @Test(timeout = 180000)
    fun aMemberSeesTheirKeyToConfirm() {
        registerAndLogIn("max@example.com")
        signInAsTeamOwner("olga@example.com", listOf("max@example.com"))
        signInWithKeys("max@example.com")
        assertTrue(TermiusStorage.getInstance().hasTeam())
        assertFalse(TermiusStorage.getInstance().isTeamOwner)

        val main = launchMainScreen()
        openLink(main)
        idleUntil { main.supportFragmentManager.fragments.any { it is MemberKeyConfirmationFragment } }
        val key = TermiusStorage.getInstance().personalPublicKey
        val fingerprint = MessageDigest.getInstance("SHA-256").digest(key)
        idleUntil { shown(main.window.decorView, Base64.encodeToString(fingerprint, Base64.NO_WRAP)) }
        assertEquals(Base64.encodeToString(key, Base64.NO_WRAP), UserScreen.read(main.findViewById(R.id.public_key_text_view)))
        // the confirmation link, as the link handler reads it, and its QR code
        val confirmation = UserScreen.read(main.findViewById(R.id.link_text_view))
        assertEquals("termiuskeyconfirmation", Uri.parse(confirmation).scheme)
        assertEquals(Base64.encodeToString(key, Base64.NO_WRAP), Uri.parse(confirmation).getQueryParameter("publicKey"))
        val qr = main.findViewById<ImageView>(R.id.qr_code_image_view)
        idleUntil { qr.drawable != null }
        val bitmap = (qr.drawable as BitmapDrawable).bitmap
        val pixels = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
        assertEquals(confirmation, QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels))),
            mapOf(DecodeHintType.PURE_BARCODE to true)).text)
        UserScreen.shot(qr, "member-key-confirmation")
        tapBackArrow(main, MemberKeyConfirmationFragment::class.java)
        // the main toolbar follows its sections again: Keychain shows no hosts menu
        assertFalse(main.getString(R.string.new_host_menu_item) in keychainToolbarItems(main))
    }
}
