package com.server.auditor.ssh.client.models.navigation

/** Screens that open the plan overview expecting a result back rather than its closing. */
enum class ChoosePlanNavigationSource {
    QuickImportNavSource,
    BackUpAndSyncNavSource
}
