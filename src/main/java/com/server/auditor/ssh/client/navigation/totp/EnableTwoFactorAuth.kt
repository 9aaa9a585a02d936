/*
 * Collects the code from the provider app and hands it, with the flow's security token from the
 * arguments, to RequireTwoFactorAuthActivity's enable call. While the view exists, the activity
 * holds this screen's binding in enterCode. It is set in onCreateView and cleared in
 * onDestroyView, so the activity can reach the input only between those two points.
 */
package com.server.auditor.ssh.client.navigation.totp

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.ui.binding.Totp2faEnterCodeBinding
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.navigation.RequireTwoFactorAuthActivity

/** The last step of turning two-factor authentication on: a code from the provider (argument "token"). */
class EnableTwoFactorAuth : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val views = Totp2faEnterCodeBinding.inflate(inflater, container, false)
        // The cast makes this fragment usable only inside RequireTwoFactorAuthActivity; any other
        // host makes it throw ClassCastException.
        val screen = requireActivity() as RequireTwoFactorAuthActivity
        screen.enterCode = views
        views.actionBar.actionBarTitle.text = getString(R.string.totp_2fa_enter_code_title)
        views.actionBar.actionBarBackButton.setOnClickListener { screen.onBackPressedDispatcher.onBackPressed() }
        views.totp2faEnterCodeDescription.setText(R.string.two_factor_code_required)
        views.confirmButton.setOnClickListener {
            // Surrounding blanks are trimmed, so input made only of spaces counts as empty and
            // shows the required-code error instead of reaching the activity.
            val code = views.totp2faCodeInput.text?.toString().orEmpty().trim()
            if (code.isEmpty()) {
                views.totp2faCodeLayout.error = getString(R.string.two_factor_code_required)
            } else {
                // An earlier error is cleared before the call, so it does not stay next to a
                // retried code.
                views.totp2faCodeLayout.error = null
                // getString gives null when "token" is missing, which happens only if the fragment
                // was built without newInstance.
                screen.enable(code, requireArguments().getString("token"))
            }
        }
        return views.root
    }

    override fun onDestroyView() {
        (requireActivity() as RequireTwoFactorAuthActivity).enterCode = null
        super.onDestroyView()
    }

    companion object {
        fun newInstance(token: String) = EnableTwoFactorAuth().apply { arguments = bundleOf("token" to token) }
    }
}
