package app.database;

/**
 * A row of a hosts/groups list, as the list hands it to the click and selection callbacks.
 */
public interface ListItemHolder {

    /** The position of the row in the list. */
    int getListPosition();
}
