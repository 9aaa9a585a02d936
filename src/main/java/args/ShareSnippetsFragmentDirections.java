package args;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.server.auditor.ssh.client.R;

import navigation.SharingDirection;

/** From the snippets (or packages) about to be shared to the screen that shares them. */
public class ShareSnippetsFragmentDirections {

    @NonNull
    public static NavDirections actionShareSnippetsToSharingProcess(@NonNull long[] snippetsIds, @NonNull long[] packagesIds) {
        Bundle arguments = new Bundle();
        arguments.putLongArray("snippetsIds", snippetsIds);
        arguments.putLongArray("packagesIds", packagesIds);
        return new SharingDirection(R.id.action_to_share_snippets_success, arguments);
    }
}
