package pathview;

import android.view.View;

/**
 * One entry of a group path row: its header view and the group id it opens.
 */
public class PathDirection {
    public static final int STATE_DEFAULT = 0;
    public static final int STATE_SELECTED = 1;

    private final View view;
    private final long id;

    public PathDirection(View view, long id) {
        this.view = view;
        this.id = id;
    }

    public View getView() {
        return view;
    }

    /** A selected entry shows its header in the selected state. */
    public void setState(int state) {
        view.setSelected(state == STATE_SELECTED);
    }
}
