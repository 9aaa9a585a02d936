/*
 * Adapter for the shortcut group list. setItems replaces the backing list without a notify call,
 * onBindViewHolder shows up to four keys per group and hides the unused key views, and each row's
 * handle and remove button report to the two listeners given at construction. move is the
 * ItemMover hook: it reorders the backing list, recomputes the moved group's position from its new
 * neighbours and tells RecyclerView about the move.
 */
package shortcuts;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.ssh.terminal.bottompanel.additionalkeyboard.KeyTextView;
import com.server.auditor.ssh.client.ssh.terminal.bottompanel.additionalkeyboard.KeyTextViewBinder;
import com.server.auditor.ssh.client.ssh.terminal.bottompanel.additionalkeyboard.ShortcutGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The shortcut groups, one row each: its keys, a drag handle and a remove button. A moved group
 * takes a position between its new neighbours, so only that group needs to be stored again.
 */
public class ShortcutsAdapter extends RecyclerView.Adapter<ShortcutsAdapter.GroupViewHolder> implements ItemMover {

    private final GroupHolderListener dragListener;
    private final GroupRemoveListener removeListener;
    /**
     * The list passed to setItems is used directly, so move and the caller act on the same list;
     * it must be mutable, since move removes and inserts.
     */
    private List<ShortcutGroup> items = new ArrayList<>();

    public ShortcutsAdapter(GroupHolderListener dragListener, GroupRemoveListener removeListener) {
        this.dragListener = dragListener;
        this.removeListener = removeListener;
    }

    public void setItems(List<ShortcutGroup> items) {
        // No notify call is made here; the caller has to refresh the RecyclerView itself.
        this.items = items;
    }

    public List<ShortcutGroup> getItems() {
        return items;
    }

    public ShortcutGroup getItem(int position) {
        return items.get(position);
    }

    @Override
    public void move(int from, int to) {
        ShortcutGroup group = items.remove(from);
        items.add(to, group);
        // With a single group there are no neighbours, so its position is left unchanged.
        if (items.size() > 1) {
            if (to == 0) {
                // Moved to the top, the group goes 100 below the new second item; for example, a
                // next group at 200 gives 100.
                group.setPosition(items.get(1).getPosition() - 100);
            } else if (to == items.size() - 1) {
                // Moved to the end, the group goes 100 above the item before it; for example, 500
                // gives 600.
                group.setPosition(items.get(to - 1).getPosition() + 100);
            } else {
                // Between two groups the moved group takes the midpoint; for example, 100 and 200
                // give 150, and each further move into the same gap halves the remaining distance.
                group.setPosition((items.get(to - 1).getPosition() + items.get(to + 1).getPosition()) / 2.0);
            }
        }
        // Reports only the single move, so RecyclerView animates that row instead of rebinding the
        // whole list.
        notifyItemMoved(from, to);
    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GroupViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.shortcut_group_item, parent, false));
    }

    @Override
    public void onBindViewHolder(GroupViewHolder holder, int position) {
        List<String> keys = items.get(position).getKeys();
        // Goes through all four key views so a recycled row keeps nothing from the group it showed
        // before. INVISIBLE keeps the empty slots' space, so keys stay in the same columns in
        // every row.
        for (int i = 0; i < holder.keyViews.length; i++) {
            KeyTextView keyView = holder.keyViews[i];
            if (i < keys.size()) {
                KeyTextViewBinder.bindKey("Non Terminal Light", keyView, keys.get(i), i, false);
                keyView.setVisibility(View.VISIBLE);
            } else {
                keyView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class GroupViewHolder extends RecyclerView.ViewHolder {
        final KeyTextView[] keyViews;

        @SuppressLint("ClickableViewAccessibility")
        GroupViewHolder(View itemView) {
            super(itemView);
            keyViews = new KeyTextView[]{
                    itemView.findViewById(R.id.key1),
                    itemView.findViewById(R.id.key2),
                    itemView.findViewById(R.id.key3),
                    itemView.findViewById(R.id.key4)};
            // The drag starts on ACTION_DOWN. Returning false leaves the touch event to other
            // handlers.
            itemView.findViewById(R.id.drag_handle).setOnTouchListener((view, event) -> {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    dragListener.onStartDrag(this);
                }
                return false;
            });
            itemView.findViewById(R.id.remove).setOnClickListener(view -> {
                // The position is read at click time, because rows move. NO_POSITION, given while
                // the row has no current adapter position, is ignored.
                int position = getBindingAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    removeListener.onRemove(position);
                }
            });
        }
    }
}
