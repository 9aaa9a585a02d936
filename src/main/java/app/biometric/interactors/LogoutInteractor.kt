/*
 * Runs logout through the repository, passing deleteData unchanged, and maps Success to onSuccess
 * and any other result to onFailure.
 */
package app.biometric.interactors

import app.data.LogoutServiceWatchRepository

class LogoutInteractor(
    private val logoutServiceWatchRepository: LogoutServiceWatchRepository,
    private val callback: LogoutCallback
) {
    interface LogoutCallback {
        fun onFailure()
        fun onSuccess()
    }

    suspend fun startLogout(deleteData: Boolean) {
        val result = logoutServiceWatchRepository.logout(deleteData)
        if (result is LogoutServiceWatchRepository.Result.Success) {
            callback.onSuccess()
        } else {
            callback.onFailure()
        }
    }
}
