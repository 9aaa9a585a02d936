/*
 * Counts the records stored locally across eleven database adapters and returns their sum. The one
 * suspend method moves onto the injected dispatcher and reads the counts one after another. Ten
 * adapters are asked for a count filtered by the shared status string, and the last-connection
 * adapter counts by the size of its full item list. The counts are added in a single expression,
 * and nothing is kept between calls.
 */
package app.analytics

import com.server.auditor.ssh.client.database.adapters.GroupDBAdapter
import com.server.auditor.ssh.client.database.adapters.HostsDBAdapter
import com.server.auditor.ssh.client.database.adapters.IdentityDBAdapter
import com.server.auditor.ssh.client.database.adapters.KnownHostsDBAdapter
import com.server.auditor.ssh.client.database.adapters.LastConnectionDBAdapter
import com.server.auditor.ssh.client.database.adapters.PFRulesDBAdapter
import com.server.auditor.ssh.client.database.adapters.SshConfigDBAdapter
import com.server.auditor.ssh.client.database.adapters.SshKeyDBAdapter
import com.server.auditor.ssh.client.database.adapters.TagDBAdapter
import com.server.auditor.ssh.client.database.adapters.TagHostDBAdapter
import com.server.auditor.ssh.client.database.adapters.TelnetConfigDBAdapter
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class LocalDataCounterRepository(
    private val ioDispatcher: CoroutineDispatcher,
    private val groupDBAdapter: GroupDBAdapter,
    private val hostsDBAdapter: HostsDBAdapter,
    private val knownHostsDBAdapter: KnownHostsDBAdapter,
    private val pfRulesDBAdapter: PFRulesDBAdapter,
    private val sshConfigDBAdapter: SshConfigDBAdapter,
    private val identityDBAdapter: IdentityDBAdapter,
    private val sshKeyDBAdapter: SshKeyDBAdapter,
    private val tagDBAdapter: TagDBAdapter,
    private val tagHostDBAdapter: TagHostDBAdapter,
    private val telnetConfigDBAdapter: TelnetConfigDBAdapter,
    private val lastConnectionDBAdapter: LastConnectionDBAdapter,
) { companion object {
        /**
         * Passed unchanged to every getItemCount call, so each of those ten counts uses the same
         * filter text.
         */
        private const val STATUS_EXIST = "status=1"
    }

    @Suppress("MagicNumber") // We are calling all adapters.
    suspend fun count(): Int = withContext(ioDispatcher) {
        val groupCount = groupDBAdapter.getItemCount(STATUS_EXIST)
        val hostCount = hostsDBAdapter.getItemCount(STATUS_EXIST)
        val knownHostsCount = knownHostsDBAdapter.getItemCount(STATUS_EXIST)
        val pfRulesCount = pfRulesDBAdapter.getItemCount(STATUS_EXIST)
        val sshConfigCount = sshConfigDBAdapter.getItemCount(STATUS_EXIST)
        val identityCount = identityDBAdapter.getItemCount(STATUS_EXIST)
        val sshKeyCount = sshKeyDBAdapter.getItemCount(STATUS_EXIST)
        val tagCount = tagDBAdapter.getItemCount(STATUS_EXIST)
        val tagHostCount = tagHostDBAdapter.getItemCount(STATUS_EXIST)
        val telnetConfigCount = telnetConfigDBAdapter.getItemCount(STATUS_EXIST)
        // This is the only count that does not go through getItemCount, so the status filter is
        // not applied to it.
        val lastConnectionCount = lastConnectionDBAdapter.fullItemsList.size

        // This is a plain Int sum, for example 3 groups, 5 hosts and 2 last connections with all
        // other counts at zero gives 10.
        return@withContext groupCount + hostCount + knownHostsCount + pfRulesCount +
            sshConfigCount + identityCount + sshKeyCount + tagCount + tagHostCount +
            telnetConfigCount + lastConnectionCount
    }
}
