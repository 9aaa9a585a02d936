package com.server.auditor.ssh.client.app

import com.server.auditor.ssh.client.synchronization.api.models.ApiKey
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import com.server.auditor.ssh.client.synchronization.retrofit.SyncRestInterface
import kotlinx.serialization.json.Json

/**
 * Hands out the cloud API clients for the key the app has stored; each is null while no key is
 * stored (not logged in). The key is read anew on every call.
 */
class SyncRestProvider(private val apiKeyProvider: () -> ApiKey?) {

    fun authRestInterfaceFromStorage(): SyncRestInterface? =
        apiKeyProvider()?.let { RetrofitHelper.getAuthSyncRestInterface(it) }

    fun getAuthRestInterfaceFromStorage(): SyncRestInterface? = authRestInterfaceFromStorage()

    fun syncRestInterface(): SyncRestInterface? = authRestInterfaceFromStorage()

    fun teamRestInterface(): SyncRestInterface? = authRestInterfaceFromStorage()

    fun authRestInterfaceWithoutNulls(): SyncRestInterface? =
        apiKeyProvider()?.let { RetrofitHelper.getAuthSyncRestInterfaceWithoutSerializeNulls(it) }

    fun authRestInterfaceWithKotlinSerializer(): SyncRestInterface? =
        apiKeyProvider()?.let { RetrofitHelper.getAuthSyncRestInterfaceWithKotlinSerializer(it) }

    companion object {
        private val jsonConfig = Json {
            ignoreUnknownKeys = true
            explicitNulls = false
        }

        fun getJsonConfig(): Json = jsonConfig
    }
}
