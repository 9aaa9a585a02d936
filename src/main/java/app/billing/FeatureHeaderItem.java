/*
 * Holds the three texts of one header row of the comparison table: a title that must be non-null
 * and two plan labels that may be null.
 */
package app.billing;

import kotlin.jvm.internal.Intrinsics;

/**
 * Section header of the plan comparison table: the section title over the two plan columns.
 */
public final class FeatureHeaderItem extends FeatureItem {

    private final String title;
    private final String hobbyPlanLabel;
    private final String proPlanLabel;

    public FeatureHeaderItem(String title, String hobbyPlanLabel, String proPlanLabel) {
        super(null);
        // Throws NullPointerException for a null title; the two labels are stored unchecked.
        Intrinsics.checkNotNullParameter(title, "title");
        this.title = title;
        this.hobbyPlanLabel = hobbyPlanLabel;
        this.proPlanLabel = proPlanLabel;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getHobbyPlanLabel() {
        return this.hobbyPlanLabel;
    }

    public final String getProPlanLabel() {
        return this.proPlanLabel;
    }
}
