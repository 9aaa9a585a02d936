package com.server.auditor.ssh.client.navigation

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.interactor.TwoFactorAuthEnableInteractor
import app.mvp.PlanScreenCallbacks
import app.ui.binding.Totp2faEnterCodeBinding
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.app.SyncRestProvider
import com.server.auditor.ssh.client.navigation.totp.ChooseTwoFactorProvider
import com.server.auditor.ssh.client.navigation.totp.ConfigureTwoFactorAuth
import com.server.auditor.ssh.client.navigation.totp.DisableTwoFactorAuth
import com.server.auditor.ssh.client.navigation.totp.EnableTwoFactorAuth
import com.server.auditor.ssh.client.navigation.totp.InstallAuthy
import com.server.auditor.ssh.client.navigation.totp.RequireTwoFactorAuthPassword
import com.server.auditor.ssh.client.navigation.totp.TwoFactorCopyCode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logout.LogoutHelper
import twofactorauth.ApiClient

/**
 * Turns the account's two-factor authentication on or off, as the intent action says
 * ("actionTwoFactorEnable" or "actionTwoFactorDisable"). A team that requires it opens the flow
 * with the extra "startDestination" = "forceTwoFactorAuthDestination": the configure step comes
 * first (`ConfigureTwoFactorAuth`: Configure goes on, Log out signs the account out). Turning it
 * on: the provider is chosen (`ChooseTwoFactorProvider`), the password gives a security token
 * (`RequireTwoFactorAuthPassword`), an authenticator app gets the secret the cloud hands out
 * (`TwoFactorCopyCode`), then a code made from it is asked for (`EnableTwoFactorAuth`); Authy
 * shows its install screen (`InstallAuthy`). Turning it off asks for the password, then a current
 * code (`DisableTwoFactorAuth`). Done, the activity finishes with the result code the account
 * screen reads.
 */
class RequireTwoFactorAuthActivity : AppCompatActivity(), PlanScreenCallbacks {

    private val keyHolder = SyncRestProvider { AppStorage.getInstance().apiKey }
    private val repository get() = AppStorage.getInstance().insensitiveKeyValueRepository
    /** The code field of the shown enable step, where messages go. */
    var enterCode: Totp2faEnterCodeBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) return
        when {
            intent.getStringExtra("startDestination") == "forceTwoFactorAuthDestination" -> show(ConfigureTwoFactorAuth(), false)
            intent.action == "actionTwoFactorDisable" -> show(RequireTwoFactorAuthPassword.newInstance(intent.action, 0L), false)
            else -> showProviders(false)
        }
    }

    private fun show(step: Fragment, back: Boolean) {
        val transaction = supportFragmentManager.beginTransaction().replace(android.R.id.content, step)
        if (back) transaction.addToBackStack(null)
        transaction.commit()
    }

    /** The provider chooser (the configure step's Configure). */
    fun showProviders(back: Boolean) = show(ChooseTwoFactorProvider.newInstance(intent.action), back)

    /** The configure step's Log out: the account is signed out on this device. */
    fun logout() {
        LogoutHelper.logout(this)
        finish()
    }

    /** The chooser's pick (0: an authenticator app, 1: Authy): the password comes next. */
    fun onProviderChosen(providerIdentity: Long) = show(RequireTwoFactorAuthPassword.newInstance(intent.action, providerIdentity), true)

    /** The password step's token with an authenticator app's new secret. */
    fun showCopyCode(token: String, secret: String, email: String, link: String) =
        show(TwoFactorCopyCode.newInstance(token, secret, getString(R.string.app_name), email, link), true)

    fun showInstallAuthy(token: String) = show(InstallAuthy.newInstance(token), true)

    fun showDisableCode(token: String) = show(DisableTwoFactorAuth.newInstance(token), true)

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
