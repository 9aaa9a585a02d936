/*
 * The presenter fills in the key count and decides the outcome. This fragment only forwards the
 * buttons and Back, and ends the hosting activity with a result. Keep and delete both call
 * onLogoutPressed and differ only in its flag. Cancel and Back both call onBackPressed.
 */
package app.sshkeys

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.addCallback
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.presenters.biometrickeys.KeepBiometricKeysAfterLogoutPresenter
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import views.LogoutView

/** Logout with biometric keys on the device: keep them for the next login or delete them. */
class KeepBiometricKeysAfterLogoutFragment : MvpAppCompatFragment(R.layout.keep_biometric_keys_after_logout), LogoutView {

    private val presenter by moxyPresenter { KeepBiometricKeysAfterLogoutPresenter() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered against viewLifecycleOwner, so the callback is removed with the view. While
        // it is active, Back goes to the presenter instead of the default handling.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) { presenter.onBackPressed() }
    }

    override fun initViews() {
        val view = requireView()
        view.findViewById<View>(R.id.keep_biometric_keys_button).setOnClickListener { presenter.onLogoutPressed(false) }
        view.findViewById<View>(R.id.delete_biometric_keys_button).setOnClickListener { presenter.onLogoutPressed(true) }
        view.findViewById<View>(R.id.cancel_logout_button).setOnClickListener { presenter.onBackPressed() }
    }

    override fun updateBiometricKeysCount(biometricKeysCount: Int) {
        // Puts the count into the message's format argument; a count of 3 shows 3 in the text.
        requireView().findViewById<TextView>(R.id.biometric_keys_message).text =
            getString(R.string.keep_biometric_keys_message, biometricKeysCount)
    }

    override fun continueLogout() {
        // RESULT_OK tells the starting activity to go on with logout; cancelLogout finishes with
        // RESULT_CANCELED instead.
        requireActivity().run { setResult(Activity.RESULT_OK); finish() }
    }

    override fun cancelLogout() {
        requireActivity().run { setResult(Activity.RESULT_CANCELED); finish() }
    }
}
