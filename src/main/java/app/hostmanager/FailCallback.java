package app.hostmanager;

/**
 * Told that a save failed.
 */
public interface FailCallback {
    void onFail(Throwable error);
}
