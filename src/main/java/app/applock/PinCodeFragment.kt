/*
 * Shows a six-position PIN entry screen, sends key presses to a presenter taken from the
 * activity-scoped PinScreenViewModel, and exposes callbacks that the presenter uses to update the
 * screen. When the view is created, the fragment collects the digit buttons, dots and underlines
 * into arrays, installs one shared click listener, and then registers itself with the presenter.
 * Each callback queues its UI change with lifecycleScope.launchWhenStarted, so the change waits
 * until the fragment is at least started. Every callback goes through the view binding, which
 * exists only between onCreateView and onDestroyView.
 */
package app.applock

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import storage.KeyValueStorage
import app.ui.binding.FragmentPinCodeBinding
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.pincode.PinScreenViewModel

class PinCodeFragment : Fragment(), LockScreenListener.PinLockView {

    /**
     * Assigned in onCreate from the shared AppStorage instance.
     */
    private lateinit var keyValueStorage: KeyValueStorage
    /**
     * Non-null only while the view exists, from onCreateView until onDestroyView.
     */
    private var _binding: FragmentPinCodeBinding? = null
    /**
     * Six dot slots; index n lines up with index n of underlineArray, and both are indexed by the
     * same dotNumber.
     */
    private lateinit var dotArray: Array<ImageView>
    private lateinit var underlineArray: Array<View>
    /**
     * Holds only the ten digit keys; backspace is handled separately wherever keys are enabled or
     * disabled.
     */
    private lateinit var buttonArray: Array<Button>
    /**
     * Assigned in onViewCreated after the listeners are installed; the listener reads it only when
     * a key is pressed, so it is set by then.
     */
    private lateinit var pinPresenter: LockScreenListener

    private fun initDots() {
        dotArray = arrayOf(
            binding.imageDot1,
            binding.imageDot2,
            binding.imageDot3,
            binding.imageDot4,
            binding.imageDot5,
            binding.imageDot6
        )
    }

    private fun initUnderlines() {
        underlineArray = arrayOf(
            binding.dotUnderline1,
            binding.dotUnderline2,
            binding.dotUnderline3,
            binding.dotUnderline4,
            binding.dotUnderline5,
            binding.dotUnderline6
        )
    }

    private fun initButtons() {
        buttonArray = arrayOf(
            binding.numPin1Button,
            binding.numPin2Button,
            binding.numPin3Button,
            binding.numPin4Button,
            binding.numPin5Button,
            binding.numPin6Button,
            binding.numPin7Button,
            binding.numPin8Button,
            binding.numPin9Button,
            binding.numPin0Button
        )
    }

    private fun setButtonListeners() {
        // A single listener dispatches on view id and passes the digit value; an id that matches
        // no branch does nothing.
        val pinButtonListener = View.OnClickListener { view ->
            when (view.id) {
                R.id.buttonNumPin0 -> pinPresenter.onPinButtonClick(0)
                R.id.buttonNumPin1 -> pinPresenter.onPinButtonClick(1)
                R.id.buttonNumPin2 -> pinPresenter.onPinButtonClick(2)
                R.id.buttonNumPin3 -> pinPresenter.onPinButtonClick(3)
                R.id.buttonNumPin4 -> pinPresenter.onPinButtonClick(4)
                R.id.buttonNumPin5 -> pinPresenter.onPinButtonClick(5)
                R.id.buttonNumPin6 -> pinPresenter.onPinButtonClick(6)
                R.id.buttonNumPin7 -> pinPresenter.onPinButtonClick(7)
                R.id.buttonNumPin8 -> pinPresenter.onPinButtonClick(8)
                R.id.buttonNumPin9 -> pinPresenter.onPinButtonClick(9)
                // -1 is passed for the backspace key
                R.id.buttonBackSpace -> pinPresenter.onPinButtonClick(-1)
            }
        }
        buttonArray.forEach { button ->
            button.setOnClickListener(pinButtonListener)
        }
        binding.backspaceButton.setOnClickListener(pinButtonListener)
    }

    override fun onCreate(savedState: Bundle?) {
        super.onCreate(savedState)
        keyValueStorage = AppStorage.getInstance().keyValueStorage
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        savedState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned root view
        // itself.
        _binding = FragmentPinCodeBinding.inflate(inflater, parent, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, any read of binding throws IllegalStateException.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The arrays must be filled before setButtonListeners iterates buttonArray, or the
        // lateinit access throws.
        initButtons()
        initDots()
        initUnderlines()
        setButtonListeners()
        // Activity scope lets the same presenter instance survive when this fragment's view is
        // recreated.
        pinPresenter = ViewModelProvider(requireActivity()).get(PinScreenViewModel::class.java)
        pinPresenter.updateFragmentView(this)
    }

    override fun showPinDots(dotNumber: Int, show: Boolean) {
        // Calls made while the fragment is stopped are suspended and run once it starts again.
        lifecycleScope.launchWhenStarted {
            // An index of six or more, or arrays of unequal length, is ignored; for example,
            // dotNumber 2 toggles the third dot and its underline.
            if (dotNumber >= dotArray.size || dotArray.size != underlineArray.size)
                return@launchWhenStarted

            if (show) {
                dotArray[dotNumber].visibility = View.VISIBLE
                underlineArray[dotNumber].visibility = View.VISIBLE
            } else {
                // GONE removes the dot and its underline from layout, unlike showPinAttempts,
                // which keeps the slot.
                dotArray[dotNumber].visibility = View.GONE
                underlineArray[dotNumber].visibility = View.GONE
            }
        }
    }

    override fun setPinButtonsEnabled(enabled: Boolean) {
        lifecycleScope.launchWhenStarted {
            // true shows the master-password button and re-attaches its click handler; false only
            // makes it INVISIBLE, so it keeps its space and its listener.
            if (enabled) {
                binding.unlockWithMasterPasswordButton.apply {
                    visibility = View.VISIBLE
                    setOnClickListener {
                        pinPresenter.onUnlockWithMasterPasswordClick()
                    }
                }
            } else {
                binding.unlockWithMasterPasswordButton.apply {
                    visibility = View.INVISIBLE
                }
            }
        }
    }

    override fun showPinSuccess() {
        lifecycleScope.launchWhenStarted {
            binding.textInPinScreen.setText(R.string.ssh_pin_code_enter_passcode_title)
        }
    }

    override fun clearPinInput() {
        lifecycleScope.launchWhenStarted {
            binding.textInPinScreen.setText(R.string.repeat_code)
        }
    }

    override fun hidePinHint() {
        lifecycleScope.launchWhenStarted {
            // Reverses showPinError: shows the numpad and re-enables all ten digits plus
            // backspace.
            binding.numpadViewGroup.visibility = View.VISIBLE
            for (button in buttonArray) button.isEnabled = true
            binding.backspaceButton.isEnabled = true
        }
    }

    override fun showPinError() {
        lifecycleScope.launchWhenStarted {
            // Disables the keys as well as hiding the numpad; hidePinHint undoes both steps.
            for (button in buttonArray) button.isEnabled = false
            binding.backspaceButton.isEnabled = false
            binding.numpadViewGroup.visibility = View.INVISIBLE
        }
    }

    override fun showPinLocked() {
        lifecycleScope.launchWhenStarted {
            binding.textInPinScreen.setText(R.string.set_new_code)
        }
    }

    override fun showPinMessage(message: String) {
        lifecycleScope.launchWhenStarted {
            // The message stays visible until showPinCompleted hides errorText again.
            binding.errorText.text = message
            binding.errorText.visibility = View.VISIBLE
        }
    }

    override fun resetPinInput() {
        lifecycleScope.launchWhenStarted {
            binding.textInPinScreen.setText(R.string.ssh_pin_code_enter_passcode_title)
        }
    }

    override fun showPinCompleted() {
        lifecycleScope.launchWhenStarted {
            binding.errorText.visibility = View.INVISIBLE
        }
    }

    override fun showPinAttempts(dotNumber: Int, show: Boolean) {
        lifecycleScope.launchWhenStarted {
            if (dotNumber >= dotArray.size || dotArray.size != underlineArray.size)
                return@launchWhenStarted

            if (show) {
                dotArray[dotNumber].visibility = View.VISIBLE
            } else {
                // INVISIBLE keeps the slot in place, and the underline is always made visible; for
                // example, show=false at index 3 leaves an empty fourth slot with its underline.
                dotArray[dotNumber].visibility = View.INVISIBLE
            }
            underlineArray[dotNumber].visibility = View.VISIBLE
        }
    }

    /**
     * Reading this before onCreateView or after onDestroyView throws IllegalStateException.
     */
    private val binding: FragmentPinCodeBinding
        get() = _binding ?: throw IllegalStateException()

    companion object
}
