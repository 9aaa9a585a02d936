/*
 * Builds the one navigation step from the credentials explanation to its success screen. It packs
 * the group into a Bundle under the keys ShareCredentialsInfoFragmentArgs reads.
 */
package com.server.auditor.ssh.client.navigation;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.server.auditor.ssh.client.R;

import navigation.SharingDirection;

/** From the "share credentials" explanation to the success screen, in the credentials-sharing mode. */
public class ShareCredentialsInfoFragmentDirections {

    @NonNull
    public static NavDirections actionShareCredentialsInfo(@NonNull String groupName, int hostsCount, long groupId) {
        Bundle arguments = new Bundle();
        // The mode string is fixed here, so every bundle this builds opens the success screen in
        // credentials sharing and callers cannot pick another mode.
        arguments.putString("sharingMode", "credentials_sharing");
        arguments.putString("groupName", groupName);
        arguments.putInt("hostsCount", hostsCount);
        arguments.putLong("groupId", groupId);
        return new SharingDirection(R.id.action_share_credentials_info_to_success_credentials_sharing, arguments);
    }
}
