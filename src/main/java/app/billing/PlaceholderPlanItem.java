package app.billing;

/**
 * Holds no fields; only passes null to the parent constructor.
 */
public final class PlaceholderPlanItem extends ActionRequiredCallback {

    public PlaceholderPlanItem() {
        super(null);
    }
}
