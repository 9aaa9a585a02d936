package com.server.auditor.ssh.client.navigation;

import androidx.annotation.NonNull;

import com.server.auditor.ssh.client.database.models.GroupDBModel;

public interface GroupSelectionListener {

    /**
     * Shows the group that was shared; never null.
     */
    void showSharedGroup(@NonNull GroupDBModel sharedGroup);
}
