/*
 * Marks stored packages or snippets as shared, then starts one full sync and reports completion
 * through the callback. sharePackage looks up each id and passes matches to SharingHelper.
 * shareSnippets loads all snippets, flags the matching ones and writes each back.
 */
package app.snippets.interactors

import app.data.PackageDBRepository
import app.data.SnippetRepository
import app.database.IdentityListSource
import app.database.SharingHelper
import com.server.auditor.ssh.client.synchronization.SyncServiceHelper
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class ShareSnippetsInteractor(
        private val snippetDBRepository: SnippetRepository,
        private val packageDBRepository: PackageDBRepository,
        private val syncServiceHelper: SyncServiceHelper,
        private val ioDispatcher: CoroutineDispatcher,
        private val callback: ShareCallback
) {

    /**
     * Unlike shareSnippets, the lookups and sharing here run on the caller's dispatcher, not
     * ioDispatcher.
     */
    suspend fun sharePackage(ids: LongArray) {
        val sharingHelper = SharingHelper()
        val identityListSource = IdentityListSource()

        // Ids with no stored package are skipped. Every match is marked shared before one sync.
        ids.forEach {
            packageDBRepository.getPackageById(it)?.let {
                sharingHelper.sharePackage(it, identityListSource, sharingHelper.createShareCallback())
            }
        }

        syncServiceHelper.startFullSync()

        callback.onShareCompleted()
    }

    suspend fun shareSnippets(ids: LongArray) {

        withContext(ioDispatcher) {
            snippetDBRepository.getSnippets()
        }.filter { ids.contains(it.idInDatabase) }
                .forEach {
                    it.isShared = true
                    // Each flagged snippet is saved in its own ioDispatcher switch, so a failure
                    // ends the loop with earlier snippets already stored.
                    withContext(ioDispatcher) {
                        snippetDBRepository.putSnippet(it)
                    }
                }

        // The sync and the callback still run when no id matched.
        syncServiceHelper.startFullSync()

        callback.onShareCompleted()
    }

    interface ShareCallback {
        fun onShareCompleted()
    }
}
