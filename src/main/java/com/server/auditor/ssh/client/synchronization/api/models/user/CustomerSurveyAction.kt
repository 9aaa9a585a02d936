package com.server.auditor.ssh.client.synchronization.api.models.user

import com.google.gson.annotations.SerializedName

/** What the user did with the rate-us survey: rated the app, wrote feedback, or accepted or declined leaving a review. */
enum class CustomerSurveyAction {
    @SerializedName("rated") RATED,
    @SerializedName("commented") COMMENTED,
    @SerializedName("review_accepted") REVIEW_ACCEPTED,
    @SerializedName("review_declined") REVIEW_DECLINED
}
