/*
 * Presents one informational step of the credentials sharing flow and forwards the user to the
 * success step. The inflated binding is valid only between onCreateView and onDestroyView.
 * initView sets the host's toolbar title, renders one HTML string and hands share-button clicks to
 * the Moxy presenter. startSharingProcess then navigates onward, forwarding the navigation
 * arguments this fragment received.
 */
package com.server.auditor.ssh.client.navigation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.text.HtmlCompat
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.presenters.sharing.DoNotShareCredentialsPresenter
import app.ui.binding.DoNotShareCredentialsInfoBinding
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import views.DoNotShareCredentialsView

class DoNotShareCredentialsInfoFragment : MvpAppCompatFragment(), DoNotShareCredentialsView {
    /**
     * Non-null only while the view exists; set in onCreateView and cleared in onDestroyView.
     */
    private var binding: DoNotShareCredentialsInfoBinding? = null

    /**
     * Throws if the view is accessed outside that window, for example from work that resumes after
     * the view was destroyed.
     */
    private val currentBinding: DoNotShareCredentialsInfoBinding
        get() = binding ?: throw IllegalStateException()

    /**
     * The argument bundle is read lazily, so the arguments are parsed only on first access.
     */
    private val viewModelDelegate = navArgs<DoNotShareCredentialsInfoFragmentArgs>()

    private val viewModel: DoNotShareCredentialsInfoFragmentArgs
        get() = viewModelDelegate.value

    private val presenter by moxyPresenter { DoNotShareCredentialsPresenter() }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DoNotShareCredentialsInfoBinding.inflate(inflater, container, false)
        return currentBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding keeps the fragment from holding a destroyed view hierarchy.
        binding = null
    }

    override fun initView() {
        // Runs the setup as a coroutine on the fragment's lifecycle scope.
        lifecycleScope.launchWhenCreated {
            val activity = requireActivity()
            // Under any other host activity the toolbar title is left untouched.
            if (activity is CredentialsSharingActivity) {
                activity.setToolbarTitle(getString(R.string.credentials_sharing_do_not_share_toolbar_title))
            }

            // The string resource contains HTML markup, which legacy mode turns into styled text.
            currentBinding.textItem3.text = HtmlCompat.fromHtml(
                getString(R.string.credentials_sharing_do_not_share_credentials_item_3),
                HtmlCompat.FROM_HTML_MODE_LEGACY
            )

            currentBinding.shareButton.setOnClickListener {
                // The click does not navigate itself; moving on happens only through
                // startSharingProcess.
                presenter.onShareButtonClicked()
            }
        }
    }

    override fun startSharingProcess() {
        // Navigates as a coroutine on the fragment's lifecycle scope.
        lifecycleScope.launchWhenCreated {
            // Passes the group name, hosts count and group id from this fragment's arguments on unchanged.
            val action = DoNotShareCredentialsInfoFragmentDirections.actionToSuccessCredentialsSharing(
                viewModel.groupName,
                viewModel.hostsCount,
                viewModel.groupId
            )
            this@DoNotShareCredentialsInfoFragment.findNavController()
                .navigate(action)
        }
    }

}
