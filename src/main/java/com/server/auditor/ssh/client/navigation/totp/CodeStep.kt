package com.server.auditor.ssh.client.navigation.totp

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.core.widget.doAfterTextChanged
import app.ui.binding.Totp2faEnterCodeBinding
import com.server.auditor.ssh.client.R

/**
 * The screen of a presenter-run code step: its title, the back button to [onBack], each edit of the
 * code (trimmed) to [onCode] and Confirm, disabled at first, to [onConfirm].
 */
internal fun inflateCodeStep(
    inflater: LayoutInflater,
    container: ViewGroup?,
    @StringRes title: Int,
    onBack: () -> Unit,
    onCode: (String) -> Unit,
    onConfirm: () -> Unit,
): Totp2faEnterCodeBinding {
    val views = Totp2faEnterCodeBinding.inflate(inflater, container, false)
    views.actionBar.actionBarTitle.setText(title)
    views.actionBar.actionBarBackButton.setOnClickListener { onBack() }
    views.totp2faEnterCodeDescription.setText(R.string.two_factor_code_required)
    views.confirmButton.isEnabled = false
    views.totp2faCodeInput.doAfterTextChanged {
        views.totp2faCodeLayout.error = null
        onCode(it.toString().trim())
    }
    views.confirmButton.setOnClickListener { onConfirm() }
    return views
}

/** A request has come back: Confirm follows the code typed. */
internal fun Totp2faEnterCodeBinding.enableConfirmForCode() {
    confirmButton.isEnabled = !totp2faCodeInput.text.isNullOrBlank()
}
