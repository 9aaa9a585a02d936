package app.auth.views

/**
 * Which step the sign-in form shows: the first screen, the e-mail field, the password field, the
 * enterprise (SSO) sign-in, or the e-mail field of the SSO sign-in.
 */
sealed class LoginState {
    object Initial : LoginState()
    object Email : LoginState()
    object Password : LoginState()
    object Enterprise : LoginState()
    object SsoEmail : LoginState()
}
