package app.hostmanager;

/**
 * Gets the local id of the saved item.
 */
public interface IdCallback {
    void accept(Long id);
}
