package storage

import android.content.SharedPreferences
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/** Reads the account's key-value store off the main thread. */
class KeyValueSourceAdapter(
    private val preferences: SharedPreferences,
    private val dispatcher: CoroutineDispatcher,
) {
    suspend fun getString(key: String): String? = withContext(dispatcher) { preferences.getString(key, null) }
}
