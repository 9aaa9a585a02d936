package com.server.auditor.ssh.client.ssh.terminal

import android.content.res.Configuration
import android.view.ViewTreeObserver

class TerminalActivity {
    private class KeyboardLayoutListener(
        private val width: Int,
        private val activity: TerminalActivity,
        private val configuration: Configuration
    ) : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // Layouts that keep the width captured at creation are ignored.
            if (width != activity.additionalKeyboardLayout.width) {
                // Removing the listener first makes it run once, so a layout triggered by the
                // keyboard update does not call it again.
                activity.additionalKeyboardLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
                activity.moreKeyboardManager.updateKeyboardLayout(configuration, activity.additionalKeyboardLayout.width)
            }
        }
    }

    private suspend fun activateIntoSnippetsCoroutine(activity: TerminalActivity) {
        activity.activateIntoSnippetsTerminalInteractor.onTerminalCreated()
    }

    private suspend fun addToSnippetsPopupCoroutine(activity: TerminalActivity) {
        activity.activateIntoSnippetsTerminalInteractor.onAddToSnippetsAccepted()
    }

    private fun addToSnippetsPopupDeclineCoroutine(activity: TerminalActivity) {
        activity.activateIntoSnippetsTerminalInteractor.onAddToSnippetsDeclined()
    }

    private fun addToSnippetsPopupDismissCoroutine(activity: TerminalActivity) {
        activity.activateIntoSnippetsTerminalInteractor.onAddToSnippetsDismissed()
    }
}
