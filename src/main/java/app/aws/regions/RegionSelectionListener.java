/*
 * Receives the region name chosen in RegionCallbackDialog's list.
 */
package app.aws.regions;

public interface RegionSelectionListener {
    void onRegionSelected(String urlName);
}
