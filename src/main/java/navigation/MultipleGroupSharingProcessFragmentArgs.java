/*
 * Reads the ids of the groups the sharing screen shares from "groupIds", the key
 * ShareMultipleGroupsDirections writes, and fails when the array is absent.
 */
package navigation;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

/** The groups the sharing screen shares (local ids). */
public class MultipleGroupSharingProcessFragmentArgs implements NavArgs {
    private final long[] groupIds;

    private MultipleGroupSharingProcessFragmentArgs(long[] groupIds) {
        this.groupIds = groupIds;
    }

    @NonNull
    public static MultipleGroupSharingProcessFragmentArgs fromBundle(@NonNull Bundle bundle) {
        long[] groupIds = bundle.getLongArray("groupIds");
        // An empty array passes; only an absent or null one throws.
        if (groupIds == null) {
            throw new IllegalArgumentException("Required argument \"groupIds\" is missing");
        }
        return new MultipleGroupSharingProcessFragmentArgs(groupIds);
    }

    @NonNull
    public long[] getGroupIds() {
        return groupIds;
    }
}
