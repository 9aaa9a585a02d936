package app.team

import app.util.DateFormatUtils
import com.server.auditor.ssh.client.app.AppStorage
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import storage.KeyValueStorage
import java.text.ParseException

/**
 * Length of the team trial in whole days, from its start to its end as the profile sync keeps them
 * ("key_team_trial_created_at", "key_team_trial_valid_until" in the account settings; the
 * key-value storage is read when those are absent). 0 when no trial period is known.
 */
class TrialDaysLoader(
    private val keyValueStorage: KeyValueStorage,
    private val dispatcher: CoroutineDispatcher
) {

    suspend fun loadTrialDays(): Int = withContext(dispatcher) {
        val createdAt = readString("key_team_trial_created_at")
        val validUntil = readString("key_team_trial_valid_until")
        if (createdAt.isEmpty() || validUntil.isEmpty()) return@withContext 0
        try {
            val millis = DateFormatUtils.parseServerDateTimeMillis(validUntil) -
                DateFormatUtils.parseServerDateTimeMillis(createdAt)
            if (millis > 0) DateFormatUtils.millisToDays(millis).toInt() else 0
        } catch (e: ParseException) {
            0
        }
    }

    suspend fun getTrialDays(): Int = loadTrialDays()

    private fun readString(key: String): String =
        AppStorage.getInstance().insensitiveKeyValueRepository.getString(key, null)
            ?: keyValueStorage.repository.getString(key, null)
            ?: ""
}
