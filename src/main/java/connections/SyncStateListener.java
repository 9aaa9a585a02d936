package connections;

/** Told when the device goes online or offline (the main screen syncs when it comes back). */
public interface SyncStateListener {
    void onOnline();

    void onOffline();
}
