package startup

import analytics.AnalyticsTracker
import app.data.SnippetRepository
import com.server.auditor.ssh.client.database.models.SnippetDBModel
import com.server.auditor.ssh.client.synchronization.api.models.user.TeamPublicKeysByDevices

/**
 * Turns the team's device public keys into authorized_keys text: for the clipboard, or as a
 * snippet that appends them on a host. One snippet per name: a second export updates it.
 */
class SnippetExporter(
    private val snippetRepository: SnippetRepository,
    private val analyticsTracker: AnalyticsTracker,
    private val callback: Callback
) {
    interface Callback {
        fun onAuthorizedKeysBufferReady(bufferToCopy: CharSequence)
        fun onExportingSnippetCreated()
        fun onExportingSnippetUpdated()
    }

    /** One key a line; pending keys (null) are left out. */
    private fun authorizedKeys(devices: TeamPublicKeysByDevices): String =
        devices.publicKey.mapNotNull { it.publicKey?.trim() }.joinToString("\n")

    fun copyAuthorizedKeys(devices: TeamPublicKeysByDevices) {
        callback.onAuthorizedKeysBufferReady(authorizedKeys(devices))
    }

    /** command holds one %s, where the keys go. */
    suspend fun createSnippet(command: String, name: String, devices: TeamPublicKeysByDevices) {
        val script = String.format(command, authorizedKeys(devices))
        val existing = snippetRepository.getSnippetByLabel(name)
        if (existing != null) {
            existing.expression = script
            snippetRepository.putSnippet(existing)
            callback.onExportingSnippetUpdated()
        } else {
            snippetRepository.postSnippet(SnippetDBModel(name, script))
            callback.onExportingSnippetCreated()
        }
    }
}
