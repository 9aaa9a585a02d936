package args;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

/**
 * Arguments of the credentials-sharing chooser (ChooseSharingModeFragment): the group, its name and
 * the number of hosts in it (the group type the chooser shows under the name), under the keys the
 * later screens of the flow read too.
 */
public class ChooseSharingModeArgs implements NavArgs {
    private final long groupId;
    private final String groupName;
    private final int groupType;

    public ChooseSharingModeArgs(long groupId, @NonNull String groupName, int groupType) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.groupType = groupType;
    }

    @NonNull
    public static ChooseSharingModeArgs fromBundle(@NonNull Bundle bundle) {
        String groupName = bundle.getString("groupName");
        if (groupName == null) {
            throw new IllegalArgumentException("Required argument \"groupName\" is missing and does not have an android:defaultValue");
        }
        return new ChooseSharingModeArgs(bundle.getLong("groupId"), groupName, bundle.getInt("hostsCount"));
    }

    @NonNull
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putLong("groupId", groupId);
        bundle.putString("groupName", groupName);
        bundle.putInt("hostsCount", groupType);
        return bundle;
    }

    public long getGroupId() {
        return groupId;
    }

    @NonNull
    public String getGroupName() {
        return groupName;
    }

    public int getGroupType() {
        return groupType;
    }
}
