/*
 * Receives click, long-click and drag events for a list position, each with a SelectionListener
 * callback.
 */
package app.database;

import android.graphics.Point;

public interface SftpConnectionView {
    boolean onItemLongClick(int position, SelectionListener callback);

    void onItemClick(int position, SelectionListener callback);

    boolean onItemDrag(int position, Point point, SelectionListener callback);
}
