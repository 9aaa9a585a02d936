package com.server.auditor.ssh.client.database.adapters;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.server.auditor.ssh.client.database.models.GroupDBModel;

import java.util.List;

/** The groups table. */
public class GroupDBAdapter extends DbAdapterAbstract<GroupDBModel> {

    public GroupDBAdapter(SQLiteOpenHelper helper) {
        super(helper, "groups");
    }

    @Override
    protected GroupDBModel fromCursor(Cursor cursor) {
        return new GroupDBModel(cursor);
    }

    /** The groups that are not deleted and whose parent is the given group. */
    public List<GroupDBModel> getItemsListByGroupId(long parentGroupId) {
        return query("parent_group_id=? AND " + NOT_DELETED, new String[]{String.valueOf(parentGroupId)}, "title COLLATE NOCASE");
    }

    /** Another group that is not deleted has the same title under the same parent. */
    @Override
    public boolean checkOnRepeatInNotDeletedItems(GroupDBModel item) {
        List<GroupDBModel> same = item.getParentGroupId() == null
                ? query("title=? AND parent_group_id IS NULL AND " + NOT_DELETED, new String[]{String.valueOf(item.getTitle())}, null)
                : query("title=? AND parent_group_id=? AND " + NOT_DELETED,
                        new String[]{String.valueOf(item.getTitle()), String.valueOf(item.getParentGroupId())}, null);
        for (GroupDBModel other : same) {
            if (other.getIdInDatabase() != item.getIdInDatabase()) {
                return true;
            }
        }
        return false;
    }
}
