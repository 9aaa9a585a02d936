/*
 * View role that GroupSharingFragment implements to show a sharing group and its hosts.
 */
package com.server.auditor.ssh.client.navigation;

import androidx.annotation.NonNull;

import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.models.Host;

import java.util.List;

public interface GroupSharingView {

    void showSharingGroup(@NonNull GroupDBModel group, @NonNull List<? extends Host> hosts);
}
