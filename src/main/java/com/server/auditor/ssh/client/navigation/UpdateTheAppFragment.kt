package com.server.auditor.ssh.client.navigation

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.account.view.UpdateInfoView
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.presenters.UpdateInfoPresenter
import logout.LogoutHelper
import moxy.MvpAppCompatFragment
import moxy.ktx.MoxyKtxDelegate

/**
 * The forced-update screen UpdateInfoActivity shows (destination updateTheAppFragment). The
 * presenter answers the update button with openGooglePlayForUpdating when Play services can
 * install the update (the store page opens) and with openTermiusAndroidWebSite when they can't
 * (the web site opens); the logout button ends in onClickLogout, which logs out.
 */
class UpdateTheAppFragment : MvpAppCompatFragment(), UpdateInfoView {

    val presenter: UpdateInfoPresenter by MoxyKtxDelegate(
        mvpDelegate,
        UpdateInfoPresenter::class.java.name + ".presenter"
    ) {
        UpdateInfoPresenter()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.update_the_app_fragment, container, false)

    override fun initView() {
        val root = view ?: return
        root.findViewById<View>(R.id.install_update_button).setOnClickListener {
            presenter.onInstallUpdateButtonClicked()
        }
        root.findViewById<View>(R.id.logout_button).setOnClickListener {
            presenter.onLogoutButtonClicked()
        }
    }

    override fun openGooglePlayForUpdating() {
        open(Uri.parse("market://details?id=" + requireContext().packageName))
    }

    override fun openTermiusAndroidWebSite() {
        open(Uri.parse(getString(R.string.termius_web_site)))
    }

    override fun onClickLogout() {
        LogoutHelper.logout(requireContext())
        requireActivity().finish()
    }

    private fun open(uri: Uri) {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (e: ActivityNotFoundException) {
            logging.Logger.log("No app opens $uri")
        }
    }
}
