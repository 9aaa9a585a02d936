package com.server.auditor.ssh.client.app;

import data.ItemCache;

final class ItemCacheProvider extends kotlin.jvm.internal.Lambda<ItemCache> implements kotlin.jvm.functions.Function0<ItemCache> {

    public static final ItemCacheProvider instance = new ItemCacheProvider();

    ItemCacheProvider() {
        super(0);
    }

    @Override
    public final ItemCache invoke() {
        // No dependencies; each invoke creates a fresh ItemCache.
        return new ItemCache();
    }
}
