/*
 * Registers a member and an owner, then the owner runs createIxteLix naming "Ops team" with the
 * member in it, and the test server ends the owner's trial. The member then logs in, its key is
 * stored and the profile is synced. After that the main screen is launched and has to start
 * TeamSubscriptionExpiredActivity. That screen, built from the same intent, must name the team,
 * and its action button must start a mail intent addressed to the owner.
 */
package com.server.auditor.ssh.client.navigation

import android.content.Intent
import apikeys.ApiKeyManager
import app.team.IxteLixCreateApiRepository
import com.google.gson.Gson
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.app.SyncRestProvider
import com.server.auditor.ssh.client.synchronization.api.models.user.UserAuthModel
import com.server.auditor.ssh.client.synchronization.api.models.user.UserRegistrationModel
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import com.server.auditor.ssh.client.testing.UserScreen
import featureflags.LoginApiRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A member of a team whose trial ended is shown, on the main screen's start, that the team's
 * subscription ended, and can write to the team's owner from it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class TeamSubscriptionExpiredTest : CloudApiMainScreenTest() {

    override val idleStep: java.time.Duration = java.time.Duration.ofMillis(100)

    @Test(timeout = 180000)
    fun aMemberOfAnEndedTeamIsToldAndCanWriteToTheOwner() {
        // The member is registered first so that the owner's createIxteLix call can name it.
        runBlocking { RetrofitHelper.getAuthSyncRestInterface().register(UserRegistrationModel("dev@example.com", "pw")) }
        registerAndLogIn("owner@example.com")
        // The provider reads whatever key is stored at that point, which has to be the owner's for
        // the request to act on the owner's behalf.
        runBlocking { IxteLixCreateApiRepository(SyncRestProvider { AppStorage.getInstance().apiKey }, Dispatchers.IO).createIxteLix("Ops team", listOf("dev@example.com")) }
        server.endTrialOf("owner@example.com")

        // the member signs in on this phone; the profile sync brings the ended team
        val login = runBlocking {
            LoginApiRepository(SyncRestProvider { null }, Dispatchers.IO, Gson()).login(UserAuthModel("dev@example.com", "pw", null, null))
        } as LoginApiRepository.LoginResult.Success
        // Storing the member's key switches the app to the member before the profile sync and the
        // launch.
        ApiKeyManager.store(AppStorage.getInstance().keyValueStorage, login.value.apiKey!!)
        syncProfile()

        val main = launchMainScreen()
        var started: Intent? = null
        // Drains queued starts and keeps the first one aimed at the expiry screen. When the queue
        // empties first, break ends the inner loop and idleUntil polls again later.
        idleUntil {
            while (started == null) {
                val next = shadowOf(main).nextStartedActivity ?: break
                if (next.component?.className == TeamSubscriptionExpiredActivity::class.java.name) started = next
            }
            started != null
        }
        val screen = Robolectric.buildActivity(TeamSubscriptionExpiredActivity::class.java, started).setup().get()
        // The message has to contain the name passed to createIxteLix.
        assertEquals("The subscription of Ops team has expired. Ask the team owner to renew it.",
            UserScreen.read(screen.findViewById(R.id.team_subscription_expired_message)))

        UserScreen.tap(screen.findViewById(R.id.action_button))
        // the main screen, still running, may have started others meanwhile
        val mail = generateSequence { shadowOf(screen).nextStartedActivity }.first { it.action != null }
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        // The mail goes to the owner of the ended team through a mailto address.
        assertEquals("mailto:owner@example.com", mail.dataString)
    }
}
