/*
 * Drives the access confirmation pop-up through uiState. Creation starts loadTeamMember, which
 * checks the message's user id and name, fetches that user's public key and moves from Loading to
 * Loaded or LoadingFailed. confirmAccessToTeamMember acts only once a key has been loaded: it
 * switches to Confirming, runs shareTeamKey off the main thread and ends in Confirmed or
 * ConfirmationFailed. The key is kept in memberPublicKey between the two steps. shareTeamKey takes
 * everything it needs as arguments, so it can also run without a view model.
 */
package com.server.auditor.ssh.client.fragments

import analytics.AnalyticsTracker
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.confirmaccess.ConfirmAccessPopUpData
import app.crypto.EncryptionHelper
import app.crypto.RemoteKeyService
import app.crypto.ValueResult
import app.team.TeamMemberPublicKeyRepository
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppServices
import com.server.auditor.ssh.client.app.TermiusKeyStorage
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.navigation.InAppMessageModel
import com.server.auditor.ssh.client.synchronization.retrofit.NewEncryptedEncryptionKey
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import com.valmenex.termius.libtermius.crypto.Crypto
import com.valmenex.termius.libtermius.crypto.KeyPair
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The access request of a new team member ("kex" in-app message): shows who asks, and on confirm
 * hands the team key to that member, encrypted for the member's public key with this owner's
 * private key (the member opens it with the owner's public key).
 */
class ConfirmAccessPopUpViewModel(
    application: Application,
    private val inAppMessage: InAppMessageModel,
) : AndroidViewModel(application) {

    sealed class UiState {
        object Loading : UiState()
        data class Loaded(val data: ConfirmAccessPopUpData) : UiState()
        data class LoadingFailed(val errorMessage: String) : UiState()
        object Confirming : UiState()
        object Confirmed : UiState()
        data class ConfirmationFailed(val errorMessage: String) : UiState()
    }

    private val keyStorage: TermiusKeyStorage = TermiusStorage.getInstance()
    /**
     * Starts in Loading, so the pop-up shows progress before the init coroutine has finished.
     */
    private val uiStateData = MutableLiveData<UiState>(UiState.Loading)
    val uiState: LiveData<UiState> = uiStateData

    /**
     * Null until a matching public key has been found; confirmAccessToTeamMember does nothing
     * while it is null.
     */
    private var memberPublicKey: ByteArray? = null

    init {
        viewModelScope.launch { loadTeamMember() }
    }

    /**
     * Uses the application context, so resolving texts holds no reference to a screen.
     */
    private fun text(resId: Int): String = getApplication<Application>().getString(resId)

    private suspend fun loadTeamMember() {
        // A missing attributes object gives -1, which the check below treats as an invalid id.
        val userId = inAppMessage.attributes?.userId ?: -1
        val userName = inAppMessage.attributes?.userName
        if (userId < 0 || userName.isNullOrEmpty()) {
            uiStateData.value = UiState.LoadingFailed(text(R.string.failed_granting_access_to_team_data))
            return
        }
        uiStateData.value = when (val result = TeamMemberPublicKeyRepository().requestTeamMemberPublicKey(userId)) {
            is TeamMemberPublicKeyRepository.TeamMemberPublicKeyResult.Success -> {
                // The response may list several keys. Only the first one belonging to this user is
                // used, and if none matches the state becomes LoadingFailed.
                val key = result.teamMemberPublicKey.objects.firstOrNull { it.userId == userId }
                if (key == null) {
                    UiState.LoadingFailed(text(R.string.failed_granting_access_to_team_data))
                } else {
                    // The key is stored in the same step that posts Loaded, so a confirm made
                    // after the member is shown finds the key.
                    memberPublicKey = EncryptionHelper.decodeBase64(key.publicKey)
                    val avatarUri = AppServices.instance.itemCache.getNonEmptyAvatarUri(userId)
                    UiState.Loaded(ConfirmAccessPopUpData(inAppMessage.id, userId, userName, avatarUri))
                }
            }
            // Only a network failure gets its own message; every other failure shares the generic
            // one.
            TeamMemberPublicKeyRepository.TeamMemberPublicKeyResult.NetworkFailure ->
                UiState.LoadingFailed(text(R.string.toast_internet_available))
            else -> UiState.LoadingFailed(text(R.string.failed_granting_access_to_team_data))
        }
    }

    fun confirmAccessToTeamMember() {
        // Returns silently before a key is loaded, keeping the current state instead of reporting
        // a failure.
        val memberKey = memberPublicKey ?: return
        val userId = inAppMessage.attributes?.userId ?: return
        uiStateData.value = UiState.Confirming
        viewModelScope.launch {
            val shared = try {
                // shareTeamKey blocks on network calls, including the synchronous execute at its
                // end, so it runs on the shared pool instead of the main thread. Any exception
                // counts as a failed share.
                withContext(AppServices.instance.fixedPoolExecutor) { shareTeamKey(keyStorage, userId, memberKey) }
            } catch (e: Exception) {
                false
            }
            uiStateData.value = if (shared) {
                UiState.Confirmed
            } else {
                UiState.ConfirmationFailed(text(R.string.failed_granting_access_to_team_data))
            }
        }
    }

    companion object {
        /** The team key is opened with this owner's own pair, then sealed for the member (also the bell notification's confirm). */
        fun shareTeamKey(keyStorage: TermiusKeyStorage, userId: Int, memberKey: ByteArray): Boolean {
            // Each missing stored value ends the share with false before any request is made.
            val apiKey = keyStorage.apiKey ?: return false
            val teamId = keyStorage.teamId ?: return false
            val publicKey = keyStorage.personalPublicKey ?: return false
            val privateKey = keyStorage.personalPrivateKey ?: return false
            val keyService = RemoteKeyService().also { it.apiKey = apiKey }
            // Any result other than a ValueResult ends the share with false.
            val ownKey = (keyService.requestEncryptedEncryptionKey() as? ValueResult)?.value ?: return false

            val ownSystem = Crypto.Systems.FromKeyPair(KeyPair(publicKey, privateKey))
            // The server holds the team key encrypted for this owner, so decrypting it needs the
            // owner's own key pair.
            val teamKey = ownSystem.decrypt(EncryptionHelper.decodeBase64(ownKey.encryptedKey))
            // A non-zero error code or a null plaintext counts as failure, and nothing is sent for
            // the member.
            if (ownSystem.lastErrorAndDispose != 0 || teamKey == null) return false

            // The member's public key is paired with the owner's private key, so the sealed key
            // depends on both.
            val memberSystem = Crypto.Systems.FromKeyPair(KeyPair(memberKey, privateKey))
            val sealed = memberSystem.encrypt(teamKey)
            if (memberSystem.lastErrorAndDispose != 0 || sealed == null) return false

            val body = NewEncryptedEncryptionKey(teamId, EncryptionHelper.encodeBase64(sealed))
            // isSuccessful is true only for a 2xx response, and execute runs the request on the
            // calling thread.
            return RetrofitHelper.getAuthSyncRestInterface(apiKey)
                .postTeamMemberEncryptionKey(userId, body).execute().isSuccessful
        }
    }

    fun sendNotificationSnoozedEvent() {
        // Only records the analytics event for this message; the UI state is left as it is.
        AnalyticsTracker.getInstance().trackNotificationSnoozed(inAppMessage.id)
    }
}
