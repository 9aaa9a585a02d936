/*
 * Shows the password-entry step of the migration and forwards its buttons to the activity-scoped
 * presenter. Once the view exists, the fragment hands itself to the presenter. The presenter can
 * then call setupView to wire the buttons, or showError to show a message.
 */
package app.newcrypto

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.ui.binding.CryptoEnterPasswordFragmentBinding
import com.server.auditor.ssh.client.navigation.notifications.newcrypto.NewCryptoViewModel

/**
 * The step where the account's current password is entered to move the vault to the new
 * encryption.
 */
class MigrationFragment : Fragment(), NewCryptoPresenter.MigrationView {

    /**
     * Set only between onCreateView and onDestroyView. It is cleared afterwards so the fragment
     * does not keep the destroyed view hierarchy.
     */
    private var binding: CryptoEnterPasswordFragmentBinding? = null
    /**
     * Throws if used while no view exists, for example when a presenter call arrives after
     * onDestroyView.
     */
    private val requireBinding get() = binding ?: throw IllegalStateException()
    private lateinit var presenter: NewCryptoPresenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = CryptoEnterPasswordFragmentBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = ViewModelProvider(requireActivity()).get(NewCryptoViewModel::class.java)
        // Registration comes after the view is inflated, so setupView and showError find the
        // binding in place.
        presenter.onMigrationViewCreated(this)
    }

    override fun setupView() = with(requireBinding) {
        backButton.setOnClickListener { presenter.onMigrationBack() }
        forgotPasswordButton.setOnClickListener { presenter.onForgotPasswordClick() }
        continueButton.setOnClickListener {
            // A null field text is sent as an empty string, so the presenter always receives a
            // non-null password.
            presenter.onContinueWithPassword(enterPasswordField.text?.toString() ?: "")
        }
    }

    override fun showError(message: String) = with(requireBinding) {
        errorText.visibility = View.VISIBLE
        errorText.text = message
    }
}
