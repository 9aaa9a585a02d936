/*
 * Keeps a one-way flag recording that data was shared, stored as a boolean under a fixed key;
 * suspend calls run on the IO dispatcher and the RunBlocking variants wrap them for non-coroutine
 * callers.
 */
package app.data

import androidx.core.content.edit
import com.server.auditor.ssh.client.app.InsensitiveKeyValueRepository
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class WasDataSharedRepository(
    private val insensitiveKeyValueRepository: InsensitiveKeyValueRepository,
    private val ioDispatcher: CoroutineDispatcher
) {

    suspend fun markDataWasShared() = withContext(ioDispatcher) {
        // Skips the write once the flag is set; nothing here clears it.
        if (wasDataShared()) return@withContext
        insensitiveKeyValueRepository.edit {
            putBoolean(WDS_KEY, true)
        }
    }

    fun markDataWasSharedRunBlocking() = runBlocking {
        markDataWasShared()
    }

    suspend fun wasDataShared(): Boolean = withContext(ioDispatcher) {
        // An absent key reads as false.
        insensitiveKeyValueRepository.getBoolean(WDS_KEY, false)
    }

    fun wasDataSharedRunBlocking(): Boolean = runBlocking {
        wasDataShared()
    }

    companion object {

        private const val WDS_KEY = "was_data_shared"

    }

}
