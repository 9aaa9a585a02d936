/*
 * Measures the entered password's strength, passing a one-item list holding the email alongside
 * it.
 */
package com.server.auditor.ssh.client.presenters.auth

internal suspend fun passwordEnteredCoroutine(presenter: RegistrationPresenter) {
    presenter.hibpChecker.measurePasswordStrength(presenter.password, mutableListOf(presenter.email))
}
