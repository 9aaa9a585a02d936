/*
 * Turns a navigation Bundle into the two id arrays of a sharing screen, reading an absent array as
 * empty.
 */
package com.server.auditor.ssh.client.navigation;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

/** What the sharing screen shares: snippets, or else packages (either array may be empty). */
public class ShareSnippetsSuccessArgs implements NavArgs {
    private final long[] snippetsIds;
    private final long[] packagesIds;

    private ShareSnippetsSuccessArgs(long[] snippetsIds, long[] packagesIds) {
        this.snippetsIds = snippetsIds;
        this.packagesIds = packagesIds;
    }

    @NonNull
    public static ShareSnippetsSuccessArgs fromBundle(@NonNull Bundle bundle) {
        long[] snippetsIds = bundle.getLongArray("snippetsIds");
        long[] packagesIds = bundle.getLongArray("packagesIds");
        // Null arrays become new empty ones, so neither getter returns null. For example, a bundle
        // holding only "snippetsIds" = {4, 7} gives packagesIds of length 0.
        return new ShareSnippetsSuccessArgs(snippetsIds == null ? new long[0] : snippetsIds,
                packagesIds == null ? new long[0] : packagesIds);
    }

    @NonNull
    public long[] getSnippetsIds() {
        return snippetsIds;
    }

    @NonNull
    public long[] getPackagesIds() {
        return packagesIds;
    }
}
