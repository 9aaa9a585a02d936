/*
 * Keeps the last loaded groups and hosts in memory so that search and sort can rebuild the list
 * without asking the builder again. loadItems, search and sort each store their own input and then
 * rerun showItems, which filters, orders and adds headers before handing the list to the listener.
 * That list is also kept in shown, so a click position is looked up in exactly what the listener
 * last received. Until loadItems has run, search and sort produce an empty list, because both
 * source lists start empty.
 */
package pc

import app.data.HostsListBuilder
import app.database.GroupContainer
import app.database.HeaderContainer
import app.database.HostContainer
import app.database.TypeTag
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusApplication
import sorting.SortType

/**
 * The host picker's list: one level of the group tree without the left-out hosts, narrowed by the
 * search text and ordered by the chosen sort, with a header over groups and one over hosts.
 */
class HostsInteractor(
    private val hostsListBuilder: HostsListBuilder,
    private val listener: Listener,
) {
    interface Listener {
        fun onItemsListIsReadyToShow(hostList: List<TypeTag>)
        fun onHostSelected(hostId: Long)
        fun onGroupClicked(groupId: Long)
    }

    /**
     * Groups and hosts from the last loadItems call. Search and sort reuse them, so hosts that
     * were left out never come back until the next load.
     */
    private var groups: List<GroupContainer> = emptyList()
    private var hosts: List<HostContainer> = emptyList()
    private var shown: List<TypeTag> = emptyList()
    /**
     * The search text, already trimmed. When it is empty, every group and host matches.
     */
    private var query = ""
    private var sortType = SortType.ByName

    fun loadItems(filteredHostId: LongArray, groupId: Long?) {
        val items = hostsListBuilder.loadItems(groupId)
        groups = items.filterIsInstance<GroupContainer>()
        // Only hosts are checked against filteredHostId. Groups from the same level are kept
        // whatever their ids.
        hosts = items.filterIsInstance<HostContainer>().filter { it.host.id !in filteredHostId }
        showItems()
    }

    fun search(search: String) {
        query = search.trim()
        showItems()
    }

    fun sort(sortType: SortType) {
        this.sortType = sortType
        showItems()
    }

    /** groupId is the level shown; the clicked row is found in the list last shown. */
    fun onItemClicked(position: Int, groupId: Long?) {
        // getOrNull turns an out-of-range position into null. A null position and a header row
        // both fall to the else branch and do nothing.
        when (val item = shown.getOrNull(position)) {
            is HostContainer -> listener.onHostSelected(item.host.id)
            is GroupContainer -> listener.onGroupClicked(item.group.idInDatabase)
            else -> Unit
        }
    }

    /**
     * A null title or address counts as an empty string, so it matches only the empty query. For
     * example, the query "web" matches the title "My-Web-01" because case is ignored.
     */
    private fun matches(text: String?) = query.isEmpty() || text.orEmpty().contains(query, ignoreCase = true)

    private fun showItems() {
        // By date, groups are ordered newest first by comparing the update times as strings, and a
        // missing time sorts last. Otherwise they are ordered by title in lower case.
        val shownGroups = groups.filter { matches(it.group.title) }.let { list ->
            if (sortType == SortType.ByDate) list.sortedByDescending { it.group.updatedAtTime.orEmpty() }
            else list.sortedBy { it.group.title.orEmpty().lowercase() }
        }
        // A host matches when either its header text or its address contains the query.
        val shownHosts = hosts.filter { matches(it.host.headerText) || matches(it.host.host) }.let { list ->
            if (sortType == SortType.ByDate) list.sortedByDescending { it.host.createdAt.orEmpty() }
            else list.sortedBy { it.host.headerText.orEmpty().lowercase() }
        }
        val resources = TermiusApplication.getTermiusAppContext().resources
        val items = ArrayList<TypeTag>()
        // Each header is added only when its section has items, so a search that matches nothing
        // gives an empty list. For example, two matching groups and no hosts give [Groups header,
        // g1, g2].
        if (shownGroups.isNotEmpty()) {
            items.add(HeaderContainer(resources.getString(R.string.section_header_groups)))
            items.addAll(shownGroups)
        }
        if (shownHosts.isNotEmpty()) {
            items.add(HeaderContainer(resources.getString(R.string.section_header_hosts)))
            items.addAll(shownHosts)
        }
        // Positions passed to onItemClicked index into this list, header rows included.
        shown = items
        listener.onItemsListIsReadyToShow(items)
    }
}
