/*
 * Wraps a GroupDBModel as a list entry tagged 1. Two containers are equal when their groups are
 * equal.
 */
package app.database;

import com.server.auditor.ssh.client.database.models.GroupDBModel;

import java.util.Objects;

public final class GroupContainer extends TypeTag {

    private final GroupDBModel group;

    public GroupContainer(GroupDBModel group) {
        // Tag 1 is the value GroupSelectionFragment.onGroupClicked checks before it casts an entry
        // to GroupContainer.
        super(1);
        this.group = group;
    }

    public final GroupDBModel getGroup() {
        return this.group;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof GroupContainer)) {
            return false;
        } else {
            GroupContainer other = (GroupContainer)o;
            return Objects.equals(this.group, other.group);
        }
    }

    /**
     * Delegates to the group so equal containers get equal hash codes, as equals requires.
     */
    public int hashCode() {
        return this.group.hashCode();
    }

    public String toString() {
        return "GroupContainer(group=" + this.group + ")";
    }
}
