/*
 * Builds the display parameters for one group: its title plus a localized, plural-aware host count
 * summed over the group and every nested subgroup. getGroupParameters loads the group by local id,
 * then getHostCountTitle gets the recursive count and formats it through a quantity string
 * resource. Database reads run on ioDispatcher, and GroupParameters is the only GroupState
 * variant.
 */
package app.team

import android.content.Context
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.database.adapters.GroupDBAdapter
import com.server.auditor.ssh.client.database.adapters.HostsDBAdapter
import com.server.auditor.ssh.client.database.models.GroupDBModel
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class IxteLixDBEntitiesRepository(
    private val hostsDBAdapter: HostsDBAdapter,
    private val groupDBAdapter: GroupDBAdapter,
    private val ioDispatcher: CoroutineDispatcher
) {
    private suspend fun getHostCountTitle(context: Context, model: GroupDBModel) : String {
        val nestedHostsCount = withContext(ioDispatcher) {
            getNestedHostsCountRecursive(model)
        }

        // The count is passed twice, once to pick the plural form and once as the format argument,
        // so 1 selects the singular text with 1 substituted in.
        return context.resources.getQuantityString(
            R.plurals.number_of_hosts_in_group,
            nestedHostsCount,
            nestedHostsCount
        )
    }


    // Counts the hosts of the group together with those of all its subgroups.
    private suspend fun getNestedHostsCountRecursive(groupModel: GroupDBModel) : Int =
        withContext(ioDispatcher) {
            var hostsCounter: Int = hostsDBAdapter.getItemsCountWhichNotDeleted(groupModel.idInDatabase)

            val nestedGroups = groupDBAdapter.getItemsListByGroupId(groupModel.idInDatabase)
            // Each child returns its own nested total, so a grandchild's hosts are counted once,
            // through its parent's recursive call.
            nestedGroups.forEach {
                hostsCounter += getNestedHostsCountRecursive(it)
            }

            return@withContext hostsCounter
        }

    suspend fun getGroupParameters(context: Context, groupId: Long) : GroupState.GroupParameters =
        withContext(ioDispatcher) {
            val itemsByGroupId = groupDBAdapter.getItemByLocalId(groupId)
            val groupName = itemsByGroupId.title
            val hostsTitle = getHostCountTitle(context, itemsByGroupId)

            GroupState.GroupParameters(groupName, hostsTitle)
        }

    fun getDefaultGroupName(context: Context) : String =
        context.getString(R.string.team_trial_via_sharing_default_group_name)

    sealed class GroupState {
        // The defaults apply only when the class is built without arguments; getGroupParameters
        // always passes both values.
        data class GroupParameters(
            val groupName: String = "",
            val hostsCountTitle: String = "No hosts"
        ) : GroupState()
    }

    companion object
}
