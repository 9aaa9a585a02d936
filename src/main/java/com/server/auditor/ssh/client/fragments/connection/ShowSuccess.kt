/*
 * Shows the success step on the progress indicator and hands it a callback that notifies the
 * presenter.
 */
package com.server.auditor.ssh.client.fragments.connection

internal suspend fun NewConnectionFlowDialog.showSuccess(
    isPasswordSave: Boolean,
    isOnce: Boolean,
    isKeySave: Boolean,
) {
        // When isOnce is true nothing is shown and the presenter is not notified from here, so the
        // flag passed along is always false.
        if (!isOnce) {
            binding.progressIndicator.showSuccessStep(
                NotifyPresenterAction(
                    isPasswordSave = isPasswordSave,
                    isOnce = isOnce,
                    isKeySave = isKeySave,
                ),
            )
        }
    }
