/*
 * Switches the team-wide two-factor authentication requirement on or off through the API
 * repository and reports the outcome to Callback. Each method sends a request body holding the new
 * state. Only an ApiSuccess result counts as success, and any other result triggers the matching
 * failure callback.
 */
package app.interactor

import app.team.RequireTwoFactorAuthApiRepository
import com.server.auditor.ssh.client.synchronization.retrofit.TwoFactorAuthStateUpdateRequestBody

class RequireTwoFactorAuthInteractor(private val requireTwoFactorAuthApiRepository: RequireTwoFactorAuthApiRepository,
                                     private val callback: Callback) {

    interface Callback {

        fun onTwoFactorAuthEnabled()

        fun onTwoFactorAuthDisableFailed()

        fun onTwoFactorAuthDisabled()

        fun onTwoFactorAuthEnableFailed()

    }

    /**
     * Sends false to lift the requirement. Any result that is not ApiSuccess, whatever its kind,
     * is reported as onTwoFactorAuthDisableFailed.
     */
    suspend fun setTwoFactorAuthDisabledForTeamMembers() {
        val body = TwoFactorAuthStateUpdateRequestBody(false)
        when (requireTwoFactorAuthApiRepository.updateTwoFactorAuthState(body)) {
            is RequireTwoFactorAuthApiRepository.ApiResult.ApiSuccess -> {
                callback.onTwoFactorAuthDisabled()
            }
            else -> callback.onTwoFactorAuthDisableFailed()
        }
    }

    suspend fun setTwoFactorAuthEnabledForTeamMembers() {
        val body = TwoFactorAuthStateUpdateRequestBody(true)
        when (requireTwoFactorAuthApiRepository.updateTwoFactorAuthState(body)) {
            is RequireTwoFactorAuthApiRepository.ApiResult.ApiSuccess -> {
                callback.onTwoFactorAuthEnabled()
            }
            else -> callback.onTwoFactorAuthEnableFailed()
        }
    }

}
