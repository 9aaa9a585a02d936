/*
 * Triggers paging of a grid list while the user scrolls. On each scroll event it compares the
 * layout manager's item count with the count recorded at the last load. Once loading has ended and
 * the last visible position comes within five items of that count, it calls the subclass's
 * onLoadMore with the size of the history database's full item list as the offset. finishLoading
 * lets the trigger fire again.
 */
package app.history;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.server.auditor.ssh.client.app.AppInstance;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    private int visibleThreshold = 5;
    private int previousTotal = 0;

    private volatile boolean loading = true;

    private GridLayoutManager layoutManager;

    public EndlessScrollListener(GridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int firstVisibleItem = layoutManager.getItemCount();
        int visibleItemCount = layoutManager.findLastVisibleItemPosition();
        // A shrinking count, such as after a clear, lowers the baseline; a count of zero also
        // marks loading as pending, so the next growth counts as a finished load.
        if (firstVisibleItem < previousTotal) {
            this.previousTotal = firstVisibleItem;
            if (firstVisibleItem == 0) {
                this.loading = true;
            }
        }
        if (loading && (firstVisibleItem > previousTotal)) {
            loading = false;
            previousTotal = firstVisibleItem;
        }
        // Example: with 40 items and last visible position 36, 36 + 5 = 41 > 40, so a load starts
        // and the baseline becomes 40.
        if (!loading && (visibleItemCount + visibleThreshold) > firstVisibleItem) {
            loading = true;
            onLoadMore(AppInstance.getInstance().getHistoryDbAdapter().getFullItemsList().size());
            previousTotal = layoutManager.getItemCount();
        }
    }

    public abstract boolean onLoadMore(int offset);

    public void finishLoading() {
        loading = false;
    }
}
