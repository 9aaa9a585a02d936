/*
 * Reads the one required argument of the invite-colleagues destination, a sharing group id, from a
 * navigation Bundle and exposes it as a long.
 */
package app.navigation.ixtelix;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import java.util.HashMap;

public class CreateIxteLixInviteColleaguesArgs implements NavArgs {
    private final HashMap arguments = new HashMap();

    private CreateIxteLixInviteColleaguesArgs() {
    }

    public static CreateIxteLixInviteColleaguesArgs fromBundle(Bundle bundle) {
        CreateIxteLixInviteColleaguesArgs createIxteLixInviteColleaguesArgs = new CreateIxteLixInviteColleaguesArgs();
        bundle.setClassLoader(CreateIxteLixInviteColleaguesArgs.class.getClassLoader());
        // The id has no default: a missing key throws, and any long, negative values included, is
        // accepted as given.
        if (bundle.containsKey("sharingGroupId")) {
            long sharingGroupId = bundle.getLong("sharingGroupId");
            createIxteLixInviteColleaguesArgs.arguments.put("sharingGroupId", Long.valueOf(sharingGroupId));
            return createIxteLixInviteColleaguesArgs;
        }
        throw new IllegalArgumentException("Required argument \"sharingGroupId\" is missing and does not have an android:defaultValue");
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        CreateIxteLixInviteColleaguesArgs createIxteLixInviteColleaguesArgs = (CreateIxteLixInviteColleaguesArgs) obj;
        if (this.arguments.containsKey("sharingGroupId") != createIxteLixInviteColleaguesArgs.arguments.containsKey("sharingGroupId")) {
            return false;
        }
        return getSharingGroupId() == createIxteLixInviteColleaguesArgs.getSharingGroupId();
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int by XORing its two halves, as Long.hashCode does, then
        // adds 31; id 5 gives 31 + 5 = 36.
        return 31 + ((int) (getSharingGroupId() ^ (getSharingGroupId() >>> 32)));
    }

    @Override
    public String toString() {
        return "CreateIxteLixInviteColleaguesArgs{sharingGroupId=" + getSharingGroupId() + "}";
    }

    public long getSharingGroupId() {
        // The unboxing cannot meet null, because fromBundle always stores this key before
        // returning an instance.
        return ((Long) this.arguments.get("sharingGroupId")).longValue();
    }
}
