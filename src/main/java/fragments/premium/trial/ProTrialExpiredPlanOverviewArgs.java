/*
 * Carries the single required navigation argument destinationAvoSource for the expired-plan
 * overview screen. Callers build it with Builder or read it from a Bundle with fromBundle, and
 * toBundle writes it back under the same key, so a round trip keeps the value. Values live in an
 * untyped map keyed by the argument name, which equals, hashCode and toString read through the
 * getter.
 */
package fragments.premium.trial;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import java.util.HashMap;

public class ProTrialExpiredPlanOverviewArgs implements NavArgs {
    /**
     * Keyed by the argument name; only fromBundle and the Builder put into it, and both reject
     * null, so a present entry is never null.
     */
    private final HashMap arguments = new HashMap();

    private ProTrialExpiredPlanOverviewArgs() {
    }

    @SuppressWarnings("unchecked")
    private ProTrialExpiredPlanOverviewArgs(HashMap argumentsMap) {
        this.arguments.putAll(argumentsMap);
    }

    /**
     * Throws IllegalArgumentException when the key is absent or maps to null; there is no default
     * value to fall back on.
     */
    @SuppressWarnings("unchecked")
    public static ProTrialExpiredPlanOverviewArgs fromBundle(Bundle bundle) {
        ProTrialExpiredPlanOverviewArgs __result = new ProTrialExpiredPlanOverviewArgs();
        // Sets the class loader before reading so the Bundle unparcels its contents with this
        // app's classes.
        bundle.setClassLoader(ProTrialExpiredPlanOverviewArgs.class.getClassLoader());
        if (bundle.containsKey("destinationAvoSource")) {
            String destinationAvoSource;
            destinationAvoSource = bundle.getString("destinationAvoSource");
            if (destinationAvoSource == null) {
                throw new IllegalArgumentException("Argument \"destinationAvoSource\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("destinationAvoSource", destinationAvoSource);
        } else {
            throw new IllegalArgumentException("Required argument \"destinationAvoSource\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    public String getDestinationAvoSource() {
        return (String) arguments.get("destinationAvoSource");
    }

    /**
     * Writes the key only if present; every instance from fromBundle or the Builder has it, so the
     * result feeds fromBundle without error.
     */
    @SuppressWarnings("unchecked")
    public Bundle toBundle() {
        Bundle __result = new Bundle();
        if (arguments.containsKey("destinationAvoSource")) {
            String destinationAvoSource = (String) arguments.get("destinationAvoSource");
            __result.putString("destinationAvoSource", destinationAvoSource);
        }
        return __result;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        ProTrialExpiredPlanOverviewArgs that = (ProTrialExpiredPlanOverviewArgs) object;
        // Presence of the key is compared first, then the values, with two nulls counting as
        // equal.
        if (arguments.containsKey("destinationAvoSource") != that.arguments.containsKey("destinationAvoSource")) {
            return false;
        }
        if (getDestinationAvoSource() != null ? !getDestinationAvoSource().equals(that.getDestinationAvoSource()) : that.getDestinationAvoSource() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        result = 31 * result + (getDestinationAvoSource() != null ? getDestinationAvoSource().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ProTrialExpiredPlanOverviewArgs{"
                + "destinationAvoSource=" + getDestinationAvoSource()
                + "}";
    }

    /**
     * The constructor takes the required value, so a built instance cannot lack it; build copies
     * the map's entries into the new instance.
     */
    public static final class Builder {
        private final HashMap arguments = new HashMap();

        @SuppressWarnings("unchecked")
        public Builder(String destinationAvoSource) {
            if (destinationAvoSource == null) {
                throw new IllegalArgumentException("Argument \"destinationAvoSource\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("destinationAvoSource", destinationAvoSource);
        }

        public ProTrialExpiredPlanOverviewArgs build() {
            ProTrialExpiredPlanOverviewArgs result = new ProTrialExpiredPlanOverviewArgs(arguments);
            return result;
        }

    }
}
