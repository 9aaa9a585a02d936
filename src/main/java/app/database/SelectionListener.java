/*
 * Callback for a selection change, carrying a cancel flag and an id.
 */
package app.database;

public interface SelectionListener {
    void onSelectionChanged(boolean isCancel, long id);
}
