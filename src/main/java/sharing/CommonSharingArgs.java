/*
 * Reads the sharing flow's arguments out of a navigation Bundle once and keeps them in final
 * fields, so the getters never touch the Bundle again.
 */
package sharing;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

/** The arguments every screen of the credentials-sharing flow gets: the group's name and its number of hosts. */
public class CommonSharingArgs implements NavArgs {
    private final String groupName;
    private final int itemCount;

    private CommonSharingArgs(String groupName, int itemCount) {
        this.groupName = groupName;
        this.itemCount = itemCount;
    }

    @NonNull
    public static CommonSharingArgs fromBundle(@NonNull Bundle bundle) {
        // groupName is required and a missing key fails at once with IllegalArgumentException.
        // hostsCount is optional and reads as 0 when absent, since Bundle.getInt defaults to 0.
        String groupName = bundle.getString("groupName");
        if (groupName == null) {
            throw new IllegalArgumentException("Required argument \"groupName\" is missing and does not have an android:defaultValue");
        }
        return new CommonSharingArgs(groupName, bundle.getInt("hostsCount"));
    }

    @NonNull
    public String getGroupName() {
        return groupName;
    }

    public int getItemCount() {
        return itemCount;
    }
}
