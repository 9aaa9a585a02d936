/*
 * Builds the single SyncRestProvider that AppServices caches and that many repository providers
 * share.
 */
package com.server.auditor.ssh.client.app;

final class ApiKeyHolderProvider extends kotlin.jvm.internal.Lambda<SyncRestProvider> implements kotlin.jvm.functions.Function0<SyncRestProvider> {

    public static final ApiKeyHolderProvider instance = new ApiKeyHolderProvider();

    ApiKeyHolderProvider() {
        super(0);
    }

    @Override
    public final SyncRestProvider invoke() {
        // Passes the function itself rather than a key, so each call to it reads AppStorage
        // afresh.
        return new SyncRestProvider(ApiKeyProvider.instance);
    }
}
