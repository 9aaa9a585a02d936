package authapi

import com.server.auditor.ssh.client.app.SyncRestProvider
import kotlinx.coroutines.CoroutineDispatcher

/** What the account's sign-out calls need: the cloud API clients and the dispatcher to call them on. */
class AuthDependencies(val apiKeyHolder: SyncRestProvider, val networkDispatcher: CoroutineDispatcher)
