package com.server.auditor.ssh.client.models

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/** A row of the two-factor provider chooser: its identity, icon, name and description. */
data class SshKeyModel(
    val identity: Long,
    @DrawableRes val icon: Int,
    @StringRes val title: Int,
    @StringRes val description: Int,
)
