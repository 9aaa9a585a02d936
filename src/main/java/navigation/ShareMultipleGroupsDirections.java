package navigation;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.server.auditor.ssh.client.R;

/** From the group picker to the screen that shares the picked groups. */
public class ShareMultipleGroupsDirections {

    @NonNull
    public static NavDirections actionShareMultipleGroups(@NonNull long[] groupIds) {
        Bundle arguments = new Bundle();
        arguments.putLongArray("groupIds", groupIds);
        return new SharingDirection(R.id.action_share_multiple_groups, arguments);
    }
}
