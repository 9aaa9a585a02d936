package com.server.auditor.ssh.client.navigation

import android.os.Bundle
import androidx.navigation.NavArgs

/** The host picker's arguments: the ids of the hosts it leaves out of its list. */
class HostSelectionArgs(val filteredHostsId: LongArray) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) =
            HostSelectionArgs(bundle.getLongArray("filtered_hosts_id") ?: LongArray(0))
    }
}
