/*
 * Shows a lock-pattern screen as a passive view driven by the activity-scoped PinScreenViewModel,
 * which onViewCreated stores as pinPresenter and then receives this fragment through
 * updateFragmentView. The presenter calls the update methods, and each one wraps its binding
 * change in a lifecycleScope coroutine, so a call made before the fragment is started waits and is
 * then applied. User input goes the other way: pattern events and button clicks are passed to
 * pinPresenter. The binding exists only between onCreateView and onDestroyView.
 */
package app.pincode

import android.content.ContentResolver
import android.content.Context
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.applock.LockScreenListener
import app.ui.binding.LockPatternFragmentLayoutBinding
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.pincode.PinScreenViewModel
import com.server.auditor.ssh.client.pincode.pattern.widget.LockPatternView

class LockPatternFragment : Fragment(), LockScreenListener.PatternLockView {
    /**
     * Non-null only while the view exists; every UI update reads it through requireBinding.
     */
    private var binding: LockPatternFragmentLayoutBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = LockPatternFragmentLayoutBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so dropping the binding here releases the view
        // hierarchy.
        binding = null
    }

    /**
     * Throws IllegalStateException, with no message, when it is called while no view exists.
     */
    private fun requireBinding(): LockPatternFragmentLayoutBinding =
                                                            binding ?: throw IllegalStateException()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoping to requireActivity() gives every fragment of the same activity one shared
        // PinScreenViewModel instance.
        val viewModel = ViewModelProvider(requireActivity()).get(PinScreenViewModel::class.java)
        // This must run before any listener or click fires, because reading the lateinit field
        // before assignment throws.
        pinPresenter = viewModel
        viewModel.updateFragmentView(this)
    }

    private fun onConfirmButtonClick(view: View) {
        pinPresenter.onPatternConfirmButtonClick()
    }

    private fun onCancelButtonClick(view: View) {
        pinPresenter.onPatternCancelButtonClick()
    }

    private fun onMasterPasswordButtonClick(view: View) {
        pinPresenter.onUnlockWithMasterPasswordClick()
    }

    override fun updateNegativeButtonVisibility(visible: Boolean) {
        // launchWhenStarted holds the block until the fragment's lifecycle reaches STARTED, so
        // updates sent early are applied in order once started.
        lifecycleScope.launchWhenStarted {
            requireBinding().cancelButton.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        }
    }

    override fun updateMasterPasswordButtonVisibility(visible: Boolean) {
        lifecycleScope.launchWhenStarted {
            if (visible) {
                requireBinding().unlockWithMasterPassword.visibility = View.VISIBLE
                // The click listener is attached only in the visible branch; hiding the button
                // leaves any earlier listener in place.
                requireBinding().unlockWithMasterPassword.setOnClickListener { onMasterPasswordButtonClick(it) }
            } else {
                requireBinding().unlockWithMasterPassword.visibility = View.INVISIBLE
            }
        }
    }

    override fun updateConfirmButtonEnable(enabled: Boolean) {
        lifecycleScope.launchWhenStarted {
            requireBinding().continueButton.isEnabled = enabled
        }
    }

    /**
     * The title is a string resource id, passed to setText.
     */
    override fun updateConfirmButtonTitle(title: Int) {
        lifecycleScope.launchWhenStarted {
            requireBinding().continueButton.setText(title)
        }
    }

    override fun updateTextInfo(text: String) {
        lifecycleScope.launchWhenStarted {
            requireBinding().textviewInfo.text = text
        }
    }

    override fun updatePositiveButtonVisibility(visible: Boolean) {
        lifecycleScope.launchWhenStarted {
            requireBinding().continueButton.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        }
    }

    override fun unlockWithPassphraseButtonTitle() {
        // Unlike the other updates, this one waits only for CREATED, not STARTED.
        lifecycleScope.launchWhenCreated {
            requireBinding().unlockWithMasterPassword.text = getString(R.string.unlock_with_master_encryption_passphrase)
        }
    }

    override fun initViews() {
        lifecycleScope.launchWhenStarted {
            // Reads the system haptic setting, where 0 means off and a missing setting defaults to
            // 0; a missing activity or any thrown error also gives false.
            val enableHaptic: Boolean = try {
                val context: Context? = activity
                val viewContentResolver: ContentResolver? = context?.contentResolver
                viewContentResolver?.let {
                    Settings.System.getInt(it, Settings.System.HAPTIC_FEEDBACK_ENABLED, 0) != 0
                } ?: false
            } catch (ignored: Throwable) {
                false
            }

            // The current pattern and display mode are captured before the listener is installed
            // and are restored below, so running initViews again keeps what is already drawn.
            val existPattern = requireBinding().lockPatternView.pattern
            val existDisplayMode = requireBinding().lockPatternView.displayMode

            requireBinding().lockPatternView.setTactileFeedbackEnabled(enableHaptic)
            requireBinding().lockPatternView.setOnPatternListener(object :
                LockPatternView.OnPatternListener {
                override fun onPatternCellAdded(pattern: List<LockPatternView.Cell>) {
                    pinPresenter.onPatternCellAdded(pattern)
                }

                override fun onPatternCleared() {
                    pinPresenter.onPatternCleared()
                }

                override fun onPatternDetected(pattern: List<LockPatternView.Cell>) {
                    pinPresenter.onPatternDetected(pattern)
                }

                override fun onPatternStart() {
                    pinPresenter.onPatternStart()
                }
            })

            // Reapplies the captured state, with the mode first and the cells second, as
            // setPattern expects.
            requireBinding().lockPatternView.setPattern(existDisplayMode, existPattern)
            requireBinding().continueButton.setOnClickListener { onConfirmButtonClick(it) }
            requireBinding().cancelButton.setOnClickListener { onCancelButtonClick(it) }
        }
    }

    override fun clearPattern() {
        lifecycleScope.launchWhenStarted {
            // Clearing also re-enables the view, which undoes freezePatternView.
            requireBinding().lockPatternView.clearPattern()
            requireBinding().lockPatternView.isEnabled = true
        }
    }

    override fun showError(message: String) {
        lifecycleScope.launchWhenStarted {
            requireBinding().errorMessage.text = message
            // The error message is toggled between VISIBLE and INVISIBLE rather than GONE, so its
            // layout space stays reserved and the screen does not shift.
            requireBinding().errorMessage.visibility = View.VISIBLE
        }
    }

    override fun freezePatternView() {
        lifecycleScope.launchWhenStarted {
            // A disabled pattern view stops taking input until clearPattern re-enables it.
            requireBinding().lockPatternView.isEnabled = false
        }
    }

    override fun hideError() {
        lifecycleScope.launchWhenStarted {
            requireBinding().errorMessage.visibility = View.INVISIBLE
        }
    }

    override fun updateDisplayMode(displayMode: LockPatternView.DisplayMode) {
        lifecycleScope.launchWhenStarted {
            // The display mode changes how the pattern view draws the current pattern.
            requireBinding().lockPatternView.displayMode = displayMode
        }
    }

    /**
     * Typed as LockScreenListener, so the fragment only uses the listener callbacks on the shared
     * view model.
     */
    private lateinit var pinPresenter: LockScreenListener
}
