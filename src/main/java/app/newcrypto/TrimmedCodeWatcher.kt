package app.newcrypto

import android.text.Editable
import android.text.TextWatcher

/** A pasted verification code loses the spaces around it (the field is set again, trimmed). */
class TrimmedCodeWatcher(private val fragment: NewCryptoForgotPasswordFragment) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable?) {
        val code = s?.toString() ?: return
        val trimmed = code.trim()
        if (trimmed != code) fragment.updateVerificationCodeAfterTrim(trimmed)
    }
}
