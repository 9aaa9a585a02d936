/*
 * Reads the group's name, host count and id out of a navigation Bundle into a fixed object. Only
 * the name is checked. The three keys are the ones ShareCredentialsInfoFragmentDirections writes.
 */
package com.server.auditor.ssh.client.navigation;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

/** Arguments of the "share credentials" explanation: the group, as the chooser hands it on. */
public class ShareCredentialsInfoFragmentArgs implements NavArgs {
    private final String groupName;
    private final int hostsCount;
    private final long groupId;

    private ShareCredentialsInfoFragmentArgs(String groupName, int hostsCount, long groupId) {
        this.groupName = groupName;
        this.hostsCount = hostsCount;
        this.groupId = groupId;
    }

    @NonNull
    public static ShareCredentialsInfoFragmentArgs fromBundle(@NonNull Bundle bundle) {
        String groupName = bundle.getString("groupName");
        if (groupName == null) {
            throw new IllegalArgumentException("Required argument \"groupName\" is missing and does not have an android:defaultValue");
        }
        // Missing numbers are not an error, because Bundle.getInt and getLong give 0 for an absent
        // key. A bundle holding only "groupName" yields 0 hosts and group id 0.
        return new ShareCredentialsInfoFragmentArgs(groupName, bundle.getInt("hostsCount"), bundle.getLong("groupId"));
    }

    @NonNull
    public String getGroupName() {
        return groupName;
    }

    public int getHostsCount() {
        return hostsCount;
    }

    public long getGroupId() {
        return groupId;
    }
}
