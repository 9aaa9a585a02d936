package apikeys

import com.google.gson.Gson
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey
import storage.KeyValueStorage

/**
 * Keeps the device key of the signed-in account (the key the sync calls send) in the given
 * storage, as JSON under one entry, and the account name beside it under the entry that
 * UserAccountInteractor and TeamSubscriptionExpiredActivity read.
 */
object ApiKeyManager {
    private const val API_KEY_ENTRY = "api_key"
    private const val USERNAME_ENTRY = "6170695F757365726E616D65"
    private val gson = Gson()

    fun store(storage: KeyValueStorage, apiKey: ApiKey) {
        storage.putBytes(API_KEY_ENTRY, gson.toJson(apiKey).toByteArray(Charsets.UTF_8))
        storage.putBytes(USERNAME_ENTRY, apiKey.username.orEmpty().toByteArray(Charsets.UTF_8))
    }

    fun save(storage: KeyValueStorage, apiKey: ApiKey) = store(storage, apiKey)

    /** The stored key, or null when none is stored (logged out). */
    fun load(storage: KeyValueStorage): ApiKey? {
        val bytes = storage.getBytes(API_KEY_ENTRY, null) ?: return null
        return gson.fromJson(String(bytes, Charsets.UTF_8), ApiKey::class.java)
    }

    fun remove(storage: KeyValueStorage) {
        storage.remove(API_KEY_ENTRY)
        storage.remove(USERNAME_ENTRY)
    }
}
