/*
 * Provides a shared bottom-sheet base for trial-expiry screens whose presenter reports the result
 * of an account fetch. The sheet built in onCreateDialog cannot be cancelled, dragged, hidden or
 * closed with a back press, so closeFlow is the way out: it runs the callback and then dismisses.
 * initView starts observing the presenter's result, and each result string is handed back to the
 * presenter as a success or a failure.
 */
package app.dialogs.ixtelix

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import app.dashboard.TrialFlowView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.server.auditor.ssh.client.navigation.Callback
import com.server.auditor.ssh.client.presenters.ixtelix.BaseIxteLixExpiredPresenter
import moxy.MvpBottomSheetDialogFragment

abstract class BaseIxteLixExpiredDialog<P : BaseIxteLixExpiredPresenter<out TrialFlowView>>(private val callback: Callback) : MvpBottomSheetDialogFragment(), TrialFlowView {

    protected abstract val presenter: P

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BaseDialog(requireContext(), theme).apply {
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

    private fun observeTrialState() {
        // Observes with the fragment as lifecycle owner. Any value other than the three listed
        // strings falls through the when and is ignored.
        presenter.bulkAccountResult.observe(this) {
            when (it) {
                "success" -> presenter.onFetchAccountDetailsSuccess()
                "failed", "offline" -> presenter.onFetchAccountDetailsFailed()
            }
        }
    }

    override fun initView() {
        lifecycleScope.launchWhenCreated {
            observeTrialState()
        }
    }

    override fun closeFlow() {
        // The callback runs before dismiss is requested.
        lifecycleScope.launchWhenCreated {
            callback.call()
            dismiss()
        }
    }

    private class BaseDialog(context: Context, theme: Int) : BottomSheetDialog(context, theme) {
        // Back presses are ignored so the sheet cannot be dismissed this way
        override fun onBackPressed() {}
    }
}
