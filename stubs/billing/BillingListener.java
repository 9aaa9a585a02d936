// Stand-in for the store billing service's callbacks (Google Play Billing is not rebuilt here).
// Every callback has an empty default; the unpaid stand-in never reports a purchase.
package billing;

import com.server.auditor.ssh.client.synchronization.SubscriptionRestoredEvent;

public interface BillingListener {
    default void onBillingInitialized() {}
    default void onBillingInitSuccess() {}
    default void onBillingInitFailed() {}
    default void onBillingConnected() {}
    default void onBillingHelperAttached() {}
    default void onProductDetailsReady() {}
    default void onProductPurchased() {}
    default void onPurchaseCompleted() {}
    default void onSubscriptionPurchased() {}
    default void onClose() {}
    default void onSubscriptionUpdated(SubscriptionRestoredEvent event) {}
}
