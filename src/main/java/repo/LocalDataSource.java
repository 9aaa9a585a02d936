/*
 * Gathers fourteen table adapters and one coroutine dispatcher into a single object. Each one is
 * received through the constructor and stored in a final field of the same name, with no null
 * checks and no further setup. The object has no methods of its own, so it only carries these
 * fifteen dependencies together.
 */
package repo;

import com.server.auditor.ssh.client.database.adapters.ChainHostsDBAdapter;
import com.server.auditor.ssh.client.database.adapters.GroupDBAdapter;
import com.server.auditor.ssh.client.database.adapters.HostsDBAdapter;
import com.server.auditor.ssh.client.database.adapters.IdentityDBAdapter;
import com.server.auditor.ssh.client.database.adapters.KnownHostsDBAdapter;
import com.server.auditor.ssh.client.database.adapters.PFRulesDBAdapter;
import com.server.auditor.ssh.client.database.adapters.ProxyDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SnippetDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SnippetHostDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SshConfigDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SshKeyDBAdapter;
import com.server.auditor.ssh.client.database.adapters.TagDBAdapter;
import com.server.auditor.ssh.client.database.adapters.TagHostDBAdapter;
import com.server.auditor.ssh.client.database.adapters.TelnetConfigDBAdapter;

import kotlinx.coroutines.CoroutineDispatcher;

/** The local database tables the app reads and writes, with the dispatcher their work runs on. */
public final class LocalDataSource {

    private final GroupDBAdapter groupDBAdapter;
    private final SshConfigDBAdapter sshConfigDBAdapter;
    private final TelnetConfigDBAdapter telnetConfigDBAdapter;
    private final HostsDBAdapter hostsDBAdapter;
    private final IdentityDBAdapter identityDBAdapter;
    private final PFRulesDBAdapter pfRulesDBAdapter;
    private final TagDBAdapter tagDBAdapter;
    private final TagHostDBAdapter tagHostDBAdapter;
    private final SnippetHostDBAdapter snippetHostDBAdapter;
    private final ProxyDBAdapter proxyDBAdapter;
    private final SnippetDBAdapter snippetDBAdapter;
    private final KnownHostsDBAdapter knownHostsDBAdapter;
    /**
     * The chain adapter sits alongside the group and SSH config adapters. HostEditorPresenter
     * resolves jump-host chains through these same adapter types.
     */
    private final ChainHostsDBAdapter chainHostsDBAdapter;
    private final SshKeyDBAdapter sshKeyDBAdapter;
    /**
     * The one dependency here that is not a table adapter.
     */
    private final CoroutineDispatcher ioDispatcher;

    /**
     * The arguments are in the same order as the fields, and each one is stored exactly as given.
     */
    public LocalDataSource(GroupDBAdapter groupDBAdapter, SshConfigDBAdapter sshConfigDBAdapter, TelnetConfigDBAdapter telnetConfigDBAdapter, HostsDBAdapter hostsDBAdapter, IdentityDBAdapter identityDBAdapter, PFRulesDBAdapter pfRulesDBAdapter, TagDBAdapter tagDBAdapter, TagHostDBAdapter tagHostDBAdapter, SnippetHostDBAdapter snippetHostDBAdapter, ProxyDBAdapter proxyDBAdapter, SnippetDBAdapter snippetDBAdapter, KnownHostsDBAdapter knownHostsDBAdapter, ChainHostsDBAdapter chainHostsDBAdapter, SshKeyDBAdapter sshKeyDBAdapter, CoroutineDispatcher ioDispatcher) {
        this.groupDBAdapter = groupDBAdapter;
        this.sshConfigDBAdapter = sshConfigDBAdapter;
        this.telnetConfigDBAdapter = telnetConfigDBAdapter;
        this.hostsDBAdapter = hostsDBAdapter;
        this.identityDBAdapter = identityDBAdapter;
        this.pfRulesDBAdapter = pfRulesDBAdapter;
        this.tagDBAdapter = tagDBAdapter;
        this.tagHostDBAdapter = tagHostDBAdapter;
        this.snippetHostDBAdapter = snippetHostDBAdapter;
        this.proxyDBAdapter = proxyDBAdapter;
        this.snippetDBAdapter = snippetDBAdapter;
        this.knownHostsDBAdapter = knownHostsDBAdapter;
        this.chainHostsDBAdapter = chainHostsDBAdapter;
        this.sshKeyDBAdapter = sshKeyDBAdapter;
        this.ioDispatcher = ioDispatcher;
    }
}
