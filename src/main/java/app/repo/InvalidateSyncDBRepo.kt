/*
 * Sets or clears an update-failed mark on thirteen local tables that sync covers, passing one
 * shared boolean to every table adapter. The single suspend method moves the work onto the
 * injected IO dispatcher and calls the adapters one after another, so the caller resumes only once
 * every table has been marked. No state is held beyond the injected adapters.
 */
package app.repo

import com.server.auditor.ssh.client.database.adapters.GroupDBAdapter
import com.server.auditor.ssh.client.database.adapters.HostsDBAdapter
import com.server.auditor.ssh.client.database.adapters.IdentityDBAdapter
import com.server.auditor.ssh.client.database.adapters.KnownHostsDBAdapter
import com.server.auditor.ssh.client.database.adapters.PFRulesDBAdapter
import com.server.auditor.ssh.client.database.adapters.ProxyDBAdapter
import com.server.auditor.ssh.client.database.adapters.SnippetDBAdapter
import com.server.auditor.ssh.client.database.adapters.SnippetPackageDBAdapter
import com.server.auditor.ssh.client.database.adapters.SshCertificateDBAdapter
import com.server.auditor.ssh.client.database.adapters.SshConfigDBAdapter
import com.server.auditor.ssh.client.database.adapters.SshKeyDBAdapter
import com.server.auditor.ssh.client.database.adapters.TagDBAdapter
import com.server.auditor.ssh.client.database.adapters.TelnetConfigDBAdapter
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class InvalidateSyncDBRepo(
    private val ioDispatcher: CoroutineDispatcher,

    private val groupDBAdapter: GroupDBAdapter,
    private val hostDBAdapter: HostsDBAdapter,
    private val sshConfigDBAdapter: SshConfigDBAdapter,
    private val telnetConfigDBAdapter: TelnetConfigDBAdapter,
    private val identityDBAdapter: IdentityDBAdapter,
    private val sshKeyDBAdapter: SshKeyDBAdapter,
    private val sshCertificateDBAdapter: SshCertificateDBAdapter,
    private val proxyDBAdapter: ProxyDBAdapter,
    private val packageDBAdapter: SnippetPackageDBAdapter,
    private val snippetDBAdapter: SnippetDBAdapter,
    private val pfRulesDBAdapter: PFRulesDBAdapter,
    private val tagDBAdapter: TagDBAdapter,
    private val knownHostsDBAdapter: KnownHostsDBAdapter,
) {

    /**
     * The same failed value goes to every adapter. The calls run in sequence, so if one throws,
     * the tables after it stay unmarked and the exception reaches the caller.
     */
    suspend fun invalidateSyncDB (failed: Boolean) {
        // withContext suspends the caller rather than blocking it, while the database writes run
        // on ioDispatcher.
        withContext(ioDispatcher) {
            groupDBAdapter.markTableAsUpdateFailed(failed)
            hostDBAdapter.markTableAsUpdateFailed(failed)
            sshConfigDBAdapter.markTableAsUpdateFailed(failed)
            identityDBAdapter.markTableAsUpdateFailed(failed)
            sshKeyDBAdapter.markTableAsUpdateFailed(failed)
            sshCertificateDBAdapter.markTableAsUpdateFailed(failed)
            proxyDBAdapter.markTableAsUpdateFailed(failed)
            packageDBAdapter.markTableAsUpdateFailed(failed)
            snippetDBAdapter.markTableAsUpdateFailed(failed)
            pfRulesDBAdapter.markTableAsUpdateFailed(failed)
            tagDBAdapter.markTableAsUpdateFailed(failed)
            knownHostsDBAdapter.markTableAsUpdateFailed(failed)
            // The telnet table is marked last, after known hosts, even though its adapter is the
            // fourth constructor argument.
            telnetConfigDBAdapter.markTableAsUpdateFailed(failed)
        }
    }
}
