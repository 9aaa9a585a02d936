package app.repo

import apikeys.ApiKeyManager
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey
import storage.KeyValueStorage

/** The API key stored for the signed-in account; null when logged out. */
class AppApiKeyRepository(
    private val keyValueStorage: KeyValueStorage,
    @Suppress("UNUSED_PARAMETER") termiusStorage: TermiusStorage,
) {

    fun getApiKey(): ApiKey? = ApiKeyManager.load(keyValueStorage)

    val currentApiKey: ApiKey? get() = getApiKey()

    fun save(apiKey: ApiKey) = apiKey.saveApiKey(keyValueStorage)
}
