/*
 * A Moxy view for ShareCredentialsPresenter that inflates the info layout and then acts only when
 * the presenter calls back. initView sets the toolbar title when hosted by
 * CredentialsSharingActivity, renders an HTML string resource into the description and routes
 * share-button clicks to the presenter. startSharingProcess navigates onward, passing groupName,
 * hostsCount and groupId from the fragment's navigation arguments.
 */
package com.server.auditor.ssh.client.navigation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.text.HtmlCompat
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavArgsLazy
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.presenters.sharing.ShareCredentialsPresenter
import databinding.ShareCredentialsInfoBinding
import moxy.MvpAppCompatFragment
import moxy.ktx.MoxyKtxDelegate
import navigation.NavigationHelper
import views.ShareCredentialsView

class ShareCredentialsInfoFragment : MvpAppCompatFragment(), ShareCredentialsView {

    /**
     * Non-null only between onCreateView and onDestroyView; reading binding outside that window
     * throws IllegalStateException.
     */
    private var _binding: ShareCredentialsInfoBinding? = null
    private val binding: ShareCredentialsInfoBinding
        get() = _binding ?: throw IllegalStateException()

    /**
     * The delegate ties the presenter to this fragment's mvpDelegate under a tag built from the
     * presenter class name, and uses the lambda to create it when none exists for that tag.
     */
    private val presenter by MoxyKtxDelegate(
        mvpDelegate,
        ShareCredentialsPresenter::class.java.name + ".presenter"
    ) { ShareCredentialsPresenter() }

    /**
     * The arguments are parsed on first access. A fragment created without arguments throws only
     * when groupName, hostsCount or groupId is first read.
     */
    private val viewModel: ShareCredentialsInfoFragmentArgs by NavArgsLazy(ShareCredentialsInfoFragmentArgs::class) {
        arguments ?: throw IllegalStateException("Fragment $this has null arguments")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ShareCredentialsInfoBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the destroyed view hierarchy be released while the fragment
        // instance itself lives on.
        _binding = null
    }

    override fun startSharingProcess() {
        // launchWhenCreated suspends the block while the lifecycle is below CREATED, so navigation
        // never runs before the fragment is created.
        lifecycleScope.launchWhenCreated {
            val navDirections =
                ShareCredentialsInfoFragmentDirections.actionShareCredentialsInfo(
                    viewModel.groupName,
                    viewModel.hostsCount,
                    viewModel.groupId
                )
            NavigationHelper.findNavController(this@ShareCredentialsInfoFragment).navigate(navDirections)
        }
    }

    override fun initView() {
        lifecycleScope.launchWhenCreated {
            val activity = requireActivity()
            if (activity is CredentialsSharingActivity) {
                activity.setToolbarTitle(getString(R.string.credentials_sharing_share_toolbar_title))
            }

            val infoText = getString(R.string.credentials_sharing_share_credentials_item_3)
            // The resource holds HTML markup, and legacy mode turns it into styled Spanned text
            // for the TextView.
            val spanned = HtmlCompat.fromHtml(infoText, HtmlCompat.FROM_HTML_MODE_LEGACY)

            binding.description.text = spanned

            binding.shareButton.setOnClickListener {
                presenter.onShareButtonClicked()
            }
        }
    }
}
