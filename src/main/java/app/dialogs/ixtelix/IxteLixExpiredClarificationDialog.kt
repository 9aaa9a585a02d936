/*
 * Shows the clarification step for an expired plan as a Moxy view whose presenter drives every
 * change to it. The presenter calls the view methods below, and each one runs its work inside a
 * lifecycle-scoped coroutine, so the UI work waits until the fragment is CREATED or RESUMED.
 * Visibility changes either go through a delayed transition on the parent view or fade the view's
 * alpha first and set its visibility when the fade ends. Navigation methods open the next dialog
 * and usually dismiss this one. The error dialog reports retry or cancel back through a listener
 * that forwards to the presenter.
 */
package app.dialogs.ixtelix

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import app.dashboard.TeamPlanView
import app.ui.binding.IxteLixExpiredDialogBinding
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.navigation.Callback
import com.server.auditor.ssh.client.navigation.ProTrialExpiredActivity
import com.server.auditor.ssh.client.presenters.ixtelix.IxteLixExpiredClarificationPresenter
import com.server.auditor.ssh.client.widget.ProgressButton
import moxy.ktx.moxyPresenter
import androidx.transition.TransitionManager
import analytics.AnalyticsConstants

/**
 * The callback goes to the base dialog and is also handed to every dialog this one opens next, so
 * the same callback follows the user through the flow.
 */
class IxteLixExpiredClarificationDialog(private val callback: Callback) :
    BaseIxteLixExpiredDialog<IxteLixExpiredClarificationPresenter>(callback),
    TeamPlanView {

    /**
     * Assigned in onCreateView; any access before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: IxteLixExpiredDialogBinding

    /**
     * Resolved on first use, which needs the fragment's view to be attached to a ViewGroup;
     * requireView throws if there is no view yet. Used as the root for delayed transitions.
     */
    private val parentViewGroup: ViewGroup by lazy { requireView().parent as ViewGroup }
    /**
     * Found inside the dialog's window by the bottom-sheet design id. It is null if there is no
     * dialog or no such view, and the result of the first access is kept, even when that result is
     * null.
     */
    private val bottomSheetView: View? by lazy {
        dialog?.findViewById(R.id.design_bottom_sheet)
    }

    /**
     * The Moxy delegate creates the presenter with this factory lambda, and the view methods below
     * are called on that presenter's behalf.
     */
    override val presenter: IxteLixExpiredClarificationPresenter by moxyPresenter {
        IxteLixExpiredClarificationPresenter()
    }

    /**
     * Passed to the error dialog, so its Retry and Cancel actions reach this dialog's presenter
     * even while this dialog stays open underneath it.
     */
    private val oopsDialogListener = object : OopsIxteLixExpiredDialog.ActionListener {
        override fun onRetry() {
            presenter.retryLastRequest()
        }

        override fun onCancel() {
            presenter.cancelIxteLixExtension()
        }
    }

    /**
     * Click listeners are attached only once the fragment first reaches RESUMED, so a tap cannot
     * reach the presenter before then.
     */
    override fun initView() {
        super.initView()
        lifecycleScope.launchWhenResumed {
            setupClickListeners()
        }
    }

    /**
     * The result of super is discarded; this dialog's content is always the inflated binding root.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = IxteLixExpiredDialogBinding.inflate(layoutInflater)
        return binding.root
    }

    private fun setupClickListeners() {
        with(binding) {
            requestExtensionButton.setOnClickListener { presenter.onRequestTrialExtensionButtonClicked() }
            deactivateTeamButton.setOnClickListener { presenter.onDeactivateTeamButtonClicked() }
        }
    }

    /**
     * beginDelayedTransition must come before the visibility change so that the change is animated
     * and not applied at once.
     */
    override fun updateBottomSectionVisibility(isVisible: Boolean) {
        lifecycleScope.launchWhenResumed {
            TransitionManager.beginDelayedTransition(parentViewGroup)
            binding.bottomSection.visibility = if (isVisible) View.VISIBLE else View.GONE
        }
    }

    /**
     * The image fades to alpha 1 or 0, and its visibility is set only when the animation ends. The
     * binding field is nullable, so layouts without this image skip the whole step.
     */
    override fun updateDudeImageVisibility(isVisible: Boolean) {
        lifecycleScope.launchWhenResumed {
            with(binding) {
                val targetAlpha = if (isVisible) 1f else 0f
                dudeImage?.apply {
                    animate()?.apply {
                        alpha(targetAlpha)
                        setListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator) {
                                super.onAnimationEnd(animation)
                                binding.dudeImage?.visibility =
                                    if (isVisible) View.VISIBLE else View.GONE
                            }
                        })
                    }
                }
            }
        }
    }

    /**
     * Uses the same fade-then-set-visibility pattern as the dude image.
     */
    override fun updateDoggoImageVisibility(isVisible: Boolean) {
        lifecycleScope.launchWhenResumed {
            val targetAlpha = if (isVisible) 1f else 0f
            binding.doggoImage?.apply {
                animate()?.apply {
                    alpha(targetAlpha)
                    setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            super.onAnimationEnd(animation)
                            binding.doggoImage?.visibility = if (isVisible) View.VISIBLE else View.GONE
                        }
                    })
                }
            }
        }
    }

    /**
     * Uses the same fade-then-set-visibility pattern for the phone image.
     */
    override fun updatePhoneImageVisibility(isVisible: Boolean) {
        lifecycleScope.launchWhenResumed {
            val targetAlpha = if (isVisible) 1f else 0f
            binding.phoneImage?.apply {
                animate()?.apply {
                    alpha(targetAlpha)
                    setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            super.onAnimationEnd(animation)
                            binding.phoneImage?.visibility = if (isVisible) View.VISIBLE else View.GONE
                        }
                    })
                }
            }
        }
    }

    /**
     * Animated the same way as the bottom section, through a delayed transition on the parent
     * view.
     */
    override fun updateFirstArgumentVisibility(isVisible: Boolean) {
        lifecycleScope.launchWhenResumed {
            TransitionManager.beginDelayedTransition(parentViewGroup)
            binding.firstItem.visibility = if (isVisible) View.VISIBLE else View.GONE
        }
    }

    override fun updateSecondArgumentVisibility(isVisible: Boolean) {
        lifecycleScope.launchWhenResumed {
            TransitionManager.beginDelayedTransition(parentViewGroup)
            binding.secondItem.visibility = if (isVisible) View.VISIBLE else View.GONE
        }
    }

    override fun updateThirdArgumentVisibility(isVisible: Boolean) {
        lifecycleScope.launchWhenResumed {
            TransitionManager.beginDelayedTransition(parentViewGroup)
            binding.thirdItem.visibility = if (isVisible) View.VISIBLE else View.GONE
        }
    }

    /**
     * Runs once the fragment is at least CREATED. Idle and Loading replace the complete listener
     * with an empty one, so a stale success handler cannot fire. SuccessState tells the presenter
     * only after the button's completion animation ends. Any other state is ignored.
     */
    override fun updateDeactivateTeamButtonState(progressButtonState: ProgressButton.ProgressButtonState) {
        lifecycleScope.launchWhenCreated {
            when (progressButtonState) {
                ProgressButton.ProgressButtonState.Idle -> {
                    binding.deactivateTeamButton.setOnCompleteListener {}
                    binding.deactivateTeamButton.setDefaultButtonState()
                }
                ProgressButton.ProgressButtonState.Loading -> {
                    binding.deactivateTeamButton.setOnCompleteListener {}
                    binding.deactivateTeamButton.setIndeterminateButtonState()
                }
                ProgressButton.ProgressButtonState.SuccessState -> {
                    binding.deactivateTeamButton.setOnCompleteListener {
                        presenter.onDeactivateTeamButtonAnimationCompleted()
                    }
                    binding.deactivateTeamButton.setCompleteButtonState(false)
                }
                else -> {}
            }
        }
    }

    /**
     * On tablets the sheet keeps its current height. Elsewhere the bottom-sheet view's existing
     * layout params are set to MATCH_PARENT inside a delayed transition.
     */
    override fun expandDialogToFullHeight() {
        lifecycleScope.launchWhenResumed {
            if (resources.getBoolean(R.bool.isTablet)) {
                return@launchWhenResumed
            }
            TransitionManager.beginDelayedTransition(parentViewGroup)
            bottomSheetView?.layoutParams?.apply {
                height = ViewGroup.LayoutParams.MATCH_PARENT
            }
        }
    }

    /**
     * Opens the plan screen with TRIAL_EXPIRED as the analytics source, then closes this dialog.
     */
    override fun navigateToChooseTeamPlanScreen() {
        lifecycleScope.launchWhenResumed {
            ProTrialExpiredActivity.start(requireContext(), AnalyticsConstants.ChoosePlanSource.TRIAL_EXPIRED)
            dismiss()
        }
    }

    /**
     * This dialog is not dismissed, so the error dialog shows on top of it and its Retry or Cancel
     * return here through oopsDialogListener.
     */
    override fun navigateToErrorDialog() {
        lifecycleScope.launchWhenCreated {
            val fragmentManager = requireActivity().supportFragmentManager
            OopsIxteLixExpiredDialog(oopsDialogListener).show(
                fragmentManager,
                "OopsIxteLixExpiredDialogTag"
            )
        }
    }

    /**
     * The next dialog is shown before this one is dismissed, and it gets the same callback.
     */
    override fun navigateToTrialExtensionDialog() {
        lifecycleScope.launchWhenResumed {
            val fragmentManager = requireActivity().supportFragmentManager
            IxteLixRequestExtensionDialog(callback).show(
                fragmentManager,
                "IxteLixRequestExtensionDialogTag"
            )
            dismiss()
        }
    }

    /**
     * Going back reopens the preview dialog with the same callback and then dismisses this one.
     */
    override fun navigateBack() {
        lifecycleScope.launchWhenCreated {
            val fragmentManager = requireActivity().supportFragmentManager
            PreviewIxteLixExpiredDialog(callback).show(
                fragmentManager,
                "PreviewTrialExpiredDialogTag"
            )
            dismiss()
        }
    }

    /**
     * Ends any delayed transitions still running on the parent view, so none are left in progress
     * once the fragment pauses.
     */
    override fun onPause() {
        super.onPause()
        TransitionManager.endTransitions(parentViewGroup)
    }

    companion object
}
