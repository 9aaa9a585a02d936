/*
 * Builds the user's current subscription state as a UserAccount from stored preferences and
 * byte-array storage, and publishes it through LiveData. refreshUserAccount builds the state on a
 * background coroutine and posts it. Only after that first build does it register a preference
 * listener. From then on, a change to the account "now" time or the user type rebuilds the state
 * and cancels any rebuild still running. createSpecificUserAccount chooses the model from the
 * stored user type string and fills in days, hours and minutes left plus a progress percent from
 * the stored period dates. Expired-trial types may also notify the callback on the main thread.
 */
package app.interactor

import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import logging.ErrorReporter
import storage.KeyValueStorage
import app.util.DateFormatUtils.millisToDays
import app.util.DateFormatUtils.parseDisplayDateTimeMillis
import app.util.DateFormatUtils.parseServerDateTimeMillis
import com.server.auditor.ssh.client.app.InsensitiveKeyValueRepository
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.models.AccountWithRenewal
import com.server.auditor.ssh.client.models.EmptyAccountState
import com.server.auditor.ssh.client.models.EnterpriseAccount
import com.server.auditor.ssh.client.models.GithubStudentExpiredAccount
import com.server.auditor.ssh.client.models.GithubTeacherExpiredAccount
import com.server.auditor.ssh.client.models.HiddenPromoAccount
import com.server.auditor.ssh.client.models.LoggedOutAccountState
import com.server.auditor.ssh.client.models.PremiumAccount
import com.server.auditor.ssh.client.models.PremiumTrialAccount
import com.server.auditor.ssh.client.models.TeamMemberAccount
import com.server.auditor.ssh.client.models.TeamTrialAccount
import com.server.auditor.ssh.client.models.UserAccount
import java.text.ParseException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UserAccountInteractor(
    private val userAccountRepository: InsensitiveKeyValueRepository,
    private val keyValueStorage: KeyValueStorage,
    private val termiusStorage: TermiusStorage,
    private val callback: AccountInteractor.AccountCallback
) : AccountInteractor {

    /**
     * Handle to the most recent rebuild coroutine, so a newer preference change can cancel it; the
     * coroutine clears it to null when it finishes.
     */
    private var job: Job? = null
    /**
     * Kept in a field so the same instance that is registered after a refresh can later be passed
     * to unregisterListener.
     */
    private val listener: SharedPreferences.OnSharedPreferenceChangeListener

    /**
     * Runs before accountLiveData and scope are initialized, but the lambda only captures this,
     * and it is not registered until refreshUserAccount runs, by which time every property is set.
     */
    init {
        listener = SharedPreferences.OnSharedPreferenceChangeListener { sharedPreferences, key ->
            onAccountPreferenceChanged(sharedPreferences, key)
        }
    }

    /**
     * Observers see HiddenPromoAccount until the first background build posts a real state.
     */
    private val accountLiveData: MutableLiveData<UserAccount> = MutableLiveData(HiddenPromoAccount())
    private val supervisorJob = SupervisorJob()
    /**
     * Builds run on Dispatchers.Default; with the SupervisorJob, one failed build does not cancel
     * the scope, so later refreshes can still launch.
     */
    private val scope = CoroutineScope(Dispatchers.Default + supervisorJob)

    /**
     * Returns -1 when the date is empty, unparseable, or not in the future. Otherwise it returns
     * millisToDays of the gap.
     */
    private fun getDaysLeft(userAccountDateTime: String): Long {
        // When the stored server "now" is present, it is the reference time; only when it is empty
        // is the device clock used.
        val accountDateTimeNow = userAccountRepository.getString("key_account_now", "") as String
        var actualDays: Long = -1
        if (userAccountDateTime.isNotEmpty()) {
            try {
                // For example, with until = 12:00 and a stored now of 09:30 on the same day,
                // msInFuture is 9,000,000 ms.
                val msInFuture = if (accountDateTimeNow.isEmpty()) {
                    parseServerDateTimeMillis(userAccountDateTime) - System.currentTimeMillis()
                } else {
                    parseServerDateTimeMillis(userAccountDateTime) - parseServerDateTimeMillis(
                        accountDateTimeNow
                    )
                }
                if (msInFuture > 0) {
                    actualDays = millisToDays(msInFuture)
                }
            } catch (e: ParseException) {
                ErrorReporter.reportException(e)
            }
        }
        return actualDays
    }

    /**
     * Same reference-time rule as getDaysLeft but without the empty-date check; the result is
     * whole hours left, or -1 when the gap is not positive or parsing throws ParseException.
     */
    private fun getHoursLeft(userAccountDateTime: String): Long {
        val accountDateTimeNow = userAccountRepository.getString("key_account_now", "") as String
        var hoursLeft: Long = -1
        try {
            val msInFuture = if (accountDateTimeNow.isEmpty()) {
                parseServerDateTimeMillis(userAccountDateTime) - System.currentTimeMillis()
            } else {
                parseServerDateTimeMillis(userAccountDateTime) - parseServerDateTimeMillis(
                    accountDateTimeNow
                )
            }
            if (msInFuture > 0) {
                // Integer division truncates: 9,000,000 ms gives 2 hours, not 2.5.
                hoursLeft = msInFuture / 1000 / 60 / 60
            }
        } catch (e: ParseException) {
            ErrorReporter.reportException(e)
        }
        return hoursLeft
    }

    /**
     * Same as getHoursLeft but counts whole minutes. These are totals, not a remainder after
     * hours: 9,000,000 ms yields 150.
     */
    private fun getMinutesLeft(userAccountDateTime: String): Long {
        val accountDateTimeNow = userAccountRepository.getString("key_account_now", "") as String
        var minutesLeft: Long = -1
        try {
            val msInFuture = if (accountDateTimeNow.isEmpty()) {
                parseServerDateTimeMillis(userAccountDateTime) - System.currentTimeMillis()
            } else {
                parseServerDateTimeMillis(userAccountDateTime) - parseServerDateTimeMillis(
                    accountDateTimeNow
                )
            }
            if (msInFuture > 0) {
                minutesLeft = msInFuture / 1000 / 60
            }
        } catch (e: ParseException) {
            ErrorReporter.reportException(e)
        }
        return minutesLeft
    }

    /**
     * Returns the percent of the period still remaining, measured against the device clock only;
     * the stored server "now" is not used here.
     */
    private fun trialProgress(
        userAccountcreatedDateTime: String,
        userAccountDateTime: String
    ): Int {

        try {
            // An empty creation date skips the calculation, and the method returns 100. A
            // ParseException also ends at 100.
            if (userAccountcreatedDateTime.isNotEmpty()) {
                val nowMs = System.currentTimeMillis()
                val msFromCreation = nowMs - parseServerDateTimeMillis(userAccountcreatedDateTime)
                val msTo = parseServerDateTimeMillis(userAccountDateTime) - nowMs
                val allMs = msTo + msFromCreation
                // allMs - msFromCreation equals msTo, so 0 is returned once the end is reached.
                // For example, created 10 days ago and ending in 30 days gives 30*100/40 = 75.
                return if (allMs - msFromCreation > 0) (msTo * 100f / allMs).toInt() else 0
            }
        } catch (e: ParseException) {
            ErrorReporter.reportException(e)
        }
        return 100
    }

    /**
     * Used for the "Premium" user type. One named plan type yields a premium-plus-team-trial pair
     * based on the team trial dates. Any other value yields a single PremiumAccount based on the
     * personal period dates.
     */
    private fun accountForPlanType(planType: String): UserAccount {
        if (planType == "Premium Team Trial Expired") {
            val tokenArray = termiusStorage.getTeamNameLazy() ?: emptyByteArray
            val teamName = String(tokenArray)

            // Team name and member count are stored as raw bytes and turned into Strings with the
            // platform default charset; a missing value gives an empty string.
            val membersCountTokenArray = keyValueStorage.getByteArray("7465616D496E666F4D656D62657273436F756E74", emptyByteArray)
            val membersCount = String(membersCountTokenArray)

            val createdAt = userAccountRepository.getString("key_team_trial_created_at", "") as String
            val validUntil = userAccountRepository.getString("key_team_trial_valid_until", "") as String

            // The premium part counts down to the team trial's validUntil, while the team part is
            // fixed as inactive with -1/0 counters and carries validUntil as its date string.
            return AccountWithRenewal(
                true,
                PremiumAccount(
                    true,
                    getDaysLeft(validUntil),
                    getHoursLeft(validUntil),
                    getMinutesLeft(validUntil),
                    trialProgress(createdAt, validUntil)
                ),
                TeamTrialAccount(
                    false,
                    -1L,
                    -1L,
                    -1L,
                    0,
                    teamName,
                    membersCount,
                    validUntil
                )
            )
        } else {
            val createdAt = userAccountRepository.getString("key_user_account_period_from", "") as String
            val validUntil = userAccountRepository.getString("key_user_account_period_until", "") as String
            return PremiumAccount(
                true,
                getDaysLeft(validUntil),
                getHoursLeft(validUntil),
                getMinutesLeft(validUntil),
                trialProgress(createdAt, validUntil)
            )
        }
    }

    /**
     * Calls onTrialExpired on the main thread when the personal period end is at or before the
     * device clock and the promo flag is still false. The flag is only read here, so each call
     * repeats the notification until something else sets it.
     */
    private suspend fun handleTrialStatus() {
        val trialUntilDateString = userAccountRepository.getString("key_user_account_period_until", "") as String
        // Uses the display-format parser, unlike the server-format parser that the countdown
        // helpers use for the same key.
        val trialUntilDateMillis = parseDisplayDateTimeMillis(trialUntilDateString)
        val currentDateMillis = System.currentTimeMillis()
        val isTrialPromoShowed = userAccountRepository.getBoolean("IS_TRIAL_PROMO_SHOWED", false)
        if (!isTrialPromoShowed && trialUntilDateMillis <= currentDateMillis) {
            withContext(Dispatchers.Main) {
                callback.onTrialExpired()
            }
        }
    }

    /**
     * Reads the user type, subscription flag, a stored byte array and the period dates. It then
     * returns the model for the first matching type string. Types that no branch matches, the
     * empty string and null all fall through to HiddenPromoAccount.
     */
    suspend fun createSpecificUserAccount(): UserAccount {
        val userType = userAccountRepository.getString("key_account_user_type", "")
        val havePersonalSubscription = userAccountRepository.getBoolean(
            "key_account_has_personal_subscription",
            false
        )
        val tokenArray = keyValueStorage.getByteArray("6170695F757365726E616D65", emptyByteArray)
        val fromDate = userAccountRepository.getString("key_user_account_period_from", "") ?: ""
        val untilDate = userAccountRepository.getString("key_user_account_period_until", "") ?: ""

        // An empty byte array under this storage key short-circuits to EmptyAccountState, whatever
        // the stored user type is.
        if (tokenArray.isNotEmpty()) {
            if (userType == "Premium") {
                val currentPlanType = termiusStorage.getCurrentPlanType()
                return accountForPlanType(currentPlanType)
            }
            // The expired branches share one pattern: inactive flag, -1 days, zero hours, minutes
            // and progress, and no date reads.
            if (userType == "Premium expired") {
                return PremiumAccount(
                    false,
                    -1L,
                    0L,
                    0L,
                    0
                )
            }
            // A non-empty team name turns a trial into a team trial; otherwise it is a personal
            // PremiumTrialAccount with the empty team name.
            if (userType == "Trial") {
                val days = getDaysLeft(untilDate)
                val hours = getHoursLeft(untilDate)
                val minutes = getMinutesLeft(untilDate)
                val progress = trialProgress(fromDate, untilDate)

                val teamNameTokenArray = termiusStorage.getTeamNameLazy() ?: emptyByteArray
                val teamName = String(teamNameTokenArray)

                val membersCountTokenArray = keyValueStorage.getByteArray("7465616D496E666F4D656D62657273436F756E74", emptyByteArray)
                val membersCount = String(membersCountTokenArray)

                // The until date is passed through only when days is -1, meaning it was empty,
                // unparseable or already past; otherwise an empty string is passed.
                if (teamName.isNotEmpty()) {
                    val trialTeamInfo = TeamTrialAccount(
                        true,
                        days,
                        hours,
                        minutes,
                        progress,
                        teamName,
                        membersCount,
                        if (days == -1L) untilDate else ""
                    )

                    //Create Premium&Trial Team account
                    if (havePersonalSubscription) {
                        // With a personal subscription, the premium part counts down to the team
                        // trial dates, not to the personal period used for trialTeamInfo.
                        val ixteLixCreatedAt = userAccountRepository.getString("key_team_trial_created_at", "") ?: ""
                        val ixteLixValidUntil = userAccountRepository.getString("key_team_trial_valid_until", "") ?: ""

                        return AccountWithRenewal(
                            true,
                            PremiumAccount(
                                true,
                                getDaysLeft(ixteLixValidUntil),
                                getHoursLeft(ixteLixValidUntil),
                                getMinutesLeft(ixteLixValidUntil),
                                trialProgress(ixteLixCreatedAt, ixteLixValidUntil)
                            ),
                            trialTeamInfo
                        )
                    } else {
                        return trialTeamInfo
                    }
                } else {
                    return PremiumTrialAccount(
                        true,
                        days,
                        hours,
                        minutes,
                        progress,
                        teamName
                    )
                }
            }
            // The GitHub student and teacher expired branches below also run handleTrialStatus
            // before building their inactive model. This call may switch to the main thread for
            // the callback.
            if (userType == "Trial expired") {
                handleTrialStatus()
                return PremiumTrialAccount(
                    false,
                    -1L,
                    0L,
                    0L,
                    0
                )
            }
            if (userType == "Team Trial owner expired") {
                val tokenArray = termiusStorage.getTeamNameLazy() ?: emptyByteArray
                val teamName = String(tokenArray)
                return EnterpriseAccount(
                    false,
                    -1L,
                    0L,
                    0L,
                    0,
                    teamName
                )
            }
            // Team members get the personal period countdown plus the team name and member name,
            // both decoded from bytes in the same way as the team name.
            if (userType == "Team member") {
                val days = getDaysLeft(untilDate)
                val hours = getHoursLeft(untilDate)
                val minutes = getMinutesLeft(untilDate)
                val progress = trialProgress(fromDate, untilDate)

                val teamNameArray = termiusStorage.getTeamNameLazy() ?: emptyByteArray
                val teamName = String(teamNameArray)

                val teamMemberNameArray = termiusStorage.getTeamMemberNameLazy() ?: emptyByteArray
                val teamMemberName = String(teamMemberNameArray)

                return TeamMemberAccount(
                    true,
                    days,
                    hours,
                    minutes,
                    progress,
                    teamName,
                    teamMemberName
                )
            }
            if (userType == "Team member expired") {
                val teamNameArray = termiusStorage.getTeamNameLazy() ?: emptyByteArray
                val teamName = String(teamNameArray)

                val teamMemberNameArray = termiusStorage.getTeamMemberNameLazy() ?: emptyByteArray
                val teamMemberName = String(teamMemberNameArray)
                return TeamMemberAccount(
                    false,
                    -1L,
                    0L,
                    0L,
                    0,
                    teamName,
                    teamMemberName
                )
            }
            // An active team owner is modelled as an EnterpriseAccount with the personal period
            // countdown and the team name.
            if (userType == "Team owner") {
                val days = getDaysLeft(untilDate)
                val hours = getHoursLeft(untilDate)
                val minutes = getMinutesLeft(untilDate)
                val progress = trialProgress(fromDate, untilDate)

                val teamNameArray = termiusStorage.getTeamNameLazy() ?: emptyByteArray
                val teamName = String(teamNameArray)

                return EnterpriseAccount(
                    true,
                    days,
                    hours,
                    minutes,
                    progress,
                    teamName
                )
            }
            if (userType == "Team owner expired") {
                val teamNameArray = termiusStorage.getTeamNameLazy() ?: emptyByteArray
                val teamName = String(teamNameArray)

                return EnterpriseAccount(
                    false,
                    -1L,
                    0L,
                    0L,
                    0,
                    teamName
                )
            }
            // Both active GitHub types use the model classes named "Expired", with the active flag
            // set to true and real countdown values.
            if (userType == "GitHub student") {
                val days = getDaysLeft(untilDate)
                val hours = getHoursLeft(untilDate)
                val minutes = getMinutesLeft(untilDate)
                val progress = trialProgress(fromDate, untilDate)

                return GithubStudentExpiredAccount(
                    true,
                    days,
                    hours,
                    minutes,
                    progress
                )
            }
            if (userType == "GitHub student expired") {
                handleTrialStatus()
                return GithubStudentExpiredAccount(
                    false,
                    -1L,
                    0L,
                    0L,
                    0
                )
            }

            if (userType == "GitHub teacher") {
                val days = getDaysLeft(untilDate)
                val hours = getHoursLeft(untilDate)
                val minutes = getMinutesLeft(untilDate)
                val progress = trialProgress(fromDate, untilDate)

                return GithubTeacherExpiredAccount(
                    true,
                    days,
                    hours,
                    minutes,
                    progress
                )
            }
            if (userType == "GitHub teacher expired") {
                handleTrialStatus()
                return GithubTeacherExpiredAccount(
                    false,
                    -1L,
                    0L,
                    0L,
                    0
                )
            }

            // "Free" maps to the logged-out state; every unrecognized non-empty type is treated
            // the same as an empty one.
            if (userType == "Free") {
                return LoggedOutAccountState()
            } else if (userType == "") {
                return HiddenPromoAccount()
            } else {
                return HiddenPromoAccount()
            }
        } else {
            return EmptyAccountState()
        }
    }

    /**
     * Runs on whatever thread the repository delivers changes on. It reacts only to the two keys
     * that feed the type choice and the countdown reference time.
     */
    private fun onAccountPreferenceChanged(
        sharedPreferences: SharedPreferences,
        key: String?
    ) {
        if (key == "key_account_now" || key == "key_account_user_type") {
            // Cancelling first means that of several rapid changes, usually only the last build
            // posts. Cancellation is cooperative, so a build that has already passed its
            // suspension points can still post.
            job?.cancel()
            job = scope.launch {
                val account = createSpecificUserAccount()
                // postValue is needed because this runs on Dispatchers.Default; LiveData delivers
                // the value on the main thread.
                accountLiveData.postValue(account)
                job = null
            }
        }
    }

    /**
     * Stops automatic rebuilds; refreshUserAccount registers the listener again after its next
     * build.
     */
    override fun unregisterListener() {
        userAccountRepository.unregisterOnSharedPreferenceChangeListener(listener)
    }

    /**
     * Unlike preference-triggered rebuilds, this does not cancel a running job first. Registration
     * happens after the post, so changes made before the first build finishes trigger no rebuild.
     */
    override fun refreshUserAccount() {
        job = scope.launch {
            val account = createSpecificUserAccount()
            accountLiveData.postValue(account)
            job = null
            userAccountRepository.registerOnSharedPreferenceChangeListener(listener)
        }
    }

    /**
     * Returns the same mutable instance typed read-only, so callers can observe but not post.
     */
    override fun getAccountLiveData(): LiveData<UserAccount> {
        return accountLiveData
    }

    companion object {
        /**
         * Shared fallback for absent byte values; turning it into a String gives an empty string,
         * which the team-name and membership checks rely on.
         */
        private val emptyByteArray = ByteArray(0)
    }
}
