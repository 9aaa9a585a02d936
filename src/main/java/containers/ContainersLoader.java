package containers;

import com.server.auditor.ssh.client.app.AppConfig;
import com.server.auditor.ssh.client.database.adapters.GroupDBAdapter;
import com.server.auditor.ssh.client.database.adapters.HostsDBAdapter;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.models.Host;

import app.database.GroupContainer;
import app.database.HeaderContainer;
import app.database.HostContainer;
import app.database.PlaceholderContainer;
import app.database.TypeSix;
import app.database.TypeSeven;
import app.database.TypeTag;

import app.data.HostRepository;

import analytics.AnalyticsConstants;
import analytics.AnalyticsTracker;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Builds a flat list of headers and entries from the database and hands it to the callback. Every
 * add method appends, so callers clear containers first.
 */
public final class ContainersLoader {

    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    private final ContainersCallback callback;
    private final ArrayList<TypeTag> containers;
    private final GroupDBAdapter groupDBAdapter;
    private final HostRepository hostDBRepository;
    private final HostsDBAdapter hostsDBAdapter;
    private boolean groupsVisible;
    private boolean hostsVisible;

    public interface ContainersCallback {
        void onContainersLoaded(ArrayList<TypeTag> arrayList, Long l);

        void onContainersRefreshed(ArrayList<TypeTag> arrayList);

        void onHostSelected(Host host);

        void onItemLongPressed(TypeTag typetag);

        void onItemSelected(TypeTag typetag);
    }

    public ContainersLoader(HostsDBAdapter hostsDBAdapter2, GroupDBAdapter groupDBAdapter2, HostRepository hostRepository, ContainersCallback containersCallback) {
        Intrinsics.checkNotNullParameter(hostsDBAdapter2, "hostsDBAdapter");
        Intrinsics.checkNotNullParameter(groupDBAdapter2, "groupDBAdapter");
        Intrinsics.checkNotNullParameter(hostRepository, "hostDBRepository");
        Intrinsics.checkNotNullParameter(containersCallback, "callback");
        this.hostsDBAdapter = hostsDBAdapter2;
        this.groupDBAdapter = groupDBAdapter2;
        this.hostDBRepository = hostRepository;
        this.callback = containersCallback;
        this.groupsVisible = true;
        this.hostsVisible = true;
        this.containers = new ArrayList<>();
    }

    public final void addLocalEntries() {
        this.containers.add(new HeaderContainer("Local"));
        this.containers.add(new TypeSix());
    }

    public final void addCloudEntries() {
        // The whole Cloud section, header included, is left out when cloud is disabled.
        if (AppConfig.getInstance().isS3BucketsEnabled()) {
            this.containers.add(new HeaderContainer("Cloud"));
            this.containers.add(new TypeSeven());
        }
    }

    public final void addHostsHeader() {
        this.containers.add(new HeaderContainer("Hosts"));
        // Used by refresh only when addHosts found no hosts, so at most one "Hosts" header
        // appears.
        this.containers.add(new PlaceholderContainer());
    }

    public final void addGroups() {
        List<GroupDBModel> itemListWhichNotDeleted = this.groupDBAdapter.getItemListWhichNotDeleted();
        Intrinsics.checkNotNullExpressionValue(itemListWhichNotDeleted, "groups");
        // The header and flag depend on any non-deleted group existing, while only groups without
        // a parent are listed below.
        if (!itemListWhichNotDeleted.isEmpty()) {
            this.groupsVisible = true;
            this.containers.add(new HeaderContainer("Groups"));
        } else {
            this.groupsVisible = false;
        }
        for (GroupDBModel groupDBModel : itemListWhichNotDeleted) {
            if (groupDBModel.getParentGroupId() == null) {
                // Each top-level group shows the total of its own hosts and all nested ones.
                groupDBModel.setCountAllNestedHosts(countNestedItems(groupDBModel.getIdInDatabase()));
                Intrinsics.checkNotNullExpressionValue(groupDBModel, "group");
                this.containers.add(new GroupContainer(groupDBModel));
            }
        }
    }

    // Hosts of the group plus the hosts of all its nested groups
    private final int countNestedItems(long j) {
        // Example: group A has 2 hosts, its child B has 3, and B's child C has 1. That gives
        // count(C)=1, count(B)=4, count(A)=6. Recursion depth equals the group nesting depth.
        int itemsCountWhichNotDeleted = this.hostsDBAdapter.getItemsCountWhichNotDeleted(j);
        List<GroupDBModel> itemsListByGroupId = this.groupDBAdapter.getItemsListByGroupId(j);
        Intrinsics.checkNotNullExpressionValue(itemsListByGroupId, "groups");
        for (GroupDBModel idInDatabase : itemsListByGroupId) {
            itemsCountWhichNotDeleted += countNestedItems(idInDatabase.getIdInDatabase());
        }
        return itemsCountWhichNotDeleted;
    }

    public final void addHosts() {
        List<HostDBModel> itemListWhichNotDeleted = this.hostsDBAdapter.getItemListWhichNotDeleted();
        Intrinsics.checkNotNullExpressionValue(itemListWhichNotDeleted, "hosts");
        // hostsVisible follows the database list, so the header is added even if every repository
        // lookup below returns null.
        if (!itemListWhichNotDeleted.isEmpty()) {
            this.hostsVisible = true;
            this.containers.add(new HeaderContainer("Hosts"));
        } else {
            this.hostsVisible = false;
        }
        for (HostDBModel hostDBModel : itemListWhichNotDeleted) {
            Host host = this.hostDBRepository.getHost(hostDBModel.getIdInDatabase());
            // Hosts the repository cannot resolve are skipped.
            if (host != null) {
                this.containers.add(new HostContainer(host));
            }
        }
    }

    public final void onContainerClicked(TypeTag typeTag) {
        Intrinsics.checkNotNullParameter(typeTag, "clickedItem");
        if (typeTag instanceof PlaceholderContainer) {
            AnalyticsTracker.getInstance().trackScreen(AnalyticsConstants.ScreenName.SFTP_SCREEN);
        }
    }

    public final void onItemClick(int i) {
        // Positions at or past the end are ignored.
        if (i < this.containers.size()) {
            Object obj = this.containers.get(i);
            Intrinsics.checkNotNullExpressionValue(obj, "containers[clickPosition]");
            TypeTag typeTag = (TypeTag) obj;
            // The callback runs before the click tracking in onContainerClicked.
            this.callback.onItemSelected(typeTag);
            onContainerClicked(typeTag);
        }
    }

    public final void onItemLongClick(int i) {
        if (i < this.containers.size()) {
            this.callback.onItemLongPressed(this.containers.get(i));
        }
    }

    public final void onHostClick(long j) {
        Host host = this.hostDBRepository.getHost(j);
        if (host != null) {
            this.callback.onHostSelected(host);
        }
    }

    public final boolean areHostsHidden() {
        return !this.hostsVisible;
    }

    public final void filterByGroup(Long l) {
        // A null group id does nothing: the list is untouched and no callback fires.
        if (l != null) {
            Iterable itemListWhichNotDeleted = this.groupDBAdapter.getItemListWhichNotDeleted();
            Iterable itemListWhichNotDeleted2 = this.hostsDBAdapter.getItemListWhichNotDeleted();
            Intrinsics.checkNotNullExpressionValue(itemListWhichNotDeleted, "groups");
            Collection arrayList = new ArrayList();
            // Only direct children of the group are kept. Deeper groups and their hosts are not
            // included, and nested host counts are not set here.
            for (Object next : itemListWhichNotDeleted) {
                if (Intrinsics.areEqual(((GroupDBModel) next).getParentGroupId(), l)) {
                    arrayList.add(next);
                }
            }
            Intrinsics.checkNotNullExpressionValue(itemListWhichNotDeleted2, "hosts");
            Collection arrayList2 = new ArrayList();
            for (Object next2 : itemListWhichNotDeleted2) {
                if (Intrinsics.areEqual(((HostDBModel) next2).getGroupId(), l)) {
                    arrayList2.add(next2);
                }
            }
            this.containers.clear();
            if (!arrayList.isEmpty()) {
                this.containers.add(new HeaderContainer("Groups"));
            }
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                GroupDBModel groupDBModel = (GroupDBModel) it.next();
                Intrinsics.checkNotNullExpressionValue(groupDBModel, "groupItem");
                this.containers.add(new GroupContainer(groupDBModel));
            }
            if (!arrayList2.isEmpty()) {
                this.containers.add(new HeaderContainer("Hosts"));
            }
            Iterator it2 = arrayList2.iterator();
            while (it2.hasNext()) {
                Host host = this.hostDBRepository.getHost(((HostDBModel) it2.next()).getIdInDatabase());
                if (host != null) {
                    this.containers.add(new HostContainer(host));
                }
            }
            // The callback gets a copy, so later loads that clear containers leave it unchanged.
            ArrayList arrayList3 = new ArrayList();
            arrayList3.addAll(this.containers);
            this.callback.onContainersLoaded(arrayList3, l);
        }
    }

    public final void reloadAll() {
        this.containers.clear();
        // Sections are always built in this order: Local, Cloud, Groups, Hosts.
        addLocalEntries();
        addCloudEntries();
        addGroups();
        addHosts();
        ArrayList arrayList = new ArrayList();
        arrayList.addAll(this.containers);
        // Null here, whereas filterByGroup passes the group id it filtered on.
        this.callback.onContainersLoaded(arrayList, (Long) null);
    }

    public final void refresh() {
        this.containers.clear();
        addLocalEntries();
        addCloudEntries();
        addGroups();
        addHosts();
        // When there are no hosts, a "Hosts" header with a placeholder is added instead.
        if (areHostsHidden()) {
            addHostsHeader();
        }
        // Unlike reloadAll, this hands over the loader's own list, whose contents change on the
        // next load.
        this.callback.onContainersRefreshed(this.containers);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
