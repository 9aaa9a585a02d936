/*
 * Row for TypeSeven items whose clickable_layout reports taps to onItemClick with the adapter
 * position; its layout needs no binding.
 */
package app.host.holders;

import android.view.View;

import com.server.auditor.ssh.client.R;

import app.database.TypeSeven;
import app.database.ItemEventListener;

public final class ClickableNoOpHolder extends BaseItemHolder<TypeSeven> {
    public ClickableNoOpHolder(View itemView, ItemEventListener interactListener) {
        super(itemView);

        itemView.findViewById(R.id.clickable_layout).setOnClickListener(view -> onItemClicked(this, interactListener, view));
    }

    private static final void onItemClicked(ClickableNoOpHolder holder, ItemEventListener interactListener, View it) {
        int position = holder.getBindingAdapterPosition();
        if (position >= 0) {
            // Only non-negative positions are forwarded, and the selection callback handed over
            // does nothing.
            interactListener.onItemClick(position, (flipped, duration) -> { });
        }
    }

    @Override
    public void bind(TypeSeven item, boolean isSelected) {
        // Static layout, nothing to bind.
    }
}
