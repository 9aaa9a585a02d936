/*
 * A TextWatcher for the new-password field that forwards the full text to the activity-scoped
 * presenter after every edit.
 */
package app.newcrypto

import android.text.Editable
import android.text.TextWatcher
import androidx.lifecycle.ViewModelProvider
import com.server.auditor.ssh.client.navigation.notifications.newcrypto.NewCryptoViewModel

/** Hands the typed new password of the forgot-password step to the flow's presenter. */
class PasswordWatcher(private val fragment: NewCryptoForgotPasswordFragment) : TextWatcher {

    /**
     * Only the final text matters, so the before and during callbacks do nothing.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable?) {
        // The presenter is looked up on each edit rather than kept, so the watcher holds only the
        // fragment. A null Editable is sent as an empty string.
        ViewModelProvider(fragment.requireActivity()).get(NewCryptoViewModel::class.java)
            .onNewPasswordChanged(s?.toString() ?: "")
    }
}
