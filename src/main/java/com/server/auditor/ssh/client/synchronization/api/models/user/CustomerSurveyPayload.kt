package com.server.auditor.ssh.client.synchronization.api.models.user

import com.google.gson.annotations.SerializedName

/** One answer of the rate-us survey sent to the cloud API: the action, its rating, when, and the feedback text. */
data class CustomerSurveyPayload(
    @SerializedName("action") val action: CustomerSurveyAction,
    @SerializedName("value") val value: Int?,
    @SerializedName("date") val date: String,
    @SerializedName("comment") val comment: String?
)
