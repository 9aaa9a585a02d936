/*
 * Tracks whether the app is in the foreground by counting started activities, leaving
 * SplashScreenActivity out of both the increments and the decrements. When a start finds the count
 * at zero, it runs app-start work: analytics, the foreground notice, resetting the session value,
 * removing a biometric key for each hardware key alias, and an app-lock check. Later starts of
 * activities other than PinScreenActivity report a resume to AppLockController. A static reference
 * holds the most recently started activity and is cleared when that same activity stops.
 */
package com.server.auditor.ssh.client.app

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.biometric.BiometricManager
import com.valmenex.termius.libtermius.wrappers.NewConnectionFlowActivity
import app.applock.AppLockController
import app.sshkeys.BiometricKeyCleaner
import app.sshkeys.HardwareKeyLister
import com.server.auditor.ssh.client.navigation.SplashScreenActivity
import com.server.auditor.ssh.client.pincode.PinScreenActivity
import analytics.AnalyticsTracker

class ActivityLifecycleHandler : Application.ActivityLifecycleCallbacks {
    companion object {
        @JvmStatic
        var currentActivity: Activity? = null
            private set
    }

    /**
     * Counts activities started but not yet stopped; 0 means no counted activity is visible.
     */
    private var startedActivityCount = 0

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
        if (activity is SplashScreenActivity) {
            TermiusApplication.splashScreenCreated = true
        }
    }

    override fun onActivityStarted(activity: Activity) {
        // Starting a NewConnectionFlowActivity leaves currentActivity pointing at the activity
        // shown before it.
        if (activity !is NewConnectionFlowActivity) {
            currentActivity = activity
        }
        if (activity !is SplashScreenActivity) {
            // Zero means nothing counted is visible, so this is either the first launch or a
            // return from the background; for example, if A stops (count 0) and B then starts,
            // this branch runs.
            if (startedActivityCount == 0) {
                AnalyticsTracker.getInstance().trackAppStart()
                AppServices.getInstance().onAppForeground()
                TermiusStorage.getInstance().getSessionStorage().setValue("")
                val context = TermiusApplication.getTermiusAppContext()
                val keyStore = (context as TermiusApplication).getKeyStore()
                val appContext = BiometricManager.from(activity.applicationContext)
                val hardwareKeyLister = HardwareKeyLister(appContext, keyStore)
                val sshKeyDBAdapter = AppInstance.getInstance().sshKeyDBAdapter
                val sshKeyApiAdapter = AppInstance.getInstance().sshKeyApiAdapter
                val identityDBAdapter = AppInstance.getInstance().identityDBAdapter
                val identityApiAdapter = AppInstance.getInstance().identityApiAdapter
                val sshConfigIdentityDBAdapter = AppInstance.getInstance().sshConfigIdentityDBAdapter
                val sshConfigIdentityApiAdapter = AppInstance.getInstance().sshConfigIdentityApiAdapter
                val biometricKeyCleaner = BiometricKeyCleaner(
                    keyStore,
                    sshKeyDBAdapter,
                    sshKeyApiAdapter,
                    identityDBAdapter,
                    identityApiAdapter,
                    sshConfigIdentityDBAdapter,
                    sshConfigIdentityApiAdapter
                )
                // Each hardware key alias goes to the cleaner, which has the key store and the DB
                // and API adapters for SSH keys, identities and SSH config identities.
                hardwareKeyLister.listHardwareKeyAliases().forEach {
                    keyAlias -> biometricKeyCleaner.removeBiometricKey(keyAlias)
                }

                // The lock check runs only after every alias has been passed to the cleaner.
                AppLockController().checkAppLock(activity)
            } else if (activity !is PinScreenActivity) {
                AppLockController().onAppResumed(activity)
            }
            // The increment comes after the zero check, so that check sees the count from before
            // this start.
            startedActivityCount++
            TermiusApplication.setAppInBackground(false)
        }
    }

    override fun onActivityStopped(activity: Activity) {
        // Only the recorded activity clears the reference, so an older activity stopping after a
        // newer one started leaves the newer reference in place.
        if (currentActivity == activity) {
            currentActivity = null
        }
        if (activity !is SplashScreenActivity) {
            startedActivityCount--
            if (startedActivityCount == 0) {
                AppLockController().clearDefaultLock(activity)
                if (activity is PinScreenActivity) {
                    TermiusStorage.getInstance().onPinScreenStopped()
                }
            }
        }
    }

    override fun onActivityResumed(activity: Activity) {
        // Runs on every resume, SplashScreenActivity included.
        TermiusApplication.notifyActivityResumed()
    }

    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
