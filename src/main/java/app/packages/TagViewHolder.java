/*
 * Recycler row holder that writes a TagContainer's title into the header. On a tap of the
 * clickable area, it reports the holder's current adapter position to the ItemEventListener given
 * at construction.
 */
package app.packages;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.database.ItemEventListener;
import app.host.holders.BaseItemHolder;
import app.ui.binding.TagRecyclerItemBinding;

import com.server.auditor.ssh.client.R;

import kotlin.jvm.internal.Intrinsics;

public final class TagViewHolder extends BaseItemHolder<TagContainer> {
    private final TagRecyclerItemBinding binding;

    public TagViewHolder(TagRecyclerItemBinding binding, ItemEventListener interactListener) {
        super(binding.getRoot());
        Intrinsics.checkNotNullParameter(binding, "binding");
        Intrinsics.checkNotNullParameter(interactListener, "interactListener");
        ConstraintLayout recyclerItemRoot = binding.getRoot();
        Intrinsics.checkNotNullExpressionValue(recyclerItemRoot, "binding.root");
        this.binding = binding;

        // The click listener is set once per holder. The lambda captures the holder, not an item,
        // so it serves every item later bound to that holder.
        itemView.findViewById(R.id.clickable_layout).setOnClickListener((View.OnClickListener) (view) -> {
            TagViewHolder.handleClick(TagViewHolder.this, interactListener, view);
        });
    }

    private static final void handleClick(TagViewHolder holder, ItemEventListener interactListener, View it) {
        Intrinsics.checkNotNullParameter(holder, "this$0");
        Intrinsics.checkNotNullParameter(interactListener, "$interactListener");

        int position = holder.getBindingAdapterPosition();
        // A negative position means the holder is no longer tied to an adapter slot, so the tap is
        // ignored instead of reporting a stale index.
        if (position >= 0) {
            interactListener.onItemClick(position, TagViewHolder::onItemInteract);
        }
    }

    private static void onItemInteract(boolean checked, long id) {
    }

    @Override
    public void bind(TagContainer item, boolean selected) {
        Intrinsics.checkNotNullParameter(item, "item");
        binding.headerText.setText(item.getTagTitle());
    }
}
