package app.database;

import android.graphics.Point;

/**
 * Told about clicks, long clicks and drags on the rows of a list, by position. The listener
 * reports selection changes back to the row.
 */
public interface ItemEventListener {

    void onItemClick(int position, SelectionListener selectionListener);

    boolean onItemLongClick(int position, SelectionListener selectionListener);

    boolean onItemDrag(int position, Point startPoint, SelectionListener selectionListener);
}
