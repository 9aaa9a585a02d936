/*
 * Turns each edit of the password field into bytes for the presenter. The text passes through a
 * chain of char and byte buffers, and each intermediate buffer is zero-filled once the next one is
 * built. Only afterTextChanged does anything.
 */
package app.applock

import android.text.Editable
import android.text.TextWatcher
import app.crypto.bytesToChars
import app.crypto.charsToBytes

internal class PasswordFieldWatcher(
    private val masterPasswordUnlockFragment: MasterPasswordUnlockFragment,
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(editable: Editable?) {
        // A null Editable sends nothing to the presenter.
        if (editable != null) {
            // Intermediate buffers holding the password are wiped right after use.
            val chars = CharArray(editable.length)
            editable.getChars(0, editable.length, chars, 0)
            val bytes = charsToBytes(chars)
            chars.fill('\u0000')
            val androidChars = bytesToChars(bytes)
            bytes.fill(0)
            val hexBytes = charsToBytes(androidChars)
            androidChars.fill('\u0000')
            // This last array is not wiped here; it is passed on to the presenter as is.
            masterPasswordUnlockFragment.pinPresenter.onPasswordFieldTextChanged(hexBytes)
        }
    }
}
