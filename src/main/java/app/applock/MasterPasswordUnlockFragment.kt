/*
 * Shows a master-password unlock screen and acts as the view that an activity-scoped
 * PinScreenViewModel drives through the LockScreenListener.PasswordLockView interface. After the
 * view is created, the fragment fetches that view model and registers itself with it. From then
 * on, the presenter calls the show, hide, enable and disable methods, and each one delays its view
 * changes through lifecycleScope until the fragment's lifecycle allows them. Button clicks and
 * password edits go back to the presenter.
 */
package app.applock

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.ui.binding.MasterPasswordUnlockBinding
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.pincode.PinScreenViewModel

class MasterPasswordUnlockFragment : Fragment(), LockScreenListener.PasswordLockView {

    /**
     * Non-null only between onCreateView and onDestroyView; requireBinding throws outside that
     * window.
     */
    private var binding: MasterPasswordUnlockBinding? = null

    internal lateinit var pinPresenter: LockScreenListener

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = MasterPasswordUnlockBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here stops the fragment, which can outlive its view, from holding
        // the destroyed view hierarchy.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoping to the activity means every caller that uses this activity gets the same view
        // model instance, and it survives fragment view recreation.
        pinPresenter = ViewModelProvider(requireActivity())[PinScreenViewModel::class.java]
        // Gives the presenter a reference to this fragment so it can call the view methods below,
        // such as initViews.
        pinPresenter.updateFragmentView(this@MasterPasswordUnlockFragment)
    }

    private fun requireBinding(): MasterPasswordUnlockBinding {
        // Thrown when a view method runs before onCreateView or after onDestroyView.
        return binding ?: throw IllegalStateException()
    }

    override fun showAuthorizationError(message: String) {
        // launchWhenStarted suspends the block until the lifecycle is at least STARTED, so
        // presenter calls made earlier wait instead of touching the views too soon.
        lifecycleScope.launchWhenStarted {
            requireBinding().errorText.text = message
            requireBinding().errorText.visibility = View.VISIBLE
        }
    }

    override fun showRequestProgress(status: String) {
        lifecycleScope.launchWhenStarted {
            requireBinding().progressRequest.visibility = View.VISIBLE
            requireBinding().requestStatus.visibility = View.VISIBLE
            requireBinding().requestStatus.text = status
        }
    }

    override fun hideRequestProgress() {
        lifecycleScope.launchWhenStarted {
            requireBinding().progressRequest.visibility = View.GONE
            requireBinding().requestStatus.visibility = View.GONE
        }
    }

    override fun showInvalidPasswordError() {
        // Only waits for CREATED, because showAuthorizationError does its own wait for STARTED
        // before writing to the views.
        lifecycleScope.launchWhenCreated {
            showAuthorizationError(getString(R.string.incorrect_password))
        }
    }

    override fun enablePasswordInputField() {
        lifecycleScope.launchWhenStarted {
            requireBinding().passwordEditField.isEnabled = true
        }
    }

    override fun disableUnlockButton() {
        lifecycleScope.launchWhenStarted {
            requireBinding().unlockButton.isEnabled = false
        }
    }

    override fun enableUnlockButton() {
        lifecycleScope.launchWhenStarted {
            requireBinding().unlockButton.isEnabled = true
        }
    }

    override fun initViews() {
        lifecycleScope.launchWhenStarted {
            // The click is forwarded to the presenter; the clicked view is not used.
            requireBinding().unlockButton.setOnClickListener { view: View -> unlock(view) }
            // Each edit reaches the presenter as bytes through PasswordFieldWatcher.
            requireBinding().passwordEditField.addTextChangedListener(
                PasswordFieldWatcher(this@MasterPasswordUnlockFragment)
            )
        }
    }

    private fun unlock(view: View) {
        pinPresenter.onUnlockButtonClick()
    }

    override fun showUnexpectedError() {
        lifecycleScope.launchWhenCreated {
            showAuthorizationError(getString(R.string.login_registration_unexpected_error))
        }
    }

    override fun hideAuthorizationError() {
        lifecycleScope.launchWhenStarted {
            // The text is cleared as well as hidden, so an old message does not show again when
            // the view is made visible later.
            requireBinding().errorText.text = ""
            requireBinding().errorText.visibility = View.GONE
        }
    }

    override fun disablePasswordInputField() {
        lifecycleScope.launchWhenStarted {
            requireBinding().passwordEditField.isEnabled = false
        }
    }
}
