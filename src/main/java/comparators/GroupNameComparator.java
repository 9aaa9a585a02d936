/*
 * Lets a list of groups be sorted A to Z by title, with upper and lower case treated alike.
 */
package comparators;

import com.server.auditor.ssh.client.database.models.GroupDBModel;

import java.util.Comparator;

/** Groups by title, ignoring case. */
public class GroupNameComparator implements Comparator<GroupDBModel> {
    @Override
    public int compare(GroupDBModel first, GroupDBModel second) {
        // String.valueOf turns a null title into the text "null", which sorts among the n's.
        return String.valueOf(first.getTitle()).compareToIgnoreCase(String.valueOf(second.getTitle()));
    }
}
