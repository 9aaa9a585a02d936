/*
 * Keeps the splash screen up until SplitClientManager reports initialization or five seconds pass,
 * whichever comes first, and then opens SshNavigationDrawerActivity and finishes. The isNavigated
 * flag decides which of the two paths navigates. pendingTasks gates the actual activity start.
 * onCreate also logs a deep-link launch for analytics and clears the first-launch flag in storage.
 * onDestroy blocks any later navigation and cancels the pending timer.
 */
package com.server.auditor.ssh.client.navigation

import analytics.AnalyticsTracker
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.edit
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.app.SplitClientManager
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SplashScreenActivity : AppCompatActivity() {

    companion object {

        private const val IS_APP_LAUNCHED_FIRST_TIME = "is_app_launched_first_time"
        /**
         * Upper bound in milliseconds on how long the splash waits for the split client.
         */
        private const val MAX_DELAY = 5000L
    }

    private var launchJob: Job? = null

    private var isFirstLaunch = false

    /**
     * Parent of launchJob, so cancelling it in onDestroy also stops the timeout coroutine.
     */
    private val parentJob = SupervisorJob()
    private val scope = CoroutineScope(Dispatchers.Main + parentJob)

    /**
     * Starts at 1, so the first startMainActivity call brings it to 0 and launches; any later call
     * takes it below zero and does nothing.
     */
    private val pendingTasks = AtomicInteger(1)

    private val isNavigated = AtomicBoolean(false)

    private fun startMainActivity(intent: Intent) {
        if (pendingTasks.decrementAndGet() == 0) {
            startActivity(intent)
            finish()
        }
    }

    /**
     * True up to API 30 (R), so the pre-draw listener lets drawing proceed there.
     */
    private fun isLegacyAndroid() = Build.VERSION.SDK_INT <= Build.VERSION_CODES.R

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.SplashScreen)
        super.onCreate(savedInstanceState)

        setContentView(R.layout.splash_screen_activity_layout)

        // Drawing is held back on API levels above 30.
        findViewById<View>(android.R.id.content).viewTreeObserver.addOnPreDrawListener { isLegacyAndroid() }

        intent?.let { intent ->
            if ("sampleapp://app/launch" == intent.dataString) {
                AnalyticsTracker.getInstance().trackDeepLinkLaunch()
            }
        }

        val mainActivityIntent =
            Intent(this, SshNavigationDrawerActivity::class.java).apply {
                // CLEAR_TOP removes activities above an existing instance of the target in the
                // task.
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            }

        // Defaults to true when the key was never written, which is what happens on the first run.
        isFirstLaunch = AppStorage.getInstance().insensitiveKeyValueRepository
            .getBoolean(IS_APP_LAUNCHED_FIRST_TIME, true)

        SplitClientManager.initSplitClient {
            launchJob?.cancel()

            // getAndSet makes checking and setting the flag one atomic step, so only the first of
            // the callback and the timer navigates.
            if (isNavigated.getAndSet(true).not()) {
                startMainActivity(mainActivityIntent)
            }
        }

        launchJob = scope.launch {
            delay(MAX_DELAY)

            if (isNavigated.getAndSet(true).not()) {
                startMainActivity(mainActivityIntent)
            }
        }

        if (isFirstLaunch) {
            AppStorage.getInstance().insensitiveKeyValueRepository.edit {
                putBoolean(IS_APP_LAUNCHED_FIRST_TIME, false)
            }
        }
    }

    override fun onDestroy() {
        // Set before cancelling so that a split callback arriving after destruction does not start
        // the main activity.
        isNavigated.set(true)
        parentJob.cancel()
        super.onDestroy()
    }
}
