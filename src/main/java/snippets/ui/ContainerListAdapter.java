/*
 * A RecyclerView adapter that shows a list of containers (tips, create-package entries, packages
 * and tags), each with its own holder. Every item's getType value becomes the view type, and
 * onCreateViewHolder maps that value to a holder class. onBindViewHolder then binds an item only
 * when the holder and container classes match. All holders share one ItemEventListener for
 * interactions. The adapter keeps the caller's list as given, so row count and content follow that
 * list.
 */
package snippets.ui;

import app.recycler.RecyclerAdapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.database.ItemEventListener;
import app.host.holders.BaseItemHolder;
import app.packages.CreatePackageContainer;
import app.packages.CreatePackageViewHolder;
import app.packages.ListItemContainer;
import app.packages.PackageContainer;
import app.packages.PackageViewHolder;
import app.packages.TagContainer;
import app.packages.TagViewHolder;
import app.packages.TipContainer;
import app.packages.TipViewHolder;
import app.ui.binding.CreatePackageItemBinding;
import app.ui.binding.PackageRecyclerItemBinding;
import app.ui.binding.TagRecyclerItemBinding;
import app.ui.binding.TipPackageCreationItemBinding;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class ContainerListAdapter extends RecyclerAdapter<BaseItemHolder<?>> {
    /**
     * The caller's list is held by reference without copying, so changes made to it outside the
     * adapter show up in getItemCount and binding.
     */
    private final ArrayList<ListItemContainer> containerList;
    private final ItemEventListener onItemInteractListener;

    public static final Companion companion = new Companion(null);

    public ContainerListAdapter(ArrayList<ListItemContainer> containerList,
                                ItemEventListener onItemInteractListener) {
        Intrinsics.checkNotNullParameter(containerList, "containerList");
        Intrinsics.checkNotNullParameter(onItemInteractListener, "onItemInteractListener");
        this.containerList = containerList;
        this.onItemInteractListener = onItemInteractListener;
    }

    @Override
    public int getItemCount() {
        return this.containerList.size();
    }

    @Override
    public void onBindViewHolder(BaseItemHolder<?> baseItemHolder, int position) {
        Intrinsics.checkNotNullParameter(baseItemHolder, "holder");
        // The position comes from RecyclerView and must lie within the list, or get throws.
        ListItemContainer listItemContainer = this.containerList.get(position);
        Intrinsics.checkNotNullExpressionValue(listItemContainer, "containerList[position]");
        // Each branch binds only a matching holder and container pair, always with false as the
        // selected flag. A mismatched pair, such as a TagViewHolder given a PackageContainer, is
        // skipped and the row keeps its old content.
        if ((baseItemHolder instanceof TipViewHolder) && (listItemContainer instanceof TipContainer)) {
            ((TipViewHolder) baseItemHolder).bind((TipContainer) listItemContainer, false);
        } else if ((baseItemHolder instanceof CreatePackageViewHolder) && (listItemContainer instanceof CreatePackageContainer)) {
            ((CreatePackageViewHolder) baseItemHolder).bind((CreatePackageContainer) listItemContainer, false);
        } else if ((baseItemHolder instanceof PackageViewHolder) && (listItemContainer instanceof PackageContainer)) {
            ((PackageViewHolder) baseItemHolder).bind((PackageContainer) listItemContainer, false);
        } else if ((baseItemHolder instanceof TagViewHolder) && (listItemContainer instanceof TagContainer)) {
            ((TagViewHolder) baseItemHolder).bind((TagContainer) listItemContainer, false);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The value returned here must be 0 to 3, because onCreateViewHolder throws for any other
        // value.
        return this.containerList.get(position).getType();
    }

    @Override
    public BaseItemHolder<?> onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // All four bindings are inflated on every call, but only the one matching viewType is used
        // by the holder.
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        TipPackageCreationItemBinding binding = TipPackageCreationItemBinding.inflate(layoutInflater, parent, false);
        Intrinsics.checkNotNullExpressionValue(binding, "inflate(layoutInflater, parent, false)");

        CreatePackageItemBinding createPackageBinding = CreatePackageItemBinding.inflate(layoutInflater, parent, false);
        Intrinsics.checkNotNullExpressionValue(createPackageBinding, "inflate(layoutInflater, parent, false)");

        PackageRecyclerItemBinding packageBinding = PackageRecyclerItemBinding.inflate(layoutInflater, parent, false);
        Intrinsics.checkNotNullExpressionValue(packageBinding, "inflate(layoutInflater, parent, false)");

        TagRecyclerItemBinding tagBinding = TagRecyclerItemBinding.inflate(layoutInflater, parent, false);
        Intrinsics.checkNotNullExpressionValue(tagBinding, "inflate(layoutInflater, parent, false)");

        BaseItemHolder<?> holder;
        // Type 0 gives a tip row, 1 a create-package row, 2 a package row and 3 a tag row. For
        // example, a container whose getType is 5 ends in IllegalArgumentException.
        switch (viewType) {
            case 0:
                holder = new TipViewHolder(binding, onItemInteractListener);
                break;
            case 1:
                holder = new CreatePackageViewHolder(createPackageBinding, onItemInteractListener);
                break;
            case 2:
                holder = new PackageViewHolder(packageBinding, onItemInteractListener);
                break;
            case 3:
                holder = new TagViewHolder(tagBinding, onItemInteractListener);
                break;
            default:
                throw new IllegalArgumentException("Unsupported view type");
        }
        return holder;
    }

    /**
     * Companion has no members and is created only through the marker constructor, for the static
     * field above.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
