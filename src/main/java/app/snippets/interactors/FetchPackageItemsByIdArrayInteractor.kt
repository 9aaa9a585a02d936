package app.snippets.interactors

import app.data.PackageDBRepository
import com.server.auditor.ssh.client.models.PackageItem
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class FetchPackageItemsByIdArrayInteractor(
        private val packageDBRepository: PackageDBRepository,
        private val ioDispatcher: CoroutineDispatcher,
        private val callback: PackagesCallback
) {

    suspend fun fetchPackages(ids: LongArray) {
        // The load and the snippet counts run on ioDispatcher. Unknown ids are dropped, duplicate ids give one
        // item, and order follows the repository, not ids.
        val packages = withContext(ioDispatcher) {
            packageDBRepository.getPackages()
                    .filter { ids.contains(it.idInDatabase) }
                    .map {
                        PackageItem(it.label, it.idInDatabase, it.isShared).also {
                            it.snippetsCount = packageDBRepository.getSnippetsCount(it.id)
                        }
                    }
        }

        // Invoked with an empty list when nothing matches.
        callback.onPackagesFetched(packages)
    }

    interface PackagesCallback {
        fun onPackagesFetched(packages: List<PackageItem>)
    }
}
