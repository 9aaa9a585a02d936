/*
 * Shows the progress indicator's wheel when shouldShow is true and hides it when shouldShow is
 * false.
 */
package com.server.auditor.ssh.client.fragments.connection

internal suspend fun NewConnectionFlowDialog.updateShowProgressWheel(shouldShow: Boolean) {
        if (shouldShow) {
            binding.progressIndicator.showProgressWheel()
        } else {
            binding.progressIndicator.hideProgressWheel()
        }
    }
