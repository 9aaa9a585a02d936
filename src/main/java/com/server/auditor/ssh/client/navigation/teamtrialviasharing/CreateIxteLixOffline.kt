/*
 * Shows an error screen in the IxteLix sharing flow and hands back, close and retry presses to a
 * Moxy presenter built from the navigation argument's CreateIxteLixSharingData. The presenter
 * answers through the ErrorFlowView methods, and each of them defers its view or navigation work
 * with launchWhenCreated. Retry opens the loading destination with the sharing data the presenter
 * hands back. navigateUp returns to the screen before loading, and finishFlow closes the activity
 * with RESULT_CANCELED. The binding exists only between onCreateView and onDestroyView.
 */
package com.server.auditor.ssh.client.navigation.teamtrialviasharing

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavArgsLazy
import androidx.navigation.fragment.findNavController
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.contracts.ixtelix.CreateIxteLixSharingData
import com.server.auditor.ssh.client.presenters.ixtelix.CreateIxteLixOfflinePresenter
import app.dashboard.ErrorFlowView
import app.ui.binding.CreateIxteLixOfflineBinding
import moxy.MvpAppCompatFragment
import moxy.ktx.MoxyKtxDelegate
import app.navigation.ixtelix.CreateIxteLixOfflineArgs
import app.navigation.ixtelix.CreateIxteLixOfflineDirections

class CreateIxteLixOffline : MvpAppCompatFragment(), ErrorFlowView {
    private lateinit var onBackPressedCallback: OnBackPressedCallback

    private var _binding: CreateIxteLixOfflineBinding? = null

    /**
     * Throws IllegalStateException when read before onCreateView or after onDestroyView, so only
     * code running while the view exists may use it.
     */
    private val binding: CreateIxteLixOfflineBinding
        get() = _binding ?: throw IllegalStateException()

    /**
     * The Bundle is parsed only when value is first read, not when the fragment is built; the
     * supplier throws at that point if the fragment has no arguments.
     */
    private val argsLazy: NavArgsLazy<CreateIxteLixOfflineArgs> = NavArgsLazy(
        CreateIxteLixOfflineArgs::class, OfflineArgumentsSupplier(this)
    )

    /**
     * Moxy keys the presenter by this tag and runs the factory only when no presenter exists under
     * it, so args is read once, at first creation.
     */
    private val presenter: CreateIxteLixOfflinePresenter by MoxyKtxDelegate(
        mvpDelegate,
        CreateIxteLixOfflinePresenter::class.java.name + ".presenter"
    ) {
        CreateIxteLixOfflinePresenter(args.createIxteLixSharingData)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Bound to this fragment as lifecycle owner, so the dispatcher uses it only while the
        // fragment is started, and back presses go to the presenter instead of the default pop;
        // onDetach removes it.
        onBackPressedCallback = requireActivity().onBackPressedDispatcher.addCallback(this) {
            presenter.onBackPressed()
        }
        onBackPressedCallback.isEnabled = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        _binding = CreateIxteLixOfflineBinding.inflate(layoutInflater, container, false)

        return binding.root
    }

    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }

    override fun onDetach() {
        onBackPressedCallback.remove()
        super.onDetach()
    }

    private val args: CreateIxteLixOfflineArgs
        get() = argsLazy.value

    private fun setupErrorView() {
        binding.actionBar.actionBarTitle.text = getString(R.string.create_team_promo_screen_offline_error_title)
        binding.actionBar.actionBarBackButton.apply {
            setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.close_white))
            setOnClickListener(::onCloseClicked)
        }
    }

    override fun initView() {
        lifecycleScope.launchWhenCreated {
            setupErrorView()
            binding.retryButton.setOnClickListener { presenter.onRetryButtonClicked() }
        }
    }

    private fun onCloseClicked(view: View) {
        presenter.onCloseButtonClicked()
    }

    override fun navigateUp() {
        lifecycleScope.launchWhenCreated {
            // With inclusive set to false, the loading destination stays on the stack, so the
            // navigateUp that follows leaves it and lands on whatever came before loading.
            findNavController().popBackStack(R.id.createIxteLixLoading, false)
            findNavController().navigateUp()
        }
    }

    override fun finishFlow() {
        lifecycleScope.launchWhenCreated {
            requireActivity().setResult(Activity.RESULT_CANCELED)
            requireActivity().finish()
        }
    }

    override fun retryLastServerRequest(createIxteLixSharingData: CreateIxteLixSharingData) {
        lifecycleScope.launchWhenCreated {
            val action = CreateIxteLixOfflineDirections.actionCreateIxteLixOfflineToCreateIxteLixLoading(
                createIxteLixSharingData
            )
            findNavController().navigate(action)
        }
    }
}
