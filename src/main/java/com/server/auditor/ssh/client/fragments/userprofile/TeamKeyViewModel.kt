package com.server.auditor.ssh.client.fragments.userprofile

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.server.auditor.ssh.client.synchronization.retrofit.TeamMemberPublicKeyCollection

/** The team members' public keys as the team-key screen last loaded them. */
class TeamKeyViewModel : ViewModel() {
    val teamPublicKeys = MutableLiveData<TeamMemberPublicKeyCollection>()
}
