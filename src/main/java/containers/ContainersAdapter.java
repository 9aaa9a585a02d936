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

/**
 * Adapter whose only supported view type is 8. Any other tag returned by getItemViewType makes
 * onCreateViewHolder throw.
 */
public final class ContainersAdapter extends RecyclerView.Adapter<BaseItemHolder<?>> {

    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    private final List<TypeTag> containerList;
    private final ItemEventListener itemInteractListener;

    public ContainersAdapter(List<? extends TypeTag> list, ItemEventListener itemEventListener) {
        Intrinsics.checkNotNullParameter(list, "containerList");
        Intrinsics.checkNotNullParameter(itemEventListener, "itemInteractListener");
        // The caller's list is kept by reference and never modified here. Item count, types and
        // ids follow whatever it holds at each call.
        this.containerList = (List<TypeTag>) list;
        this.itemInteractListener = itemEventListener;
        // With stable ids, getItemId must return the same value for the same item every time, or
        // RecyclerView mismatches rows across updates.
        setHasStableIds(true);
    }

    @Override
    public void onBindViewHolder(BaseItemHolder<?> baseItemHolder, int i) {
        Intrinsics.checkNotNullParameter(baseItemHolder, "holder");
        TypeTag typeTag = this.containerList.get(i);
        // Only a header holder paired with a HostBucketHolder is bound. Any other pairing is left
        // as created.
        if ((baseItemHolder instanceof HeaderViewHolder) && (typeTag instanceof HostBucketHolder)) {
            ((HeaderViewHolder) baseItemHolder).bind((HostBucketHolder) typeTag, false);
        }
    }

    @Override
    public BaseItemHolder<?> onCreateViewHolder(ViewGroup viewGroup, int i) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        LayoutInflater from = LayoutInflater.from(viewGroup.getContext());
        if (i == 8) {
            BucketsRecyclerItemBinding inflate = BucketsRecyclerItemBinding.inflate(from, viewGroup, false);
            Intrinsics.checkNotNullExpressionValue(inflate, "inflate(layoutInflater, parent, false)");
            return new HeaderViewHolder(inflate, this.itemInteractListener);
        }
        throw new IllegalArgumentException("Unsupported view type");
    }

    @Override
    public long getItemId(int i) {
        TypeTag typeTag = this.containerList.get(i);
        // The first matching type wins, which matters only if an item matches more than one type.
        if (typeTag instanceof HeaderContainer) {
            return (long) ((HeaderContainer) typeTag).getHeader().hashCode();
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
            return (long) ("bucket" + ((HostBucketHolder) typeTag).getHostBucket().getAlias()).hashCode();
        }
        if (typeTag instanceof PlaceholderContainer) {
            return 131480711;
        }
        // Any TypeTag not listed above has no id and throws, so new container types must be added
        // here.
        throw new NoWhenBranchMatchedException();
    }

    private final long hostItemId(Host host) {
        // The prefix keeps a host and a group with the same database id apart: id 5 hashes "host5"
        // here and "group5" for a group. The int hash is widened to long with its sign kept.
        return (long) ("host" + host.getId()).hashCode();
    }

    private final long groupItemId(GroupDBModel groupDBModel) {
        return (long) ("group" + groupDBModel.getIdInDatabase()).hashCode();
    }

    @Override
    public int getItemCount() {
        return this.containerList.size();
    }

    @Override
    public int getItemViewType(int i) {
        return this.containerList.get(i).getTag();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
