package app.confirmaccess;

import android.app.Activity;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.server.auditor.ssh.client.R;

/**
 * Lays a list out as a grid with as many columns of host_column_width as the screen holds (at
 * least one), and lets it go again when the view is destroyed.
 */
public class RecyclerViewHelper {

    private RecyclerView recyclerView;

    private GridLayoutManager layoutManager;

    private OnLayoutManagerReadyListener onLayoutManagerReadyListener;

    public void attach(Activity activity, RecyclerView recyclerView) {
        attach(activity, recyclerView, activity.getResources().getDimensionPixelSize(R.dimen.host_column_width));
    }

    /** As attach, with columns of the given width (pixels). */
    public void attach(Activity activity, RecyclerView recyclerView, int columnWidth) {
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        int spanCount = Math.max(1, screenWidth / Math.max(1, columnWidth));
        this.recyclerView = recyclerView;
        layoutManager = new GridLayoutManager(activity, spanCount);
        recyclerView.setLayoutManager(layoutManager);
        if (onLayoutManagerReadyListener != null) {
            onLayoutManagerReadyListener.onLayoutManagerReady(layoutManager);
        }
    }

    public GridLayoutManager getLayoutManager() {
        return layoutManager;
    }

    /** Told the layout manager once attach has set it. */
    public void setOnLayoutManagerReadyListener(OnLayoutManagerReadyListener listener) {
        onLayoutManagerReadyListener = listener;
    }

    public interface OnLayoutManagerReadyListener {
        void onLayoutManagerReady(GridLayoutManager layoutManager);
    }

    public void detach() {
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
            recyclerView = null;
        }
        layoutManager = null;
    }
}
