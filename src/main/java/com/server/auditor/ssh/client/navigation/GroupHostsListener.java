package com.server.auditor.ssh.client.navigation;

import androidx.annotation.NonNull;

import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.models.Host;

import java.util.List;

public interface GroupHostsListener {

    /**
     * Reports the current group with two separate host selections; all three are non-null.
     */
    void onGroupHostsChanged(@NonNull GroupDBModel currentGroup,
                             @NonNull List<? extends Host> selectedHosts,
                             @NonNull List<? extends Host> otherSelectedHosts);
}
