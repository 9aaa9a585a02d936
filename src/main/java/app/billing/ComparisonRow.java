package app.billing;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Base page type of the plan overview (PlaceholderPlanItem, ProPlanOverviewModel); subclasses pass
 * null as marker.
 */
public abstract class ComparisonRow {
    public ComparisonRow(DefaultConstructorMarker marker) {
    }
}
