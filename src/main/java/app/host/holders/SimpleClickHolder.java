/*
 * Row for TypeSix items: a tap on clickable_layout calls onItemClick with the adapter position,
 * and bind has nothing to fill.
 */
package app.host.holders;

import android.view.View;

import com.server.auditor.ssh.client.R;

import app.database.ItemEventListener;
import app.database.TypeSix;

public final class SimpleClickHolder extends BaseItemHolder<TypeSix> {
    public SimpleClickHolder(View itemView, ItemEventListener interactListener) {
        super(itemView);

        itemView.findViewById(R.id.clickable_layout).setOnClickListener(view -> onItemClicked(this, interactListener, view));
    }

    private static final void onItemClicked(SimpleClickHolder holder, ItemEventListener interactListener, View it) {
        int position = holder.getBindingAdapterPosition();
        // Negative positions are ignored, and the callback passed to the listener discards the
        // flip state it receives.
        if (position >= 0) {
            interactListener.onItemClick(position, (flipped, duration) -> { });
        }
    }

    @Override
    public void bind(TypeSix item, boolean isSelected) {
        // Static layout, nothing to bind.
    }
}
