package navargs;

import android.os.Bundle;

import androidx.navigation.NavArgs;

/**
 * Arguments of the plan overview ("purchasePlanOverviewFlow"): where the user came from, for
 * analytics. The one key, "navigationSource", is required and non-null.
 */
public class PurchaseProPlanOverviewArgs implements NavArgs {
    private static final String NAVIGATION_SOURCE = "navigationSource";

    private final String navigationSource;

    private PurchaseProPlanOverviewArgs(String navigationSource) {
        this.navigationSource = navigationSource;
    }

    public static PurchaseProPlanOverviewArgs fromBundle(Bundle bundle) {
        bundle.setClassLoader(PurchaseProPlanOverviewArgs.class.getClassLoader());
        String navigationSource = bundle.getString(NAVIGATION_SOURCE);
        if (navigationSource == null) {
            throw new IllegalArgumentException("Required argument \"navigationSource\" is missing or null");
        }
        return new PurchaseProPlanOverviewArgs(navigationSource);
    }

    public String getNavigationSource() {
        return navigationSource;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString(NAVIGATION_SOURCE, navigationSource);
        return bundle;
    }

    public static final class Builder {
        private final String navigationSource;

        public Builder(String navigationSource) {
            if (navigationSource == null) {
                throw new IllegalArgumentException("Argument \"navigationSource\" is marked as non-null but was passed a null value.");
            }
            this.navigationSource = navigationSource;
        }

        public PurchaseProPlanOverviewArgs build() {
            return new PurchaseProPlanOverviewArgs(navigationSource);
        }
    }
}
