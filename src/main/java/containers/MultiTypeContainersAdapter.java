/*
 * Adapts a list of TypeTag rows for the multi-type connections list. Each item's tag picks one of
 * six holders: DragItemViewHolder for headers, HostItemHolder for hosts, SftpListViewHolder for
 * groups, SimpleClickHolder and ClickableNoOpHolder over the local and cloud layouts, and
 * ToggleViewHolder over a host-creation binding. The list passed to the constructor is kept and
 * edited in place by replaceItems, so caller and adapter share one ArrayList. Binding fills only
 * host, group, header and local rows. Stable ids are built like those of ContainersAdapter, except
 * that bucket holders get one fixed number.
 */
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

public final class MultiTypeContainersAdapter extends app.recycler.RecyclerAdapter<BaseItemHolder<?>> {
    public static final Companion Companion = new Companion(null);

    /**
     * Shared with the caller: the constructor stores the given list, and replaceItems clears and
     * refills that same object.
     */
    private final ArrayList<TypeTag> containerList;

    private BaseHostsFragment.SelectionMode displayMode;

    private final ItemEventListener itemInteractListener;

    /**
     * Starts as an empty array and is handed to every group holder before it binds.
     */
    private String[] titles;

    public MultiTypeContainersAdapter(ArrayList<TypeTag> containerList, ItemEventListener itemInteractListener) {
        Intrinsics.checkNotNullParameter(containerList, "containerList");
        Intrinsics.checkNotNullParameter(itemInteractListener, "itemInteractListener");
        this.containerList = containerList;
        this.itemInteractListener = itemInteractListener;
        this.titles = new String[0];
        this.displayMode = BaseHostsFragment.SelectionMode.Common;
        // Must be set before the adapter is observed; getItemId below supplies the ids.
        setHasStableIds(true);
    }

    @Override
    public void onBindViewHolder(BaseItemHolder<?> baseItemHolder, int position) {
        Intrinsics.checkNotNullParameter(baseItemHolder, "holder");
        TypeTag typeTag = this.containerList.get(position);
        Intrinsics.checkNotNullExpressionValue(typeTag, "containerList[position]");
        // Each holder is bound only together with its matching item type; rows from
        // ClickableNoOpHolder and ToggleViewHolder, and any mismatched pair, get no bind call
        // here.
        if ((baseItemHolder instanceof HostItemHolder) && (typeTag instanceof HostContainer)) {
            ((HostItemHolder) baseItemHolder).bind((HostContainer) typeTag, false);
        } else if ((baseItemHolder instanceof SftpListViewHolder) && (typeTag instanceof GroupContainer)) {
            SftpListViewHolder sftpListViewHolder = (SftpListViewHolder) baseItemHolder;
            // Titles are set before bind so the group row already has them while it binds.
            sftpListViewHolder.setTitles(this.titles);
            sftpListViewHolder.bind((GroupContainer) typeTag, false);
        } else if ((baseItemHolder instanceof DragItemViewHolder) && (typeTag instanceof HeaderContainer)) {
            ((DragItemViewHolder) baseItemHolder).bind((HeaderContainer) typeTag, false);
        } else if ((baseItemHolder instanceof SimpleClickHolder) && (typeTag instanceof TypeSix)) {
            ((SimpleClickHolder) baseItemHolder).bind((TypeSix) typeTag, false);
        }
    }

    @Override
    public BaseItemHolder<?> onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        // All four views are inflated before the switch on every call, and each branch wraps one
        // of them; case 9 also inflates its own binding.
        NewHostsRecyclerItemBinding itemBinding = NewHostsRecyclerItemBinding.inflate(layoutInflater, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(itemBinding, "inflate(layoutInflater, parent, false)");
        HeaderBinding headerBinding = HeaderBinding.inflate(layoutInflater, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(headerBinding, "inflate(layoutInflater, parent, false)");
        View localSftpConnectionView = layoutInflater.inflate(R.layout.local_sftp_connection_recycler_item, viewGroup, false);
        View cloudSftpConnectionView = layoutInflater.inflate(R.layout.cloud_sftp_connection_recycler_item, viewGroup, false);
        switch (viewType) {
            case -1:
                // The header holder is given no event listener, unlike every other holder built
                // here.
                return new DragItemViewHolder(headerBinding, null);
            case 0:
                return new HostItemHolder(itemBinding, this.itemInteractListener);
            case 1:
                return new SftpListViewHolder(itemBinding, this.itemInteractListener, null);
            case 2:
            case 3:
            case 4:
            case 5:
            case 8:
            default:
                // Tags 2 to 5, 8 and any value outside the listed cases throw, so the list must
                // not hold items whose getTag returns one of them.
                throw new IllegalArgumentException("Unsupported view type");
            case 6:
                // The null checks sit inside the branches, so only the view a branch actually uses
                // is checked.
                Intrinsics.checkNotNullExpressionValue(localSftpConnectionView, "localSftpConnectionView");
                return new SimpleClickHolder(localSftpConnectionView, this.itemInteractListener);
            case 7:
                Intrinsics.checkNotNullExpressionValue(cloudSftpConnectionView, "cloudSftpConnectionView");
                return new ClickableNoOpHolder(cloudSftpConnectionView, this.itemInteractListener);
            case 9:
                HostCreationContainerBinding hostCreationBinding = HostCreationContainerBinding.inflate(layoutInflater, viewGroup, false);
                Intrinsics.checkNotNullExpressionValue(hostCreationBinding, "inflate(layoutInflater, parent, false)");
                return new ToggleViewHolder(hostCreationBinding, this.itemInteractListener);
        }
    }

    public final void replaceItems(List<? extends TypeTag> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        this.containerList.clear();
        // Sends no change notification itself. Because the list is shared, the caller's own
        // ArrayList is rewritten as well.
        this.containerList.addAll(list);
    }

    @Override
    public long getItemId(int position) {
        TypeTag typeTag = this.containerList.get(position);
        Intrinsics.checkNotNullExpressionValue(typeTag, "containerList[position]");
        if (typeTag instanceof HeaderContainer) {
            return ((HeaderContainer) typeTag).getHeader().hashCode();
        }
        if (typeTag instanceof HostContainer) {
            return hostItemId(((HostContainer) typeTag).getHost());
        }
        if (typeTag instanceof GroupContainer) {
            return groupItemId(((GroupContainer) typeTag).getGroup());
        }
        // Containers without own data get fixed stable ids
        if (typeTag instanceof TypeSix) {
            return -2100243368;
        }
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
        if (typeTag instanceof TypeSeven) {
            return -1835128414;
        }
        if (typeTag instanceof HostBucketHolder) {
            // Every bucket holder gets this same id, unlike ContainersAdapter, which derives one
            // from the bucket alias.
            return -387919065;
        }
        if (typeTag instanceof PlaceholderContainer) {
            return 131480711;
        }
        // Thrown for a TypeTag subtype with no branch above; a new item type needs a branch here.
        throw new NoWhenBranchMatchedException();
    }

    private final long hostItemId(Host host) {
        // Host id 12 hashes "host12" while group 12 hashes "group12", so equal numbers in the two
        // tables yield different ids; the int hash widens to long.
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
        // The tag goes unchanged into the switch in onCreateViewHolder.
        return this.containerList.get(position).getTag();
    }

    /**
     * Holds nothing; the marker constructor only forwards to the private one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
