package com.server.auditor.ssh.client.synchronization.api.models.user

/** The account's plan and id, as the analytics account info takes them. */
data class UserPlanModel(val planType: String?, val userId: Int)
