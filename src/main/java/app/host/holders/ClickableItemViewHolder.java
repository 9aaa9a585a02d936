/*
 * Holds a footer row whose clickable_layout reports taps, with the holder's current adapter
 * position, to an ItemEventListener. Binding a FooterItem changes nothing in the row.
 */
package app.host.holders;

import android.view.View;

import com.server.auditor.ssh.client.R;

import app.database.FooterItem;
import app.database.ItemEventListener;

public final class ClickableItemViewHolder extends BaseItemHolder<FooterItem> {
    public ClickableItemViewHolder(View itemView, ItemEventListener interactListener) {
        super(itemView);
        // The listener is attached once per holder, so the position is read when the tap happens
        // and stays correct after the row moves.
        itemView.findViewById(R.id.clickable_layout).setOnClickListener(v -> onItemClick(this, interactListener, v));
    }

    private static final void onItemClick(ClickableItemViewHolder holder, ItemEventListener interactListener, View it) {
        int position = holder.getBindingAdapterPosition();
        // Ignore clicks while the holder has no valid position.
        if (position >= 0) {
            interactListener.onItemClick(position, ClickableItemViewHolder::onToggle);
        }
    }

    private static final void onToggle(boolean isCancel, long id) {
    }

    @Override
    public void bind(FooterItem item, boolean isSelected) {
    }
}
