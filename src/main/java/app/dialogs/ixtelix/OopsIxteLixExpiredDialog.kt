/*
 * Shows a bottom sheet that cannot be dismissed and offers retry or back after a trial has
 * expired, with a presenter in between. Clicks on the two buttons go to the presenter. The view
 * methods confirmDialog and dismissDialog tell the ActionListener through onRetry or onCancel and
 * then close the sheet. The layout binding is created in onCreateView, and initView wires the
 * buttons through it.
 */
package app.dialogs.ixtelix

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import app.dashboard.OopsTrialExpiredView
import app.ui.binding.OopsIxteLixExpiredDialogBinding
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.server.auditor.ssh.client.presenters.ixtelix.OopsTrialExpiredPresenter
import moxy.MvpBottomSheetDialogFragment
import moxy.ktx.moxyPresenter

/**
 * The callback receives the user's final choice; each of the two closing actions calls one of its
 * methods before dismissal.
 */
class OopsIxteLixExpiredDialog(
    private val callback: OopsIxteLixExpiredDialog.ActionListener
) : MvpBottomSheetDialogFragment(), OopsTrialExpiredView {

    private val presenter by moxyPresenter { OopsTrialExpiredPresenter() }
    /**
     * Assigned in onCreateView; reading it earlier throws because it is lateinit.
     */
    private lateinit var binding: OopsIxteLixExpiredDialogBinding

    /**
     * This is the same non-cancellable setup as BaseIxteLixExpiredDialog: no cancel, no
     * outside-touch dismissal, and OopsDialog ignores back presses.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return OopsDialog(requireContext(), theme).apply {
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            behavior.apply {
                isDraggable = false
                isHideable = false
                skipCollapsed = false
                state = 3
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // Inflated without a parent container; the returned root becomes the sheet's content.
        binding = OopsIxteLixExpiredDialogBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun dismissDialog() {
        lifecycleScope.launchWhenCreated {
            callback.onCancel()
            dismiss()
        }
    }

    override fun confirmDialog() {
        lifecycleScope.launchWhenCreated {
            callback.onRetry()
            dismiss()
        }
    }

    override fun initView() {
        // Listeners are attached in a coroutine that waits until the lifecycle reaches created,
        // and they read binding, so onCreateView must already have run.
        lifecycleScope.launchWhenCreated {
            binding.retryButton.setOnClickListener {
                presenter.onRetryButtonClicked()
            }
            binding.backButton.setOnClickListener {
                presenter.onBackButtonClicked()
            }
        }
    }

    private class OopsDialog(context: Context, theme: Int) : BottomSheetDialog(context, theme) {
        // Back presses are ignored so the sheet cannot be dismissed this way
        override fun onBackPressed() {}
    }

    /**
     * onRetry is called from confirmDialog and onCancel from dismissDialog, each before the sheet
     * is dismissed.
     */
    interface ActionListener {
        fun onRetry()
        fun onCancel()
    }

    companion object
}
