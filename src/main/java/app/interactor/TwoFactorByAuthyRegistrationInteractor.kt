/*
 * Requests Authy-based two-factor registration for a login and password and converts the
 * repository's result into one AuthyRegistrationCallback call. Success hands over the returned
 * secure token. Failed, bad-request and unauthenticated results all forward their error text to
 * onAuthyError. A network error triggers onAuthyRequired, and an unknown error triggers
 * onAuthyAborted.
 */
package app.interactor

import twofactorauth.TwoFactorByAuthyRegisterApiRepository

class TwoFactorByAuthyRegistrationInteractor(
    private val twoFactorByAuthyRegisterRepository: TwoFactorByAuthyRegisterApiRepository,
    private val callback: AuthyRegistrationCallback
) {

    /**
     * This suspends until the repository answers, so it must run inside a coroutine, and the
     * callback is called from that same coroutine.
     */
    suspend fun register2faByAuthy(login: String, password: String) {
        when (val result = twoFactorByAuthyRegisterRepository.register2faByAuthy(login, password)) {
            is TwoFactorByAuthyRegisterApiRepository.RegisterResult.Success -> callback.onAuthyRegistered(result.secureToken)
            is TwoFactorByAuthyRegisterApiRepository.RegisterResult.Failed -> callback.onAuthyError(result.error)
            is TwoFactorByAuthyRegisterApiRepository.RegisterResult.BadRequestError -> callback.onAuthyError(result.error)
            is TwoFactorByAuthyRegisterApiRepository.RegisterResult.UnauthenticatedError -> callback.onAuthyError(result.error)
            is TwoFactorByAuthyRegisterApiRepository.RegisterResult.NetworkError -> callback.onAuthyRequired()
            is TwoFactorByAuthyRegisterApiRepository.RegisterResult.UnknownError -> callback.onAuthyAborted()
        }
    }

    interface AuthyRegistrationCallback {
        fun onAuthyAborted()
        fun onAuthyRegistered(secureToken: String)
        fun onAuthyError(error: String)
        fun onAuthyRequired()
    }
}
