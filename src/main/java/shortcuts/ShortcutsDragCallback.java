/*
 * Drives vertical drag-and-drop reordering of the shortcut group list for an ItemTouchHelper.
 * Drags start only when something calls startDrag, because long-press dragging and swiping are
 * both off. While a drag runs, onMove forwards each step to the ItemMover and onSelectedChanged
 * raises the item's elevation. When the item is dropped, clearView puts the elevation back to zero
 * and hands the final adapter position to the SortHelper, which stores the new order.
 */
package shortcuts;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.server.auditor.ssh.client.R;

public class ShortcutsDragCallback extends ItemTouchHelper.Callback {

    private final ItemMover itemMover;
    /**
     * May be null, in which case clearView skips storing the order.
     */
    private ShortcutsFragment.SortHelper sortHelper;

    ShortcutsDragCallback(ItemMover mover, ShortcutsFragment.SortHelper sortHelper) {
        itemMover = mover;
        this.sortHelper = sortHelper;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {

        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        // -1 is RecyclerView.NO_POSITION, which a holder reports once it is no longer bound to an
        // adapter position; returning false tells ItemTouchHelper that no move happened.
        if (from == -1 || to == -1)
            return false;
        itemMover.move(from, to);
        return true;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);

        // Resets the value set in onSelectedChanged when the drag began, so the dropped item is no longer lifted.
        ViewCompat.setElevation(viewHolder.itemView, 0);

        // Read after the drop, so this is where the item ended up after all of its onMove steps.
        int pos = viewHolder.getAdapterPosition();
        if (sortHelper != null && pos != -1) {
            sortHelper.onItemMoved(pos);
        }
    }

    /**
     * Empty because swiping is disabled in getMovementFlags.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            // Lift the dragged item
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                View itemView = viewHolder.itemView;
                ViewCompat.setElevation(itemView, itemView.getResources()
                        .getDimension(R.dimen.drag_elevation));
            }
        }

        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        int swipeFlags = 0;
        return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }
}
