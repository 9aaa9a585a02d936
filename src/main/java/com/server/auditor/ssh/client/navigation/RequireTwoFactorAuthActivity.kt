package com.server.auditor.ssh.client.navigation

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.interactor.TwoFactorAuthEnableInteractor
import app.interactor.TwoFactorByTOTPRegistrationInteractor
import app.mvp.PlanScreenCallbacks
import app.ui.binding.Totp2faEnterCodeBinding
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.app.SyncRestProvider
import com.server.auditor.ssh.client.navigation.totp.ChooseTwoFactorProvider
import com.server.auditor.ssh.client.navigation.totp.DisableTwoFactorAuth
import com.server.auditor.ssh.client.navigation.totp.EnableTwoFactorAuth
import com.server.auditor.ssh.client.navigation.totp.TwoFactorCopyCode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import totp.TwoFactorByTOTPRegisterRepository
import twofactorauth.ApiClient

/**
 * Turns the account's two-factor authentication on or off, as the intent action says
 * ("actionTwoFactorEnable" or "actionTwoFactorDisable"). Turning it on: the provider is chosen
 * (`ChooseTwoFactorProvider`), an authenticator app gets the secret the cloud hands out
 * (`TwoFactorCopyCode`), then a code made from it is asked for (`EnableTwoFactorAuth`); turning
 * it off asks for a current code (`DisableTwoFactorAuth`). Done, the activity finishes with
 * the result code the account screen reads.
 */
class RequireTwoFactorAuthActivity : AppCompatActivity(), PlanScreenCallbacks {

    private val keyHolder = SyncRestProvider { AppStorage.getInstance().apiKey }
    private val repository get() = AppStorage.getInstance().insensitiveKeyValueRepository
    /** The code field of the shown enable step, where messages go. */
    var enterCode: Totp2faEnterCodeBinding? = null
    /** The security token of the password step, which is not in the build (it needs the SRP re-authentication). */
    private val token = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) return
        if (intent.action == "actionTwoFactorDisable") {
            show(DisableTwoFactorAuth.newInstance(token), false)
        } else {
            show(ChooseTwoFactorProvider.newInstance(intent.action), false)
        }
    }

    private fun show(step: Fragment, back: Boolean) {
        val transaction = supportFragmentManager.beginTransaction().replace(android.R.id.content, step)
        if (back) transaction.addToBackStack(null)
        transaction.commit()
    }

    /** The chooser's pick: an authenticator app (0) gets a new secret. */
    fun onProviderChosen(providerIdentity: Long) {
        if (providerIdentity == 0L) registerSecret()
    }

    private fun registerSecret() {
        val interactor = TwoFactorByTOTPRegistrationInteractor(
            TwoFactorByTOTPRegisterRepository(keyHolder, Dispatchers.IO),
            object : TwoFactorByTOTPRegistrationInteractor.TotpRegistrationCallback {
                override fun onTotpRequired() = showMessage(getString(R.string.two_factor_code_required))
                override fun onTotpRegistered(login: String?, secret: String, link: String, code: String) =
                    show(TwoFactorCopyCode.newInstance(token, secret, getString(R.string.app_name), login.orEmpty(), link), true)
                override fun onTotpError(error: String) = showMessage(error)
                override fun onTotpCancelled() = finish()
            }
        )
        lifecycleScope.launch { interactor.register2faByTOTP(AppStorage.getInstance().apiKey?.username) }
    }

    /** The copy step's Continue. */
    fun showEnableCode(token: String) = show(EnableTwoFactorAuth.newInstance(token), true)

    fun enable(code: String, token: String?) {
        val interactor = TwoFactorAuthEnableInteractor(ApiClient(keyHolder, Dispatchers.IO), repository,
            object : TwoFactorAuthEnableInteractor.EnableCallback, PlanScreenCallbacks by this@RequireTwoFactorAuthActivity {
                override fun onEnabled() = finishDone()
                override fun onEnableError() = showMessage(getString(R.string.two_factor_network_error))
            })
        lifecycleScope.launch { interactor.enableTwoFactorAuth(code, token) }
    }

    /** Done: the result code the account screen reads (611834: turned off, 611835: turned on). */
    fun finishDone() {
        setResult(if (intent.action == "actionTwoFactorDisable") 611834 else 611835)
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
