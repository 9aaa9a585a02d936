/*
 * Shows the onboarding screen that appears after the free plan is chosen, as a Moxy view driven by
 * its presenter. The presenter calls initView, playConfettiAnimation, markAnimationFinished,
 * showTermiusOverviewToSignUp or finishWithResult, and the fragment turns button clicks and back
 * presses into presenter calls. Every presenter-driven update is wrapped in whenStarted. All view
 * access goes through requireBinding, which only succeeds between onCreateView and onDestroyView.
 */
package com.server.auditor.ssh.client.onboarding

import android.content.Context
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController
import app.ui.binding.FreeSuccessScreenBinding
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.presenters.welcome.FreeSuccessPresenter
import directions.FreeSuccessScreenDirections
import ui.fragments.whenStarted
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import app.util.SpannableUtils
import views.FreeSuccessView

class FreeSuccessScreen : MvpAppCompatFragment(), FreeSuccessView {

    /**
     * Built by Moxy's delegate. The continue, learn-more and back events from this fragment all go
     * to it.
     */
    private val presenter by moxyPresenter { FreeSuccessPresenter() }
    /**
     * Holds the inflated layout only while the view exists, so the fragment keeps no reference to
     * a destroyed view hierarchy.
     */
    private var binding: FreeSuccessScreenBinding? = null
    private lateinit var onBackPressedCallback: OnBackPressedCallback

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The fragment is registered as lifecycle owner, so the dispatcher only routes back
        // presses here while the fragment is at least started. The presenter then decides what
        // back does, instead of the default behaviour.
        onBackPressedCallback = requireActivity().onBackPressedDispatcher.addCallback(this) {
            presenter.onBackPressed()
        }
        onBackPressedCallback.isEnabled = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FreeSuccessScreenBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onDetach() {
        // onAttach always assigns the callback before this runs, so the lateinit field is set
        // here. Removing it stops back presses reaching the presenter of a detached fragment.
        onBackPressedCallback.remove()
        super.onDetach()
    }

    private fun requireBinding(): FreeSuccessScreenBinding {
        // Throws if called before onCreateView or after onDestroyView, for example from a deferred
        // block that runs once the view is gone.
        return binding ?: throw IllegalStateException()
    }

    override fun finishWithResult(resultCode: Int) {
        whenStarted {
            requireActivity().apply {
                // The result code is set before finish so the calling activity receives it.
                setResult(resultCode)
                finish()
            }
        }
    }

    override fun initView() {
        whenStarted {
            requireBinding().doneButton.setOnClickListener(this@FreeSuccessScreen::onFirstButtonClick)
            requireBinding().learnMoreLink.setOnClickListener(this@FreeSuccessScreen::onSecondButtonClick)

            // Colour the first part of the learn-more text green
            val spannable = SpannableStringBuilder(getString(R.string.welcome_to_termius_free_promo_learn_more))
            // applySpan is given this substring to locate the part of the full learn-more text
            // that gets the green span.
            val separatorString = getString(R.string.welcome_to_termius_free_promo_learn_more_part1)
            SpannableUtils.applySpan(
                spannable,
                separatorString,
                ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.palette_green))
            )
            requireBinding().learnMoreLink.text = spannable
        }
    }

    /**
     * The View parameter is unused; it is there so the method reference fits View.OnClickListener.
     */
    private fun onFirstButtonClick(view: View) {
        presenter.onContinuePressed()
    }

    private fun onSecondButtonClick(view: View) {
        presenter.onLearnMorePressed()
    }

    override fun showTermiusOverviewToSignUp() {
        whenStarted {
            findNavController().navigate(FreeSuccessScreenDirections.actionFreeSuccessScreenToProPlanOverviewToSignUp())
        }
    }

    override fun playConfettiAnimation() {
        whenStarted {
            requireBinding().confettiAnimation.playAnimation()
        }
    }

    override fun markAnimationFinished() {
        whenStarted {
            // Jumps the confetti straight to its final state instead of playing it.
            requireBinding().confettiAnimation.progress = 1F
        }
    }
}
