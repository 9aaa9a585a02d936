/*
 * PinScreenActivity's fragments hand themselves in through the four updateFragmentView overloads.
 * The view model keeps the latest view of each kind and routes their input to the active
 * PinProtection, the PatternLockManager, or the stored master password. Because the view model
 * outlives the activity, onCreate runs the setup once; later calls only redraw through
 * showCurrentScreen, keeping the counters and partial input. Every success ends in onUnlocked or
 * onLockMethodSet, and each ends with navigator.close. A main-looper Handler refreshes the
 * timed-lock view every second until the lock ends or onCleared runs.
 */
package com.server.auditor.ssh.client.pincode

import android.app.Application
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import androidx.biometric.BiometricManager
import androidx.lifecycle.AndroidViewModel
import app.applock.BiometricPermissions
import app.applock.BiometricUnlockChecker
import app.applock.BiometricUnlockPreference
import app.applock.FourDigitPinProtection
import app.applock.LockScreenListener
import app.applock.MasterPasswordCheck
import app.applock.PinAttemptLimiter
import app.applock.PinProtection
import app.applock.ProModeCheck
import app.applock.SixDigitPinProtection
import app.crypto.PasswordKeyDeriver
import app.pincode.PatternLockManager
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.pincode.pattern.widget.LockPatternView

/**
 * The app-lock state machine behind PinScreenActivity and its fragments. The intent action picks
 * the flow: unlock ("enter"), confirm the code before a secret is shown, confirm it before the
 * lock is disabled, or set a 4- or 6-digit PIN or a pattern (drawn or typed twice). Failed
 * attempts count up; after MAX_FAILED_ATTEMPTS the timed lock of PinAttemptLimiter starts.
 */
class PinScreenViewModel(application: Application) : AndroidViewModel(application), LockScreenListener {

    /**
     * UNLOCK covers every action other than the three setup actions, including confirm and
     * disable.
     */
    private enum class Mode { UNLOCK, SET_PIN, SET_PATTERN }

    private val storage = TermiusStorage.getInstance()
    private val keyValueStorage = storage.keyValueStorage
    /**
     * Both PIN lengths, the pattern and the lock timer read and write the same key-value storage.
     * Their saved state is loaded in onCreate before any flow starts.
     */
    private val fourDigitPin = FourDigitPinProtection(keyValueStorage)
    private val sixDigitPin = SixDigitPinProtection(keyValueStorage)
    private val patternLock = PatternLockManager(keyValueStorage)
    private val lockTimer = PinAttemptLimiter(keyValueStorage)
    private val masterPasswordCheck = MasterPasswordCheck(storage)
    /**
     * Bound to the main looper, so timer ticks run on the UI thread alongside the view callbacks.
     */
    private val handler = Handler(Looper.getMainLooper())

    private lateinit var navigator: LockScreenListener.LockNavigator
    private var action = ""
    /**
     * Set by the first onCreate. A recreated activity's onCreate sees true and only redraws, so
     * the loaded state and counters are kept.
     */
    private var started = false
    private var mode = Mode.UNLOCK
    /**
     * The PIN input goes to: the configured PIN while unlocking, the PIN being set in SET_PIN, or
     * null when the pattern is used.
     */
    private var activePin: PinProtection? = null
    /**
     * False for the first entry of a new PIN or pattern, true while the user repeats it to
     * confirm.
     */
    private var repeatStep = false
    /**
     * Counts failures from PIN, pattern and master password together. It resets to zero on unlock
     * and when it reaches MAX_FAILED_ATTEMPTS.
     */
    private var failedAttempts = 0
    /**
     * Holds the first drawing of a pattern setup as its own ArrayList copy; it is compared with
     * the repeated drawing.
     */
    private var pendingPattern: List<LockPatternView.Cell>? = null
    /**
     * Replaced on every text change after the old array is zeroed, and zeroed again in onCleared.
     */
    private var masterPassword = ByteArray(0)

    /**
     * Each may be null until its fragment registers, so every result reaches the views through
     * safe calls.
     */
    private var pinView: LockScreenListener.PinLockView? = null
    private var patternView: LockScreenListener.PatternLockView? = null
    private var passwordView: LockScreenListener.PasswordLockView? = null
    private var timerView: LockScreenListener.BiometricLockView? = null

    /**
     * Re-posted by updateTimedLock every 1000 ms for as long as the timed lock lasts.
     */
    private val timerTick = object : Runnable {
        override fun run() = updateTimedLock()
    }

    override fun onCreate(navigator: LockScreenListener.LockNavigator, title: String) {
        this.navigator = navigator
        if (started) {
            // A recreated activity gets the screen it showed before.
            showCurrentScreen()
            return
        }
        started = true
        // The title argument carries the intent action that selects the flow in the when below.
        action = title
        // Loaded before the branch, because startUnlock decides from this state which lock method
        // is configured.
        fourDigitPin.loadPinState()
        sixDigitPin.loadPinState()
        patternLock.restoreLockState()
        lockTimer.restoreState()
        when (action) {
            ACTION_SET_CODE_4 -> startPinSetup(fourDigitPin)
            ACTION_SET_CODE_6 -> startPinSetup(sixDigitPin)
            ACTION_SET_PATTERN -> {
                mode = Mode.SET_PATTERN
                navigator.showPattern()
            }
            else -> startUnlock()
        }
    }

    private fun isConfigured(pin: PinProtection) = pin.isPinChanged && !pin.isPinEmpty

    private fun isPatternConfigured() = patternLock.isPatternSet && patternLock.isPatternStarted

    private fun startPinSetup(pin: PinProtection) {
        mode = Mode.SET_PIN
        activePin = pin
        repeatStep = false
        showCurrentScreen()
    }

    private fun startUnlock() {
        mode = Mode.UNLOCK
        // If both PIN lengths are configured, four digits win; the pattern is used only when
        // neither PIN is set.
        activePin = when {
            isConfigured(fourDigitPin) -> fourDigitPin
            isConfigured(sixDigitPin) -> sixDigitPin
            else -> null
        }
        if (activePin == null && !isPatternConfigured()) {
            // No lock method is set: nothing to check.
            onUnlocked()
            return
        }
        showCurrentScreen()
        // The biometric prompt starts only when the timed lock is off and BiometricUnlockChecker
        // reports it available.
        if (!lockTimer.isLocked && isBiometricUnlockAvailable()) {
            navigator.startBiometricAuthentication()
        }
    }

    private fun showCurrentScreen() {
        when {
            // Order matters: a running timed lock replaces the unlock screen. A SET_PIN flow, or
            // an unlock with a PIN, falls through to the PIN screen chosen by pinLength.
            mode == Mode.UNLOCK && lockTimer.isLocked -> navigator.showLock()
            mode == Mode.SET_PATTERN || (mode == Mode.UNLOCK && activePin == null) -> navigator.showPattern()
            activePin?.pinLength == 6 -> navigator.showPin6()
            else -> navigator.showPin4()
        }
    }

    /**
     * Any RuntimeException while building or asking the checker counts as unavailable, so unlock
     * continues with the PIN or pattern screen alone.
     */
    private fun isBiometricUnlockAvailable(): Boolean = try {
        BiometricUnlockChecker(
            BiometricPermissions(Build.VERSION.SDK_INT),
            BiometricUnlockPreference(keyValueStorage),
            BiometricManager.from(getApplication()),
            ProModeCheck(storage)
        ).isBiometricUnlockAvailable
    } catch (e: RuntimeException) {
        false
    }

    private fun string(id: Int, vararg args: Any): String = getApplication<Application>().getString(id, *args)

    // ---- PIN ----

    override fun updateFragmentView(pinLockView: LockScreenListener.PinLockView) {
        pinView = pinLockView
        pinLockView.hidePinHint()
        pinLockView.setPinButtonsEnabled(mode == Mode.UNLOCK && masterPasswordCheck.hasMasterPassword())
        showPinTitle()
        showPinDots()
    }

    private fun showPinTitle() {
        val view = pinView ?: return
        when {
            mode == Mode.SET_PIN && repeatStep -> view.clearPinInput()
            mode == Mode.SET_PIN -> view.showPinLocked()
            else -> view.resetPinInput()
        }
    }

    private fun showPinDots() {
        val view = pinView ?: return
        val pin = activePin ?: return
        // All six slots are drawn. Slots below pinLength show filled up to enteredLength; the rest
        // go to showPinDots with false. With a 4-digit PIN and 2 digits typed, slots 0–1 are
        // filled, 2–3 are empty, and 4–5 are passed false.
        for (index in 0 until MAX_PIN_LENGTH) {
            if (index < pin.pinLength) {
                view.showPinAttempts(index, index < pin.enteredLength)
            } else {
                view.showPinDots(index, false)
            }
        }
    }

    override fun onPinButtonClick(digit: Int) {
        val pin = activePin ?: return
        // During unlock, key presses are ignored while the timed lock runs.
        if (mode == Mode.UNLOCK && lockTimer.isLocked) return
        // A negative digit means delete; onKeyDown sends -1 for KEYCODE_DEL. When the PIN reports
        // no change, nothing is redrawn.
        val changed = if (digit < 0) pin.deleteLastDigit() else pin.appendDigit(digit)
        if (!changed) return
        pinView?.showPinCompleted()
        showPinDots()
        // The check runs as soon as the last digit is entered; no confirm button is involved.
        if (pin.isPinFull) {
            onPinEntered(pin)
        }
    }

    private fun onPinEntered(pin: PinProtection) {
        when {
            // The typed digits are cleared on both outcomes, so the next try starts empty.
            mode == Mode.UNLOCK -> if (pin.isPinMatching) {
                pin.clearPinState()
                onUnlocked()
            } else {
                pin.clearPinState()
                onFailedAttempt()
            }
            !repeatStep -> {
                // The first entry is kept (hashed) until it is repeated.
                pin.commitPinInput()
                repeatStep = true
                showPinTitle()
            }
            // A matching second entry saves this PIN and clears the other PIN length and the
            // pattern, so only the new method stays configured.
            pin.isPinMatching -> {
                pin.clearPinState()
                pin.savePin()
                if (pin === fourDigitPin) disablePin(sixDigitPin) else disablePin(fourDigitPin)
                disablePattern()
                onLockMethodSet()
            }
            else -> {
                // A mismatch discards both entries and restarts setup from the first entry.
                pin.clearPinState()
                repeatStep = false
                pinView?.showPinMessage(string(R.string.pin_codes_do_not_match))
                showPinTitle()
            }
        }
        // Redraws the slots after the state changes above, so cleared input shows as empty.
        showPinDots()
    }

    private fun disablePin(pin: PinProtection) {
        pin.resetPinToEmpty()
        pin.savePin()
    }

    private fun disablePattern() {
        patternLock.resetPatternView()
        patternLock.clearPatternState()
    }

    // ---- pattern ----

    override fun updateFragmentView(patternLockView: LockScreenListener.PatternLockView) {
        patternView = patternLockView
        patternLockView.initViews()
        patternLockView.hideError()
        if (mode == Mode.SET_PATTERN) {
            // During setup, the prompt and button title depend on whether this is the first
            // drawing or the repeat.
            patternLockView.updateTextInfo(string(if (repeatStep) R.string.pattern_repeat_to_confirm else R.string.pattern_draw_new))
            patternLockView.updatePositiveButtonVisibility(true)
            patternLockView.updateConfirmButtonTitle(if (repeatStep) R.string.pattern_confirm else R.string.pattern_continue)
            // Continue starts enabled only when a first pattern is already kept and the repeat
            // step has not begun. On the repeat step it stays off until a matching drawing turns
            // it on.
            patternLockView.updateConfirmButtonEnable(pendingPattern != null && !repeatStep)
            patternLockView.updateNegativeButtonVisibility(true)
            patternLockView.updateMasterPasswordButtonVisibility(false)
        } else {
            patternLockView.updateTextInfo(string(R.string.pattern_draw_to_unlock))
            patternLockView.updatePositiveButtonVisibility(false)
            // The cancel button is hidden only for the plain unlock action; confirm and disable
            // show it.
            patternLockView.updateNegativeButtonVisibility(action != ACTION_ENTER)
            val hasMasterPassword = masterPasswordCheck.hasMasterPassword()
            patternLockView.updateMasterPasswordButtonVisibility(hasMasterPassword)
            if (hasMasterPassword) patternLockView.unlockWithPassphraseButtonTitle()
        }
    }

    override fun onPatternStart() {
        patternView?.hideError()
        patternView?.updateDisplayMode(LockPatternView.DisplayMode.Correct)
    }

    override fun onPatternCellAdded(cells: List<LockPatternView.Cell>) = Unit

    override fun onPatternCleared() = Unit

    override fun onPatternDetected(cells: List<LockPatternView.Cell>) {
        val view = patternView
        if (mode == Mode.UNLOCK) {
            // While the timed lock runs, drawings made to unlock are ignored and not counted as
            // failures.
            if (lockTimer.isLocked) return
            if (patternLock.isPatternValid(cells)) {
                onUnlocked()
            } else {
                view?.updateDisplayMode(LockPatternView.DisplayMode.Wrong)
                view?.clearPattern()
                onFailedAttempt()
            }
            return
        }
        // Too-short drawings are rejected only during setup and do not count as failed attempts.
        // With MIN_PATTERN_CELLS at 4, a 3-cell drawing shows the too-short error.
        if (cells.size < MIN_PATTERN_CELLS) {
            view?.updateDisplayMode(LockPatternView.DisplayMode.Wrong)
            view?.showError(string(R.string.pattern_too_short, MIN_PATTERN_CELLS))
            return
        }
        // The first drawing is stored; a repeat is compared with it element by element, in order,
        // using Cell's equals.
        if (!repeatStep) {
            pendingPattern = ArrayList(cells)
            view?.updateConfirmButtonEnable(true)
            view?.freezePatternView()
        } else if (cells == pendingPattern) {
            view?.updateConfirmButtonEnable(true)
            view?.freezePatternView()
        } else {
            view?.updateDisplayMode(LockPatternView.DisplayMode.Wrong)
            view?.showError(string(R.string.pattern_do_not_match))
            view?.updateConfirmButtonEnable(false)
        }
    }

    override fun onPatternConfirmButtonClick() {
        val pattern = pendingPattern ?: return
        // The first confirm only moves to the repeat step and redraws the prompts. The second is
        // reachable only after a matching repeat re-enables the button, and it saves the pattern.
        if (!repeatStep) {
            repeatStep = true
            patternView?.clearPattern()
            patternView?.let { updateFragmentView(it) }
            return
        }
        patternLock.onPatternRecorded(pattern)
        // clearPatternState writes the recorded pattern to storage.
        patternLock.clearPatternState()
        // Both PIN lengths are reset and saved as empty, leaving the pattern as the only
        // configured method.
        disablePin(fourDigitPin)
        disablePin(sixDigitPin)
        onLockMethodSet()
    }

    override fun onPatternCancelButtonClick() {
        cancel()
    }

    // ---- master password ----

    override fun updateFragmentView(passwordLockView: LockScreenListener.PasswordLockView) {
        passwordView = passwordLockView
        passwordLockView.initViews()
        passwordLockView.hideAuthorizationError()
        passwordLockView.hideRequestProgress()
        passwordLockView.enablePasswordInputField()
        // The unlock button follows the password already kept here, so a recreated view matches
        // text typed earlier.
        if (masterPassword.isEmpty()) passwordLockView.disableUnlockButton() else passwordLockView.enableUnlockButton()
    }

    override fun onPasswordFieldTextChanged(password: ByteArray) {
        // The old bytes are zeroed before the field takes the caller's array itself; no copy is
        // made.
        masterPassword.fill(0)
        masterPassword = password
        passwordView?.hideAuthorizationError()
        if (password.isEmpty()) passwordView?.disableUnlockButton() else passwordView?.enableUnlockButton()
    }

    override fun onUnlockWithMasterPasswordClick() {
        navigator.showEnterMasterPassword()
    }

    override fun onUnlockButtonClick() {
        val stored: ByteArray? = storage.masterPassword
        val apiKey = storage.apiKey
        // The entry is run through PasswordKeyDeriver with the API key's salt, and the result is
        // compared byte by byte with the stored value. A missing API key, a missing stored value,
        // or an empty entry fails exactly like a wrong password.
        val entered = if (apiKey != null && masterPassword.isNotEmpty()) {
            PasswordKeyDeriver().deriveKey(masterPassword, apiKey.base64Salt).encoded
        } else null
        if (stored != null && entered != null && stored.contentEquals(entered)) {
            onUnlocked()
        } else {
            passwordView?.showInvalidPasswordError()
            onFailedAttempt()
        }
    }

    // ---- biometrics, timed lock, attack shield ----

    override fun onSuccessBiometricAuthentication() {
        // Ignored outside UNLOCK, so a biometric success arriving during setup does not end the
        // flow.
        if (mode == Mode.UNLOCK) onUnlocked()
    }

    override fun updateFragmentView(biometricLockView: LockScreenListener.BiometricLockView) {
        timerView = biometricLockView
        biometricLockView.showBiometricMessage(string(R.string.pin_locked_out_message))
        // At least 1 is passed, so a lockEndTime of zero or below still yields a positive value.
        biometricLockView.setBiometricState(maxOf(1L, lockTimer.lockEndTime).toInt())
        updateTimedLock()
    }

    private fun updateTimedLock() {
        // Any queued tick is removed first, so calls from both this view callback and the runnable
        // never leave two ticks pending.
        handler.removeCallbacks(timerTick)
        val view = timerView ?: return
        // Once the lock has ended, the timer view is released and the screen for the current mode
        // is shown again.
        if (!lockTimer.isLocked) {
            timerView = null
            showCurrentScreen()
            return
        }
        // Negative values become 0, and the result is split by 60 into the two format arguments:
        // 125 gives 2 and 5.
        val remaining = maxOf(0L, lockTimer.lockEndTime)
        view.showBiometricError(string(R.string.pin_locked_out_remaining, remaining / 60, remaining % 60))
        view.setBiometricAttempts(remaining.toInt())
        handler.postDelayed(timerTick, 1000L)
    }

    override fun updateFragmentView(MarkLockView: LockScreenListener.LockViewMarker) = Unit

    // ---- results ----

    private fun onFailedAttempt() {
        // With MAX_FAILED_ATTEMPTS at 5, failures one to four report 4 down to 1 attempts left.
        // The fifth resets the count, calls stopLockTimer and shows the lock screen.
        failedAttempts++
        if (failedAttempts >= MAX_FAILED_ATTEMPTS) {
            failedAttempts = 0
            lockTimer.stopLockTimer()
            navigator.showLock()
            return
        }
        // The same message goes to whichever of the PIN and pattern views is registered.
        val left = MAX_FAILED_ATTEMPTS - failedAttempts
        val message = string(R.string.pin_wrong_code_attempts_left, left)
        pinView?.showPinMessage(message)
        patternView?.showError(message)
    }

    private fun onUnlocked() {
        // Confirm and disable continue to PIN setup instead of clearing the app lock; every other
        // action clears it with TermiusApplication.setLock(false).
        failedAttempts = 0
        lockTimer.startLockTimer()
        when (action) {
            ACTION_CONFIRM, ACTION_DISABLE -> navigator.navigateToPinSetup()
            else -> TermiusApplication.setLock(false)
        }
        navigator.close()
    }

    private fun onLockMethodSet() {
        TermiusApplication.setLock(false)
        navigator.navigateToPinSetup()
        navigator.close()
    }

    private fun cancel() {
        navigator.navigateToPatternSetup()
        navigator.close()
    }

    override fun onBackPressed() {
        if (action == ACTION_ENTER) {
            // The app stays locked: leave it for the home screen.
            navigator.performRestart()
        } else {
            cancel()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Top-row and numpad digits map to 0–9 by their offset from each row's 0 key; for example,
        // KEYCODE_7 minus KEYCODE_0 gives 7.
        when (keyCode) {
            in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9 -> onPinButtonClick(keyCode - KeyEvent.KEYCODE_0)
            in KeyEvent.KEYCODE_NUMPAD_0..KeyEvent.KEYCODE_NUMPAD_9 -> onPinButtonClick(keyCode - KeyEvent.KEYCODE_NUMPAD_0)
            KeyEvent.KEYCODE_DEL -> onPinButtonClick(-1)
            KeyEvent.KEYCODE_BACK -> onBackPressed()
            else -> return false
        }
        // Returning true marks the key as consumed; keys not listed return false so default
        // handling continues.
        return true
    }

    override fun onCleared() {
        // A pending timer tick is dropped and the kept password bytes are zeroed before the view
        // model goes away.
        handler.removeCallbacks(timerTick)
        masterPassword.fill(0)
        super.onCleared()
    }

    companion object {
        const val ACTION_ENTER = "pin_screen_action_enter"
        const val ACTION_CONFIRM = "pin_screen_action_confirm_4"
        const val ACTION_DISABLE = "pin_screen_action_disable_lock_methods"
        const val ACTION_SET_CODE_4 = "pin_screen_action_set_code_4"
        const val ACTION_SET_CODE_6 = "pin_screen_action_set_code_6"
        const val ACTION_SET_PATTERN = "pin_screen_action_set_lock_pattern"
        private const val MAX_PIN_LENGTH = 6
        /**
         * Five failures in a row, across all methods together, start the lock screen; patterns of
         * fewer than four cells are refused during setup.
         */
        private const val MAX_FAILED_ATTEMPTS = 5
        private const val MIN_PATTERN_CELLS = 4
    }
}
