package pathview;

import android.view.View;

/**
 * One entry of a group path row: its header view and the group id it opens.
 */
public class PathDirection {
    private final View view;
    private final long id;

    public PathDirection(View view, long id) {
        this.view = view;
        this.id = id;
    }
}
