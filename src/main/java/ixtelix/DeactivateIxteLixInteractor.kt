/*
 * Turns off the team feature for the current user and resyncs local state. deactivateIxteLix
 * fetches the user's shared data. On success, proceedIxteLixDeactivation picks encryptors and a
 * bulk mapper from the storage flags, converts every entity list into a request body, and sends it
 * through CheckoutApi. A successful reply clears local sync state, stores the returned account and
 * team info, unshares everything and notifies the callback. Each failure result is routed to a
 * matching callback method, and exceptions raised after the fetch are logged and reported as an
 * unknown error.
 */
package ixtelix

import analytics.AnalyticsTracker
import app.crypto.Encryptor
import app.crypto.KeyBasedCipher
import app.crypto.VersionedCipher
import app.database.SharingHelper
import logging.Logger
import app.sync.convert.BulkConverter
import app.sync.convert.BulkMapper
import app.sync.convert.LegacyBulkMapper
import app.team.CheckoutApi
import app.team.FetchSharedDataRepository
import com.server.auditor.ssh.client.app.AppServices
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.synchronization.api.models.bulk.BulkModelFullData
import com.server.auditor.ssh.client.synchronization.api.models.bulk.DeactivateTeamRequestBody
import com.server.auditor.ssh.client.synchronization.api.models.bulk.DeactivateTeamTerminalObjects
import com.server.auditor.ssh.client.synchronization.api.models.user.BulkAccountResponse

class DeactivateIxteLixInteractor(
    private val fetchSharedDataRepository: FetchSharedDataRepository,
    private val deactivateIxteLixRepository: CheckoutApi,
    private val termiusStorage: TermiusStorage,
    private val teamCryptor: KeyBasedCipher,
    private val remoteCryptor: VersionedCipher,
    private val callback: DeactivateIxteLixCallback
) {

    /**
     * Receives the outcome; showErrorMessage gets the server message from either the fetch or the
     * deactivate Error result.
     */
    interface DeactivateIxteLixCallback {
        fun showErrorMessage(message: String)
        fun onNoConnection()
        fun onLocalError()
        fun onUnknownError()
        fun onDeactivationSuccess()
    }

    /**
     * Must run inside a coroutine. Exceptions thrown by fetchSharedData itself are not caught
     * here, only those raised later inside proceedIxteLixDeactivation.
     */
    suspend fun deactivateIxteLix() {
        val currentUserPersonalDataResult = fetchSharedDataRepository.fetchSharedData()
        handleFetchSharedDataResult(currentUserPersonalDataResult)
    }

    /**
     * Resets sync state, cached avatars and the key-value store held by the AppServices singleton.
     * It runs before the account response is saved.
     */
    private fun clearLocalStorage() {
        AppServices.instance.run {
            syncManager.clear()
            itemCache.clearAvatars()
            keyValueGson.clear()
        }
    }

    /**
     * UnknownError and Unexpected are both reported as onUnknownError, and only Success continues
     * to the deactivate request.
     */
    private suspend fun handleFetchSharedDataResult(result: FetchSharedDataRepository.Result) {
        when (result) {

            is FetchSharedDataRepository.Result.Success -> {
                proceedIxteLixDeactivation(result.data)
            }

            is FetchSharedDataRepository.Result.Error -> {
                callback.showErrorMessage(result.message)
            }

            FetchSharedDataRepository.Result.NoConnection -> {
                callback.onNoConnection()
            }

            FetchSharedDataRepository.Result.LocalError -> {
                callback.onLocalError()
            }

            is FetchSharedDataRepository.Result.UnknownError,
            FetchSharedDataRepository.Result.Unexpected -> {
                callback.onUnknownError()
            }
        }
    }

    /**
     * On success the order is clear, save account, unshare, then notify. Because this runs inside
     * the try in proceedIxteLixDeactivation, an exception at any of these steps, including inside
     * the callback, ends in onUnknownError.
     */
    private fun handleDeactivateResult(result: CheckoutApi.Result) {
        when (result) {
            is CheckoutApi.Result.Success -> {
                clearLocalStorage()
                saveAccountResponse(result.data)
                SharingHelper().unshareEverything()
                callback.onDeactivationSuccess()
            }

            is CheckoutApi.Result.Error -> {
                callback.showErrorMessage(result.message)
            }

            is CheckoutApi.Result.UnknownError -> {
                callback.onUnknownError()
            }

            CheckoutApi.Result.LocalError -> {
                callback.onLocalError()
            }

            CheckoutApi.Result.NoConnection -> {
                callback.onNoConnection()
            }

            CheckoutApi.Result.Unexpected -> {
                callback.onUnknownError()
            }
        }
    }

    /**
     * isEncryptionEnabled switches the team Encryptor, while isBulkConverterEnabled switches both
     * the remote Encryptor and the mapper choice. For example, encryption on and converter off
     * gives LegacyBulkMapper with team encryption active and remote encryption inactive. The local
     * vals shadow the constructor properties of the same name.
     */
    private suspend fun proceedIxteLixDeactivation(data: BulkModelFullData) {
        val isCryptorEnabled = termiusStorage.isEncryptionEnabled
        val isBulkConverterEnabled = termiusStorage.isBulkConverterEnabled
        val teamCryptor = Encryptor(teamCryptor, isCryptorEnabled)
        val remoteCryptor = Encryptor(remoteCryptor, isBulkConverterEnabled)
        val bulkConverter: BulkMapper = when (isBulkConverterEnabled) {
            true -> BulkConverter(teamCryptor, remoteCryptor)
            false -> LegacyBulkMapper(teamCryptor, remoteCryptor)
        }

        // Covers mapping, the network request and result handling, so a mapper failure is logged
        // and surfaces as onUnknownError.
        try {
            val body = mapToDeactivateRequestBody(data, bulkConverter)
            val result = deactivateIxteLixRepository.deactivate(body)

            handleDeactivateResult(result)
        } catch (exception: Exception) {
            Logger.CrashReporter.logException(exception)
            callback.onUnknownError()
        }
    }

    /**
     * Each source list is converted element by element, keeping order. Keychains, known hosts, tag
     * groups, snippet groups and port forwardings are always sent as empty lists, whatever the
     * fetched data holds.
     */
    @Throws(IllegalAccessException::class)
    private fun mapToDeactivateRequestBody(
        data: BulkModelFullData,
        bulkConverter: BulkMapper
    ): DeactivateTeamRequestBody {
        val groups = data.groups.map { bulkConverter.toGroupBulk(it) }
        val hosts = data.hosts.map { bulkConverter.toHostBulk(it) }
        val sshConfigs = data.sshConfigs.map { bulkConverter.toSshConfigBulk(it) }
        val telnetConfigs = data.telnetConfigs.map { bulkConverter.toTelnetConfigBulk(it) }
        val packages = data.packages.map { bulkConverter.toPackageBulk(it) }
        val snippets = data.snippets.map { bulkConverter.toSnippetBulk(it) }
        val proxies = data.proxies.map { bulkConverter.toProxyBulk(it) }
        val identities = data.sshIdentities.map { bulkConverter.toIdentityBulk(it) }
        val tags = data.tags.map { bulkConverter.toTagBulk(it) }
        val sshKeys = data.sshKeys.map { bulkConverter.toSshKeyBulk(it) }
        val certificates = data.certificateSet.map { bulkConverter.toCertificateBulk(it) }

        return DeactivateTeamRequestBody(
            DeactivateTeamTerminalObjects(
                groups = groups,
                sshConfigs = sshConfigs,
                telnetConfigs = telnetConfigs,
                hosts = hosts,
                identities = identities,
                keychains = emptyList(),
                tags = tags,
                knownHosts = emptyList(),
                tagGroups = emptyList(),
                proxies = proxies,
                packages = packages,
                snippets = snippets,
                snippetGroups = emptyList(),
                portForwardings = emptyList(),
                sshKeys = sshKeys,
                certificateSet = certificates
            )
        )
    }

    /**
     * All preference writes go through one editor that is applied once at the end. planType, the
     * team name, owner, key and data, and isProMode are written directly on termiusStorage. When
     * account is null, the team block inside it is skipped too and nothing is written.
     */
    private fun saveAccountResponse(response: BulkAccountResponse) {
        val editor = termiusStorage.getPreferences().edit()

        response.account?.let { userInfo ->
            termiusStorage.planType = userInfo.planType
            editor.putString("key_account_now", userInfo.now)
                .putString("key_account_user_type", userInfo.userType)
                .putBoolean("key_account_has_team", userInfo.team)

            // A null period removes both keys, so dates from an earlier plan do not stay behind.
            when (userInfo.currentPeriod) {
                null -> {
                    editor.remove("key_user_account_period_from")
                    editor.remove("key_user_account_period_until")
                }

                else -> {
                    editor.putString(
                        "key_user_account_period_from",
                        userInfo.currentPeriod.from
                    )
                    editor.putString(
                        "key_user_account_period_until",
                        userInfo.currentPeriod.until
                    )
                }
            }

            // A null features object removes both flags. When it is present, each flag is written
            // only if its own field is non-null, so a null field keeps the previously stored
            // value. The presence-effect key is removed in every non-null case.
            when (userInfo.authorizedFeatures) {
                null -> {
                    editor.remove("authorized_feature_show_create_team_promo")
                    editor.remove("is_eligible_for_trial_extend")
                }

                else -> {
                    userInfo.authorizedFeatures.showCreateTeamPromotions?.let {
                        editor.putBoolean(
                            "authorized_feature_show_create_team_promo",
                            it
                        )
                    }
                    userInfo.authorizedFeatures.isEligibleForTrialExtend?.let { isEligibleForTrialExtend ->
                        editor.putBoolean(
                            "is_eligible_for_trial_extend",
                            isEligibleForTrialExtend
                        )
                    }
                    editor.remove("authorized_feature_show_presence_effect")
                }
            }

            // Removing the key when the type is null keeps an earlier expired screen from being
            // shown again.
            when (userInfo.expiredScreenType) {
                null -> {
                    editor.remove("expired_screen_type")
                }

                else -> {
                    editor.putString(
                        "expired_screen_type",
                        userInfo.expiredScreenType
                    )
                }
            }

            // With a team, its name and owner are stored as bytes and its fields go to preferences
            // and analytics. Without one, the stored team name, owner, key and data are nulled.
            // The team preference keys are removed, including has_edit_shared_entities_permission,
            // which the team branch never writes.
            response.team?.let { teamInfo ->
                termiusStorage.setName(teamInfo.name.toByteArray())
                    .setOwner(teamInfo.owner.toByteArray())
                editor.putBoolean("key_is_team_owner", teamInfo.isOwner)
                    .putInt("team_slots_count", teamInfo.slotsCount)
                    .putString(
                        "team_data_encryption_schema",
                        teamInfo.encryptionSchema
                    )
                    .putBoolean(
                        "key_is_team_require_two_factor_auth",
                        teamInfo.twoFactorAuth
                    )
                    .putInt("team_id", teamInfo.id)
                    .putInt("team_owner_id", teamInfo.ownerId)
                AnalyticsTracker.getInstance().setTeamId(teamInfo.id)
            } ?: run {
                termiusStorage.setName(null).setOwner(null).setKey(null).setData(null)
                editor.remove("key_is_team_owner")
                editor.remove("team_slots_count")
                editor.remove("team_data_encryption_schema")
                editor.remove("has_edit_shared_entities_permission")
                editor.remove("key_is_team_require_two_factor_auth")
                editor.remove("team_id")
                editor.remove("team_owner_id")
                AnalyticsTracker.getInstance().clearTeamId()
            }

            termiusStorage.isProMode = userInfo.proMode
        }

        // apply persists asynchronously, and none of the editor changes above take effect before
        // this call.
        editor.apply()
    }
}
