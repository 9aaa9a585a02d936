/*
 * Callbacks for a plan feature view: checks a feature flag and reports plan selection and detail
 * display.
 */
package app.mvp;

public interface PlanFeatureView {

    boolean isFeatureEnabled(int featureFlag);

    void onPlanSelected();

    void onPlanDetailsShown();
}
