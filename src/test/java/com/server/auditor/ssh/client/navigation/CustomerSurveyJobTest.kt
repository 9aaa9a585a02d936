/*
 * Runs the rate-us survey on the main screen through the helpers of CloudApiMainScreenTest. After
 * signing a user up, it launches the main screen twice: the first launch leaves no survey on the
 * server, and the second shows the sheet, which the server records. A rating of two opens the text
 * feedback sheet, and sending it leaves one answer holding action, value and comment.
 */
package com.server.auditor.ssh.client.navigation

import android.widget.EditText
import androidx.fragment.app.DialogFragment
import com.server.auditor.ssh.client.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * On the main screen's second start the rate-us survey is offered (the cloud
 * stand-in hears of it); a low rating asks for feedback, and the rating with its text is sent.
 */
@RunWith(RobolectricTestRunner::class)
class CustomerSurveyJobTest : CloudApiMainScreenTest() {

    @Test(timeout = 180000)
    fun theSurveyIsOfferedAnsweredAndSent() {
        registerAndLogIn("sue@example.com")

        launchMainScreen()
        // After the first launch the server holds nothing for this user.
        assertEquals(null, server.surveyOf("sue@example.com"))
        val main = launchMainScreen()
        var sheet: DialogFragment? = null
        // Each pass looks the sheet up by tag and stops once its view exists, so the click below
        // finds its button.
        idleUntil { sheet = main.supportFragmentManager.findFragmentByTag("rateUsBottomSheet") as DialogFragment?; sheet?.view != null }
        idleUntil { server.surveyOf("sue@example.com") != null }

        sheet!!.requireView().findViewById<android.view.View>(R.id.rating_two_button).performClick()
        var feedback: DialogFragment? = null
        idleUntil { feedback = main.supportFragmentManager.findFragmentByTag("textFeedbackBottomSheet") as DialogFragment?; feedback?.view != null }
        feedback!!.requireView().findViewById<EditText>(R.id.feedback_input).setText("Needs tabs")
        feedback!!.requireView().findViewById<android.view.View>(R.id.send_button).performClick()

        // Waits until exactly one answer is recorded.
        idleUntil { server.surveyOf("sue@example.com")!!.size() == 1 }
        val answer = server.surveyOf("sue@example.com")!!.get(0).asJsonObject
        assertEquals("commented", answer.get("action").asString)
        assertEquals(2, answer.get("value").asInt)
        assertEquals("Needs tabs", answer.get("comment").asString)
    }
}
