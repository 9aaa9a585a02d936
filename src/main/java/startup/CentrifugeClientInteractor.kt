package startup

import app.data.CacheCentrifugeTokenRepository

/**
 * The realtime connection of the signed-in account. No realtime client runs in this build, so
 * disconnecting drops the cached connection token: the next connection has to ask the server for
 * a new one, as after a change of team.
 */
class CentrifugeClientInteractor(
    private val tokenRepository: CacheCentrifugeTokenRepository,
) {

    fun disconnect() {
        tokenRepository.invalidateTokenCacheBlocking()
    }
}
