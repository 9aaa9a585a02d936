package app.auth.views

/**
 * Which step the sign-in form shows: the e-mail field (the first step), the password field, or the
 * enterprise (SSO) sign-in.
 */
sealed class LoginState {
    object Email : LoginState()
    object Password : LoginState()
    object Enterprise : LoginState()
}
