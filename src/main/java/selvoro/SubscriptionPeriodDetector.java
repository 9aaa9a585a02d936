/*
 * Maps a product identifier to a subscription period label and passes it to a callback. The two
 * known identifiers become "monthly" and "yearly", and anything else, null included, becomes
 * "old".
 */
package selvoro;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

public final class SubscriptionPeriodDetector {

    private final Callback callback;

    public SubscriptionPeriodDetector(Callback callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.callback = callback;
    }

    /**
     * Takes a continuation but never suspends; it reports at once and returns Unit.
     */
    public final Object detectPeriod(String productType, Continuation<? super Unit> continuation) {
        String period = "old";

        if (Intrinsics.areEqual(productType, "monthly_v5_9.99")) {
            period = "monthly";
        } else if (Intrinsics.areEqual(productType, "annual_v5_99.00")) {
            period = "yearly";
        }

        callback.onPeriodOfSubscriptionReceived(period);

        return Unit.INSTANCE;
    }

    public interface Callback {

        void onPeriodOfSubscriptionReceived(String period);
    }
}
