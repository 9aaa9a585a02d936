// Stand-in for the store billing service (Google Play Billing; billing.BillingHelper =
// payments.BillingHelper). It is always "unpaid": no purchase, no token, no active subscription;
// every getter a caller switches on answers "" rather than null. Prices are listed so that the buy
// buttons show, but purchase and restore never complete and no listener ever hears of a purchase.
// Nothing marks it paid.
package billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.server.auditor.ssh.client.synchronization.SubscriptionRestoredEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers every billing query as a store that is connected but unpaid. The ready checks return
 * true, the SKU getters return an empty string, and so the token getters do too. getPriceInfo
 * gives fixed USD prices, and the price and discount text getters are built from it. Purchase,
 * restore and activity-result calls do nothing. A listener passed to the constructor hears the
 * four connection callbacks posted on the main looper, while listeners added later are only
 * stored.
 */
public class BillingHelper {

    public interface PricesCallback { void updatePrices(); }

    public interface SubscriptionListener { void onSubscriptionUpdated(SubscriptionRestoredEvent event); }

    public interface BillingCallback extends SubscriptionListener {}

    static final String MONTHLY_SKU = "monthly_v5_9.99";
    static final String YEARLY_SKU = "annual_v5_99.00";

    private static final String paidSku = "";

    private final Activity activity;
    private BillingListener billingListener;
    private final List<Object> listeners = new ArrayList<>();

    public BillingHelper(Activity activity) {
        this(activity, null);
    }

    public BillingHelper(Activity activity, BillingListener listener) {
        this.activity = activity;
        this.billingListener = listener;
        // as the store's client, it reports the connection after the constructor has returned
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                listener.onBillingInitialized();
                listener.onBillingInitSuccess();
                listener.onBillingConnected();
                listener.onProductDetailsReady();
            });
        }
    }

    public void setListener(BillingListener listener) {
        billingListener = listener;
        if (listener != null) listener.onBillingHelperAttached();
    }

    public void setBillingListener(BillingListener listener) { billingListener = listener; }

    public void addListener(BillingListener listener) { listeners.add(listener); }

    public void addListener(SubscriptionListener listener) { listeners.add(listener); }

    public void removeListener(BillingListener listener) { listeners.remove(listener); }

    public void removeListener(SubscriptionListener listener) { listeners.remove(listener); }

    public void setPricesCallback(PricesCallback callback) {
        if (callback != null) callback.updatePrices();
    }

    public void release() {
        listeners.clear();
        billingListener = null;
    }

    public boolean isConnected() { return true; }
    public boolean isReady() { return true; }
    public boolean isBillingReady() { return true; }
    public boolean isBillingAvailable() { return true; }

    public String getActiveSubscription() { return paidSku; }
    public String getActiveSubscriptionSku() { return paidSku; }
    public String getCurrentSku() { return paidSku; }
    public String getSubscribedSku() { return paidSku; }
    public String getSubscriptionSku() { return paidSku; }
    public String getPurchasedSku() { return paidSku; }
    public String getSku() { return paidSku; }
    public String getLastProductId() { return paidSku; }

    public String getSubscriptionToken() { return paidSku.isEmpty() ? "" : "token-" + paidSku; }
    public String getPurchaseToken() { return getSubscriptionToken(); }
    public String getPurchaseToken(String sku) { return getSubscriptionToken(); }

    public PriceInfo getPriceInfo(String sku) {
        double monthly = 9.99;
        double yearly = 99.99;
        int discount = SkuMapper.calculateDiscountPercent(yearly, monthly);
        return "yearly".equals(sku)
                ? new PriceInfo("USD", "$", yearly, discount)
                : new PriceInfo("USD", "$", monthly, 0);
    }

    public String getPrice(String sku) { return String.valueOf(getPriceInfo(sku).price); }
    public String getProductPrice(String sku) { return getPrice(sku); }
    public String getFormattedPrice(String sku) { return "$" + getPrice(sku); }

    public String getDiscountText(String monthlyPrice, String annualPrice) {
        return "-" + getPriceInfo("yearly").discount + "%";
    }

    public String getSaveTitle(String monthlyPrice, String annualPrice) {
        return getDiscountText(monthlyPrice, annualPrice);
    }

    /** No store here: a purchase never completes and nothing is reported. */
    public void purchase(String sku, Object source) {}
    public void purchaseSubscription(String sku, Object source) {}
    public void startPurchase(String sku, Object source) {}

    public void restore() {}
    public void restorePurchases() {}
    public void restoreLegacyPurchase() {}
    public void restoreOldSubscription() {}

    public void onActivityResult(int requestCode, int resultCode, Intent data) {}
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {}
}
