package com.server.auditor.ssh.client.navigation.auth

import com.server.auditor.ssh.client.R

import recaptcha.RecaptchaClient

import logging.ErrorReporter

class RecaptchaTokenCallback(private val registration: Registration) : (RecaptchaClient.TokenResponse) -> Unit {
    override fun invoke(safeResponse: RecaptchaClient.TokenResponse) {
        val token = safeResponse.token()
        // Null and empty tokens both count as failure: they are reported and routed to
        // onReCaptchaFailure, never to onReCaptchaSuccess.
        if (token.isNullOrEmpty()) {
            ErrorReporter.reportError(registration.getString(R.string.recaptcha_empty_token_error))
            registration.presenter.onReCaptchaFailure()
        } else {
            registration.presenter.onReCaptchaSuccess(token)
        }
    }
}
