package com.server.auditor.ssh.client.navigation;

import androidx.annotation.NonNull;

import com.server.auditor.ssh.client.database.models.GroupDBModel;

public interface GroupSelectionListener {

    /**
     * Receives the group the user picked; never null.
     */
    void onGroupSelected(@NonNull GroupDBModel selectedGroup);
}
