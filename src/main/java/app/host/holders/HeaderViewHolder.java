/*
 * Holds a bucket header row. bind copies the bucket's header text into headerText. A tap on
 * clickable_layout sends the holder's current adapter position and a toggle callback to an
 * ItemEventListener, and this happens only while that position is valid.
 */
package app.host.holders;

import android.text.SpannableStringBuilder;
import android.view.View;

import com.server.auditor.ssh.client.R;

import app.database.HostBucketHolder;
import app.database.ItemEventListener;
import app.ui.binding.BucketsRecyclerItemBinding;

public final class HeaderViewHolder extends BaseItemHolder<HostBucketHolder> {
    private final BucketsRecyclerItemBinding binding;

    public HeaderViewHolder(BucketsRecyclerItemBinding binding, ItemEventListener interactListener) {
        super(binding.getRoot());
        this.binding = binding;
        // The click target is looked up under the binding's root by id, because it is not one of
        // the binding's own fields.
        binding.getRoot().findViewById(R.id.clickable_layout).setOnClickListener(v -> onItemClick(this, interactListener, v));
    }

    private static final void onItemClick(HeaderViewHolder holder, ItemEventListener interactListener, View it) {
        // Read when the tap happens rather than at bind time, so a row moved since binding reports
        // its current index.
        int position = holder.getBindingAdapterPosition();
        // Ignore clicks while the holder has no valid position.
        if (position >= 0) {
            interactListener.onItemClick(position, HeaderViewHolder::onToggle);
        }
    }

    @Override
    public void bind(HostBucketHolder item, boolean isSelected) {
        // The header text is wrapped in a SpannableStringBuilder, which keeps any spans it
        // carries.
        this.binding.headerText.setText(new SpannableStringBuilder(item.getHostBucket().getHeaderText()));
    }

    private static final void onToggle(boolean isCancel, long id) {
    }
}
