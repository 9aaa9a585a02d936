/*
 * Holds the arguments of the sharing landing destination: a sharing key, a sharing group id and a
 * group name key, each with a default. Instances come either from fromBundle, which reads a
 * navigation Bundle, or from the nested builder. toBundle writes the values back under the same
 * keys with the same defaults, so a round trip keeps them. Missing keys take defaults, while
 * present string keys that hold null are rejected.
 */
package app.navigation.ixtelix;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import java.util.HashMap;

public class CreateIxteLixLandingArgs implements NavArgs {
    private final HashMap arguments;

    private CreateIxteLixLandingArgs() {
        this.arguments = new HashMap();
    }

    /**
     * Copies the builder's map instead of sharing it, so later setter calls on the builder do not
     * change args that were already built.
     */
    private CreateIxteLixLandingArgs(HashMap map) {
        this.arguments = new HashMap();
        this.arguments.putAll(map);
    }

    public static CreateIxteLixLandingArgs fromBundle(Bundle bundle) {
        CreateIxteLixLandingArgs createIxteLixLandingArgs = new CreateIxteLixLandingArgs();
        bundle.setClassLoader(CreateIxteLixLandingArgs.class.getClassLoader());
        // The default when the key is absent is "GROUP_SHARING"; a present key with a null value
        // throws instead of falling back to it.
        if (bundle.containsKey("sharing_key")) {
            String string = bundle.getString("sharing_key");
            if (string != null) {
                createIxteLixLandingArgs.arguments.put("sharing_key", string);
            } else {
                throw new IllegalArgumentException("Argument \"sharing_key\" is marked as non-null but was passed a null value.");
            }
        } else {
            createIxteLixLandingArgs.arguments.put("sharing_key", "GROUP_SHARING");
        }
        if (bundle.containsKey("sharingGroupId")) {
            long sharingGroupId = bundle.getLong("sharingGroupId");
            createIxteLixLandingArgs.arguments.put("sharingGroupId", Long.valueOf(sharingGroupId));
        } else {
            // -1 is used when the bundle has no group id; any value the caller supplies, -1
            // included, is stored unchanged.
            createIxteLixLandingArgs.arguments.put("sharingGroupId", -1L);
        }
        if (bundle.containsKey("groupNameKey")) {
            String groupNameKey = bundle.getString("groupNameKey");
            if (groupNameKey != null) {
                createIxteLixLandingArgs.arguments.put("groupNameKey", groupNameKey);
            } else {
                throw new IllegalArgumentException("Argument \"groupNameKey\" is marked as non-null but was passed a null value.");
            }
        } else {
            // The group name key defaults to an empty string and, like the sharing key, rejects an
            // explicit null.
            createIxteLixLandingArgs.arguments.put("groupNameKey", "");
        }
        return createIxteLixLandingArgs;
    }

    public String getSharingKey() {
        return (String) this.arguments.get("sharing_key");
    }

    public long getSharingGroupId() {
        return ((Long) this.arguments.get("sharingGroupId")).longValue();
    }

    public String getGroupNameKey() {
        return (String) this.arguments.get("groupNameKey");
    }

    /**
     * Writes every key and fills in the defaults fromBundle uses when an entry is absent, which
     * matters for builder-made args whose map holds only the keys that were set. For example, a
     * builder with only setGroupNameKey("x") yields sharing_key "GROUP_SHARING", sharingGroupId -1
     * and groupNameKey "x".
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        if (this.arguments.containsKey("sharing_key")) {
            bundle.putString("sharing_key", (String) this.arguments.get("sharing_key"));
        } else {
            bundle.putString("sharing_key", "GROUP_SHARING");
        }
        if (this.arguments.containsKey("sharingGroupId")) {
            bundle.putLong("sharingGroupId", ((Long) this.arguments.get("sharingGroupId")).longValue());
        } else {
            bundle.putLong("sharingGroupId", -1L);
        }
        if (this.arguments.containsKey("groupNameKey")) {
            bundle.putString("groupNameKey", (String) this.arguments.get("groupNameKey"));
        } else {
            bundle.putString("groupNameKey", "");
        }
        return bundle;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        CreateIxteLixLandingArgs createIxteLixLandingArgs = (CreateIxteLixLandingArgs) obj;
        // Each field is checked for key presence first and then for value, so builder args missing
        // a key differ from fromBundle args that carry that key's default.
        if (this.arguments.containsKey("sharing_key") != createIxteLixLandingArgs.arguments.containsKey("sharing_key")) {
            return false;
        }
        if (getSharingKey() == null ? createIxteLixLandingArgs.getSharingKey() != null : !getSharingKey().equals(createIxteLixLandingArgs.getSharingKey())) {
            return false;
        }
        if (this.arguments.containsKey("sharingGroupId") != createIxteLixLandingArgs.arguments.containsKey("sharingGroupId")) {
            return false;
        }
        if (getSharingGroupId() != createIxteLixLandingArgs.getSharingGroupId()) {
            return false;
        }
        if (this.arguments.containsKey("groupNameKey") != createIxteLixLandingArgs.arguments.containsKey("groupNameKey")) {
            return false;
        }
        return getGroupNameKey() == null ? createIxteLixLandingArgs.getGroupNameKey() == null : getGroupNameKey().equals(createIxteLixLandingArgs.getGroupNameKey());
    }

    @Override
    public int hashCode() {
        // Chains the three hashes as ((s + 31) * 31 + g) * 31 + n, where g folds the long id's
        // halves; for id -1 the XOR leaves only high bits set, so g = 0.
        return (((((getSharingKey() != null ? getSharingKey().hashCode() : 0) + 31) * 31) + ((int) (getSharingGroupId() ^ (getSharingGroupId() >>> 32)))) * 31) + (getGroupNameKey() != null ? getGroupNameKey().hashCode() : 0);
    }

    @Override
    public String toString() {
        return "CreateIxteLixLandingArgs{sharingKey=" + getSharingKey() + ", sharingGroupId=" + getSharingGroupId() + ", groupNameKey=" + getGroupNameKey() + "}";
    }

    /**
     * Collects only the arguments the caller sets; unset ones stay out of the map, and toBundle
     * supplies their defaults. Null strings are refused at the setter, so build never receives
     * them.
     */
    public static final class CreateIxteLixLandingArgsBuilder {
        private final HashMap arguments;

        public CreateIxteLixLandingArgsBuilder() {
            this.arguments = new HashMap();
        }

        public CreateIxteLixLandingArgsBuilder setSharingKey(String sharingKey) {
            if (sharingKey != null) {
                this.arguments.put("sharing_key", sharingKey);
                return this;
            }
            throw new IllegalArgumentException("Argument \"sharing_key\" is marked as non-null but was passed a null value.");
        }

        public CreateIxteLixLandingArgsBuilder setSharingGroupId(long sharingGroupId) {
            this.arguments.put("sharingGroupId", Long.valueOf(sharingGroupId));
            return this;
        }

        public CreateIxteLixLandingArgsBuilder setGroupNameKey(String groupNameKey) {
            if (groupNameKey != null) {
                this.arguments.put("groupNameKey", groupNameKey);
                return this;
            }
            throw new IllegalArgumentException("Argument \"groupNameKey\" is marked as non-null but was passed a null value.");
        }

        /**
         * Each call makes a fresh copy, so one builder can produce several independent args
         * objects.
         */
        public CreateIxteLixLandingArgs build() {
            return new CreateIxteLixLandingArgs(this.arguments);
        }
    }
}
