/*
 * Drives logout from the settings screen for an account with one biometric key stored on the
 * device. After the logout dialog is confirmed, the test collects the activities the main screen
 * starts until one carries the keep-keys action. It opens that screen from the same intent and
 * taps its keep button. It then waits until that screen finishes and the stored API key is
 * cleared.
 */
package app.sshkeys

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import androidx.preference.Preference
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppComponent
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.database.models.SshKeyDBModel
import com.server.auditor.ssh.client.navigation.CloudApiMainScreenTest
import com.server.auditor.ssh.client.navigation.NavigationRouterActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** Logging out from the settings with a biometric key on the device asks whether to keep it, then logs out. */
@RunWith(RobolectricTestRunner::class)
class KeepBiometricKeysAfterLogoutTest : CloudApiMainScreenTest() {

    @Test(timeout = 120000)
    fun logoutWithABiometricKeyAsksThenLogsOutKeepingIt() {
        registerAndLogIn("kim@example.com")
        // This single key is why the message checked below is formatted with a count of 1.
        AppComponent.getInstance().sshKeyDBAdapter.add(SshKeyDBModel("phone key", null, null,
            "ecdsa-sha2-nistp256 AAAAE2VjZHNhLXNoYTItbmlzdHAyNTY= phone", "EC", "hw_1", "2026-01-01 10:00:00"))
        val main = launchMainScreen()
        AppStorage.getInstance().setSyncEnabled(true) // as the login screen leaves it: nothing waits unsynced

        // Logout asks for confirmation first, so the dialog's positive button must be clicked
        // before anything is started.
        openSettings(main).findPreference<Preference>("logout")!!.performClick()
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        val started = mutableListOf<Intent>()
        idleUntil {
            // nextStartedActivity hands out each started intent once and returns null when none is
            // left, so each idle turn drains them all into started. Looking only at the latest one
            // would miss the wanted intent if another started after it.
            generateSequence { shadowOf(main).nextStartedActivity }.toCollection(started)
            started.any { it.action == "keepBiometricKeysOnLogoutFeature" }
        }
        val opened = started.first { it.action == "keepBiometricKeysOnLogoutFeature" }
        // Built from the collected intent, so the screen gets the same action and extras the main
        // screen sent.
        val screen = Robolectric.buildActivity(NavigationRouterActivity::class.java, opened).setup().get()
        // The keep button is tapped only after the formatted message appears, so the screen has
        // loaded its key count before the tap.
        idleUntil { shown(screen.window.decorView, screen.getString(R.string.keep_biometric_keys_message, 1)) }
        screen.findViewById<View>(R.id.keep_biometric_keys_button).performClick()
        // the main screen clears the account once the server has ended the session
        idleUntil { screen.isFinishing && AppStorage.getInstance().apiKey == null }
    }
}
