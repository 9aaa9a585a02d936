/*
 * Fragment for an onboarding screen offering two setup cards plus continue, login and back
 * actions. Card clicks, the toolbar back button, the continue and login buttons and the system
 * back press all go to the Moxy presenter. The presenter drives the screen back through the
 * OnboardingView methods: initView wires the listeners, selectOption restyles the cards and
 * animates the progress of animationView, and the navigate methods move to login, registration,
 * the free success screen or back. The view binding exists only between onCreateView and
 * onDestroyView, and every callback that touches the view runs through whenStarted.
 */
package com.server.auditor.ssh.client.onboarding

import android.animation.ValueAnimator
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.presenters.welcome.WelcomePickYourSetupPresenter
import app.ui.binding.WelcomePickYourSetupScreenBinding
import directions.WelcomePickYourSetupScreenDirections
import ui.fragments.whenStarted
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import app.auth.views.OnboardingView

class WelcomePickYourSetupScreen : MvpAppCompatFragment(), OnboardingView {

    companion object {
        /**
         * Progress values for animationView that selectOption animates between; 0.33 is also the
         * threshold that picks the starting point.
         */
        private const val STATE_0_PROGRESS = 0F
        private const val STATE_1_PROGRESS = 0.33F
        private const val STATE_2_PROGRESS = 0.66F
        private const val STATE_3_PROGRESS = 1F

        /**
         * Duration in milliseconds applied to the card layout transition in createTransition.
         */
        private const val TRANSITION_DURATION = 200L
    }

    /**
     * Nullable so it can be cleared in onDestroyView; non-null access goes through getBinding.
     */
    private var binding: WelcomePickYourSetupScreenBinding? = null
    private val presenter by moxyPresenter { WelcomePickYourSetupPresenter() }

    private lateinit var onBackPressedCallback: OnBackPressedCallback

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registered with this fragment as its lifecycle owner, so it intercepts back presses only
        // while the fragment is at least started.
        onBackPressedCallback =
            requireActivity().onBackPressedDispatcher.addCallback(
                this
            ) {
                presenter.onBackPressed()
            }
        onBackPressedCallback.isEnabled = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding =
            WelcomePickYourSetupScreenBinding.inflate(
                layoutInflater,
                container,
                false
            )
        return getBinding().root
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onDetach() {
        // Undoes the registration made in onAttach, which creates a new callback on every attach.
        onBackPressedCallback.remove()
        super.onDetach()
    }

    override fun initView() {
        // Listeners are set here rather than in onCreateView, so they exist only once the
        // presenter has called initView.
        whenStarted {
            setupOptionClickListeners()
            setupToolbar()
            setupContinueClick()
            setupSkipClick()
        }
    }

    override fun navigateLogin() {
        whenStarted {
            val directions =
                WelcomePickYourSetupScreenDirections.actionPickYourSetupToLogin(true)
            findNavController().navigate(directions)
        }
    }

    // Position 1 highlights the multiple-option card, position 2 the single-option card
    override fun selectOption(position: Int) {
        whenStarted {
            when (position) {
                1 -> {
                    // The starting point depends on the current progress: at 0.1 the bar animates
                    // from 0 to 0.33, and at 0.33 or 0.66 it animates from 0.66 down to 0.33.
                    val current = getBinding().animationView.progress
                    if (current < 0.33f) {
                        animateProgressBar(STATE_0_PROGRESS, STATE_1_PROGRESS)
                    } else {
                        animateProgressBar(STATE_2_PROGRESS, STATE_1_PROGRESS)
                    }
                    val transition = createTransition()
                    // The delayed transition must begin before the background and visibility
                    // changes so that it can capture and animate them.
                    TransitionManager.beginDelayedTransition(getBinding().root, transition)
                    getBinding().optionSignUp.background = ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.pick_your_setup_option_selected
                    )
                    getBinding().pickOptionMultipleDivider.visibility = View.VISIBLE
                    getBinding().pickOptionMultipleNote.visibility = View.VISIBLE
                    getBinding().pickOptionSingleDivider.visibility = View.GONE
                    getBinding().pickOptionSingleNote.visibility = View.GONE
                    getBinding().optionFree.background = ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.pick_your_setup_option
                    )
                }
                2 -> {
                    // At progress 0 or 0.2 this animates from 1 down to 0.66; at 0.33 or above it
                    // animates from 0.33 up to 0.66.
                    val current = getBinding().animationView.progress
                    if (current < 0.33f) {
                        animateProgressBar(STATE_3_PROGRESS, STATE_2_PROGRESS)
                    } else {
                        animateProgressBar(STATE_1_PROGRESS, STATE_2_PROGRESS)
                    }
                    val transition = createTransition()
                    TransitionManager.beginDelayedTransition(getBinding().root, transition)
                    getBinding().optionFree.background = ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.pick_your_setup_option_selected
                    )
                    getBinding().pickOptionSingleDivider.visibility = View.VISIBLE
                    getBinding().pickOptionSingleNote.visibility = View.VISIBLE
                    getBinding().pickOptionMultipleDivider.visibility = View.GONE
                    getBinding().pickOptionMultipleNote.visibility = View.GONE
                    getBinding().optionSignUp.background = ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.pick_your_setup_option
                    )
                }
            }
        }
    }

    override fun navigateSignUp() {
        whenStarted {
            val directions =
                WelcomePickYourSetupScreenDirections.actionPickYourSetupToRegistration()
            findNavController().navigate(directions)
        }
    }

    override fun navigateSuccessFree() {
        whenStarted {
            val directions =
                WelcomePickYourSetupScreenDirections.actionPickYourSetupToFreeSuccessScreen()
            findNavController().navigate(directions)
        }
    }

    override fun navigateBack() {
        whenStarted {
            findNavController().navigateUp()
        }
    }

    override fun updateContinueButtonEnabled(enabled: Boolean) {
        whenStarted {
            getBinding().continueButton.isEnabled = enabled
        }
    }

    private fun createTransition(): TransitionSet {
        val transitionSet = TransitionSet()
        // ORDERING_TOGETHER runs all child transitions at the same time instead of one after
        // another.
        transitionSet.setOrdering(TransitionSet.ORDERING_TOGETHER)
        transitionSet.setDuration(TRANSITION_DURATION)
        return transitionSet
    }

    private fun animateProgressBar(from: Float, to: Float) {
        // Uses the default ValueAnimator duration; each frame pushes the interpolated value into
        // animationView through onProgressUpdate.
        val valueAnimator = ValueAnimator.ofFloat(from, to)
        valueAnimator.addUpdateListener { onProgressUpdate(it) }
        valueAnimator.start()
    }

    private fun onProgressUpdate(valueAnimator: ValueAnimator) {
        val value = valueAnimator.animatedValue as Float
        // Safe calls are used here instead of getBinding because the animator can still tick after
        // onDestroyView has cleared the binding.
        binding?.animationView?.progress = value
    }

    private fun setupOptionClickListeners() {
        // Card clicks only notify the presenter; the highlight is applied when the presenter calls
        // selectOption.
        getBinding().optionSignUp.setOnClickListener { presenter.onSignUpOptionSelected() }
        getBinding().optionFree.setOnClickListener { presenter.onFreeOptionSelected() }
    }

    private fun setupToolbar() {
        getBinding().actionBar.actionBarTitle.text =
            getString(R.string.pick_your_setup_title)
        // The toolbar back button takes the same presenter path as the system back callback
        // registered in onAttach.
        getBinding().actionBar.actionBarBackButton.setOnClickListener { presenter.onBackPressed() }
    }

    private fun setupContinueClick() {
        // The button's enabled state is set separately by the presenter through
        // updateContinueButtonEnabled.
        getBinding().continueButton.setOnClickListener { presenter.onContinueClicked() }
    }

    private fun setupSkipClick() {
        getBinding().loginButton.setOnClickListener { presenter.onLoginClicked() }
    }

    /**
     * Throws when called before onCreateView or after onDestroyView, so misuse fails immediately
     * instead of silently skipping updates.
     */
    private fun getBinding() = binding ?: throw IllegalStateException()
}
