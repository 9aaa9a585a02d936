/*
 * Holds a header row that shows the HeaderContainer's header text and can take drag events through
 * an optional listener given at construction.
 */
package app.host.holders;

import android.view.View;

import app.database.HeaderContainer;
import app.ui.binding.HeaderBinding;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class DragItemViewHolder extends BaseItemHolder<HeaderContainer> {
    private final HeaderBinding binding;

    // Default-argument constructor: bit 1 of the mask means no drag listener was given.
    public DragItemViewHolder(HeaderBinding binding, View.OnDragListener onDragListener, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // With mask 2 the listener argument is replaced by null. With mask 0 it is kept, and no
        // other bit of the mask is read.
        this(binding, (mask & 2) != 0 ? null : onDragListener);
    }

    public DragItemViewHolder(HeaderBinding binding, View.OnDragListener onDragListener) {
        super(binding.getRoot());
        this.binding = binding;
        // Set on the whole row rather than on a child view, so drag events over any part of the
        // row reach the listener.
        itemView.setOnDragListener(onDragListener);
    }

    @Override
    public void bind(HeaderContainer item, boolean isSelected) {
        this.binding.headerText.setText(item.getHeader());
    }
}
