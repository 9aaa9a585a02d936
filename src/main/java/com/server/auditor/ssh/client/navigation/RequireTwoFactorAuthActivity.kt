package com.server.auditor.ssh.client.navigation

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.interactor.TwoFactorAuthDisableInteractor
import app.interactor.TwoFactorAuthEnableInteractor
import app.interactor.TwoFactorByTOTPRegistrationInteractor
import app.mvp.PlanScreenCallbacks
import app.ui.binding.Totp2faCopyCodeBinding
import app.ui.binding.Totp2faEnterCodeBinding
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.app.SyncRestProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import totp.TwoFactorByTOTPRegisterRepository
import twofactorauth.ApiClient

/**
 * Turns the account's two-factor authentication on or off, as the intent action says
 * ("actionTwoFactorEnable" or "actionTwoFactorDisable"). Turning it on shows the authenticator
 * secret the cloud hands out, then asks for a code made from it; turning it off asks for a
 * current code. Done, the activity finishes with RESULT_OK.
 */
class RequireTwoFactorAuthActivity : AppCompatActivity(), PlanScreenCallbacks {

    private val keyHolder = SyncRestProvider { AppStorage.getInstance().apiKey }
    private val repository get() = AppStorage.getInstance().insensitiveKeyValueRepository
    private var enterCode: Totp2faEnterCodeBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent.action == "actionTwoFactorDisable") {
            showEnterCode(::disable)
        } else {
            registerSecret()
        }
    }

    private fun registerSecret() {
        val copyCode = Totp2faCopyCodeBinding.inflate(layoutInflater, null, false)
        setContentView(copyCode.root)
        copyCode.continueButton.isEnabled = false
        val interactor = TwoFactorByTOTPRegistrationInteractor(
            TwoFactorByTOTPRegisterRepository(keyHolder, Dispatchers.IO),
            object : TwoFactorByTOTPRegistrationInteractor.TotpRegistrationCallback {
                override fun onTotpRequired() = showMessage(getString(R.string.two_factor_code_required))
                override fun onTotpRegistered(login: String?, secret: String, link: String, code: String) {
                    copyCode.totp2faCodeField.text = secret
                    copyCode.continueButton.isEnabled = true
                }
                override fun onTotpError(error: String) = showMessage(error)
                override fun onTotpCancelled() = finish()
            }
        )
        copyCode.copyButton.setOnClickListener {
            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            clipboard.setPrimaryClip(ClipData.newPlainText("secret", copyCode.totp2faCodeField.text))
        }
        copyCode.continueButton.setOnClickListener { showEnterCode(::enable) }
        lifecycleScope.launch { interactor.register2faByTOTP(null) }
    }

    private fun showEnterCode(onConfirm: (String) -> Unit) {
        val binding = Totp2faEnterCodeBinding.inflate(layoutInflater, null, false)
        enterCode = binding
        setContentView(binding.root)
        binding.confirmButton.setOnClickListener {
            val code = binding.totp2faCodeInput.text?.toString().orEmpty().trim()
            if (code.isEmpty()) {
                binding.totp2faCodeLayout.error = getString(R.string.two_factor_code_required)
            } else {
                binding.totp2faCodeLayout.error = null
                onConfirm(code)
            }
        }
    }

    private fun enable(code: String) {
        val interactor = TwoFactorAuthEnableInteractor(ApiClient(keyHolder, Dispatchers.IO), repository,
            object : TwoFactorAuthEnableInteractor.EnableCallback, PlanScreenCallbacks by this@RequireTwoFactorAuthActivity {
                override fun onEnabled() = finishDone()
                override fun onEnableError() = showMessage(getString(R.string.two_factor_network_error))
            })
        lifecycleScope.launch { interactor.enableTwoFactorAuth(code, null) }
    }

    private fun disable(code: String) {
        val interactor = TwoFactorAuthDisableInteractor(ApiClient(keyHolder, Dispatchers.IO), repository,
            object : TwoFactorAuthDisableInteractor.DisableCallback, PlanScreenCallbacks by this@RequireTwoFactorAuthActivity {
                override fun onDisabled() = finishDone()
                override fun onDisableError() = showMessage(getString(R.string.two_factor_network_error))
            })
        lifecycleScope.launch { interactor.disableTwoFactorAuth(code, null) }
    }

    private fun finishDone() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun showMessage(message: String) {
        val layout = enterCode?.totp2faCodeLayout
        if (layout != null) {
            layout.error = message
        } else {
            android.widget.Toast.makeText(this, message, android.widget.Toast.LENGTH_LONG).show()
        }
    }

    /** Too many tries (the cloud answered with this status): the code field says so. */
    override fun selectPosition(viewPosition: Int) = showMessage(getString(R.string.two_factor_too_many_attempts))

    override fun dismiss() = finish()

    override fun hideProgress() = showMessage(getString(R.string.two_factor_network_error))

    /** The cloud no longer takes the device key: nothing can be changed from here. */
    override fun refresh() = finish()

    companion object {
        /** Two-factor authentication is on for the signed-in account, as last stored. */
        fun isTwoFactorEnabled(): Boolean =
            AppStorage.getInstance().insensitiveKeyValueRepository.getBoolean("settingsTwoFactorEnabled", false)
    }
}
