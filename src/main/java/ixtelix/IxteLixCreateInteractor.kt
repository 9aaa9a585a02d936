/*
 * Asks the API repository to create a team and turns the result into storage writes plus a call on
 * the listener given at construction. createIxteLix passes its arguments through unchanged, and
 * handleCreateResult then branches on the result type. Only Success continues to saveAccountInfo,
 * which writes to the public data store before reporting onAccountSaved. Failed and Error both end
 * in onError, and Empty ends in onEmptyResult.
 */
package ixtelix

import app.team.IxteLixCreateApiRepository
import com.server.auditor.ssh.client.synchronization.api.models.user.CreateATeamResponse
import storage.ServerPublicDataStore

class IxteLixCreateInteractor(
    private val ixteLixCreateApiRepository: IxteLixCreateApiRepository,
    private val ixteLixAccountInfoSaveRepository: ServerPublicDataStore,
    private val callback: IxteLixCreateCallback
) {

    private suspend fun handleCreateResult(result: IxteLixCreateApiRepository.CreateTeamResult) {
        when (result) {
            is IxteLixCreateApiRepository.CreateTeamResult.Success -> {
                saveAccountInfo(result.createTeamResponse)
            }

            is IxteLixCreateApiRepository.CreateTeamResult.Failed -> {
                callback.onError()
            }

            is IxteLixCreateApiRepository.CreateTeamResult.Error -> {
                callback.onError()
            }

            IxteLixCreateApiRepository.CreateTeamResult.Empty -> {
                callback.onEmptyResult()
            }
        }
    }

    private suspend fun saveAccountInfo(response: CreateATeamResponse) {
        val account = response.account
        // Without an account in the response there is nothing to store
        if (account == null) {
            // The listener gets the same onAccountSaved signal as after a full save, so it cannot
            // tell the two cases apart.
            callback.onAccountSaved()
            return
        }
        // The four writes run in this order, and onAccountSaved follows the last one; if any save
        // throws, the exception leaves this method and no callback is made.
        ixteLixAccountInfoSaveRepository.saveAccount(account)
        ixteLixAccountInfoSaveRepository.saveAccountSettings(account)
        ixteLixAccountInfoSaveRepository.saveTeamResponse(response)
        ixteLixAccountInfoSaveRepository.saveProMode(account.proMode)
        callback.onAccountSaved()
    }

    suspend fun createIxteLix(actionSource: String, anonymousIds: List<String>) {
        val result = ixteLixCreateApiRepository.createIxteLix(actionSource, anonymousIds)
        handleCreateResult(result)
    }

    interface IxteLixCreateCallback {
        fun onError()
        fun onEmptyResult()
        fun onAccountSaved()
    }

}
