package containers;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.host.holders.BaseItemHolder;
import app.host.holders.DragItemViewHolder;
import app.host.holders.HostItemHolder;
import app.host.holders.SftpListViewHolder;
import app.host.holders.SimpleClickHolder;
import app.host.holders.ToggleViewHolder;
import app.host.holders.ClickableNoOpHolder;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.models.Host;

import app.ui.binding.HeaderBinding;
import app.ui.binding.HostCreationContainerBinding;
import app.ui.binding.NewHostsRecyclerItemBinding;

import app.database.BaseHostsFragment;
import app.database.HeaderContainer;
import app.database.HostContainer;
import app.database.GroupContainer;
import app.database.ItemEventListener;
import app.database.PlaceholderContainer;
import app.database.TypeSeven;
import app.database.TypeSix;
import app.database.TypeFive;
import app.database.TypeTag;
import app.database.TypeThree;
import app.database.HeaderItem;
import app.database.FooterItem;
import app.database.HostBucketHolder;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

/**
 * The container tag decides the holder type. The list passed in is kept by reference, and
 * replaceItems refills it.
 */
public final class MultiTypeContainersAdapter extends app.recycler.RecyclerAdapter<BaseItemHolder<?>> {
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);

    private final ArrayList<TypeTag> containerList;

    private BaseHostsFragment.SelectionMode displayMode;

    private final ItemEventListener itemInteractListener;

    private String[] titles;

    public MultiTypeContainersAdapter(ArrayList<TypeTag> arrayList, ItemEventListener itemEventListener) {
        Intrinsics.checkNotNullParameter(arrayList, "containerList");
        Intrinsics.checkNotNullParameter(itemEventListener, "itemInteractListener");
        this.containerList = arrayList;
        this.itemInteractListener = itemEventListener;
        // Starts empty, and group holders receive this array on every bind.
        this.titles = new String[0];
        this.displayMode = BaseHostsFragment.SelectionMode.Common;
        setHasStableIds(true);
    }

    @Override
    public void onBindViewHolder(BaseItemHolder<?> baseItemHolder, int i) {
        Intrinsics.checkNotNullParameter(baseItemHolder, "holder");
        Object obj = this.containerList.get(i);
        Intrinsics.checkNotNullExpressionValue(obj, "containerList[position]");
        TypeTag typeTag = (TypeTag) obj;
        // Holder and container must both match. A mismatched pair is skipped, leaving the holder
        // unbound.
        if ((baseItemHolder instanceof HostItemHolder) && (typeTag instanceof HostContainer)) {
            ((HostItemHolder) baseItemHolder).bind((HostContainer) typeTag, false);
        } else if ((baseItemHolder instanceof SftpListViewHolder) && (typeTag instanceof GroupContainer)) {
            SftpListViewHolder sftpListViewHolder = (SftpListViewHolder) baseItemHolder;
            // Titles are set before bind so the bound row uses the current array.
            sftpListViewHolder.setTitles(this.titles);
            sftpListViewHolder.bind((GroupContainer) typeTag, false);
        } else if ((baseItemHolder instanceof DragItemViewHolder) && (typeTag instanceof HeaderContainer)) {
            ((DragItemViewHolder) baseItemHolder).bind((HeaderContainer) typeTag, false);
        } else if ((baseItemHolder instanceof SimpleClickHolder) && (typeTag instanceof TypeSix)) {
            ((SimpleClickHolder) baseItemHolder).bind((TypeSix) typeTag, false);
        }
    }

    @Override
    public BaseItemHolder<?> onCreateViewHolder(ViewGroup viewGroup, int i) {
        int i2 = i;
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        LayoutInflater from = LayoutInflater.from(viewGroup.getContext());
        // Host (type 0) and group (type 1) holders share this item binding. All four layouts are
        // inflated before the switch, and each holder takes only the one it needs.
        NewHostsRecyclerItemBinding inflate = NewHostsRecyclerItemBinding.inflate(from, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(layoutInflater, parent, false)");
        HeaderBinding inflate2 = HeaderBinding.inflate(from, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(inflate2, "inflate(layoutInflater, parent, false)");
        View inflate3 = from.inflate(R.layout.local_sftp_connection_recycler_item, viewGroup, false);
        View inflate4 = from.inflate(R.layout.cloud_sftp_connection_recycler_item, viewGroup, false);
        // Supported view types are -1, 0, 1, 6, 7 and 9. Type 8 is handled by ContainersAdapter;
        // here it and types 2 to 5 throw like any unknown value.
        switch (i2) {
            case -1:
                return new DragItemViewHolder(inflate2, null);
            case 0:
                return new HostItemHolder(inflate, this.itemInteractListener);
            case 1:
                return new SftpListViewHolder(inflate, this.itemInteractListener, (DefaultConstructorMarker) null);
            case 2:
            case 3:
            case 4:
            case 5:
            case 8:
            default:
                throw new IllegalArgumentException("Unsupported view type");
            case 6:
                Intrinsics.checkNotNullExpressionValue(inflate3, "localSftpConnectionView");
                return new SimpleClickHolder(inflate3, this.itemInteractListener);
            case 7:
                Intrinsics.checkNotNullExpressionValue(inflate4, "cloudSftpConnectionView");
                return new ClickableNoOpHolder(inflate4, this.itemInteractListener);
            case 9:
                HostCreationContainerBinding inflate5 = HostCreationContainerBinding.inflate(from, viewGroup, false);
                Intrinsics.checkNotNullExpressionValue(inflate5, "inflate(layoutInflater, parent, false)");
                return new ToggleViewHolder(inflate5, this.itemInteractListener);
        }
    }

    public final void replaceItems(List<? extends TypeTag> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        // Refills in place, so the list given to the constructor changes too. No change
        // notification is sent here.
        this.containerList.clear();
        this.containerList.addAll(list);
    }

    @Override
    public long getItemId(int i) {
        // Ids match ContainersAdapter for the same item, so an item keeps the same id in either
        // adapter.
        TypeTag typeTag = this.containerList.get(i);
        Intrinsics.checkNotNullExpressionValue(typeTag, "containerList[position]");
        TypeTag typeTag2 = typeTag;
        if (typeTag2 instanceof HeaderContainer) {
            return (long) ((HeaderContainer) typeTag2).getHeader().hashCode();
        }
        if (typeTag2 instanceof HostContainer) {
            return hostItemId(((HostContainer) typeTag2).getHost());
        }
        if (typeTag2 instanceof GroupContainer) {
            return groupItemId(((GroupContainer) typeTag2).getGroup());
        }
        // Containers without own data get fixed stable ids
        if (typeTag2 instanceof TypeSix) {
            return -2100243368;
        }
        if (typeTag2 instanceof HeaderItem) {
            return -1197048623;
        }
        if (typeTag2 instanceof TypeThree) {
            return -1269225155;
        }
        if (typeTag2 instanceof FooterItem) {
            return -24729511;
        }
        if (typeTag2 instanceof TypeFive) {
            return -588233312;
        }
        if (typeTag2 instanceof TypeSeven) {
            return -1835128414;
        }
        if (typeTag2 instanceof HostBucketHolder) {
            return -387919065;
        }
        if (typeTag2 instanceof PlaceholderContainer) {
            return 131480711;
        }
        // Unlisted TypeTag types throw. Add new container types here and in ContainersAdapter.
        throw new NoWhenBranchMatchedException();
    }

    private final long hostItemId(Host host) {
        // The "host" and "group" prefixes separate equal database ids. For example, id 12 hashes
        // "host12" for a host and "group12" for a group.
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
