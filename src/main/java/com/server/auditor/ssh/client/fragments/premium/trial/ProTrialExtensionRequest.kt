/*
 * Screen that shows a trial-extension request's progress and hands its decisions to a Moxy
 * presenter. Back presses, retry results, subscription status changes and progress completion are
 * forwarded to the presenter. The presenter drives navigation, progress and messages back through
 * the view methods, each launched on lifecycleScope. initView uses the binding and
 * viewLifecycleOwner, so it only works while the view exists.
 */
package com.server.auditor.ssh.client.fragments.premium.trial

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.presenters.premium.trial.ProTrialExpiredViewModel
import com.server.auditor.ssh.client.presenters.premium.trial.ProTrialExtensionRequestPresenter
import app.ui.binding.FragmentProTrialExtensionRequestBinding as ProTrialExtensionBinding
import directions.ProTrialExtensionRequestDirections
import java.util.Calendar
import kotlinx.coroutines.launch
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import app.util.Snackbars
import app.account.view.ProTrialExtensionRequestView

class ProTrialExtensionRequest : MvpAppCompatFragment(), ProTrialExtensionRequestView {

    /**
     * Store, factory and creation extras all come from the host activity, so this instance and its
     * subscription status are shared with other fragments of that activity.
     */
    private val viewModel: ProTrialExpiredViewModel by viewModels(
        ownerProducer = {
            requireActivity()
        },
        extrasProducer = {
            requireActivity().defaultViewModelCreationExtras
        },
        factoryProducer = {
            requireActivity().defaultViewModelProviderFactory
        }
    )

    private val presenter: ProTrialExtensionRequestPresenter by moxyPresenter {
        ProTrialExtensionRequestPresenter()
    }

    private var _binding: ProTrialExtensionBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; any access outside that window throws
     * IllegalStateException.
     */
    private val binding: ProTrialExtensionBinding
        get() = _binding ?: throw IllegalStateException()

    private lateinit var onBackPressedCallback: OnBackPressedCallback

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Registered with this fragment as lifecycle owner, so back presses go to the presenter
        // instead of the default back handling while the fragment is started.
        onBackPressedCallback = requireActivity()
            .onBackPressedDispatcher
            .addCallback(this) {
                presenter.onBackPressed()
            }
        onBackPressedCallback.isEnabled = true
    }

    override fun onDetach() {
        // Removed on detach so a later onAttach does not stack a second callback on the
        // dispatcher.
        onBackPressedCallback.remove()
        super.onDetach()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)

        _binding = ProTrialExtensionBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the binding does not outlive the view; later getter calls throw.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val navBackStackEntry = findNavController().currentBackStackEntry
        // With no current back stack entry, retry results are not observed at all.
        navBackStackEntry?.apply {
            // A result posted under this key asks to repeat the last extension request
            savedStateHandle.getLiveData<Any?>("retryLastRequestResultKey").observe(viewLifecycleOwner) {
                presenter.onRetryRequested()
                // Removing the key after handling keeps the same stored result from triggering
                // another retry when the live data is observed again, for example after the view
                // is recreated.
                savedStateHandle.remove<Any?>("retryLastRequestResultKey")
            }
        }
    }

    override fun navigateToErrorScreen() {
        lifecycleScope.launch {
            val direction = ProTrialExtensionRequestDirections.actionProTrialExtensionRequestToOopsProTrialExpired()
            findNavController().navigate(direction)
        }
    }

    override fun completeProgressView() {
        lifecycleScope.launch {
            // Setting 1.0f is what fires the completion branch in setupProgressCallback, if that
            // callback is registered.
            binding.extensionProgress.progress = 1.0f
        }
    }

    override fun navigateToPlanOverviewScreen() {
        lifecycleScope.launch {
            // Pops back to the plan overview destination and keeps it on the stack, since
            // inclusive is false.
            findNavController().popBackStack(R.id.proTrialExpiredPlanOverview, false)
        }
    }

    override fun initView() {
        lifecycleScope.launch {
            observeSubscriptionStatus()
            setupProgressCallback()
        }
    }

    private fun observeSubscriptionStatus() {
        // Only Active and Expired reach the presenter; any other status is ignored.
        viewModel.subscriptionStatusLiveData.observe(viewLifecycleOwner) {
            if (ProTrialExpiredViewModel.Status.Active == it) {
                presenter.onSubscriptionActive()
            } else if (ProTrialExpiredViewModel.Status.Expired == it) {
                presenter.onSubscriptionExpired()
            }
        }
    }

    private fun setupProgressCallback() {
        binding.extensionProgress.setCallback { progress ->
            if (progress == 1.0f) {
                // Cleared before notifying, so onProgressCompleted runs once per registration even
                // if 1.0f is reported again.
                binding.extensionProgress.setCallback(null)
                presenter.onProgressCompleted()
            }
        }
    }

    override fun showExtensionNotAllowedMessage() {
        lifecycleScope.launch {
            // Skipped when the view has already been destroyed.
            view?.let {
                val snackbar = Snackbars.makeAccentSnackbar(
                    it.context,
                    it,
                    getString(R.string.pro_trial_extension_not_allowed),
                    0
                )
                snackbar.show()
            }
        }
    }

    override fun closeFlow() {
        lifecycleScope.launch {
            // Finishes the whole host activity, ending the flow rather than only this screen.
            requireActivity().finish()
        }
    }

    override fun navigateToSuccessScreen(extendedUntilDate: Calendar) {
        lifecycleScope.launch {
            findNavController().navigate(
                ProTrialExtensionRequestDirections.actionProTrialExtensionRequestToProTrialExtended(extendedUntilDate)
            )
        }
    }

    companion object
}
