package app.team

import android.content.SharedPreferences
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * Whether the multi-key screen must show that the mode is not available yet: the team has no team
 * key on this account (the key sync keeps "key_account_has_team_key"), so no key can be shared as
 * a multi-key.
 */
class MultikeyPromotionRepository(
    private val preferences: SharedPreferences,
    private val dispatcher: CoroutineDispatcher,
) {
    suspend fun isPromotionAllowed(): Boolean = withContext(dispatcher) {
        !preferences.getBoolean("key_account_has_team_key", false)
    }
}
