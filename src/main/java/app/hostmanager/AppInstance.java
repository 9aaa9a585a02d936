package app.hostmanager;

/**
 * Told that the hosts were moved.
 */
public interface AppInstance {
    void onSuccess();
}
