/*
 * Shows a bottom sheet where the user types feedback and then sends or cancels it, reporting each
 * outcome to the host through FeedbackCallback. The view binding exists only from onCreateView to
 * onDestroyView, so listeners and the survey observer are wired in onViewCreated. onStart then
 * focuses the input and raises the keyboard. The activity-scoped view model's survey message list
 * can close the sheet from outside, and onResume narrows the sheet on wide landscape screens.
 */
package com.server.auditor.ssh.client.widget

import android.app.Activity
import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.activityViewModels
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.navigation.InAppMessageModel
import com.server.auditor.ssh.client.viewmodels.InAppMessageRouterViewModel
import app.ui.binding.DialogFeedbackBinding
import app.util.ScreenMetrics

class FeedbackBottomSheetDialog(
    private val message: InAppMessageModel?,
    private val callback: FeedbackCallback
) : BottomSheetDialogFragment() {

    /**
     * onSubmitted runs on the send path, which dismisses the sheet itself. onCloseRequested only
     * asks the host to close it, and onCancelled follows a dialog cancel.
     */
    interface FeedbackCallback {
        fun onSubmitted(text: String, dialog: FeedbackBottomSheetDialog)
        fun onCloseRequested(dialog: FeedbackBottomSheetDialog)
        fun onCancelled()
    }

    private val viewModel by activityViewModels<InAppMessageRouterViewModel>()
    private var binding: DialogFeedbackBinding? = null
    /**
     * Throws if it is read before onCreateView or after onDestroyView. Callers must stay within
     * the view lifecycle.
     */
    private val requireBinding get() = binding ?: throw IllegalStateException()
    /**
     * Guards against a second keyboard toggle for the life of this instance, because toggling
     * again would hide the keyboard.
     */
    private var keyboardShown = false

    override fun onCreateDialog(savedInstanceState: Bundle?): android.app.Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            if (this is BottomSheetDialog) {
                behavior.skipCollapsed = false
                behavior.state = 3
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        super.onCreateView(inflater, container, savedInstanceState)
        binding = DialogFeedbackBinding.inflate(layoutInflater)

        return requireBinding.root
    }

    override fun onResume() {
        super.onResume()
        val resources = requireActivity().resources
        val configuration = resources.configuration
        val currentOrientation = configuration.orientation
        val confScreenWidth = configuration.screenWidthDp
        val maxBottomSheetWidth = resources.getDimension(R.dimen.max_width_view_tablet_land).toInt()
        val currentScreenWidth: Int = ScreenMetrics.dpToPx(confScreenWidth)
        // The screen width in dp is converted to pixels before it is compared with the pixel
        // dimension. Portrait, and landscape screens no wider than the limit, keep the default
        // layout.
        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE && currentScreenWidth > maxBottomSheetWidth) {
            requireDialog().window?.setLayout(
                maxBottomSheetWidth,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupListeners()
        observeSurveyMessages()
    }

    override fun onStart() {
        super.onStart()
        // Posting defers focusing until the layout has been attached and laid out.
        requireBinding.feedbackLayout.post { focusFeedbackInput() }
    }

    override fun onDestroyView() {
        // Cleared before super so the binding does not outlive the view.
        binding = null
        super.onDestroyView()
    }

    // Closes the sheet once its message is no longer among the pending survey messages.
    private fun observeSurveyMessages() {
        viewModel.customerSurveyInAppMessages.observe(viewLifecycleOwner, {
            // A sheet without a message is never closed by the survey list.
            if (message == null) return@observe
            if (it.count { pending -> pending.id == message.id } == 0) {
                dismiss()
            }
        })
    }

    private fun focusFeedbackInput() {
        showKeyboard(requireBinding.feedbackLayout)
    }

    private fun showKeyboard(view: View) {
        // Focus is requested on every call. Only the keyboard toggle is skipped once it has been
        // shown.
        view.requestFocus()
        if (keyboardShown) return
        val inputMethodManager =
            requireActivity().getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.toggleSoftInput(
            InputMethodManager.SHOW_IMPLICIT,
            0
        )
        keyboardShown = true
    }

    private fun setupListeners() {
        requireBinding.feedbackInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The send button is enabled only while the input is non-empty, so a submit
                // normally carries text.
                requireBinding.sendButton.isEnabled = !TextUtils.isEmpty(s)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        })

        requireBinding.cancelButton.setOnClickListener {
            onCancelClicked(it)
        }
        requireBinding.sendButton.setOnClickListener {
            onSubmitClicked(it)
        }
    }

    private fun onCancelClicked(v: View) {
        // Does not dismiss by itself. The host decides whether to close the sheet.
        callback.onCloseRequested(this)
    }

    private fun onSubmitClicked(v: View) {
        // A null text is sent as an empty string. dismiss() is called afterwards, so onCancel and
        // onCancelled do not fire on this path.
        callback.onSubmitted(requireBinding.feedbackInput.text?.toString() ?: "", this)
        dismiss()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Reached when the dialog is cancelled, for example by back press or an outside touch, but
        // not when dismiss() is called.
        callback.onCancelled()
    }

    companion object
}
