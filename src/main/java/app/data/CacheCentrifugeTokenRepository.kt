/*
 * Keeps one token string in key-value storage under a fixed key, encoded as UTF-8; clearing writes
 * an empty array, so getToken then returns "", the same as when nothing was saved.
 */
package app.data

import app.storage.KeyValueStorage
import kotlinx.coroutines.runBlocking

class CacheCentrifugeTokenRepository(
    private val keyValueStorage: KeyValueStorage,
) {

    suspend fun getToken(): String {
        return keyValueStorage.get(KEY, EMPTY)
            .toString(Charsets.UTF_8)
    }

    suspend fun saveToken(token: String) {
        keyValueStorage.put(KEY, token.toByteArray(Charsets.UTF_8))
    }

    suspend fun clearToken() {
        keyValueStorage.put(KEY, EMPTY)
    }

    fun invalidateTokenCacheBlocking() {
        // Blocks the calling thread until the clear is stored.
        runBlocking {
            clearToken()
        }
    }

    companion object {
        private const val KEY = "63656E747269667567655F617574685F746F6B656E"
        private val EMPTY = ByteArray(0)
    }
}
