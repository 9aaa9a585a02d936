/*
 * Fetches from the presenter's repository the stored SSH key whose id matches the item's
 * databaseId; the result is nullable.
 */
package com.server.auditor.ssh.client.presenters.connection

import com.server.auditor.ssh.client.database.models.SshKeyDBModel
import keymanager.SshKeyItem

internal class LoadSshKeyJob(private val presenter: NewConnectionFlowPresenter, private val item: SshKeyItem) {

    suspend fun execute(): SshKeyDBModel? {
        return presenter.sshKeyRepository.getSshKeyById(item.databaseId)
    }
}
