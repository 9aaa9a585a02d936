/*
 * Callback that receives a group being shared together with its non-null list of hosts.
 */
package com.server.auditor.ssh.client.navigation;

import androidx.annotation.NonNull;

import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.models.Host;

import java.util.List;

public interface GroupSharingListener {

    void showSharingGroup(@NonNull GroupDBModel group, @NonNull List<? extends Host> hosts);

}
