package com.server.auditor.ssh.client.fragments.userprofile

import androidx.lifecycle.ViewModel

/** The member-key confirmation screen's model: the screen reads its key from the key storage. */
class MemberKeyViewModel : ViewModel()
