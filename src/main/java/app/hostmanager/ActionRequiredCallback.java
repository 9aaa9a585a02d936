package app.hostmanager;

/**
 * Told which chained hosts must move first.
 */
public interface ActionRequiredCallback {
    void onActionRequired(Long[] hostIds);
}
