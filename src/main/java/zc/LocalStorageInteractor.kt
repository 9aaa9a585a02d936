package zc

import com.server.auditor.ssh.client.app.InsensitiveKeyValueRepository
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * Keeps the local folders last opened in an SFTP pane, newest first and at most three, in the
 * settings store, one URI per line.
 */
class LocalStorageInteractor(
    private val repository: InsensitiveKeyValueRepository,
    private val dispatcher: CoroutineDispatcher,
    private val listener: LocalStorageInteractorListener
) {

    interface LocalStorageInteractorListener {
        fun onLastDirectoriesAvailable(items: List<String>)
    }

    suspend fun loadLastDirectories() {
        val items = withContext(dispatcher) { read() }
        listener.onLastDirectoriesAvailable(items)
    }

    /** Moves the URI to the front; the oldest drops out past three. */
    suspend fun saveLastDirectory(uri: String) {
        withContext(dispatcher) {
            val items = (listOf(uri) + read().filter { it != uri }).take(MAX_DIRECTORIES)
            repository.edit().putString(KEY_LAST_DIRECTORIES, items.joinToString("\n")).apply()
        }
    }

    private fun read(): List<String> =
        repository.getString(KEY_LAST_DIRECTORIES, "").orEmpty().split("\n").filter { it.isNotEmpty() }

    companion object {
        private const val KEY_LAST_DIRECTORIES = "sftp_last_local_directories"
        private const val MAX_DIRECTORIES = 3
    }
}
