/*
 * Holds a host-creation placeholder row whose content layout sends taps, with the holder's current
 * adapter position and a toggle callback, to an ItemEventListener. Binding leaves the row as
 * inflated.
 */
package app.host.holders;

import android.view.View;

import app.database.ItemEventListener;
import app.database.PlaceholderContainer;
import app.ui.binding.HostCreationContainerBinding;

public final class ToggleViewHolder extends BaseItemHolder<PlaceholderContainer> {
    public ToggleViewHolder(HostCreationContainerBinding binding, ItemEventListener interactListener) {
        super(binding.getRoot());
        // Only contentLayout gets the listener, so taps on other parts of the root are not
        // forwarded.
        binding.contentLayout.setOnClickListener(v -> onItemClick(this, interactListener, v));
    }

    private static final void onItemClick(ToggleViewHolder holder, ItemEventListener interactListener, View it) {
        // Read when the tap happens, so a row moved since binding still reports its current index.
        int position = holder.getBindingAdapterPosition();
        // Ignore clicks while the holder has no valid position.
        if (position >= 0) {
            interactListener.onItemClick(position, ToggleViewHolder::onToggle);
        }
    }

    @Override
    public void bind(PlaceholderContainer item, boolean isSelected) {
    }

    private static final void onToggle(boolean isCancel, long id) {
    }
}
