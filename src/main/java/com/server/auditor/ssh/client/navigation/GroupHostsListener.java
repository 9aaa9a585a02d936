package com.server.auditor.ssh.client.navigation;

import androidx.annotation.NonNull;

import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.models.Host;

import java.util.List;

public interface GroupHostsListener {

    /**
     * Shows the group being shared with its hosts that have chains and the hosts to move into it;
     * all three are non-null.
     */
    void showChainHosts(@NonNull GroupDBModel sharingGroup,
                        @NonNull List<? extends Host> hostsWithChains,
                        @NonNull List<? extends Host> hostsToMove);
}
