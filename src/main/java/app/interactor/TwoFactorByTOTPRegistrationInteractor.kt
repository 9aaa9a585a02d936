/*
 * Starts TOTP two-factor registration through the repository and forwards the result to a
 * TotpRegistrationCallback. On success the callback gets the secret, link and code from the
 * result. Failed, bad-request and unknown results each pass their error text to onTotpError, while
 * TotpRequired and Cancelled results have their own callbacks.
 */
package app.interactor

import totp.TwoFactorByTOTPRegisterRepository

class TwoFactorByTOTPRegistrationInteractor(
    private val twoFactorByTOTPRegisterRepository: TwoFactorByTOTPRegisterRepository,
    private val callback: TotpRegistrationCallback
) {

    /**
     * The login is never sent to the repository. It is only echoed back to onTotpRegistered, so a
     * null login reaches the callback unchanged.
     */
    suspend fun register2faByTOTP(login: String?) {
        when (val result = twoFactorByTOTPRegisterRepository.register2faByTOTP()) {
            is TwoFactorByTOTPRegisterRepository.RegisterResult.Success -> callback.onTotpRegistered(
                login,
                result.secret,
                result.link,
                result.code
            )
            is TwoFactorByTOTPRegisterRepository.RegisterResult.Failed -> callback.onTotpError(result.error)
            is TwoFactorByTOTPRegisterRepository.RegisterResult.BadRequestError -> callback.onTotpError(result.error)
            is TwoFactorByTOTPRegisterRepository.RegisterResult.UnknownError -> callback.onTotpError(result.error)
            is TwoFactorByTOTPRegisterRepository.RegisterResult.TotpRequired -> callback.onTotpRequired()
            is TwoFactorByTOTPRegisterRepository.RegisterResult.Cancelled -> callback.onTotpCancelled()
        }
    }

    interface TotpRegistrationCallback {
        fun onTotpRequired()
        fun onTotpRegistered(login: String?, secret: String, link: String, code: String)
        fun onTotpError(error: String)
        fun onTotpCancelled()
    }
}
