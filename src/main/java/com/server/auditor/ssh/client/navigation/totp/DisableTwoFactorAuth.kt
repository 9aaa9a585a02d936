package com.server.auditor.ssh.client.navigation.totp

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import app.account.view.PaywallLoadingView
import app.ui.binding.Totp2faEnterCodeBinding
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.navigation.RequireTwoFactorAuthActivity
import com.server.auditor.ssh.client.presenters.totp.DisableTwoFactorAuthPresenter
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter

/** Turns two-factor authentication off with a current code (argument "token": the flow's token). */
class DisableTwoFactorAuth : MvpAppCompatFragment(), PaywallLoadingView {

    private val presenter by moxyPresenter { DisableTwoFactorAuthPresenter(requireArguments().getString("token").orEmpty()) }
    private var binding: Totp2faEnterCodeBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val views = inflateCodeStep(inflater, container, R.string.two_factor_disable_title,
            presenter::onBackPressed, presenter::onTwoFactorCodeEntered, presenter::onConfirmButtonClicked)
        binding = views
        return views.root
    }

    private fun showError(message: String) {
        binding?.totp2faCodeLayout?.error = message
    }

    override fun initView() = Unit

    /** The code is valid (not blank): Confirm is enabled. */
    override fun setLoadingVisible(visible: Boolean) {
        binding?.confirmButton?.isEnabled = visible
    }

    /** The request is on its way. */
    override fun showEmptyState() {
        binding?.confirmButton?.isEnabled = false
    }

    /** The request has come back. */
    override fun hideEmptyState() {
        binding?.enableConfirmForCode()
    }

    override fun showMessage(message: String) = showError(message)

    override fun showErrorCode(code: Int) = showError(getString(R.string.two_factor_too_many_attempts))

    override fun hideProgress() = showError(getString(R.string.two_factor_network_error))

    override fun retryLoading() = showError(getString(R.string.two_factor_network_error))

    /** Turned off. */
    override fun dismissDialog() = (requireActivity() as RequireTwoFactorAuthActivity).finishDone()

    /** The request was cancelled. */
    override fun showError() = requireActivity().finish()

    /** The cloud no longer takes the device key: nothing can be changed from here. */
    override fun hideError() = requireActivity().finish()

    /** The flow starts again. */
    override fun showProgress() = requireActivity().recreate()

    override fun onConfirm() = requireActivity().finish()

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    companion object {
        fun newInstance(token: String) = DisableTwoFactorAuth().apply { arguments = bundleOf("token" to token) }
    }
}
