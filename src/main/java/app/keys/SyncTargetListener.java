/*
 * Callback told whether an item change targets the cloud or local storage, together with the
 * item's type.
 */
package app.keys;

import analytics.AnalyticsConstants;

public interface SyncTargetListener {
    void onSyncTargetSelected(AnalyticsConstants.Source syncTarget, AnalyticsConstants.ItemType itemType);
}
