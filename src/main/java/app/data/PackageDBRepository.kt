package app.data

import com.server.auditor.ssh.client.database.adapters.SnippetDBAdapter
import com.server.auditor.ssh.client.database.adapters.SnippetPackageDBAdapter
import com.server.auditor.ssh.client.database.models.SnippetPackageDBModel

/** Snippet packages as the local database holds them, with the number of snippets in each. */
class PackageDBRepository(
    private val packageDBAdapter: SnippetPackageDBAdapter,
    private val snippetDBAdapter: SnippetDBAdapter,
) {
    fun getPackages(): List<SnippetPackageDBModel> = packageDBAdapter.itemListWhichNotDeleted

    fun getPackageById(id: Long): SnippetPackageDBModel? = packageDBAdapter.getItemByLocalId(id)

    fun getSnippetsCount(packageId: Long): Int = snippetDBAdapter.getSnippetModelsByPackageId(packageId).size
}
