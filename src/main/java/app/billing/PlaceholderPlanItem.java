/*
 * A ComparisonRow that carries no data; it passes null to the base constructor.
 */
package app.billing;

public final class PlaceholderPlanItem extends ComparisonRow {

    public PlaceholderPlanItem() {
        super(null);
    }
}
