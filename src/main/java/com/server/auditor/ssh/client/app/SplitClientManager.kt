/*
 * Builds a Split feature-flag client and calls goFurther once, at whichever comes first: the
 * client being ready, its SDK_READY or SDK_READY_TIMED_OUT event, or a local 3000 ms timer. The
 * timer coroutine and both listeners share one AtomicBoolean and one job holder, and every one of
 * them goes through finishOnce, which lets only the first caller through. The user key is a stored
 * numeric profile id if there is one, otherwise a stored string id, otherwise a new UUID that is
 * saved for the next run. If building the client throws, splitClient stays null and only the timer
 * moves things forward.
 */
package com.server.auditor.ssh.client.app

import android.text.TextUtils
import logging.AppLogger
import com.server.auditor.ssh.client.R
import java.io.IOException
import java.net.URISyntaxException
import java.util.UUID
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import io.split.android.client.SplitClient
import io.split.android.client.SplitClientConfig
import io.split.android.client.SplitFactoryBuilder
import io.split.android.client.api.Key
import logging.Logger
import io.split.android.client.events.SplitEvent
import io.split.android.client.events.SplitEventTask

object SplitClientManager {

    /**
     * Replaced on every initSplitClient call; null before the first call or after a failed build.
     */
    private var splitClient: SplitClient? = null

    private fun destroySplitClient() {
        splitClient?.destroy()
        splitClient = null
    }

    /**
     * getAndSet(true) returns the old value, so only the first caller sees false and goes on; a
     * later timer or listener call does nothing.
     */
    private fun finishOnce(ab: AtomicBoolean, timeoutTrigger: Ref.ObjectRef<Job>, goFurther: () -> Unit, isTimeout: Boolean) {
        val currentAb = ab.getAndSet(true)
        if (!currentAb) {
            AppLogger.debug("Is timeout %b", isTimeout)
            // cancel timeout
            timeoutTrigger.element.cancel()
            goFurther.invoke()
        }
    }

    fun initSplitClient(goFurther: () -> Unit) {
        val supervisor = SupervisorJob()
        val scope = CoroutineScope(supervisor)
        val ab = AtomicBoolean(false)
        // The holder receives the launched job, so that finishOnce can cancel the timer from any
        // caller.
        val timeoutTrigger: Ref.ObjectRef<Job> = Ref.ObjectRef()
        // The scope has no dispatcher, so the timer runs on Dispatchers.Default.
        timeoutTrigger.element = scope.launch {
            // timeout await
            val timeout = 3000L
            delay(timeout)
            finishOnce(ab, timeoutTrigger, goFurther, true)
        }
        // Destroys any previous client on every call, so the code below builds a new one.
        destroySplitClient()
        if (splitClient == null) {
            val start = System.currentTimeMillis()
            val generalPreferences = TermiusStorage.getInstance().insensitiveKeyValueRepository
            // A stored numeric profile id takes precedence over the stored string id
            val userIdAppMetrica = generalPreferences.getInt("user_profile_user_id", -1)
            var userId = generalPreferences.getString(TermiusApplication.SPLIT_USER_ID_KEY, "")
            // For example, a stored int 42 gives userId "42", whatever string is stored.
            if (userIdAppMetrica != -1) {
                userId = userIdAppMetrica.toString()
            }
            // Runs only when there is no numeric id and no stored string id; the generated UUID is
            // saved so later calls use the same key.
            if (TextUtils.isEmpty(userId)) {
                userId = UUID.randomUUID().toString()
                generalPreferences.edit().putString(TermiusApplication.SPLIT_USER_ID_KEY, userId).apply()
            }
            val context = TermiusApplication.getTermiusAppContext()
            val splitKey = context.getString(R.string.split_key)
            try {
                val splitConfig = SplitClientConfig.builder()
                    .featuresRefreshRate(30)
                    .connectionTimeout(3000)
                    .readTimeout(3000)
                    .build()

                AppLogger.debug("Split user: %s", userId)
                // The user id is the matching key and the second argument is null.
                val key = Key(userId, null)
                val factory = SplitFactoryBuilder.build(splitKey, key, splitConfig, TermiusApplication.getTermiusAppContext())
                splitClient = factory.client()
            } catch (e: IOException) {
                AppLogger.error(e)
                Logger.logException(e)
            } catch (e: InterruptedException) {
                AppLogger.error(e)
                Logger.logException(e)
            } catch (e: TimeoutException) {
                AppLogger.error(e)
                Logger.logException(e)
            } catch (e: URISyntaxException) {
                AppLogger.error(e)
                Logger.logException(e)
            }
            splitClient?.run {
                // An already ready client finishes at once, which cancels the timer.
                if (isReady) {
                    // the client is ready
                    AppLogger.debug("Split isReady")
                    finishOnce(ab, timeoutTrigger, goFurther, false)
                } else {
                    // Both events are registered, and they race each other and the local timer
                    // through finishOnce.
                    on(SplitEvent.SDK_READY, SplitReadyListener(ab, timeoutTrigger, goFurther))
                    on(SplitEvent.SDK_READY_TIMED_OUT, SplitTimedOutListener(ab, timeoutTrigger, goFurther))
                }
            }
            // This measures only the setup time, not the time until the client is ready.
            AppLogger.debug("SplitInit time %d", System.currentTimeMillis() - start)
        }
        else {
            finishOnce(ab, timeoutTrigger, goFurther, false)
        }
    }

    /**
     * Calls finishOnce when SDK_READY fires; nothing is done in onPostExecutionView.
     */
    class SplitReadyListener(
        private val ab: AtomicBoolean,
        private val timeoutTrigger: Ref.ObjectRef<Job>,
        private val goFurther: () -> Unit
    ) : SplitEventTask() {
        override fun onPostExecution(client: SplitClient?) {
            AppLogger.debug("SplitEvent.SDK_READY")
            finishOnce(ab, timeoutTrigger,  goFurther, false)
        }

        override fun onPostExecutionView(client: SplitClient?) {}
    }

    /**
     * Also calls finishOnce, so an SDK timeout lets startup continue without waiting for the local
     * timer.
     */
    class SplitTimedOutListener(
        private val ab: AtomicBoolean,
        private val timeoutTrigger: Ref.ObjectRef<Job>,
        private val goFurther: () -> Unit
    ) : SplitEventTask() {
        override fun onPostExecution(client: SplitClient?) {
            AppLogger.debug("SplitEvent.SDK_READY_TIMED_OUT")
            finishOnce(ab, timeoutTrigger,  goFurther, false)
        }

        override fun onPostExecutionView(client: SplitClient?) {}
    }

    /**
     * Returns null until initSplitClient has built a client, and also when the build failed.
     */
    fun getSplitClient(): SplitClient? {
        return splitClient
    }
}
