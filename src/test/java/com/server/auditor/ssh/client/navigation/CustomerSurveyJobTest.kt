package com.server.auditor.ssh.client.navigation

import android.content.ComponentName
import android.content.Intent
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import apikeys.ApiKeyManager
import com.google.gson.Gson
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.app.SyncRestProvider
import com.server.auditor.ssh.client.synchronization.api.models.user.UserAuthModel
import com.server.auditor.ssh.client.synchronization.api.models.user.UserRegistrationModel
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import com.valmenex.termius.libtermius.wrappers.SessionManager
import com.valmenex.termius.libtermius.wrappers.SessionStorageService
import featureflags.LoginApiRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Issue 22, job 4: on the main screen's second start the rate-us survey is offered (the cloud
 * stand-in hears of it); a low rating asks for feedback, and the rating with its text is sent.
 */
@RunWith(RobolectricTestRunner::class)
class CustomerSurveyJobTest : CloudApiMainScreenTest() {

    private fun startMainScreen(): SshNavigationDrawerActivity {
        runCatching { mainScreen?.pause()?.stop()?.destroy() }
        val app = RuntimeEnvironment.getApplication()
        val service = Robolectric.buildService(SessionStorageService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, SessionStorageService::class.java), service.onBind(Intent()))
        SessionManager.getInstance().onServiceDisconnected(null)
        (SessionManager::class.java.getDeclaredField("mIntentHandlerBlockingQueue").apply { isAccessible = true }.get(SessionManager.getInstance()) as MutableCollection<*>).clear()
        return Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup().also { mainScreen = it }.get()
    }

    @Test(timeout = 180000)
    fun theSurveyIsOfferedAnsweredAndSent() {
        runBlocking { RetrofitHelper.getAuthSyncRestInterface().register(UserRegistrationModel("sue@example.com", "pw")) }
        val login = runBlocking {
            LoginApiRepository(SyncRestProvider { null }, Dispatchers.IO, Gson()).login(UserAuthModel("sue@example.com", "pw", null, null))
        } as LoginApiRepository.LoginResult.Success
        ApiKeyManager.store(AppStorage.getInstance().keyValueStorage, login.value.apiKey!!)

        startMainScreen()
        assertEquals(null, server.surveyOf("sue@example.com"))
        val main = startMainScreen()
        var sheet: DialogFragment? = null
        idleUntil { sheet = main.supportFragmentManager.findFragmentByTag("rateUsBottomSheet") as DialogFragment?; sheet?.view != null }
        idleUntil { server.surveyOf("sue@example.com") != null }

        sheet!!.requireView().findViewById<android.view.View>(R.id.rating_two_button).performClick()
        var feedback: DialogFragment? = null
        idleUntil { feedback = main.supportFragmentManager.findFragmentByTag("textFeedbackBottomSheet") as DialogFragment?; feedback?.view != null }
        feedback!!.requireView().findViewById<EditText>(R.id.feedback_input).setText("Needs tabs")
        feedback!!.requireView().findViewById<android.view.View>(R.id.send_button).performClick()

        idleUntil { server.surveyOf("sue@example.com")!!.size() == 1 }
        val answer = server.surveyOf("sue@example.com")!!.get(0).asJsonObject
        assertEquals("commented", answer.get("action").asString)
        assertEquals(2, answer.get("value").asInt)
        assertEquals("Needs tabs", answer.get("comment").asString)
    }
}
