/*
 * Reads the arguments of the screen shown after groups are shared, from a bundle whose keys
 * "singleGroup" and "sharedGroupsIds" (with the plural "Groups") match what the sharing screen's
 * directions write. Neither key is required: a missing flag reads as false and a missing array as
 * an empty one.
 */
package navargs;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

/** The groups just shared, and whether the flow goes on to inviting colleagues. */
public class GroupsSuccessfullySharedArgs implements NavArgs {
    private final boolean singleGroup;
    private final long[] sharedGroupsIds;

    private GroupsSuccessfullySharedArgs(boolean singleGroup, long[] sharedGroupsIds) {
        this.singleGroup = singleGroup;
        this.sharedGroupsIds = sharedGroupsIds;
    }

    @NonNull
    public static GroupsSuccessfullySharedArgs fromBundle(@NonNull Bundle bundle) {
        long[] ids = bundle.getLongArray("sharedGroupsIds");
        // getBoolean gives false when "singleGroup" is absent, and a null array is swapped for a
        // new empty one so getSharedGroupsIds can keep its non-null promise.
        return new GroupsSuccessfullySharedArgs(bundle.getBoolean("singleGroup"), ids == null ? new long[0] : ids);
    }

    public boolean getSingleGroup() {
        return singleGroup;
    }

    @NonNull
    public long[] getSharedGroupsIds() {
        // Returns the array held since fromBundle, not a copy, so writes to it show up in later
        // calls.
        return sharedGroupsIds;
    }
}
