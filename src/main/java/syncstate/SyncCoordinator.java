/*
 * Holds one sync state data repository and the sync helper's event and command sources, each
 * passed to the constructor and kept in a final field.
 */
package syncstate;

/** Joins the sync state data with the sync helper. */
public final class SyncCoordinator {

    private final SyncDataRepository syncData;
    private final HelperEventSource eventSource;
    private final HelperCommandSource commandSource;

    public SyncCoordinator(SyncDataRepository syncData, HelperEventSource eventSource, HelperCommandSource commandSource) {
        this.syncData = syncData;
        this.eventSource = eventSource;
        this.commandSource = commandSource;
    }
}
