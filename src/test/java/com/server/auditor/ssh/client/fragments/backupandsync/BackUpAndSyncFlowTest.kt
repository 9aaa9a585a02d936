package com.server.auditor.ssh.client.fragments.backupandsync

import android.content.Intent
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppComponent
import com.server.auditor.ssh.client.app.AppServices
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.database.models.HostDBModel
import com.server.auditor.ssh.client.fragments.editors.host.CreateHostFragment
import com.server.auditor.ssh.client.fragments.loginregistration.LoginActivity
import com.server.auditor.ssh.client.navigation.CloudApiMainScreenTest
import com.server.auditor.ssh.client.navigation.NavigationRouterActivity
import com.server.auditor.ssh.client.pincode.PinScreenActivity
import fragments.EditorScreens
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A new user with hosts on this device takes "Back up and sync" from the host
 * editor: the promo, what to sync, sign-up, the vault's progress and the desktop promo, whose link
 * is mailed through the cloud stand-in. The editor then offers no backup, and its share entry shows
 * once the account has a desktop device (the promotion the profile sync stores).
 */
@RunWith(RobolectricTestRunner::class)
class BackUpAndSyncFlowTest : CloudApiMainScreenTest() {

    override val idleStep: Duration = Duration.ofMillis(50)

    private fun openEditor(): View {
        val editor = CreateHostFragment.newInstanceForGroup(null)
        EditorScreens.open(editor)
        return editor.requireView()
    }

    @Test(timeout = 180000)
    fun backUpAndSyncSignsUpSetsUpTheVaultAndMailsTheDesktopLink() {
        AppComponent.getInstance().hostDBAdapter.add(HostDBModel("web", "10.0.0.5"))
        AppComponent.getInstance().hostDBAdapter.add(HostDBModel("db", "10.0.0.6"))
        var editor = openEditor()
        assertFalse(editor.findViewById<View>(R.id.host_sharing_layout).isShown)
        editor.findViewById<View>(R.id.back_up_and_sync_button).performClick()
        val started = shadowOf(editor.context as AppCompatActivity).nextStartedActivity
        assertEquals("backupAndSyncFlow", started.action)
        val router = Robolectric.buildActivity(NavigationRouterActivity::class.java, started).setup().get()
        val screen = router.window.decorView

        idleUntil { screen.findViewById<View?>(R.id.setup_secure_sync_button)?.isShown == true }
        assertTrue(AppServices.instance.repository.hasPressedBackUpAndSync())
        screen.findViewById<View>(R.id.setup_secure_sync_button).performClick()
        idleUntil { screen.findViewById<View?>(R.id.continue_button)?.isShown == true }
        assertTrue(screen.findViewById<CompoundButton>(R.id.credentials_sync_keys_and_password_checkbox).isChecked)
        screen.findViewById<View>(R.id.continue_button).performClick()

        // signed out: the sign-up, keys and passwords synced as ticked
        var signUp = shadowOf(router).nextStartedActivityForResult
        // passed over: the lock screen, and the flow's own start (both recorded by the same log)
        while (signUp.intent.component?.className == PinScreenActivity::class.java.name || signUp.intent.action == "backupAndSyncFlow") {
            Robolectric.buildActivity(PinScreenActivity::class.java, signUp.intent).setup()
            signUp = shadowOf(router).nextStartedActivityForResult
        }
        assertEquals("registrationFlowAction", signUp.intent.action)
        assertTrue(signUp.intent.getBooleanExtra("needSyncKeysAndPasswords", false))
        val login = Robolectric.buildActivity(LoginActivity::class.java, signUp.intent).setup().get()
        val host = login.supportFragmentManager.findFragmentById(R.id.main_content) as NavHostFragment
        idleUntil { host.childFragmentManager.primaryNavigationFragment?.view?.findViewById<View>(R.id.editTextLogin) != null }
        val form = host.childFragmentManager.primaryNavigationFragment!!.requireView()
        form.findViewById<EditText>(R.id.editTextLogin).setText("new@example.com")
        idleUntil { form.findViewById<View>(R.id.editTextPassword).isShown }
        form.findViewById<EditText>(R.id.editTextPassword).setText("violet-Harbor-lantern-93")
        idleUntil { form.findViewById<View>(R.id.login_button).isEnabled }
        form.findViewById<View>(R.id.login_button).performClick()
        idleUntil { host.navController.currentDestination?.id == R.id.proTrialAccountSuccessfullyRegistered }
        host.childFragmentManager.primaryNavigationFragment!!.requireView().findViewById<View>(R.id.close_button).performClick()
        idleUntil { login.isFinishing }
        shadowOf(router).receiveResult(signUp.intent, shadowOf(login).resultCode, null)

        // the vault's progress, then the desktop promo mails its link
        idleUntil { screen.findViewById<View?>(R.id.send_link_via_email_button)?.isShown == true }
        assertTrue(TermiusStorage.getInstance().isSyncActive)
        screen.findViewById<View>(R.id.send_link_via_email_button).performClick()
        idleUntil { server.quickImportMailsOf("new@example.com") == 1 }
        screen.findViewById<View>(R.id.action_bar_back_button).performClick()
        idleUntil { router.isFinishing }

        // no backup offered any more; sharing waits for a desktop device of the account
        editor = openEditor()
        assertFalse(editor.findViewById<View>(R.id.back_up_and_sync_card).isShown)
        assertFalse(editor.findViewById<View>(R.id.host_sharing_layout).isShown)
        signInDesktopDevice(server, "new@example.com", sent("violet-Harbor-lantern-93"))
        // a profile sync that was already running when the device signed in may answer first
        idleUntil { syncProfile(); AppServices.instance.repository.hasDesktopDevicePromo() }
        assertTrue(AppServices.instance.repository.hasDesktopDevicePromo())
        editor = openEditor()
        assertTrue(editor.findViewById<View>(R.id.host_sharing_layout).isShown)
    }

    /** A signed-in account whose plan ended (free, not Pro) is offered the plan for back up and sync first. */
    @Test(timeout = 180000)
    fun aFreeAccountIsOfferedThePlanFirst() {
        registerAndLogIn("amy@example.com")
        val intent = Intent(RuntimeEnvironment.getApplication(), NavigationRouterActivity::class.java).setAction("backupAndSyncFlow")
        val screen = Robolectric.buildActivity(NavigationRouterActivity::class.java, intent).setup().get().window.decorView
        idleUntil { screen.findViewById<View?>(R.id.setup_secure_sync_button)?.isShown == true }
        screen.findViewById<View>(R.id.setup_secure_sync_button).performClick()
        idleUntil { screen.findViewById<View?>(R.id.continue_button)?.isShown == true }
        screen.findViewById<View>(R.id.continue_button).performClick()

        idleUntil { shown(screen, screen.context.getString(R.string.choose_plan_back_up_and_sync_request_description)) }
        assertFalse(TermiusStorage.getInstance().isSyncEnabled)
    }
}
