/*
 * Supplies the TeamAvatarCache that AppServices keeps in itemCache. Both getItemCache and
 * DefaultProviders.getAvatarsCacheRepository return that single cached object, not a new one per
 * call.
 */
package com.server.auditor.ssh.client.app;

import app.data.TeamAvatarCache;

final class ItemCacheProvider extends kotlin.jvm.internal.Lambda<TeamAvatarCache> implements kotlin.jvm.functions.Function0<TeamAvatarCache> {

    public static final ItemCacheProvider instance = new ItemCacheProvider();

    ItemCacheProvider() {
        super(0);
    }

    @Override
    public final TeamAvatarCache invoke() {
        // No dependencies; each invoke creates a fresh TeamAvatarCache.
        return new TeamAvatarCache();
    }
}
