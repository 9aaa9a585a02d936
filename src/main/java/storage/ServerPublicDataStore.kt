package storage

import com.server.auditor.ssh.client.app.AppSettings
import com.server.auditor.ssh.client.synchronization.api.models.user.AccountResponse
import com.server.auditor.ssh.client.synchronization.api.models.user.CreateATeamResponse
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * Keeps what the server says about the account and its team in the app's preferences, under the
 * keys the expiry screens and team checks read (the team's trial and the account's state also in
 * the insensitive key-value repository, where the account is built from).
 */
class ServerPublicDataStore(
    private val ioDispatcher: CoroutineDispatcher,
    private val settings: AppSettings,
) {

    suspend fun saveAccount(account: AccountResponse) = edit {
        putInt("key_account_user_id", account.userId)
            .putString("key_account_email", account.email)
            .putString("key_account_plan_type", account.planType)
    }

    suspend fun saveAccountSettings(account: AccountResponse) = edit {
        putString("key_account_now", account.now)
            .putString("key_account_user_type", account.userType)
            .putBoolean("key_account_has_team", account.team)
        if (account.expiredScreenType == null) remove("expired_screen_type")
        else putString("expired_screen_type", account.expiredScreenType)
        account.authorizedFeatures?.showCreateTeamPromotions?.let { putBoolean("authorized_feature_show_create_team_promo", it) }
        account.authorizedFeatures?.isEligibleForTrialExtend?.let { putBoolean("is_eligible_for_trial_extend", it) }
    }

    suspend fun saveTeamResponse(response: CreateATeamResponse) = edit {
        val team = response.team ?: return@edit
        putBoolean("key_is_team_owner", team.isOwner)
            .putInt("team_slots_count", team.slotsCount)
            .putString("team_data_encryption_schema", team.encryptionSchema)
            .putBoolean("key_is_team_require_two_factor_auth", team.twoFactorAuth)
            .putInt("team_id", team.id)
            .putInt("team_owner_id", team.ownerId)
            .putString("key_team_name", team.name)
            .putString("key_team_owner_email", team.owner)
    }.also {
        // the team's trial and the account's state where their readers look, as the profile sync
        // keeps them; after the team, with which the account's state is built
        edit(settings.insensitiveKeyValueRepository) {
            putString("key_team_trial_created_at", response.team?.createdAt)
                .putString("key_team_trial_valid_until", response.team?.trialUntil)
            response.account?.let {
                putString("key_account_now", it.now).putString("key_account_user_type", it.userType)
                    .putString("key_user_account_period_from", it.currentPeriod?.from)
                    .putString("key_user_account_period_until", it.currentPeriod?.until)
            }
        }
    }

    suspend fun saveProMode(proMode: Boolean) = edit { putBoolean("pro_mode", proMode) }

    private suspend fun edit(
        store: android.content.SharedPreferences = settings.preferences,
        block: android.content.SharedPreferences.Editor.() -> Unit,
    ) = withContext(ioDispatcher) {
        store.edit().apply(block).commit()
        Unit
    }
}
