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

    public List<GroupDBModel> getAllGroups() {
        return groupDBAdapter.getItemListWhichNotDeleted();
    }
}
