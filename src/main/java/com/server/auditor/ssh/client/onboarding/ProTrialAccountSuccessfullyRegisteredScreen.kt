/*
 * Shows the success screen after a pro trial account is registered, driven by a Moxy presenter
 * through the ResultView callbacks initView, playConfettiAnimation and finishWithResult. The close
 * button and back presses are forwarded to the presenter. Each presenter-driven block runs in
 * lifecycleScope.launchWhenCreated, which suspends it until the fragment is at least CREATED.
 */
package com.server.auditor.ssh.client.onboarding

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.lifecycle.lifecycleScope
import binding.ProTrialAccountSuccessfullyRegisteredBinding
import com.server.auditor.ssh.client.presenters.welcome.ProTrialAccountSuccessfullyRegisteredPresenter
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import app.auth.views.ResultView

class ProTrialAccountSuccessfullyRegisteredScreen : MvpAppCompatFragment(), ResultView {

    private val presenter by moxyPresenter { ProTrialAccountSuccessfullyRegisteredPresenter() }
    private var binding: ProTrialAccountSuccessfullyRegisteredBinding? = null
    private lateinit var onBackPressedCallback: OnBackPressedCallback

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registered with the fragment as lifecycle owner, so back presses only reach the
        // presenter while the fragment is at least started.
        onBackPressedCallback = requireActivity().onBackPressedDispatcher.addCallback(this) {
            presenter.onBackPressed()
        }
        onBackPressedCallback.isEnabled = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = ProTrialAccountSuccessfullyRegisteredBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped after the view is destroyed, so any later requireBinding call throws instead of
        // touching stale views.
        binding = null
    }

    override fun onDetach() {
        // Relies on onAttach having assigned the lateinit callback; removal stops back handling
        // once detached.
        onBackPressedCallback.remove()
        super.onDetach()
    }

    private fun requireBinding(): ProTrialAccountSuccessfullyRegisteredBinding {
        return binding ?: throw IllegalStateException()
    }

    private fun bindCloseClick() {
        // Only called from initView, so the close button has no listener until the presenter
        // initialises the view.
        requireBinding().closeButton.setOnClickListener(this@ProTrialAccountSuccessfullyRegisteredScreen::onCloseClicked)
    }

    private fun onCloseClicked(view: View) {
        presenter.onDoneButtonClicked()
    }

    override fun finishWithResult(resultCode: Int) {
        // Waiting for CREATED is enough here because the block only uses the activity, not the
        // binding.
        lifecycleScope.launchWhenCreated {
            requireActivity().apply {
                setResult(resultCode)
                finish()
            }
        }
    }

    override fun initView() {
        lifecycleScope.launchWhenCreated {
            bindCloseClick()
        }
    }

    override fun playConfettiAnimation() {
        // Being CREATED does not guarantee the view exists, so requireBinding throws if this runs
        // before onCreateView or after onDestroyView.
        lifecycleScope.launchWhenCreated {
            requireBinding().confettiAnimation.playAnimation()
        }
    }
}
