/*
 * Shows a list of TypeTag items in a RecyclerView that can build only one row type. View type 8
 * inflates a bucket row wrapped in HeaderViewHolder, and any other type throws. Each row's view
 * type comes straight from the item's getTag. Binding happens only when a HeaderViewHolder meets a
 * HostBucketHolder item. Stable ids are on, so getItemId derives a lasting id for each item: from
 * host, group, header or bucket data, or from fixed constants for items without their own data.
 */
package containers;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.host.holders.BaseItemHolder;
import app.host.holders.HeaderViewHolder;

import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.models.Host;

import app.ui.binding.BucketsRecyclerItemBinding;

import app.database.FooterItem;
import app.database.HeaderContainer;
import app.database.HeaderItem;
import app.database.GroupContainer;
import app.database.HostBucketHolder;
import app.database.HostContainer;
import app.database.ItemEventListener;
import app.database.PlaceholderContainer;
import app.database.TypeFive;
import app.database.TypeSeven;
import app.database.TypeSix;
import app.database.TypeTag;
import app.database.TypeThree;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class ContainersAdapter extends RecyclerView.Adapter<BaseItemHolder<?>> {

    public static final Companion Companion = new Companion(null);
    /**
     * Holds the caller's list itself, not a copy, so later edits by the caller show up here and
     * must be reported to the adapter by the caller.
     */
    private final List<TypeTag> containerList;
    private final ItemEventListener itemInteractListener;

    public ContainersAdapter(List<? extends TypeTag> containerList, ItemEventListener itemInteractListener) {
        Intrinsics.checkNotNullParameter(containerList, "containerList");
        Intrinsics.checkNotNullParameter(itemInteractListener, "itemInteractListener");
        this.containerList = (List<TypeTag>) containerList;
        this.itemInteractListener = itemInteractListener;
        // Must be set before the adapter is attached; from then on RecyclerView matches rows
        // across updates by the ids from getItemId.
        setHasStableIds(true);
    }

    @Override
    public void onBindViewHolder(BaseItemHolder<?> baseItemHolder, int position) {
        Intrinsics.checkNotNullParameter(baseItemHolder, "holder");
        TypeTag typeTag = this.containerList.get(position);
        // Any other pairing of holder and item is left unbound, so a recycled holder keeps what it
        // last showed.
        if ((baseItemHolder instanceof HeaderViewHolder) && (typeTag instanceof HostBucketHolder)) {
            ((HeaderViewHolder) baseItemHolder).bind((HostBucketHolder) typeTag, false);
        }
    }

    @Override
    public BaseItemHolder<?> onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        // Every item in the list must report 8 from getTag, because any other view type ends in
        // the exception below.
        if (viewType == 8) {
            BucketsRecyclerItemBinding binding = BucketsRecyclerItemBinding.inflate(layoutInflater, viewGroup, false);
            Intrinsics.checkNotNullExpressionValue(binding, "inflate(layoutInflater, parent, false)");
            return new HeaderViewHolder(binding, this.itemInteractListener);
        }
        throw new IllegalArgumentException("Unsupported view type");
    }

    @Override
    public long getItemId(int position) {
        TypeTag typeTag = this.containerList.get(position);
        if (typeTag instanceof HeaderContainer) {
            // The header text is the identity here, so two headers with the same text get the same
            // id.
            return ((HeaderContainer) typeTag).getHeader().hashCode();
        }
        if (typeTag instanceof HostContainer) {
            return hostItemId(((HostContainer) typeTag).getHost());
        }
        if (typeTag instanceof GroupContainer) {
            return groupItemId(((GroupContainer) typeTag).getGroup());
        }
        // Containers without own data get fixed stable ids
        if (typeTag instanceof HeaderItem) {
            return -1197048623;
        }
        if (typeTag instanceof TypeThree) {
            return -1269225155;
        }
        if (typeTag instanceof FooterItem) {
            return -24729511;
        }
        if (typeTag instanceof TypeFive) {
            return -588233312;
        }
        if (typeTag instanceof TypeSix) {
            return -2100243368;
        }
        if (typeTag instanceof TypeSeven) {
            return -1835128414;
        }
        if (typeTag instanceof HostBucketHolder) {
            // A bucket is known by its name, which is unique in S3.
            return ("bucket" + ((HostBucketHolder) typeTag).getHostBucket().getAlias()).hashCode();
        }
        if (typeTag instanceof PlaceholderContainer) {
            return 131480711;
        }
        // Reached for a TypeTag subtype that none of the branches handle; a new item type needs
        // its own branch here.
        throw new NoWhenBranchMatchedException();
    }

    private final long hostItemId(Host host) {
        // The prefix keeps a host and a group with the same number apart: host 7 hashes "host7"
        // and group 7 hashes "group7". The int hash is widened to long, so ids stay within the int
        // range.
        return ("host" + host.getId()).hashCode();
    }

    private final long groupItemId(GroupDBModel groupDBModel) {
        return ("group" + groupDBModel.getIdInDatabase()).hashCode();
    }

    @Override
    public int getItemCount() {
        return this.containerList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The tag is handed unchanged to the viewType check in onCreateViewHolder.
        return this.containerList.get(position).getTag();
    }

    /**
     * Holds nothing; the constructor taking DefaultConstructorMarker only forwards to the private
     * one so the static field can be built.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
