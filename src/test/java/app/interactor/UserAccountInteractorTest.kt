package app.interactor

import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.models.AccountWithRenewal
import com.server.auditor.ssh.client.models.EmptyAccountState
import com.server.auditor.ssh.client.models.PremiumTrialAccount
import com.server.auditor.ssh.client.models.TeamMemberAccount
import com.server.auditor.ssh.client.models.TeamTrialAccount
import android.os.Looper
import com.server.auditor.ssh.client.models.UserAccount
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.robolectric.Shadows.shadowOf
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The plan the stored account settings name, as the main screen's promo and the profile read it. */
@RunWith(RobolectricTestRunner::class)
class UserAccountInteractorTest {

    private val storage = AppStorage.getInstance()
    private var trialExpiredCalls = 0
    private val interactor = UserAccountInteractor(storage.keyValueRepository, storage.keyValueStorage, storage) { trialExpiredCalls++ }

    /** Builds off the main thread, which runs the trial-expired callback meanwhile. */
    private fun build(): UserAccount {
        var result: UserAccount? = null
        val job = CoroutineScope(Dispatchers.IO).launch { result = interactor.createSpecificUserAccount() }
        while (!job.isCompleted) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return result!!
    }

    private fun account(userType: String, until: String = "2030-01-31T00:00:00", team: String? = null): UserAccount {
        storage.keyValueStorage.putBytes("6170695F757365726E616D65", "amy@example.com".toByteArray())
        storage.keyValueRepository.edit()
            .putString("key_account_user_type", userType)
            .putString("key_account_now", "2030-01-01T00:00:00")
            .putString("key_user_account_period_from", "2029-12-01T00:00:00")
            .putString("key_user_account_period_until", until)
            .putString("key_team_trial_created_at", "2029-12-20T00:00:00")
            .putString("key_team_trial_valid_until", "2030-01-11T00:00:00")
            .commit()
        storage.preferences.edit().putString("key_team_name", team).putString("key_team_owner_email", "own@example.com").commit()
        return build()
    }

    @After
    fun resetStore() {
        TermiusStorage::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun storedUserTypeNamesThePlanTimedByTheServerClock() {
        // days left count from the server's "now", not the device clock
        val trial = account("Trial") as PremiumTrialAccount
        assertEquals(listOf(true, 30L, 720L), listOf(trial.isActive, trial.daysLeft, trial.hoursLeft))

        assertEquals(TeamTrialAccount(true, 30, 720, 43200, trial.progress, "Ops", ""), account("Trial", team = "Ops"))
        storage.keyValueRepository.edit().putBoolean("key_account_has_personal_subscription", true).commit()
        val renewal = account("Trial", team = "Ops") as AccountWithRenewal
        assertEquals(10L, renewal.premiumAccount.daysLeft)

        val member = account("Team member expired", team = "Ops") as TeamMemberAccount
        assertEquals(listOf(false, -1L, "Ops", "own@example.com"), listOf(member.isActive, member.daysLeft, member.teamName, member.teamMemberName))
    }

    @Test
    fun expiredTrialIsInactiveAndAsksForThePromoOnce() {
        val expired = account("Trial expired", until = "2020-01-01T00:00:00") as PremiumTrialAccount
        assertEquals(false to -1L, expired.isActive to expired.daysLeft)
        assertEquals(1, trialExpiredCalls)
        storage.keyValueRepository.edit().putBoolean("IS_TRIAL_PROMO_SHOWED", true).commit()
        account("Trial expired", until = "2020-01-01T00:00:00")
        assertEquals(1, trialExpiredCalls)
    }

    @Test
    fun withoutTheAccountEntryThereIsNoPlan() {
        storage.keyValueRepository.edit().putString("key_account_user_type", "Trial").commit()
        assertTrue(build() is EmptyAccountState)
    }
}
