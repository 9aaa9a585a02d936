/*
 * Shows the trial-extension offer as a moxy view. Clicks, back presses and an Active subscription
 * status go to the presenter, which calls back through initView, navigateToRequestExtensionScreen
 * and closeFlow. The status comes from a view model scoped to the activity, so this is the same
 * instance that other fragments of the activity get.
 */
package com.server.auditor.ssh.client.fragments.premium.trial

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.account.view.RequestExtensionView
import app.ui.binding.ProTrialExtensionPromotionBinding
import com.server.auditor.ssh.client.presenters.premium.trial.ProTrialExpiredViewModel
import com.server.auditor.ssh.client.presenters.premium.trial.ProTrialExtensionPromotionPresenter
import fragments.premium.trial.ProTrialExtensionPromotionDirections
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter

/**
 * The trial-expired flow's offer of a trial extension: request one (next: the request screen) or
 * downgrade to the free plan, which ends the flow. An active subscription ends it too.
 */
class ProTrialExtensionPromotion : MvpAppCompatFragment(), RequestExtensionView {

    private var _binding: ProTrialExtensionPromotionBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView, and reading it outside that window throws
     * IllegalStateException.
     */
    private val binding: ProTrialExtensionPromotionBinding
        get() = _binding ?: throw IllegalStateException()

    private lateinit var onBackPressedCallback: OnBackPressedCallback

    private val viewModel: ProTrialExpiredViewModel by activityViewModels()

    private val presenter by moxyPresenter { ProTrialExtensionPromotionPresenter() }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The callback is tied to this fragment's lifecycle, so it takes Back only while the
        // fragment is started and sends it to the presenter instead of the default pop.
        onBackPressedCallback = requireActivity().onBackPressedDispatcher.addCallback(this) {
            presenter.onCloseClicked()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        _binding = ProTrialExtensionPromotionBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A recreated view receives the latest status again, so onSubscriptionActive can be called
        // more than once.
        viewModel.subscriptionStatusLiveData.observe(viewLifecycleOwner) {
            if (it == ProTrialExpiredViewModel.Status.Active) presenter.onSubscriptionActive()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onDetach() {
        onBackPressedCallback.remove()
        super.onDetach()
    }

    override fun initView() {
        // Uses binding, so the presenter must call this while the view exists.
        binding.requestExtensionButton.setOnClickListener { presenter.onRequestTrialExtensionButtonClicked() }
        binding.downgradeButton.setOnClickListener { presenter.onDowngradeButtonClicked() }
    }

    override fun navigateToRequestExtensionScreen() {
        // launchWhenStarted holds the navigation until the fragment is at least started, so a call
        // that arrives while it is stopped waits instead of navigating then.
        lifecycleScope.launchWhenStarted {
            findNavController().navigate(ProTrialExtensionPromotionDirections.actionToProTrialExtensionRequest())
        }
    }

    override fun closeFlow() {
        requireActivity().finish()
    }
}
