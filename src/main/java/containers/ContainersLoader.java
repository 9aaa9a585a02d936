/*
 * Builds the flat list of TypeTag rows for the connections screen and hands it to a
 * ContainersCallback. reloadAll and refresh clear the shared containers list and refill it in a
 * fixed order: the Local section, the Cloud section when S3 buckets are enabled, root groups with
 * nested host counts, then hosts. When no hosts exist, refresh also adds a Hosts header and
 * placeholder. filterByGroup instead rebuilds the list with only the direct child groups and hosts
 * of one group. Click handlers look items up by position in this same list, so the positions
 * passed in must match the last list delivered.
 */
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

public final class ContainersLoader {

    public static final Companion Companion = new Companion(null);
    /**
     * Receives every built list and every selection; set once in the constructor.
     */
    private final ContainersCallback callback;
    /**
     * The single working list that all add methods append to; each rebuild clears it first, and
     * the click handlers index into it.
     */
    private final ArrayList<TypeTag> containers;
    private final GroupDBAdapter groupDBAdapter;
    private final HostRepository hostDBRepository;
    private final HostsDBAdapter hostsDBAdapter;
    /**
     * Both start true; addGroups and addHosts reset them from whether the database returned any
     * rows.
     */
    private boolean groupsVisible;
    private boolean hostsVisible;

    public interface ContainersCallback {
        void onContainersLoaded(ArrayList<TypeTag> containers, Long groupId);

        void onContainersRefreshed(ArrayList<TypeTag> containers);

        void onHostSelected(Host host);

        void onItemLongPressed(TypeTag item);

        void onItemSelected(TypeTag item);
    }

    public ContainersLoader(HostsDBAdapter hostsDBAdapter, GroupDBAdapter groupDBAdapter, HostRepository hostDBRepository, ContainersCallback callback) {
        Intrinsics.checkNotNullParameter(hostsDBAdapter, "hostsDBAdapter");
        Intrinsics.checkNotNullParameter(groupDBAdapter, "groupDBAdapter");
        Intrinsics.checkNotNullParameter(hostDBRepository, "hostDBRepository");
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.hostsDBAdapter = hostsDBAdapter;
        this.groupDBAdapter = groupDBAdapter;
        this.hostDBRepository = hostDBRepository;
        this.callback = callback;
        this.groupsVisible = true;
        this.hostsVisible = true;
        this.containers = new ArrayList<>();
    }

    /**
     * Appends without clearing, like the other add methods; reloadAll and refresh clear first, and
     * calling it twice adds a second Local section.
     */
    public final void addLocalEntries() {
        this.containers.add(new HeaderContainer("Local"));
        this.containers.add(new TypeSix());
    }

    public final void addCloudEntries() {
        // The Cloud header and entry appear only when this config flag is on; otherwise the list
        // goes straight from Local to groups.
        if (AppConfig.getInstance().isS3BucketsEnabled()) {
            this.containers.add(new HeaderContainer("Cloud"));
            this.containers.add(new TypeSeven());
        }
    }

    public final void addHostsHeader() {
        // Called by refresh only when the database has no hosts, so the screen still shows a Hosts
        // heading with a placeholder row under it.
        this.containers.add(new HeaderContainer("Hosts"));
        this.containers.add(new PlaceholderContainer());
    }

    public final void addGroups() {
        List<GroupDBModel> itemListWhichNotDeleted = this.groupDBAdapter.getItemListWhichNotDeleted();
        Intrinsics.checkNotNullExpressionValue(itemListWhichNotDeleted, "groups");
        // The header depends on all non-deleted groups, while rows are added only for groups
        // without a parent, so child groups show up only through their parent's count.
        if (!itemListWhichNotDeleted.isEmpty()) {
            this.groupsVisible = true;
            this.containers.add(new HeaderContainer("Groups"));
        } else {
            this.groupsVisible = false;
        }
        for (GroupDBModel groupDBModel : itemListWhichNotDeleted) {
            if (groupDBModel.getParentGroupId() == null) {
                // The count is written onto the model before it is wrapped, so the group row
                // carries the host total of every level below it.
                groupDBModel.setCountAllNestedHosts(countNestedItems(groupDBModel.getIdInDatabase()));
                Intrinsics.checkNotNullExpressionValue(groupDBModel, "group");
                this.containers.add(new GroupContainer(groupDBModel));
            }
        }
    }

    // Hosts of the group plus the hosts of all its nested groups
    private final int countNestedItems(long groupId) {
        // Adds the count for each returned child group recursively. For example, a group with 2
        // hosts whose only child has 3 hosts and no children gives 2 + (3 + 0) = 5. The recursion
        // stops only where a group returns no child groups.
        int count = this.hostsDBAdapter.getItemsCountWhichNotDeleted(groupId);
        List<GroupDBModel> groups = this.groupDBAdapter.getItemsListByGroupId(groupId);
        Intrinsics.checkNotNullExpressionValue(groups, "groups");
        for (GroupDBModel childGroup : groups) {
            count += countNestedItems(childGroup.getIdInDatabase());
        }
        return count;
    }

    public final void addHosts() {
        List<HostDBModel> itemListWhichNotDeleted = this.hostsDBAdapter.getItemListWhichNotDeleted();
        Intrinsics.checkNotNullExpressionValue(itemListWhichNotDeleted, "hosts");
        if (!itemListWhichNotDeleted.isEmpty()) {
            this.hostsVisible = true;
            this.containers.add(new HeaderContainer("Hosts"));
        } else {
            this.hostsVisible = false;
        }
        for (HostDBModel hostDBModel : itemListWhichNotDeleted) {
            // Each row is reloaded as a full Host by id, and rows the repository returns null for
            // are skipped. So the list can hold fewer host rows than there are database rows,
            // while hostsVisible still follows the database rows.
            Host host = this.hostDBRepository.getHost(hostDBModel.getIdInDatabase());
            if (host != null) {
                this.containers.add(new HostContainer(host));
            }
        }
    }

    public final void onContainerClicked(TypeTag typeTag) {
        Intrinsics.checkNotNullParameter(typeTag, "clickedItem");
        // Only the placeholder row sends the analytics screen event; other items need nothing more
        // here.
        if (typeTag instanceof PlaceholderContainer) {
            AnalyticsTracker.getInstance().trackScreen(AnalyticsConstants.ScreenName.SFTP_SCREEN);
        }
    }

    public final void onItemClick(int clickPosition) {
        // Positions at or past the end are ignored, for example a tap that lands after a rebuild
        // shortened the list. Negative positions are not checked, so callers must pass zero or
        // more.
        if (clickPosition < this.containers.size()) {
            TypeTag typeTag = this.containers.get(clickPosition);
            Intrinsics.checkNotNullExpressionValue(typeTag, "containers[clickPosition]");
            // The callback runs before the analytics check in onContainerClicked.
            this.callback.onItemSelected(typeTag);
            onContainerClicked(typeTag);
        }
    }

    public final void onItemLongClick(int position) {
        if (position < this.containers.size()) {
            this.callback.onItemLongPressed(this.containers.get(position));
        }
    }

    public final void onHostClick(long hostId) {
        // An id with no matching host produces no callback at all.
        Host host = this.hostDBRepository.getHost(hostId);
        if (host != null) {
            this.callback.onHostSelected(host);
        }
    }

    public final boolean areHostsHidden() {
        return !this.hostsVisible;
    }

    public final void filterByGroup(Long groupId) {
        // A null id does nothing: the list stays as it was and no callback fires.
        if (groupId != null) {
            List<GroupDBModel> groups = this.groupDBAdapter.getItemListWhichNotDeleted();
            List<HostDBModel> hosts = this.hostsDBAdapter.getItemListWhichNotDeleted();
            Intrinsics.checkNotNullExpressionValue(groups, "groups");
            Collection<GroupDBModel> childGroups = new ArrayList<>();
            for (GroupDBModel group : groups) {
                // Only direct children match, not grandchildren. areEqual compares the boxed ids
                // by value.
                if (Intrinsics.areEqual(group.getParentGroupId(), groupId)) {
                    childGroups.add(group);
                }
            }
            Intrinsics.checkNotNullExpressionValue(hosts, "hosts");
            Collection<HostDBModel> groupHosts = new ArrayList<>();
            for (HostDBModel hostDBModel : hosts) {
                if (Intrinsics.areEqual(hostDBModel.getGroupId(), groupId)) {
                    groupHosts.add(hostDBModel);
                }
            }
            // Cleared only after both lookups, so the filtered list holds no Local or Cloud
            // entries, and each header is added only when its section has rows.
            this.containers.clear();
            if (!childGroups.isEmpty()) {
                this.containers.add(new HeaderContainer("Groups"));
            }
            Iterator<GroupDBModel> it = childGroups.iterator();
            while (it.hasNext()) {
                GroupDBModel groupDBModel = it.next();
                Intrinsics.checkNotNullExpressionValue(groupDBModel, "groupItem");
                this.containers.add(new GroupContainer(groupDBModel));
            }
            if (!groupHosts.isEmpty()) {
                this.containers.add(new HeaderContainer("Hosts"));
            }
            Iterator<HostDBModel> hostIterator = groupHosts.iterator();
            while (hostIterator.hasNext()) {
                Host host = this.hostDBRepository.getHost(hostIterator.next().getIdInDatabase());
                if (host != null) {
                    this.containers.add(new HostContainer(host));
                }
            }
            // The callback gets a copy, so later rebuilds of containers do not change the list it
            // received.
            ArrayList<TypeTag> loaded = new ArrayList<>();
            loaded.addAll(this.containers);
            this.callback.onContainersLoaded(loaded, groupId);
        }
    }

    public final void reloadAll() {
        this.containers.clear();
        addLocalEntries();
        addCloudEntries();
        addGroups();
        addHosts();
        ArrayList<TypeTag> loaded = new ArrayList<>();
        loaded.addAll(this.containers);
        // A null group id marks this as the unfiltered list.
        this.callback.onContainersLoaded(loaded, null);
    }

    public final void refresh() {
        this.containers.clear();
        addLocalEntries();
        addCloudEntries();
        addGroups();
        addHosts();
        // With hosts present, addHosts has already added a Hosts header; without them this adds
        // the header and placeholder, so the list ends up with one Hosts heading either way.
        if (areHostsHidden()) {
            addHostsHeader();
        }
        // Unlike reloadAll, this passes the loader's own list rather than a copy, so the receiver
        // shares it and sees it cleared and refilled by the next rebuild.
        this.callback.onContainersRefreshed(this.containers);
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
