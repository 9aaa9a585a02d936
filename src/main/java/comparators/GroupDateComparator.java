package comparators;

import com.server.auditor.ssh.client.database.models.GroupDBModel;

import java.util.Comparator;

/** Groups with the newest update first; groups never updated last. */
public class GroupDateComparator implements Comparator<GroupDBModel> {
    @Override
    public int compare(GroupDBModel first, GroupDBModel second) {
        return DateOrder.newestFirst(first.getUpdatedAtTime(), second.getUpdatedAtTime());
    }
}
