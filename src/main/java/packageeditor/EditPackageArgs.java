/*
 * Passes the id of the package to edit between screens: fromBundle reads it, toBundle writes it
 * under the same key, and the Builder makes an instance in code. No value is required; -1 stands
 * for no package on both the reading and the building side.
 */
package packageeditor;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

/** Arguments of the package editor: the local id of the package to edit. */
public final class EditPackageArgs implements NavArgs {
    private static final String KEY_PACKAGE_ID = "packageId";

    private final long packageId;

    private EditPackageArgs(long packageId) {
        this.packageId = packageId;
    }

    @NonNull
    public static EditPackageArgs fromBundle(@NonNull Bundle bundle) {
        // No check runs: an absent key gives -1, and so does a bundle that holds a value of
        // another type under this key.
        return new EditPackageArgs(bundle.getLong(KEY_PACKAGE_ID, -1L));
    }

    public long getPackageId() {
        return packageId;
    }

    @NonNull
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        // Always writes the id, even -1, so a round trip through fromBundle returns the same
        // value.
        bundle.putLong(KEY_PACKAGE_ID, packageId);
        return bundle;
    }

    public static final class Builder {
        /**
         * Starts at -1, the same value fromBundle uses, so build() without setPackageId matches
         * reading an empty bundle.
         */
        private long packageId = -1L;

        @NonNull
        public Builder setPackageId(long packageId) {
            this.packageId = packageId;
            return this;
        }

        @NonNull
        public EditPackageArgs build() {
            return new EditPackageArgs(packageId);
        }
    }
}
