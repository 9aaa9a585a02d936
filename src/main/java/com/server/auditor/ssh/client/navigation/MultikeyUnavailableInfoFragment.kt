/*
 * Shows the screen explaining that multikey is unavailable and offers a link to more information.
 * The view-interface override initView sets the toolbar title and sends Learn More clicks to the
 * presenter. The override showLearnMoreScreen opens the link stored in a string resource in
 * whichever app handles a view intent for it. The binding is valid only between onCreateView and
 * onDestroyView.
 */
package com.server.auditor.ssh.client.navigation

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.presenters.sharing.MultikeyUnavailablePresenter
import app.ui.binding.MultikeyUnavailableInfoBinding
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import views.MultikeyUnavailableInfoView

class MultikeyUnavailableInfoFragment : MvpAppCompatFragment(),
    MultikeyUnavailableInfoView {

    private var _binding: MultikeyUnavailableInfoBinding? = null

    private val binding get() = _binding ?: throw IllegalStateException()

    private val presenter by moxyPresenter { MultikeyUnavailablePresenter() }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = MultikeyUnavailableInfoBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the views once they are destroyed, so the fragment does not keep them alive.
        _binding = null
    }

    override fun initView() {
        lifecycleScope.launchWhenStarted {
            // The title is changed only inside CredentialsSharingActivity; any other host activity
            // is left untouched.
            if (requireActivity() is CredentialsSharingActivity) {
                (requireActivity() as CredentialsSharingActivity)
                    .setToolbarTitle(getString(R.string.credentials_sharing_multikey_unavailable_toolbar_title))
            }
            binding.learnMoreButton.setOnClickListener {
                presenter.onLearnMoreButtonClicked()
            }
        }
    }

    override fun showLearnMoreScreen() {
        // Deferred until the fragment is started, so the external activity is not launched while
        // this screen is in the background.
        lifecycleScope.launchWhenStarted {
            val intent = Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse(getString(R.string.credentials_sharing_link_learn_more_multikey))
            }
            startActivity(intent)
        }
    }
}
