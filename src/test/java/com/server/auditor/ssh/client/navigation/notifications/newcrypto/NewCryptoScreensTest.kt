package com.server.auditor.ssh.client.navigation.notifications.newcrypto

import android.view.View
import android.widget.TextView
import com.server.auditor.ssh.client.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper

/**
 * Issue 17, job 4 (part): the new-encryption flow opened by the in-app message walks its screens:
 * landing, then the password step, back to the landing, and "do it later" closes it.
 */
@RunWith(RobolectricTestRunner::class)
class NewCryptoScreensTest {

    @Test
    fun landingLeadsToThePasswordStepAndBack() {
        val activity = Robolectric.buildActivity(NewCryptoActivity::class.java).setup().get()
        fun shown(id: Int): View? {
            shadowOf(Looper.getMainLooper()).idle()
            return activity.findViewById<View>(id)?.takeIf { it.isShown }
        }

        val message = shown(R.id.landing_message) as TextView
        assertTrue(message.text.toString().startsWith("Your vault can move"))
        shown(R.id.enable_button)!!.performClick()

        assertNull(shown(R.id.landing_message))
        assertNotNull(shown(R.id.enter_password_field))
        assertEquals(activity.getString(R.string.new_crypto_continue),
            (shown(R.id.continue_button) as TextView).text.toString())
        shown(R.id.back_button)!!.performClick()

        assertNotNull(shown(R.id.landing_message))
        shown(R.id.do_it_later_button)!!.performClick()
        assertTrue(activity.isFinishing)
    }
}
