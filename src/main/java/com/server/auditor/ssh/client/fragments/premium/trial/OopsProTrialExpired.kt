/*
 * Shows an error screen offering a retry and a way back, while a Moxy presenter decides what
 * happens and calls back through the view methods to navigate. The view binding exists only
 * between onCreateView and onDestroyView, and click listeners are attached once the presenter
 * calls initView and the fragment has started. Navigation calls are deferred until the fragment is
 * started. Retry pops this screen after writing a marker into the previous back stack entry's
 * saved state. Going on pops back to the plan overview destination.
 */
package com.server.auditor.ssh.client.fragments.premium.trial

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.presenters.premium.trial.OopsProTrialExpiredPresenter
import app.account.view.PlanOverviewExtensionView
import app.ui.binding.OopsProTrialExpiredBinding
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter

class OopsProTrialExpired : MvpAppCompatFragment(), PlanOverviewExtensionView {

    private var _binding: OopsProTrialExpiredBinding? = null
    /**
     * Throws IllegalStateException outside the window from onCreateView to onDestroyView, so any
     * use of it must happen while the view exists.
     */
    private val binding: OopsProTrialExpiredBinding
        get() = _binding ?: throw IllegalStateException()

    private lateinit var onBackPressedCallback: OnBackPressedCallback

    private val presenter by moxyPresenter { OopsProTrialExpiredPresenter() }

    private fun bindClickListeners() = with(binding) {
        retryButton.setOnClickListener { presenter.onRetryButtonClicked() }
        backButton.setOnClickListener { presenter.onBackButtonClicked() }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registered with this fragment as lifecycle owner, so the callback only intercepts system
        // back while the fragment is started; back then goes to the presenter's close handler
        // instead of popping the stack.
        onBackPressedCallback = requireActivity().onBackPressedDispatcher.addCallback(this) {
            presenter.onCloseClicked()
        }.apply {
            isEnabled = true
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        _binding = OopsProTrialExpiredBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onDetach() {
        // Removed before detaching so the activity's dispatcher no longer routes back presses to
        // this presenter.
        onBackPressedCallback.remove()
        super.onDetach()
    }

    override fun navigateToPlanOverviewExtension() {
        // launchWhenStarted holds the navigation until the fragment reaches STARTED, so a
        // presenter call made while stopped runs later instead of touching the NavController too
        // early.
        lifecycleScope.launchWhenStarted {
            // With inclusive false, every destination above proTrialExpiredPlanOverview is popped
            // and that overview stays on top, visible again.
            findNavController().popBackStack(R.id.proTrialExpiredPlanOverview, false)
        }
    }

    override fun retryLastRequest() {
        lifecycleScope.launchWhenStarted {
            val navController = findNavController()

            // Set on the request page's entry, the one popBackStack returns to and whose result
            // ProTrialExtensionRequest watches.
            navController.previousBackStackEntry?.savedStateHandle?.set(
                "retryLastRequestResultKey",
                null
            )

            // Pops only this screen, landing on the entry whose saved state was just written.
            navController.popBackStack()
        }
    }

    override fun initView() {
        // Listeners are attached after start, when the binding has been inflated, so binding does
        // not throw here.
        lifecycleScope.launchWhenStarted { bindClickListeners() }
    }

    companion object
}
