package com.server.auditor.ssh.client.models.teams

/**
 * A team member or invitee as the sharing screens list it: e-mail and role, whether the member
 * has access to the shared data and whether the invitation is still pending.
 */
data class TeamMemberItem(
    val email: String,
    val role: String,
    val isAccessGranted: Boolean,
    val isPendingInvite: Boolean
)
