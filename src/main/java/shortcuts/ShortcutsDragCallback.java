package shortcuts;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.server.auditor.ssh.client.R;

/**
 * Drag-only reordering. Dropping an item lets SortHelper write the new order back.
 */
public class ShortcutsDragCallback extends ItemTouchHelper.Callback {

    private final ItemMover itemMover;
    private ShortcutsFragment.SortHelper sortHelper;

    ShortcutsDragCallback(ItemMover mover, ShortcutsFragment.SortHelper sortHelper) {
        itemMover = mover;
        this.sortHelper = sortHelper;
    }

    @Override
    public boolean y(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {

        int from = viewHolder.l();
        int to = target.l();
        // A position of -1 on either holder rejects the move.
        if (from == -1 || to == -1)
            return false;
        itemMover.move(from, to);
        return true;
    }

    @Override
    public void c(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.c(recyclerView, viewHolder);

        // Resets the value set in A when the drag began, so the dropped item is no longer lifted.
        ViewCompat.X0(viewHolder.itemView, 0);

        int pos = viewHolder.l();
        if (sortHelper != null && pos != -1) {
            sortHelper.onItemMoved(pos);
        }
    }

    /**
     * Empty because swiping is disabled in k.
     */
    @Override
    public void B(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    @Override
    public void A(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            // Lift the dragged item
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                View itemView = viewHolder.itemView;
                ViewCompat.X0(itemView, itemView.getResources()
                        .getDimension(R.dimen.drag_elevation));
            }
        }

        super.A(viewHolder, actionState);
    }

    @Override
    public int k(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Items move only vertically, and swiping is off.
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        int swipeFlags = 0;
        return ItemTouchHelper.Callback.t(dragFlags, swipeFlags);
    }

    @Override
    public boolean r() {
        return false;
    }

    @Override
    public boolean q() {
        return false;
    }
}
