/*
 * Shows the success screen after snippets are shared and hands its logic to a Moxy presenter built
 * from the snippet and package ids in the navigation arguments. The presenter drives the screen
 * through view callbacks: it sets up a progress animation, shows the check image and sets the
 * title. When the animation reaches full progress the presenter is notified, and its done step
 * closes the host activity. Back presses are sent to the presenter rather than handled by default
 * navigation.
 */
package com.server.auditor.ssh.client.fragments.sharing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import app.ui.binding.ShareSnippetsSuccessfulBinding
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.navigation.ShareSnippetsSuccessArgs
import com.server.auditor.ssh.client.presenters.sharing.ShareSnippetsSuccessPresenter
import views.ShareSnippetsSuccessView
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter

class ShareSnippetsSuccess : MvpAppCompatFragment(R.layout.share_snippets_successful), ShareSnippetsSuccessView {

    private val args by navArgs<ShareSnippetsSuccessArgs>()

    private val presenter by moxyPresenter {
        ShareSnippetsSuccessPresenter(
            args.snippetsIds,
            args.packagesIds
        )
    }

    private var binding: ShareSnippetsSuccessfulBinding? = null
    /**
     * Throws if read before onCreateView has set the binding.
     */
    private val bindingInstance
        get() = binding ?: throw IllegalStateException()

    private lateinit var backPressCallback: OnBackPressedCallback

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tied to this fragment's lifecycle, so it only receives back presses while the fragment
        // is started; it is enabled right away so the presenter decides what back does.
        backPressCallback = requireActivity().onBackPressedDispatcher.addCallback(this, false) {
            presenter.onBackPressed()
        }
        backPressCallback.isEnabled = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = ShareSnippetsSuccessfulBinding.inflate(inflater, container, false)
        return bindingInstance.root
    }

    override fun onDestroy() {
        backPressCallback.remove()
        super.onDestroy()
    }

    override fun updateTitleSuccess() {
        // Each view call waits until the fragment is at least STARTED, so the presenter may call
        // it before the views exist.
        lifecycleScope.launchWhenStarted {
            bindingInstance.title.setText(R.string.snippet_sharing_successful)
        }
    }

    override fun initViews() {
        lifecycleScope.launchWhenStarted {
            with(bindingInstance) {
                checkingProgress.spinSpeed = 3.33f
                checkingProgress.setProgress(1f)
                // Fires as progress changes; only the final value 1f, set as the target just
                // above, reports the animation finished.
                checkingProgress.setCallback {
                    if (it == 1f) {
                        presenter.onShareAnimationFinished()
                    }
                }
            }
        }
    }

    override fun showCheckImage() {
        lifecycleScope.launchWhenStarted {
            bindingInstance.successImage.isVisible = true
        }
    }

    override fun navigateDone() {
        lifecycleScope.launchWhenStarted {
            // Finishes the whole activity rather than popping only this destination.
            requireActivity().finish()
        }
    }

    companion object
}
