/*
 * One row of the plan comparison: a feature name and whether each of two plans includes it, bound
 * by ComparisonAdapter into a FeatureRowHolder. All three fields are final. equals and hashCode
 * use all three, so two items with the same name and flags are equal and hash alike.
 */
package app.billing;

import kotlin.jvm.internal.Intrinsics;

public final class FeatureComparisonItem extends FeatureItem {

    private final boolean availableInFirstPlan;
    private final boolean availableInSecondPlan;

    private final String featureName;

    public final boolean isAvailableInFirstPlan() {
        return this.availableInFirstPlan;
    }

    public final boolean isAvailableInSecondPlan() {
        return this.availableInSecondPlan;
    }

    public final String getFeatureName() {
        return this.featureName;
    }

    /**
     * A null featureName throws here. Passing null to super selects FeatureItem's public
     * constructor.
     */
    public FeatureComparisonItem(String featureName, boolean availableInFirstPlan, boolean availableInSecondPlan) {
        super(null);
        Intrinsics.checkNotNullParameter(featureName, "featureName");
        this.featureName = featureName;
        this.availableInFirstPlan = availableInFirstPlan;
        this.availableInSecondPlan = availableInSecondPlan;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof FeatureComparisonItem)) {
            return false;
        } else {
            if (!Intrinsics.areEqual(this.featureName, ((FeatureComparisonItem)other).featureName))
                return false;
            if (this.availableInFirstPlan != ((FeatureComparisonItem)other).availableInFirstPlan) return false;
            return this.availableInSecondPlan == ((FeatureComparisonItem)other).availableInSecondPlan;
        }
    }

    /**
     * Each flag counts as 1 or 0. With name hash h, first flag true and second false, the result
     * is (h*31+1)*31+0, which is h*961+31.
     */
    public int hashCode() {
        int result = this.featureName.hashCode();
        int flagHash = this.availableInFirstPlan ? 1 : 0;

        result = result * 31 + flagHash;
        flagHash = this.availableInSecondPlan ? 1 : 0;
        return result * 31 + flagHash;
    }

    public String toString() {
        return "PlanFeatureComparisonItemContainer(" +
                "featureName=" + this.featureName + ", " +
                "availableInFirstPlan=" + this.availableInFirstPlan + ", " +
                "availableInSecondPlan=" + this.availableInSecondPlan + ")";
    }
}
