/*
 * Carries the ids of the snippets to share through a Bundle under one key. fromBundle requires the
 * array, while toBundle and Builder pass it on as given.
 */
package args;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

/** Arguments of the snippet sharing screen: the local ids of the snippets to share. */
public final class ShareSnippetsFragmentArgs implements NavArgs {
    private static final String KEY_SNIPPETS_IDS = "snippetsIds";

    /**
     * The constructor stores the array itself and the getter returns it, so a caller that changes
     * its elements changes these arguments too.
     */
    private final long[] snippetsIds;

    private ShareSnippetsFragmentArgs(long[] snippetsIds) {
        this.snippetsIds = snippetsIds;
    }

    @NonNull
    public static ShareSnippetsFragmentArgs fromBundle(@NonNull Bundle bundle) {
        bundle.setClassLoader(ShareSnippetsFragmentArgs.class.getClassLoader());
        long[] ids = bundle.getLongArray(KEY_SNIPPETS_IDS);
        // A missing key fails at once with IllegalArgumentException instead of handing a null
        // array to the sharing screen; an empty array still passes.
        if (ids == null) {
            throw new IllegalArgumentException("Required argument \"snippetsIds\" is missing");
        }
        return new ShareSnippetsFragmentArgs(ids);
    }

    public long[] getSnippetsIds() {
        return snippetsIds;
    }

    @NonNull
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putLongArray(KEY_SNIPPETS_IDS, snippetsIds);
        return bundle;
    }

    public static final class Builder {
        private final long[] snippetsIds;

        public Builder(@NonNull long[] snippetsIds) {
            this.snippetsIds = snippetsIds;
        }

        @NonNull
        public ShareSnippetsFragmentArgs build() {
            return new ShareSnippetsFragmentArgs(snippetsIds);
        }
    }
}
