package app.security.token

import featureflags.SsoClient

/**
 * Hands a Google (type 1) or Apple (type 2) sign-in token to the cloud, which tells whether the
 * account is to be signed in or signed up, and reports that to the callback.
 */
class SsoLoginUseCase(
    private val client: SsoClient,
    private val callback: Callback,
) {

    interface Callback {
        fun onFirebaseSignInRequire(firebaseToken: String, type: Int, isNew: Boolean)
        fun onFirebaseSignUpRequire(firebaseToken: String, email: String, type: Int)
        fun onFirebaseAuthWarning(message: String)
        fun onFirebaseAuthCanceled()
        fun onFirebaseDetectActionFailed(error: String)
        fun onFirebaseDetectActionThrottled(errorCode: Int)
        fun onFirebaseNetworkErrorOccurred()
    }

    suspend fun signIn(token: String, email: String, type: Int) {
        when (val result = client.detectAction(token, email)) {
            is SsoClient.DetectResult.SignIn ->
                callback.onFirebaseSignInRequire(result.firebaseToken, type, result.hasPasswordProvider)
            is SsoClient.DetectResult.SignUp -> callback.onFirebaseSignUpRequire(result.firebaseToken, result.email, type)
            is SsoClient.DetectResult.Failed -> callback.onFirebaseDetectActionFailed(result.message)
            is SsoClient.DetectResult.Throttled -> callback.onFirebaseDetectActionThrottled(result.seconds)
            is SsoClient.DetectResult.NetworkError -> callback.onFirebaseNetworkErrorOccurred()
        }
    }
}
