/*
 * Chooses host and group comparators from the saved sort preference and sorts lists in place with
 * them. Both lists read one preference key, so hosts and groups always sort by the same type. The
 * preference is read again on every call, so a changed setting takes effect on the next sort.
 */
package app.database;

import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.models.Host;

import comparators.GroupDateComparator;
import comparators.GroupNameComparator;
import comparators.HostDateComparator;
import comparators.HostNameComparator;

import sorting.SortType;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SortComparators {
    public static final SortType defaultSortType = SortType.ByName;

    /**
     * Filled once in the static block, with entries for ByName and ByDate only.
     */
    private static final Map<SortType, Comparator<Host>> hostComparators = new HashMap<>();
    private static final Map<SortType, Comparator<GroupDBModel>> groupComparators = new HashMap<>();

    static {
        hostComparators.put(defaultSortType, new HostNameComparator());
        hostComparators.put(SortType.ByDate, new HostDateComparator());

        groupComparators.put(defaultSortType, new GroupNameComparator());
        groupComparators.put(SortType.ByDate, new GroupDateComparator());
    }

    public static SortType getSortType() {
        // A missing preference falls back to the name of ByName; valueOf throws
        // IllegalArgumentException if the stored string is not exactly the name of a SortType
        // constant.
        String stringType = TermiusStorage.getInstance().getPreferences().getString("hosts_sort_type", defaultSortType.name());
        return SortType.valueOf(stringType);
    }

    public static Comparator<GroupDBModel> getGroupComparator() {
        return groupComparators.get(getSortType());
    }

    public static Comparator<Host> getHostComparator() {
        return hostComparators.get(getSortType());
    }

    public static void sortGroups(List<GroupDBModel> groups) {
        // Sorts the caller's list in place, so the list passed in must be mutable.
        Collections.sort(groups, getGroupComparator());
    }

    public static void sortHosts(List<Host> hosts) {
        Collections.sort(hosts, getHostComparator());
    }
}
