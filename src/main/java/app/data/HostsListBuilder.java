/*
 * Builds the flat, sectioned list shown for one level of the group tree. loadItems fills the
 * groups and hosts fields from the database, either for the top level or for one parent group.
 * buildSectionItems then turns those fields into a groups header followed by group entries, then a
 * hosts header followed by host entries. All three lists are instance state reused across calls
 * with no synchronization, and getItems returns the same items object that the next call clears
 * and rebuilds.
 */
package app.data;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppInstance;
import com.server.auditor.ssh.client.app.TermiusApplication;
import com.server.auditor.ssh.client.database.adapters.GroupDBAdapter;
import com.server.auditor.ssh.client.database.adapters.HostsDBAdapter;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.models.Host;

import app.database.GroupContainer;
import app.database.HeaderContainer;
import app.database.HostContainer;
import app.database.TypeTag;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class HostsListBuilder {
    /**
     * Output list handed back to callers; it is cleared and refilled on every build.
     */
    private final ArrayList<TypeTag> items;
    private final ArrayList<GroupDBModel> groups;
    private final ArrayList<Host> hosts;
    private final HostsDBAdapter hostDBAdapter;
    private final GroupDBAdapter groupDBAdapter;

    public HostsListBuilder(GroupDBAdapter groupDBAdapter, HostsDBAdapter hostsDBAdapter) {
        Intrinsics.checkNotNullParameter(groupDBAdapter, "groupDBAdapter");
        Intrinsics.checkNotNullParameter(hostsDBAdapter, "hostDBAdapter");
        this.groupDBAdapter = groupDBAdapter;
        this.hostDBAdapter = hostsDBAdapter;
        groups = new ArrayList<>();
        hosts = new ArrayList<>();
        items = new ArrayList<>();
    }

    /**
     * The groups header is added only when there is at least one group, and the hosts header only
     * before the first host, so a level with nothing in it yields an empty list.
     */
    private void buildSectionItems() {
        items.clear();

        String groupName = TermiusApplication.getTermiusAppContext().getResources().getString(R.string.section_header_groups);
        HeaderContainer groupsHC = new HeaderContainer(groupName);
        ArrayList<GroupContainer> groupItems = new ArrayList<>();
        for (GroupDBModel group : groups) {
            groupItems.add(new GroupContainer(group));
        }

        if (!groupItems.isEmpty()) {
            items.add(groupsHC);
            items.addAll(groupItems);
        }

        String hostName = TermiusApplication.getTermiusAppContext().getResources().getString(R.string.section_header_hosts);
        HeaderContainer hostsHC = new HeaderContainer(hostName);
        for (Host host : hosts) {
            // hostsHC doubles as a flag: it is added before the first host and then nulled, so
            // exactly one hosts header appears, and none when there are zero hosts.
            if (hostsHC != null) {
                items.add(hostsHC);
                hostsHC = null;
            }

            items.add(new HostContainer(host));
        }
    }

    /**
     * A null id or -1 means the top level; any other value is the local id of the group whose
     * contents are shown. Both lists are cleared first so nothing from a previous level remains.
     */
    public final ArrayList<TypeTag> loadItems(Long parentGroupId) {
        groups.clear();
        hosts.clear();

        if (parentGroupId == null || parentGroupId == -1L) {
            Iterable<GroupDBModel> notDeletedGroups = groupDBAdapter.getItemListWhichNotDeleted();
            for (GroupDBModel group: notDeletedGroups) {
                // At the top level only groups without a parent are kept, so nested groups appear
                // only inside their parent.
                if (group.getParentGroupId() == null) {
                    groups.add(group);
                }
            }

            // Every host returned by getItemsForBaseAdapter is added, with no filtering on group
            // here.
            List<Host> notDeletedHost = hostDBAdapter.getItemsForBaseAdapter();
            hosts.addAll(notDeletedHost);
        } else {
            Iterable<GroupDBModel> subgroups = groupDBAdapter.getItemsListByGroupId(parentGroupId);
            for (GroupDBModel group: subgroups) {
                // The adapter's result is filtered again to direct children whose parent id equals
                // the requested one.
                if (Intrinsics.areEqual(group.getParentGroupId(), parentGroupId)) {
                    groups.add(group);
                }
            }

            Iterable<HostDBModel> hostsDBModelInsideGroup = hostDBAdapter.getItemsListByGroupId(parentGroupId);
            ArrayList<Host> hostsInsideGroup = new ArrayList<>();
            for (HostDBModel host: hostsDBModelInsideGroup) {
                // Each database row is resolved to a Host through the app-wide host repository by
                // local id; rows it cannot resolve are skipped rather than added as null.
                Host hostInList = AppInstance.getInstance().getHostRepository().getHostByLocalId(host.getIdInDatabase());
                if (hostInList != null) {
                    hostsInsideGroup.add(hostInList);
                }
            }

            hosts.addAll(hostsInsideGroup);
        }

        return getItems();
    }

    /**
     * Rebuilds the sections from the current groups and hosts on each call; before any loadItems
     * call this yields an empty list.
     */
    public final ArrayList<TypeTag> getItems() {
        buildSectionItems();
        return items;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public static final Companion Companion = new Companion(null);
}
