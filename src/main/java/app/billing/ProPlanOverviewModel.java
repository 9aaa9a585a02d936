/*
 * Holds what a Pro plan price card needs: a currency symbol, monthly, yearly and annual prices, a
 * discount percentage, and whether to show a recommended label. Prices are kept as ready-made
 * strings, so nothing here parses them or does arithmetic on them. Every field is final and set
 * once in the constructor. equals and hashCode cover all six fields, so two models with the same
 * values are interchangeable. The class is a ComparisonRow, like PlaceholderPlanItem, and can sit
 * in the same list as that placeholder.
 */
package app.billing;

import kotlin.jvm.internal.Intrinsics;

public final class ProPlanOverviewModel extends ComparisonRow {

    private final boolean showRecommendedLabel;
    private final String currencySymbol;
    private final String monthlyPrice;
    private final String yearlyPrice;
    private final String annuallyPrice;
    private final int discountPercent;

    public final boolean getShowRecommendedLabel() {
        return this.showRecommendedLabel;
    }

    public final String getCurrencySymbol() {
        return this.currencySymbol;
    }

    public final String getMonthlyPrice() {
        return this.monthlyPrice;
    }

    public final String getYearlyPrice() {
        return this.yearlyPrice;
    }

    public final String getAnnuallyPrice() {
        return this.annuallyPrice;
    }

    public final int getDiscountPercent() {
        return this.discountPercent;
    }

    /**
     * The argument order differs from the field order, and showRecommendedLabel comes last. The
     * four strings must be non-null or the constructor throws. discountPercent has no range check,
     * so any int, including a negative one, is stored as given.
     */
    public ProPlanOverviewModel(String currencySymbol, String monthlyPrice, String yearlyPrice, String annuallyPrice, int discountPercent, boolean showRecommendedLabel) {
        super(null);
        Intrinsics.checkNotNullParameter(currencySymbol, "currencySymbol");
        Intrinsics.checkNotNullParameter(monthlyPrice, "monthlyPrice");
        Intrinsics.checkNotNullParameter(yearlyPrice, "yearlyPrice");
        Intrinsics.checkNotNullParameter(annuallyPrice, "annuallyPrice");
        this.currencySymbol = currencySymbol;
        this.monthlyPrice = monthlyPrice;
        this.yearlyPrice = yearlyPrice;
        this.annuallyPrice = annuallyPrice;
        this.discountPercent = discountPercent;
        this.showRecommendedLabel = showRecommendedLabel;
    }

    /**
     * Compares the strings first, then the discount, then the label flag, and stops at the first
     * difference.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof ProPlanOverviewModel)) {
            return false;
        } else {
            if (!Intrinsics.areEqual(this.currencySymbol, ((ProPlanOverviewModel)other).currencySymbol)) {
                return false;
            } else if (!Intrinsics.areEqual(this.monthlyPrice, ((ProPlanOverviewModel)other).monthlyPrice)) {
                return false;
            } else if (!Intrinsics.areEqual(this.yearlyPrice, ((ProPlanOverviewModel)other).yearlyPrice)) {
                return false;
            } else if (!Intrinsics.areEqual(this.annuallyPrice, ((ProPlanOverviewModel)other).annuallyPrice)) {
                return false;
            } else if (this.discountPercent != ((ProPlanOverviewModel)other).discountPercent) {
                return false;
            } else {
                return this.showRecommendedLabel == ((ProPlanOverviewModel)other).showRecommendedLabel;
            }
        }
    }

    /**
     * For example, with discountPercent 20, Integer.hashCode adds 20 after the three string steps.
     * A true label then adds a final 1 after one more multiply by 31.
     */
    public int hashCode() {
        int result = this.currencySymbol.hashCode();
        result = result * 31 + this.monthlyPrice.hashCode();
        result = result * 31 + this.yearlyPrice.hashCode();
        result = result * 31 + this.annuallyPrice.hashCode();
        result = result * 31 + Integer.hashCode(this.discountPercent);
        int labelHash = this.showRecommendedLabel ? 1 : 0;
        return result * 31 + labelHash;
    }

    public String toString() {
        return "ProPlanOverviewModel(" + "currencySymbol=" + this.currencySymbol + ", " + "monthlyPrice=" + this.monthlyPrice + ", " + "yearlyPrice=" + this.yearlyPrice + ", " + "annuallyPrice=" + this.annuallyPrice + ", " + "discountPercent=" + this.discountPercent + ", " + "showRecommendedLabel=" + this.showRecommendedLabel + ")";
    }
}
