/*
 * Carries the plan overview's arguments in both directions: fromBundle reads and checks them,
 * toBundle writes them back under the same two keys, and the Builder makes an instance in code.
 * The analytics source is required at both entry points, so an instance never holds a null one;
 * the navigation source is optional everywhere. A bundle from toBundle read by fromBundle gives
 * back equal values.
 */
package navargs;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import com.server.auditor.ssh.client.models.navigation.ChoosePlanNavigationSource;

/**
 * Arguments of the plan overview ("purchasePlanOverviewFlow"): where the user came from, for
 * analytics ("destinationAvoSource", required and non-null), and the screen that waits for the
 * chosen plan ("navigationSource", absent when none does).
 */
public class PurchaseProPlanOverviewArgs implements NavArgs {
    /**
     * Shared by fromBundle and toBundle, so the two always agree on the key.
     */
    private static final String DESTINATION_AVO_SOURCE = "destinationAvoSource";
    private static final String NAVIGATION_SOURCE = "navigationSource";

    private final String destinationAvoSource;
    private final ChoosePlanNavigationSource navigationSource;

    private PurchaseProPlanOverviewArgs(String destinationAvoSource, ChoosePlanNavigationSource navigationSource) {
        this.destinationAvoSource = destinationAvoSource;
        this.navigationSource = navigationSource;
    }

    public static PurchaseProPlanOverviewArgs fromBundle(Bundle bundle) {
        bundle.setClassLoader(PurchaseProPlanOverviewArgs.class.getClassLoader());
        // An empty string passes this check; only an absent key or a null value throws.
        String destinationAvoSource = bundle.getString(DESTINATION_AVO_SOURCE);
        if (destinationAvoSource == null) {
            throw new IllegalArgumentException("Required argument \"destinationAvoSource\" is missing or null");
        }
        // getSerializable returns null when the key is absent, which the cast keeps as null; a
        // value of another type under this key fails the cast with ClassCastException.
        return new PurchaseProPlanOverviewArgs(destinationAvoSource,
                (ChoosePlanNavigationSource) bundle.getSerializable(NAVIGATION_SOURCE));
    }

    public String getDestinationAvoSource() {
        return destinationAvoSource;
    }

    public ChoosePlanNavigationSource getNavigationSource() {
        return navigationSource;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString(DESTINATION_AVO_SOURCE, destinationAvoSource);
        // The key is left out when there is no source, so fromBundle on this bundle reads null
        // back.
        if (navigationSource != null) {
            bundle.putSerializable(NAVIGATION_SOURCE, navigationSource);
        }
        return bundle;
    }

    public static final class Builder {
        private final String destinationAvoSource;
        private ChoosePlanNavigationSource navigationSource;

        /**
         * The null check is here, not in build, so a Builder can never hold a null source.
         */
        public Builder(String destinationAvoSource) {
            if (destinationAvoSource == null) {
                throw new IllegalArgumentException("Argument \"destinationAvoSource\" is marked as non-null but was passed a null value.");
            }
            this.destinationAvoSource = destinationAvoSource;
        }

        /**
         * Returns the Builder for chaining; passing null clears a source set earlier.
         */
        public Builder setNavigationSource(ChoosePlanNavigationSource navigationSource) {
            this.navigationSource = navigationSource;
            return this;
        }

        public PurchaseProPlanOverviewArgs build() {
            return new PurchaseProPlanOverviewArgs(destinationAvoSource, navigationSource);
        }
    }
}
