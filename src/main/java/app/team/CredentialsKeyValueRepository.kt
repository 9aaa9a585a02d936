package app.team

import android.content.SharedPreferences
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/** The team's kind as the profile sync keeps it: a team on its trial has the trial's end. */
class CredentialsKeyValueRepository(
    private val preferences: SharedPreferences,
    private val dispatcher: CoroutineDispatcher,
) {
    suspend fun isTeamTrial(): Boolean = withContext(dispatcher) {
        !preferences.getString("key_team_trial_valid_until", null).isNullOrEmpty()
    }
}
