/*
 * Shows an error screen for a failed request and passes every user action to a Moxy presenter,
 * which then calls back into the view methods here. The presenter is built lazily from navigation
 * arguments holding the sharing data and error message. The view binding exists only between
 * onCreateView and onDestroyView. Each presenter-driven UI change runs inside launchWhenCreated,
 * so it waits until the lifecycle reaches CREATED. Depending on the presenter, the screen can
 * retry through the loading screen, step back past it, or close the whole activity.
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
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.contracts.ixtelix.CreateIxteLixSharingData
import com.server.auditor.ssh.client.presenters.ixtelix.CreateIxteLixErrorPresenter
import app.ui.binding.CreateIxteLixErrorBinding
import moxy.MvpAppCompatFragment
import moxy.ktx.MoxyKtxDelegate
import navigation.NavigationHelper
import app.navigation.ixtelix.CreateIxteLixErrorArgs
import app.navigation.ixtelix.CreateIxteLixErrorDirections
import app.dashboard.TrialErrorView

class CreateIxteLixError : MvpAppCompatFragment(), TrialErrorView {

    /**
     * Arguments come from the fragment's own bundle through ErrorArgumentsLoader, so reading args
     * before arguments are set throws IllegalStateException.
     */
    private val argsDelegate: NavArgsLazy<CreateIxteLixErrorArgs> =
        NavArgsLazy(CreateIxteLixErrorArgs::class) { ErrorArgumentsLoader(this).invoke() }

    private val args: CreateIxteLixErrorArgs by argsDelegate

    /**
     * Moxy stores the presenter under this class-name key and builds it only on first access,
     * using the sharing data and error message from args.
     */
    private val presenterDelegate = MoxyKtxDelegate(
        mvpDelegate, CreateIxteLixErrorPresenter::class.java.name + ".presenter"
    ) {
        CreateIxteLixErrorPresenter(
            args.createIxteLixSharingData,
            args.errorMessage,
        )
    }

    private val presenter: CreateIxteLixErrorPresenter by presenterDelegate

    /**
     * This is null outside the view's lifetime, and getBinding throws there instead of returning
     * null.
     */
    private var binding: CreateIxteLixErrorBinding? = null

    private lateinit var onBackPressedCallback: OnBackPressedCallback

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The callback is tied to this fragment's lifecycle, so a back press goes to the presenter
        // instead of the default pop.
        onBackPressedCallback = requireActivity().onBackPressedDispatcher.addCallback(this) {
            presenter.onBackPressed()
        }
        onBackPressedCallback.isEnabled = true
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = CreateIxteLixErrorBinding.inflate(layoutInflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        // The binding is cleared before super so no views stay referenced after the view is
        // destroyed.
        binding = null
        super.onDestroyView()
    }

    override fun onDetach() {
        // The callback is removed here, and onAttach registers a new one the next time the
        // fragment attaches.
        onBackPressedCallback.remove()
        super.onDetach()
    }

    override fun initView() {
        // Toolbar and retry listeners are set only after the lifecycle reaches CREATED.
        lifecycleScope.launchWhenCreated {
            bindErrorViews()
            getBinding().retryButton.setOnClickListener {
                presenter.onRetryButtonClicked()
            }
        }
    }

    private fun onCloseClicked(v: View) {
        presenter.onCloseButtonClicked()
    }

    override fun updateErrorDescription(description: String) {
        lifecycleScope.launchWhenCreated {
            getBinding().errorDescription.text = description
        }
    }

    /**
     * This throws if called before onCreateView or after onDestroyView.
     */
    private fun getBinding() = binding ?: throw IllegalStateException()

    override fun navigateUp() {
        lifecycleScope.launchWhenCreated {
            // Popping back to the loading destination without removing it, and then navigating up,
            // takes the user to the screen before the loading screen.
            NavigationHelper.getController(this@CreateIxteLixError)
                .popBackStack(R.id.createIxteLixLoading, false)
            NavigationHelper.getController(this@CreateIxteLixError).navigateUp()
        }
    }

    override fun finishFlow() {
        lifecycleScope.launchWhenCreated {
            // The caller receives RESULT_CANCELED before the activity closes.
            requireActivity().setResult(Activity.RESULT_CANCELED)
            requireActivity().finish()
        }
    }

    override fun retryLastServerRequest(createIxteLixSharingData: CreateIxteLixSharingData) {
        lifecycleScope.launchWhenCreated {
            // The same sharing data goes back to the loading screen, so the request repeats with
            // the same input.
            val action =
                CreateIxteLixErrorDirections.actionCreateIxteLixErrorToCreateIxteLixLoading(
                    createIxteLixSharingData
                )
            NavigationHelper.getController(this@CreateIxteLixError).navigate(action)
        }
    }

    private fun bindErrorViews() {
        getBinding().toolbarLayout.actionBarTitle.text =
            getString(R.string.create_team_promo_screen_oops_error_title)
        // The toolbar back button shows a close icon, and tapping it goes through onCloseClicked
        // to the presenter.
        getBinding().toolbarLayout.actionBarBackButton.setImageDrawable(
            ContextCompat.getDrawable(requireContext(), R.drawable.close_white)
        )
        getBinding().toolbarLayout.actionBarBackButton.setOnClickListener {
            onCloseClicked(it)
        }
    }
}
