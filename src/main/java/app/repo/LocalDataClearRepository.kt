/*
 * Wipes the user's local data through LogoutHelper on the UI dispatcher, blocking the calling
 * thread until that finishes, then reports the wipe to analytics.
 */
package app.repo

import analytics.AnalyticsTracker
import com.server.auditor.ssh.client.app.TermiusApplication
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.runBlocking
import logout.LogoutHelper

class LocalDataClearRepository(
    private val avoAnalytics: AnalyticsTracker,

    private val uiDispatcher: CoroutineDispatcher
) {
    @Throws(InterruptedException::class)
    fun clearUserLocalData() {
        runBlocking(uiDispatcher) {
            LogoutHelper.clearLocalData(TermiusApplication.getTermiusAppContext())
        }
        // Skipped if clearing throws.
        avoAnalytics.reportLocalDataCleared()
    }

}
