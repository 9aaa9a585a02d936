/*
 * Builds the PurchaseRepository behind AppServices.getPurchase from the shared SyncRestProvider
 * and the fixed pool dispatcher. Its holder is NONE-mode, so first access has to come from one
 * thread at a time.
 */
package com.server.auditor.ssh.client.app;

import purchase.PurchaseRepository;

final class PurchaseProvider extends kotlin.jvm.internal.Lambda<PurchaseRepository> implements kotlin.jvm.functions.Function0<PurchaseRepository> {

    public static final PurchaseProvider instance = new PurchaseProvider();

    PurchaseProvider() {
        super(0);
    }

    @Override
    public final PurchaseRepository invoke() {
        SyncRestProvider apiKeyHolder = AppServices.instance.getApiKeyHolder();
        return new PurchaseRepository(apiKeyHolder, AppServices.instance.getFixedPoolExecutor());
    }
}
