/*
 * Passes the ids of the packages to share between screens: fromBundle reads them and refuses a
 * bundle without them, toBundle writes them under the same key, and the Builder makes an instance
 * from an array. The array is held and returned as given, not copied.
 */
package navargs;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

/** Arguments of the package sharing screen: the local ids of the packages to share. */
public final class SharePackagesFragmentArgs implements NavArgs {
    private static final String KEY_PACKAGE_IDS = "packageIds";

    private final long[] packageIds;

    private SharePackagesFragmentArgs(long[] packageIds) {
        this.packageIds = packageIds;
    }

    @NonNull
    public static SharePackagesFragmentArgs fromBundle(@NonNull Bundle bundle) {
        bundle.setClassLoader(SharePackagesFragmentArgs.class.getClassLoader());
        long[] ids = bundle.getLongArray(KEY_PACKAGE_IDS);
        // Only an absent or null array throws; an empty array is accepted and gives an instance
        // with no ids.
        if (ids == null) {
            throw new IllegalArgumentException("Required argument \"packageIds\" is missing");
        }
        return new SharePackagesFragmentArgs(ids);
    }

    public long[] getPackageIds() {
        return packageIds;
    }

    @NonNull
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        // If the Builder was given null, null is written here, and fromBundle on this bundle then
        // throws.
        bundle.putLongArray(KEY_PACKAGE_IDS, packageIds);
        return bundle;
    }

    public static final class Builder {
        private final long[] packageIds;

        /**
         * No null check runs here, despite the annotation.
         */
        public Builder(@NonNull long[] packageIds) {
            this.packageIds = packageIds;
        }

        @NonNull
        public SharePackagesFragmentArgs build() {
            return new SharePackagesFragmentArgs(packageIds);
        }
    }
}
