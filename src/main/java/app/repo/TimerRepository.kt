/*
 * Runs one countdown coroutine at a time in the caller's scope, calling back once a second with
 * the seconds left and once more when the deadline is reached.
 */
package app.repo

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/** Counts a throttle down to its end (epoch seconds), telling the seconds left once a second. */
class TimerRepository {

    interface ThrottleCallback {
        fun onThrottlingFinished()
        fun onThrottlingError(seconds: Int)
    }

    private var throttle: Job? = null

    fun startThrottle(scope: CoroutineScope, untilEpochSeconds: Long, callback: ThrottleCallback) {
        // Starting a new throttle cancels the running one.
        throttle?.cancel()
        throttle = scope.launch {
            while (isActive) {
                // With the deadline at 1000 and the clock at 997400 ms, left is 1000 − 997 = 3.
                val left = untilEpochSeconds - System.currentTimeMillis() / 1000L
                if (left <= 0) break
                callback.onThrottlingError(left.toInt())
                delay(1000L)
            }
            // Also called at once when the deadline had already passed at launch; a cancel stops
            // the job inside delay, so cancelled countdowns never reach this call.
            callback.onThrottlingFinished()
        }
    }

    fun cancelThrottle() {
        throttle?.cancel()
        throttle = null
    }
}
