/*
 * Mirrors the disable interactor, but asks the API client to switch two-factor authentication on
 * for a login and password. On success it stores true under settingsTwoFactorEnabled and then
 * calls onEnabled. A network error calls onEnableError. Any other result is passed to
 * handleResult, which turns message-bearing errors into showMessage and code errors into
 * selectPosition.
 */
package app.interactor

import app.mvp.PlanScreenCallbacks
import com.server.auditor.ssh.client.app.InsensitiveKeyValueRepository
import twofactorauth.ApiClient
import twofactorauth.ApiClient.Result

class TwoFactorAuthEnableInteractor(
    private val twoFactorAuthRepository: ApiClient,
    private val insensitiveKeyValueRepository: InsensitiveKeyValueRepository,
    private val callback: EnableCallback
) {
    suspend fun enableTwoFactorAuth(login: String?, password: String?) {
        when (val result = twoFactorAuthRepository.enableTwoFactorAuth(login, password)) {
            is Result.Success -> {
                saveTwoFactorEnabled()
                callback.onEnabled()
            }
            is Result.NetworkError -> callback.onEnableError()
            else -> handleResult(result)
        }
    }

    /**
     * TokenExpired asks the screen to refresh, Cancelled dismisses it, and Timeout only hides the
     * progress indicator; unlisted result kinds do nothing.
     */
    private fun handleResult(result: Result) {
        when (result) {
            is Result.ServerError -> callback.showMessage(result.message)
            is Result.Rejected -> callback.showMessage(result.message)
            is Result.Unknown -> callback.showMessage(result.message)
            is Result.CodeError -> callback.selectPosition(result.code)
            is Result.TokenExpired -> callback.refresh()
            is Result.Cancelled -> callback.dismiss()
            is Result.Timeout -> callback.hideProgress()
            else -> Unit
        }
    }

    private fun saveTwoFactorEnabled() {
        insensitiveKeyValueRepository.edit().putBoolean("settingsTwoFactorEnabled", true).apply()
    }

    interface EnableCallback : PlanScreenCallbacks {
        fun onEnabled()
        fun onEnableError()
    }
}
