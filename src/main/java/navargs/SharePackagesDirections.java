package navargs;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import args.ShareSnippetsFragmentDirections;

/** From the packages about to be shared to the screen that shares them (the same one as for snippets). */
public class SharePackagesDirections {

    @NonNull
    public static NavDirections actionSharePackagesToSharingProcess(@NonNull long[] snippetsIds, @NonNull long[] packagesIds) {
        return ShareSnippetsFragmentDirections.actionShareSnippetsToSharingProcess(snippetsIds, packagesIds);
    }
}
