/*
 * A loading screen that builds its presenter from the navigation arguments and then waits for that
 * presenter to call one of four navigate methods, which move to the offline, error or
 * invite-colleagues destination. The view binding exists only between onCreateView and
 * onDestroyView. While the fragment is attached, back presses go to the presenter.
 */
package com.server.auditor.ssh.client.navigation.teamtrialviasharing

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.contracts.ixtelix.CreateIxteLixSharingData
import com.server.auditor.ssh.client.presenters.ixtelix.CreateIxteLixLoadingPresenter
import app.dashboard.ThrottlingFlowView
import app.ui.binding.CreateIxteLixLoadingBinding
import app.util.TimeFormatter
import moxy.MvpAppCompatFragment
import moxy.ktx.MoxyKtxDelegate
import safeargs.CreateTeamTrialLoadingArgs
import safeargs.CreateTeamTrialLoadingDirections

class CreateIxteLixLoading :
    MvpAppCompatFragment(),
    ThrottlingFlowView {

    /**
     * This is set in onCreateView and cleared in onDestroyView, so it is non-null only while the
     * view exists.
     */
    private var binding: CreateIxteLixLoadingBinding? = null
    /**
     * Reading this outside the view's lifetime throws IllegalStateException instead of returning
     * null.
     */
    private val bindingOrThrow: CreateIxteLixLoadingBinding
        get() = binding ?: throw IllegalStateException()
    private lateinit var onBackPressedCallback: OnBackPressedCallback

    private val navArgs: CreateTeamTrialLoadingArgs by navArgs()
    /**
     * The factory lambda reads navArgs, so the presenter is built from the
     * CreateIxteLixSharingData the fragment was opened with.
     */
    private val presenterDelegate = MoxyKtxDelegate(
        mvpDelegate,
        CreateIxteLixLoadingPresenter::class.java.name + ".presenter"
    ) {
        CreateIxteLixLoadingPresenter(navArgs.createIxteLixSharingData)
    }
    private val presenter: CreateIxteLixLoadingPresenter by presenterDelegate

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Using the fragment as lifecycle owner ties the callback to it, and while enabled it
        // replaces the default back navigation with presenter.onDetach().
        onBackPressedCallback = requireActivity().onBackPressedDispatcher.addCallback(this) {
            presenter.onDetach()
        }
        onBackPressedCallback.isEnabled = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = CreateIxteLixLoadingBinding.inflate(inflater, container, false)
        return bindingOrThrow.root
    }

    override fun onDestroyView() {
        // Dropping the binding before the superclass call releases references to the destroyed
        // views.
        binding = null
        super.onDestroyView()
    }

    override fun onDetach() {
        // Removing the callback here lets a later onAttach register a fresh one in the lateinit
        // field.
        onBackPressedCallback.remove()
        super.onDetach()
    }

    override fun navigateToOfflineScreen(createIxteLixSharingData: CreateIxteLixSharingData) {
        // The navigation waits until the fragment is resumed, so a presenter call made while the
        // fragment is paused is held back.
        lifecycleScope.launchWhenResumed {
            findNavController()
                .navigate(
                    CreateTeamTrialLoadingDirections.toOfflineScreen(
                        createIxteLixSharingData
                    )
                )
        }
    }

    override fun navigateToThrottlingScreen(
        createIxteLixSharingData: CreateIxteLixSharingData,
        throttlingTime: Int?
    ) {
        // Unlike the other navigate methods, this one runs once the fragment is started rather
        // than resumed.
        lifecycleScope.launchWhenStarted {
            // Only a positive time is passed to TimeFormatter.formatAsMmSs. Null, 0 or a negative
            // value selects the "later" message.
            val message = if (throttlingTime != null && throttlingTime > 0) {
                getString(R.string.new_crypto_migration_security_token_throttled_mm_ss, TimeFormatter.formatAsMmSs(throttlingTime))
            } else {
                getString(R.string.new_crypto_migration_security_token_throttled_later)
            }
            // Throttling reuses the error destination and overrides its message argument.
            findNavController()
                .navigate(
                    CreateTeamTrialLoadingDirections.toErrorScreen(
                        createIxteLixSharingData
                    ).setErrorMessage(message)
                )
        }
    }

    /**
     * No message is set here, so the error destination keeps its default errorMessage argument.
     */
    override fun navigateToErrorScreen(createIxteLixSharingData: CreateIxteLixSharingData) {
        lifecycleScope.launchWhenResumed {
            findNavController()
                .navigate(
                    CreateTeamTrialLoadingDirections.toErrorScreen(
                        createIxteLixSharingData
                    )
                )
        }
    }

    override fun navigateToInviteColleaguesScreen(sharingGroupId: Long) {
        lifecycleScope.launchWhenResumed {
            findNavController().navigate(
                CreateTeamTrialLoadingDirections.toInviteColleagues(
                    sharingGroupId
                )
            )
        }
    }
}
