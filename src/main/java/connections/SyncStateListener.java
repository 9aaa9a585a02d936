package connections;

/**
 * Told when the device goes on or off line.
 */
public interface SyncStateListener {
    void onOnline();

    void onOffline();
}
