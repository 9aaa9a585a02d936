/*
 * Recycler row holder that shows a CreatePackageContainer's name as its header and reports taps on
 * the row's clickable area to the ItemEventListener given at construction. It passes the tapped
 * adapter position. Binding only writes text, so the holder keeps no per-item state between binds.
 */
package app.packages;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.database.ItemEventListener;
import app.host.holders.BaseItemHolder;
import app.ui.binding.CreatePackageItemBinding;

import com.server.auditor.ssh.client.R;

import kotlin.jvm.internal.Intrinsics;

public final class CreatePackageViewHolder extends BaseItemHolder<CreatePackageContainer> {
    private final CreatePackageItemBinding binding;

    public CreatePackageViewHolder(CreatePackageItemBinding binding, ItemEventListener interactListener) {
        super(binding.getRoot());
        Intrinsics.checkNotNullParameter(binding, "binding");
        Intrinsics.checkNotNullParameter(interactListener, "interactListener");
        ConstraintLayout recyclerItemRoot = binding.getRoot();
        Intrinsics.checkNotNullExpressionValue(recyclerItemRoot, "binding.root");
        this.binding = binding;

        // The listener is attached once, at construction. The position is read at tap time rather
        // than captured, so it stays correct after the holder is recycled for another item.
        itemView.findViewById(R.id.clickable_layout).setOnClickListener((View.OnClickListener) (view) -> {
            CreatePackageViewHolder.handleClick(CreatePackageViewHolder.this, interactListener, view);
        });
    }

    private static final void handleClick(CreatePackageViewHolder holder, ItemEventListener interactListener, View it) {
        Intrinsics.checkNotNullParameter(holder, "this$0");
        Intrinsics.checkNotNullParameter(interactListener, "$interactListener");
        int position = holder.getBindingAdapterPosition();

        // getBindingAdapterPosition yields -1 while the holder has no adapter position, for
        // example during a pending removal, and such taps are dropped.
        if (position >= 0) {
            interactListener.onItemClick(position, CreatePackageViewHolder::onItemInteract);
        }

    }

    private static void onItemInteract(boolean checked, long id) {
    }

    @Override
    public void bind(CreatePackageContainer item, boolean selected) {
        Intrinsics.checkNotNullParameter(item, "item");
        binding.headerText.setText(item.getPackageName());
    }
}
