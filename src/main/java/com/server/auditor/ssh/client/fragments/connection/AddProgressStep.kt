/*
 * Adds a step icon to the dialog's progress indicator for each connection state that needs user
 * input or logs, and makes that new step current. Non-prompt states (initial, connecting, hidden,
 * closed, identity and one-time code selection, done) leave the indicator unchanged.
 */
package com.server.auditor.ssh.client.fragments.connection

import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.fragments.connection.NewConnectionFlowDialog.ConnectionFlowDialogState

/**
 * It does not check whether a step already exists for the state, so handling the same prompt state
 * twice adds two steps.
 */
internal suspend fun NewConnectionFlowDialog.addProgressStep(step: ConnectionFlowDialogState) {
        when (step) {
            is ConnectionFlowDialogState.Initial,
            is ConnectionFlowDialogState.Connecting,
            is ConnectionFlowDialogState.Hidden,
            is ConnectionFlowDialogState.Closed -> {
            }
            is ConnectionFlowDialogState.ConnectionLogsState -> {
                // Connection logs get their own step builder rather than an icon step.
                setCurrentStep(binding.progressIndicator.addConnectionLogsStep())
            }
            is ConnectionFlowDialogState.IdentitySelectStep,
            ConnectionFlowDialogState.ConnectionFlowDone -> {
            }
            is ConnectionFlowDialogState.FingerprintPrompt -> {
                setCurrentStep(binding.progressIndicator.addStep(R.drawable.ic_connection_fingerprint))
            }
            is ConnectionFlowDialogState.InteractivePrompt -> {
                setCurrentStep(binding.progressIndicator.addStep(R.drawable.ic_connection_interactive))
            }
            is ConnectionFlowDialogState.PasswordPrompt -> {
                setCurrentStep(binding.progressIndicator.addStep(R.drawable.ic_connection_password))
            }
            is ConnectionFlowDialogState.KeyPrompt,
            is ConnectionFlowDialogState.PassphrasePrompt -> {
                // Key and passphrase prompts share one icon, so both appear as the same kind of
                // step.
                setCurrentStep(binding.progressIndicator.addStep(R.drawable.ic_connection_key))
            }
            is ConnectionFlowDialogState.IdentityPrompt -> {
                setCurrentStep(binding.progressIndicator.addStep(R.drawable.ic_connection_identity))
            }
            is ConnectionFlowDialogState.SnippetPrompt -> {
                setCurrentStep(binding.progressIndicator.addStep(R.drawable.ic_connection_snippet_icon))
            }
            is ConnectionFlowDialogState.OneTimeCodeSelectStep -> {
            }
            // Matched by equality rather than by type, so this state is a single object.
            ConnectionFlowDialogState.BiometricApproval -> {
                setCurrentStep(binding.progressIndicator.addStep(R.drawable.ic_approve_biometric))
            }
        }
    }
