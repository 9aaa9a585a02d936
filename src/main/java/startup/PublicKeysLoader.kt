package startup

import app.data.BaseLoginView
import com.server.auditor.ssh.client.synchronization.api.models.user.TeamPublicKeysByDevices

/** Loads the team's device public keys for the multi-key screen and reports the outcome. */
class PublicKeysLoader(
    private val repository: BaseLoginView,
    private val callback: Callback
) {
    interface Callback {
        fun onReceivePublicKeys(result: TeamPublicKeysByDevices)
        fun onError()
    }

    suspend fun load() {
        val result = repository.requestTeamPublicKeys()
        if (result != null) {
            callback.onReceivePublicKeys(result)
        } else {
            callback.onError()
        }
    }
}
