/*
 * Fragment for creating a new host, with two factories that preload the editor's arguments: one
 * from connection data and one with a target group id. Each factory returns a fragment with no
 * arguments at all when it is given null.
 */
package com.server.auditor.ssh.client.fragments.editors.host;

import android.os.Bundle;

import com.server.auditor.ssh.client.R;

import deeplink.HostConnectionData;
import app.editmodel.HostEditorFragment;

public class CreateHostFragment extends HostEditorFragment {

    @Override
    public int count() {
        // Returns a string resource id, not a count.
        return R.string.new_host_menu_item;
    }

    public static CreateHostFragment newInstanceFromHost(HostConnectionData hostData) {
        CreateHostFragment createConnection = new CreateHostFragment();
        if (hostData != null) {
            Bundle arguments = new Bundle();
            // Each field goes in under a fixed string key; the port alone is stored as an int.
            arguments.putString("host_connection_type", hostData.getConnectionType());
            arguments.putString("host_password", hostData.getPassword());
            arguments.putString("host_address", hostData.getAddress());
            arguments.putString("host_username", hostData.getUsername());
            arguments.putInt("host_port", hostData.getPort());
            createConnection.setArguments(arguments);
        }
        return createConnection;
    }

    public static CreateHostFragment newInstanceForGroup(Long groupId) {
        CreateHostFragment createConnection = new CreateHostFragment();
        if (groupId != null) {
            Bundle arguments = new Bundle();
            // The Long is unboxed here, which is safe because the null check above has already
            // passed.
            arguments.putLong("group_id", groupId);
            createConnection.setArguments(arguments);
        }
        return createConnection;
    }
}
