/*
 * Toggles the registration screen between password entry and single-sign-on buttons, which are
 * shown as mutually exclusive modes, and each branch returns early if its target mode already
 * appears shown.
 */
package com.server.auditor.ssh.client.navigation.auth

import androidx.core.view.isVisible

import viewutils.applyInputState
import viewutils.resetInputState

internal fun Registration.updatePasswordViewsVisibility(isVisible: Boolean) {
    if (isVisible) {
        // Returning early here keeps any typed password from being cleared.
        if (binding.passwordInputLayout.isVisible) {
            return
        }

        clearPasswordInputField()

        binding.editTextPassword.resetInputState()
        binding.editTextPassword.applyInputState()

        binding.passwordInputLayout.isVisible = true
        binding.passwordRequirementNote.isVisible = true
        binding.loginButton.isVisible = true
        binding.ssoButtonsSection.isVisible = false
    } else {
        if (binding.ssoButtonsSection.isVisible) {
            return
        }

        binding.editTextPassword.resetInputState()
        binding.editTextPassword.applyInputState()

        binding.passwordInputLayout.isVisible = false
        binding.passwordRequirementNote.isVisible = false
        // The strength section is hidden only on the way to SSO mode.
        binding.passphraseStrengthSection.root.isVisible = false
        binding.loginButton.isVisible = false
        binding.ssoButtonsSection.isVisible = true
    }
}
