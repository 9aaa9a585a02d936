/*
 * Runs the app's lock screen. onCreate gets the view model as a LockScreenListener, loads the
 * layout, marks the window secure if the setting is on, and passes the intent action to the
 * listener. The listener then drives the screen by calling this activity's navigator methods,
 * which place a fragment in pin_container, set a result, finish, or show a biometric prompt. Each
 * of those callbacks runs inside launchWhenStarted, so requests made while the activity is stopped
 * wait until it is started again. Back presses and key events go to the listener.
 */
package com.server.auditor.ssh.client.pincode

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.WindowManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.applock.LockScreenListener
import app.applock.MasterPasswordUnlockFragment
import app.applock.PinCodeFragment
import app.applock.PinScreenFragment
import app.pincode.BiometricHelper
import app.pincode.LockPatternFragment
import app.pincode.PinFragment
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppSettings
import com.server.auditor.ssh.client.navigation.TransparentStatusBarActivity

class PinScreenActivity : TransparentStatusBarActivity(), LockScreenListener.LockNavigator {

    /**
     * Assigned in onCreate, so no listener call may happen before onCreate runs.
     */
    private lateinit var presenter: LockScreenListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = ViewModelProvider(this)[PinScreenViewModel::class.java]
        // A null intent or a missing action falls back to a non-null default, so the listener
        // always gets a String.
        val action = intent?.action ?: ""
        setContentView(R.layout.ssh_pin_code)
        // FLAG_SECURE keeps the window out of screenshots and the recent-apps preview.
        if (AppSettings.getInstance().isScreenSecurityEnabled()) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
        }
        // Called after setContentView, so pin_container already exists for any fragment the
        // listener asks for.
        presenter.onCreate(this, action)
    }

    override fun onDestroy() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        super.onDestroy()
    }

    override fun navigateToPinSetup() {
        // Only records the result; the activity stays open until close or performRestart finishes
        // it.
        setResult(RESULT_OK)
    }

    override fun performRestart() {
        // Finishes this screen, then opens the launcher home screen as a new task.
        lifecycleScope.launchWhenStarted {
            finish()
            val intent = Intent(Intent.ACTION_MAIN)
            intent.addCategory(Intent.CATEGORY_HOME)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        }
    }

    override fun navigateToPatternSetup() {
        setResult(RESULT_CANCELED)
    }

    /**
     * Shows the same PinCodeFragment as showPin4.
     */
    override fun showPin6() {
        lifecycleScope.launchWhenStarted {
            supportFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.fadein, R.anim.fadeout)
                .replace(R.id.pin_container, PinCodeFragment())
                .commit()
        }
    }

    override fun close() {
        lifecycleScope.launchWhenStarted {
            finish()
        }
    }

    override fun showPin4() {
        lifecycleScope.launchWhenStarted {
            supportFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.fadein, R.anim.fadeout)
                .replace(R.id.pin_container, PinCodeFragment())
                .commit()
        }
    }

    override fun showLock() {
        lifecycleScope.launchWhenStarted {
            supportFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.fadein, R.anim.fadeout)
                .replace(R.id.pin_container, PinFragment())
                .commit()
        }
    }

    override fun showEnterMasterPassword() {
        lifecycleScope.launchWhenStarted {
            supportFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.fadein, R.anim.fadeout)
                .replace(R.id.pin_container, MasterPasswordUnlockFragment())
                .commit()
        }
    }

    override fun showPattern() {
        lifecycleScope.launchWhenStarted {
            supportFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.fadein, R.anim.fadeout)
                .replace(R.id.pin_container, LockPatternFragment())
                .commit()
        }
    }

    override fun showAttackShield() {
        lifecycleScope.launchWhenStarted {
            supportFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.fadein, R.anim.fadeout)
                .replace(R.id.pin_container, PinScreenFragment())
                .commit()
        }
    }

    override fun startBiometricAuthentication() {
        lifecycleScope.launchWhenStarted {
            // Posting to the main looper shows the prompt in a later main-thread message, after
            // the current one has finished.
            Handler(Looper.getMainLooper()).post {
                BiometricHelper.showBiometricPrompt(
                    this@PinScreenActivity,
                    getString(R.string.app_name),
                    ContextCompat.getMainExecutor(this@PinScreenActivity),
                    object : BiometricPrompt.AuthenticationCallback() {
                        override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                            super.onAuthenticationSucceeded(result)
                            // The success callback can arrive after the activity has started
                            // finishing, so the listener is told only while the activity is still
                            // alive. Errors and failed attempts keep the empty defaults of
                            // AuthenticationCallback.
                            if (!(isFinishing) && !(isDestroyed)) {
                                presenter.onSuccessBiometricAuthentication()
                            }
                        }
                    })
            }
        }
    }

    override fun onBackPressed() {
        // super is not called, so the screen closes on back only if the listener chooses to close
        // it.
        presenter.onBackPressed()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The listener's return value decides whether the key is consumed, and the default
        // handling in super.onKeyDown never runs.
        return presenter.onKeyDown(keyCode, event)
    }

    companion object
}
