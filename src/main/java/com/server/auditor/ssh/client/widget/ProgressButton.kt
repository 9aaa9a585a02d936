package com.server.auditor.ssh.client.widget

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.button.MaterialButton

/**
 * A button that shows the progress of the action it starts: default (its own text, enabled),
 * indeterminate (a progress mark, disabled while the action runs) and complete (a check mark; when
 * the mark has been shown, the complete listener runs and the button returns to its default state
 * unless told to stay complete).
 */
class ProgressButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = com.google.android.material.R.attr.materialButtonStyle
) : MaterialButton(context, attrs, defStyleAttr) {

    sealed class ProgressButtonState {
        object Idle : ProgressButtonState()
        object Loading : ProgressButtonState()
        object SuccessState : ProgressButtonState()
        object Error : ProgressButtonState()
    }

    enum class ButtonState {
        Idle, Loading, Success, Error
    }

    private var defaultText: CharSequence? = null
    private var onCompleteListener: (() -> Unit)? = null

    fun setOnCompleteListener(listener: () -> Unit) {
        onCompleteListener = listener
    }

    /** The text of the default state; while another state shows, it is shown on return. */
    fun setNormalText(normalText: CharSequence) {
        if (defaultText == null) text = normalText else defaultText = normalText
    }

    fun setDefaultButtonState() {
        defaultText?.let { text = it }
        defaultText = null
        isEnabled = true
    }

    fun setIndeterminateButtonState() {
        rememberDefaultText()
        text = PROGRESS_MARK
        isEnabled = false
    }

    @JvmOverloads
    fun setCompleteButtonState(returnToDefault: Boolean = true) {
        rememberDefaultText()
        text = COMPLETE_MARK
        isEnabled = false
        postDelayed({
            onCompleteListener?.invoke()
            if (returnToDefault) {
                setDefaultButtonState()
            }
        }, COMPLETE_MARK_DURATION_MS)
    }

    private fun rememberDefaultText() {
        if (defaultText == null) {
            defaultText = text
        }
    }

    private companion object {
        const val PROGRESS_MARK = "\u2026"
        const val COMPLETE_MARK = "\u2713"
        const val COMPLETE_MARK_DURATION_MS = 600L
    }
}
