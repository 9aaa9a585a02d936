/*
 * Keeps the in-app notifications snapshot as one JSON string under a single key, writing it with
 * Gson on save and reading it back on load.
 */
package app.repo

import app.repo.CacheContent.CacheContentSnapshot
import com.google.gson.Gson
import com.server.auditor.ssh.client.app.InsensitiveKeyValueRepository

/** The in-app notifications cache, kept as JSON in the insensitive key-value store. */
class InAppNotificationsCacheRepository(
    private val keyValueRepository: InsensitiveKeyValueRepository,
    private val gson: Gson,
) {
    sealed class CacheResult {
        data class CacheLoadedResult(val content: CacheContentSnapshot) : CacheResult()
        object CacheEmptyResult : CacheResult()
    }

    fun getCache(): CacheResult {
        val json = keyValueRepository.getString(KEY, null) ?: return CacheResult.CacheEmptyResult
        // Any exception while parsing, such as a stored string that is not a valid snapshot, gives
        // CacheEmptyResult instead of throwing, so a corrupt entry acts like no cache.
        return runCatching { CacheResult.CacheLoadedResult(gson.fromJson(json, CacheContentSnapshot::class.java)) }
            .getOrDefault(CacheResult.CacheEmptyResult)
    }

    fun saveSnapshot(snapshot: CacheContentSnapshot) {
        keyValueRepository.edit().putString(KEY, gson.toJson(snapshot)).apply()
    }

    private companion object {
        const val KEY = "in_app_notifications_cache"
    }
}
