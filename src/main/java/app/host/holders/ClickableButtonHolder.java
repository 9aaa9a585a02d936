/*
 * Row with a single button whose taps go to the listener's onItemClick with the row's adapter
 * position; bind has nothing to fill.
 */
package app.host.holders;

import android.view.View;

import app.ui.binding.ClickableButtonBinding;

import app.database.ClickableButtonItem;
import app.database.ItemEventListener;

public final class ClickableButtonHolder extends BaseItemHolder<ClickableButtonItem> {
    public ClickableButtonHolder(ClickableButtonBinding binding, ItemEventListener interactListener) {
        super(binding.getRoot());

        binding.clickableButton.setOnClickListener(view -> onItemClicked(this, interactListener, view));
    }

    private static final void onItemClicked(ClickableButtonHolder holder, ItemEventListener interactListener, View it) {
        int position = holder.getBindingAdapterPosition();
        if (position >= 0) {
            // The selection callback is empty, so whatever state the listener reports back changes
            // nothing in this row.
            interactListener.onItemClick(position, (flipped, duration) -> { });
        }
    }

    @Override
    public void bind(ClickableButtonItem item, boolean isSelected) {
        // Static layout, nothing to bind.
    }
}
