package app.data;

import com.server.auditor.ssh.client.database.adapters.GroupDBAdapter;
import com.server.auditor.ssh.client.database.models.GroupDBModel;

import java.util.List;

/** The groups stored on this device (not deleted), as the sharing and team-trial screens read them. */
public class GroupDBRepository {

    private final GroupDBAdapter groupDBAdapter;

    public GroupDBRepository(GroupDBAdapter groupDBAdapter) {
        this.groupDBAdapter = groupDBAdapter;
    }

    /** With each group's count of its hosts and those of its nested groups, as the lists show it. */
    public List<GroupDBModel> getAllGroups() {
        List<GroupDBModel> groups = groupDBAdapter.getItemListWhichNotDeleted();
        com.server.auditor.ssh.client.database.adapters.HostsDBAdapter hosts =
                new com.server.auditor.ssh.client.database.adapters.HostsDBAdapter(groupDBAdapter.getHelper());
        for (GroupDBModel group : groups) {
            group.setCountAllNestedHosts(countNestedHosts(hosts, group.getIdInDatabase()));
        }
        return groups;
    }

    private int countNestedHosts(com.server.auditor.ssh.client.database.adapters.HostsDBAdapter hosts, long groupId) {
        int count = hosts.getItemsCountWhichNotDeleted(groupId);
        for (GroupDBModel child : groupDBAdapter.getItemsListByGroupId(groupId)) {
            count += countNestedHosts(hosts, child.getIdInDatabase());
        }
        return count;
    }

    /** Stores a new group; it gets its id in the database. */
    public void addGroup(GroupDBModel group) {
        groupDBAdapter.add(group);
    }

    /** Marks the group's row deleted (status 2), so the next sync deletes it on the server too. */
    public void deleteGroup(GroupDBModel group) {
        new com.server.auditor.ssh.client.synchronization.api.adapters.ApiAdapterAbstract<GroupDBModel>(groupDBAdapter) { }
                .deleteItem(group);
    }

    /** The groups whose title contains the query, in any case; "" gives them all. */
    public List<GroupDBModel> getGroups(String query) {
        String needle = query.toLowerCase(java.util.Locale.ROOT);
        List<GroupDBModel> groups = new java.util.ArrayList<>();
        for (GroupDBModel group : getAllGroups()) {
            String title = group.getTitle();
            if (needle.isEmpty() || (title != null && title.toLowerCase(java.util.Locale.ROOT).contains(needle))) {
                groups.add(group);
            }
        }
        return groups;
    }
}
