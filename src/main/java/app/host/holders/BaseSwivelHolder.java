/*
 * Base row holder that wires a swivel checkbox and a clickable area to an ItemEventListener. Each
 * listener call passes the adapter position plus a callback, and the listener invokes that
 * callback to set the checkbox state. Subclasses supply bindItem, and bind runs it before setting
 * the checkbox to the selection state.
 */
package app.host.holders;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.fragments.hostngroups.SwivelCheckView;

import app.database.ItemEventListener;

public abstract class BaseSwivelHolder<T> extends BaseItemHolder<T> {
    /**
     * Null when the layout has no swivel_check; every use checks for null first.
     */
    protected SwivelCheckView swivelView;

    protected abstract void bindItem(T item, boolean isSelected);

    public BaseSwivelHolder(View itemView, ItemEventListener onItemInteractListener) {
        super(itemView);

        swivelView = (SwivelCheckView) itemView.findViewById(R.id.swivel_check);
        if (swivelView != null) {
            // A tap on the checkbox goes to onItemLongClick, not onItemClick, so it follows the
            // listener's long-click path.
            swivelView.setOnClickListener(view -> onSwivelClicked(this, onItemInteractListener, view));
        }
        // clickable_layout is required: unlike the checkbox, it is used without a null check.
        View clickableView = itemView.findViewById(R.id.clickable_layout);
        // One Point per holder, shared by the touch and long-click lambdas: the touch listener
        // writes the last press location, and the long click hands the same object to onItemDrag.
        Point touchPoint = new Point(0, 0);
        clickableView.setOnTouchListener((view, event) -> onTouchRecorded(touchPoint, view, event));

        clickableView.setOnClickListener(view -> onItemClicked(this, onItemInteractListener, view));
        clickableView.setOnLongClickListener(view -> onItemLongClicked(this, onItemInteractListener, touchPoint, view));
    }

    private static final void onSwivelClicked(BaseSwivelHolder<?> holder, ItemEventListener onItemInteractListener, View it) {
        onItemInteractListener.onItemLongClick(holder.getBindingAdapterPosition(), (flipped, duration) -> applySwivelCheck(holder, flipped, duration));
    }

    private static final boolean onTouchRecorded(Point touchPoint, View view, MotionEvent event) {
        // Only ACTION_DOWN records the point; returning false lets the click and long-click
        // listeners still fire.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchPoint.set((int) event.getX(), (int) event.getY());
        }
        return false;
    }

    private static final void onItemClicked(BaseSwivelHolder<?> holder, ItemEventListener onItemInteractListener, View it) {
        int position = holder.getBindingAdapterPosition();
        // A negative position, such as -1 while the row is not tied to an adapter item, drops the
        // click.
        if (position >= 0) {
            onItemInteractListener.onItemClick(position, (flipped, duration) -> applySwivelCheckClick(holder, flipped, duration));
        }
    }

    private static final boolean onItemLongClicked(BaseSwivelHolder<?> holder, ItemEventListener onItemInteractListener, Point touchPoint, View it) {
        int position = holder.getBindingAdapterPosition();
        // Returns false without calling the listener when the position is -1; otherwise the result
        // of onItemDrag decides whether the long click is consumed.
        return position != -1 && onItemInteractListener.onItemDrag(position, touchPoint, (flipped, duration) -> applySwivelCheckLong(holder, flipped, duration));
    }

    @Override
    public void bind(T item, boolean isSelected) {
        bindItem(item, isSelected);
        SwivelCheckView view = swivelView;
        if (view != null) {
            // Runs after bindItem, so a recycled row shows the checkbox state of the item just
            // bound rather than the previous one.
            view.setChecked(isSelected, false);
        }
    }

    /**
     * Callback targets for the three listener routes; each sets the checkbox to the state the
     * listener passes and does nothing when there is no checkbox.
     */
    private static final void applySwivelCheck(BaseSwivelHolder<?> holder, boolean flipped, long duration) {
        SwivelCheckView view = holder.swivelView;
        if (view != null) {
            view.setChecked(flipped);
        }
    }

    private static final void applySwivelCheckClick(BaseSwivelHolder<?> holder, boolean flipped, long duration) {
        SwivelCheckView view = holder.swivelView;
        if (view != null) {
            view.setChecked(flipped);
        }
    }

    private static final void applySwivelCheckLong(BaseSwivelHolder<?> holder, boolean flipped, long duration) {
        SwivelCheckView view = holder.swivelView;
        if (view != null) {
            view.setChecked(flipped);
        }
    }
}
