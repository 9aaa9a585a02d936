// Stand-in for the reCAPTCHA client, a service that is not rebuilt: every check passes at once with a
// new local token, which the sign-up stand-in accepts.
package recaptcha

import java.util.UUID

class RecaptchaClient {

    class TokenResponse(private val token: String?) {
        fun token(): String? = token
    }

    fun execute(callback: (TokenResponse) -> Unit) {
        callback(TokenResponse(UUID.randomUUID().toString()))
    }
}
