/*
 * Recycler row holder for a PackageContainer. The header shows the package label and the footer a
 * snippet count, pluralised from resources. Taps on the clickable area report the current adapter
 * position to the ItemEventListener given at construction.
 */
package app.packages;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.database.ItemEventListener;
import app.host.holders.BaseItemHolder;
import app.ui.binding.PackageRecyclerItemBinding;

import com.server.auditor.ssh.client.R;

import kotlin.jvm.internal.Intrinsics;

public final class PackageViewHolder extends BaseItemHolder<PackageContainer> {
    private final PackageRecyclerItemBinding binding;

    public PackageViewHolder(PackageRecyclerItemBinding binding, ItemEventListener interactListener) {
        super(binding.getRoot());
        Intrinsics.checkNotNullParameter(binding, "binding");
        Intrinsics.checkNotNullParameter(interactListener, "interactListener");
        ConstraintLayout recyclerItemRoot = binding.getRoot();
        Intrinsics.checkNotNullExpressionValue(recyclerItemRoot, "binding.root");
        this.binding = binding;

        itemView.findViewById(R.id.clickable_layout).setOnClickListener((View.OnClickListener) (view) -> {
            PackageViewHolder.handleClick(PackageViewHolder.this, interactListener, view);
        });
    }

    private static final void handleClick(PackageViewHolder holder, ItemEventListener interactListener, View it) {
        Intrinsics.checkNotNullParameter(holder, "this$0");
        Intrinsics.checkNotNullParameter(interactListener, "$interactListener");
        // The position is read on each tap, not at bind time, so it follows later inserts and
        // moves. A value of -1 means there is no position, and the tap is skipped.
        int position = holder.getBindingAdapterPosition();

        if (position >= 0) {
            interactListener.onItemClick(position, PackageViewHolder::onItemInteract);
        }
    }

    @Override
    public void bind(PackageContainer item, boolean selected) {
        Intrinsics.checkNotNullParameter(item, "item");
        boolean shared = item.getPackageItem().isShared();
        binding.headerText.setText(item.getPackageItem().getLabel());
        // The count is passed twice: once to pick the plural form and once as the format argument.
        // In an English locale, 1 selects the one form and 5 the other form, and each shows the
        // number.
        String text = itemView.getContext().getResources().getQuantityString(
                R.plurals.packages_footer_plurals,
                item.getPackageItem().getSnippetsCount(),
                item.getPackageItem().getSnippetsCount()
        );
        Intrinsics.checkNotNullExpressionValue(text, "itemView.context.resourc\u2026m.snippetsCount\n        )");
        // Both texts are rewritten on every bind, so a recycled row never shows the previous
        // package.
        binding.footerText.setText(text);
    }

    private static void onItemInteract(boolean checked, long id) {
    }
}
