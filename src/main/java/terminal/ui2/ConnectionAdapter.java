/*
 * Shows open connections in a RecyclerView, one TerminalPreviewViewHolder per ConnectionItem. The
 * constructor wraps the AdapterCallback in a single ConnectionListener that every holder shares.
 * Row events therefore come back as callback calls carrying the row's position. The grid-mode flag
 * picks the view type, and the view type picks the grid setting each holder is built with.
 */
package terminal.ui2;

import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.models.ActiveConnection;
import com.server.auditor.ssh.client.models.connections.Connection;

import java.util.List;

import app.database.ItemEventListener;
import app.database.SelectionListener;
import app.recycler.RecyclerAdapter;
import colorschemes.ColorSchemes;

/**
 * The open terminal sessions of the terminals section: one card each, with a live preview of the
 * terminal in grid mode. Taps, long presses and the close button go to the callback.
 */
public class ConnectionAdapter extends RecyclerAdapter<TerminalPreviewViewHolder> {

    /**
     * Evaluated once, when the class is initialised.
     */
    public static final String DEFAULT_COLOR_SCHEME = ColorSchemes.getDefaultScheme();

    public interface AdapterCallback {
        void onItemClick(int position, SelectionListener selectionListener);

        boolean onItemLongClick(int position, Point touchPoint, SelectionListener selectionListener);

        /**
         * Like onItemLongClick, but for a long press that carries no touch point.
         */
        boolean onItemLongClickNoPoint(int position, SelectionListener selectionListener);

        void onDisconnectItem(int position);
    }

    /**
     * What a card tells: the row events, and its close button.
     */
    public interface ConnectionListener extends ItemEventListener {
        void onClose(int position);
    }

    public static class ConnectionItem {
        public final Connection connection;

        public ConnectionItem(ActiveConnection connection) {
            this.connection = connection;
        }
    }

    /**
     * Held by reference, not copied, so rows are bound from the caller's list and changes to it
     * need a notify call to show.
     */
    private final List<ConnectionItem> items;
    private final ConnectionListener listener;
    private boolean gridMode;
    private long animationDuration;

    public ConnectionAdapter(List<ConnectionItem> items, AdapterCallback callback) {
        this.items = items;
        this.listener = new ConnectionListener() {
            @Override
            public void onClose(int position) {
                callback.onDisconnectItem(position);
            }

            @Override
            public void onItemClick(int position, SelectionListener selectionListener) {
                callback.onItemClick(position, selectionListener);
            }

            // A plain long press from a row is routed to the callback's no-point variant.
            @Override
            public boolean onItemLongClick(int position, SelectionListener selectionListener) {
                return callback.onItemLongClickNoPoint(position, selectionListener);
            }

            // A drag carries its start point and is routed to the callback's onItemLongClick with
            // that point.
            @Override
            public boolean onItemDrag(int position, Point startPoint, SelectionListener selectionListener) {
                return callback.onItemLongClick(position, startPoint, selectionListener);
            }
        };
    }

    /**
     * This only stores the flag and triggers no relayout, so rows switch mode when the caller next
     * notifies the adapter.
     */
    public void setGridMode(boolean gridMode) {
        this.gridMode = gridMode;
    }

    public void setAnimationDuration(long animationDuration) {
        this.animationDuration = animationDuration;
    }

    public long getAnimationDuration() {
        return animationDuration;
    }

    @Override
    public int getItemViewType(int position) {
        // 1 means grid and 0 means list. Because the type changes with the mode, RecyclerView
        // never reuses a holder built for the other mode.
        return gridMode ? 1 : 0;
    }

    @NonNull
    @Override
    public TerminalPreviewViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.terminal_connection_item, parent, false);
        // Every holder gets the one listener made in the constructor, and events name their row by
        // the position argument.
        return new TerminalPreviewViewHolder(view, listener, viewType == 1, true, false);
    }

    @Override
    public void onBindViewHolder(@NonNull TerminalPreviewViewHolder holder, int position) {
        // Selection state comes from RecyclerAdapter's isSelected for the same position.
        holder.bind(items.get(position), isSelected(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
