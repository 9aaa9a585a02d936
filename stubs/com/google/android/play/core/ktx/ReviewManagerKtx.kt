/*
 * Stand-in for the Play Core KTX extensions of the in-app review API (that library is not
 * served): the suspending forms of ReviewManager's requestReviewFlow and launchReviewFlow, which
 * hand the work to the real Play review library and wait for its task.
 */
@file:JvmName("ReviewManagerKtx")

package com.google.android.play.core.ktx

import android.app.Activity
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun ReviewManager.requestReview(): ReviewInfo = requestReviewFlow().awaitResult()

suspend fun ReviewManager.launchReview(activity: Activity, reviewInfo: ReviewInfo) {
    launchReviewFlow(activity, reviewInfo).awaitResult()
}

private suspend fun <T> Task<T>.awaitResult(): T = suspendCancellableCoroutine { continuation ->
    addOnCompleteListener { task ->
        val error = task.exception
        if (error == null) {
            continuation.resume(task.result)
        } else {
            continuation.resumeWithException(error)
        }
    }
}
