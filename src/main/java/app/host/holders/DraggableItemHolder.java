/*
 * Row holder for a header entry that acts as a drag target and reports taps on its clickable area
 * to a shared item listener by adapter position.
 */
package app.host.holders;

import android.view.View;

import androidx.annotation.NonNull;

import com.server.auditor.ssh.client.R;

import app.database.HeaderItem;
import app.database.ItemEventListener;

public final class DraggableItemHolder extends BaseItemHolder<HeaderItem> {

    public DraggableItemHolder(@NonNull View itemView, @NonNull ItemEventListener interactListener, @NonNull View.OnDragListener listener) {
        super(itemView);
        itemView.findViewById(R.id.clickable_layout).setOnClickListener(view -> {
            int position = getBindingAdapterPosition();
            // A negative position means the holder is no longer bound to an adapter row, for
            // example while it is being removed, so the tap is dropped.
            if (position >= 0) {
                interactListener.onItemClick(position, (flag, id) -> {});
            }
        });
        itemView.setOnDragListener(listener);
    }

    @Override
    public void bind(@NonNull HeaderItem item, boolean selected) {

    }
}
