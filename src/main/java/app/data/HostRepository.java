/*
 * Reads the local database and turns each stored host into a Host ready for use. toHost drives the
 * build: it resolves the host's group and local config, then getSshProperties and
 * getTelnetProperties each load a config row, find the identity linked to it and attach that
 * identity's SSH key. The SSH side also resolves its proxy and startup snippet. Every lookup
 * returns null when its id is null or its row is missing, and group, identity, proxy and snippet
 * rows marked deleted count as missing, so a partial host is built rather than an error raised.
 */
package app.data;

import android.database.sqlite.SQLiteOpenHelper;

import com.server.auditor.ssh.client.database.adapters.ChainHostsDBAdapter;
import com.server.auditor.ssh.client.database.adapters.GroupDBAdapter;
import com.server.auditor.ssh.client.database.adapters.HostsDBAdapter;
import com.server.auditor.ssh.client.database.adapters.IdentityDBAdapter;
import com.server.auditor.ssh.client.database.adapters.LocalConfigDBAdapter;
import com.server.auditor.ssh.client.database.adapters.ProxyDBAdapter;
import com.server.auditor.ssh.client.database.adapters.credentialssharing.SharedSshConfigIdentityDBAdapter;
import com.server.auditor.ssh.client.database.adapters.credentialssharing.SharedTelnetConfigIdentityDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SnippetDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SshConfigDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SshConfigIdentityDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SshKeyDBAdapter;
import com.server.auditor.ssh.client.database.adapters.TagDBAdapter;
import com.server.auditor.ssh.client.database.adapters.TagHostDBAdapter;
import com.server.auditor.ssh.client.database.adapters.TelnetConfigDBAdapter;
import com.server.auditor.ssh.client.database.adapters.TelnetConfigIdentityDBAdapter;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.database.models.IdentityDBModel;
import com.server.auditor.ssh.client.database.models.LocalConfigDBModel;
import com.server.auditor.ssh.client.database.models.ProxyDBModel;
import com.server.auditor.ssh.client.database.models.SnippetDBModel;
import com.server.auditor.ssh.client.database.models.SshConfigIdentityDBModel;
import com.server.auditor.ssh.client.database.models.TelnetConfigIdentityDBModel;
import com.server.auditor.ssh.client.database.models.config.SshRemoteConfigDBModel;
import com.server.auditor.ssh.client.database.models.config.TelnetRemoteConfigDBModel;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.Identity;
import com.server.auditor.ssh.client.models.SnippetItem;
import com.server.auditor.ssh.client.models.connections.Connection;
import com.server.auditor.ssh.client.models.properties.LocalProperties;
import com.server.auditor.ssh.client.models.properties.SshProperties;
import com.server.auditor.ssh.client.models.properties.TelnetProperties;
import com.server.auditor.ssh.client.models.proxy.Proxy;

import java.util.ArrayList;
import java.util.List;

import app.proxy.ProxyType;

/**
 * Builds saved hosts from the database: the hosts row joined with its SSH, Telnet and local
 * configs, their identities and keys, proxy, startup snippet and group.
 */
public class HostRepository {

    /**
     * These are the adapters this class reads; single-row lookups go by local id through
     * getItemByLocalId, except the identity links, which are found by config id.
     */
    private final HostsDBAdapter hostsDBAdapter;
    private final GroupDBAdapter groupDBAdapter;
    private final SshConfigDBAdapter sshConfigDBAdapter;
    private final TelnetConfigDBAdapter telnetConfigDBAdapter;
    private final IdentityDBAdapter identityDBAdapter;
    private final SshKeyDBAdapter sshKeyDBAdapter;
    private final ProxyDBAdapter proxyDBAdapter;
    private final SnippetDBAdapter snippetDBAdapter;
    private final SshConfigIdentityDBAdapter sshConfigIdentityDBAdapter;
    private final TelnetConfigIdentityDBAdapter telnetConfigIdentityDBAdapter;
    private final LocalConfigDBAdapter localConfigDBAdapter;

    public HostRepository(HostsDBAdapter hostsDBAdapter, GroupDBAdapter groupDBAdapter,
                          SshConfigDBAdapter sshConfigDBAdapter, TelnetConfigDBAdapter telnetConfigDBAdapter,
                          IdentityDBAdapter identityDBAdapter, SshKeyDBAdapter sshKeyDBAdapter,
                          ProxyDBAdapter proxyDBAdapter, SnippetDBAdapter snippetDBAdapter,
                          TagDBAdapter tagDBAdapter, TagHostDBAdapter tagHostDBAdapter,
                          SshConfigIdentityDBAdapter sshConfigIdentityDBAdapter,
                          TelnetConfigIdentityDBAdapter telnetConfigIdentityDBAdapter,
                          ChainHostsDBAdapter chainHostsDBAdapter) {
        this.hostsDBAdapter = hostsDBAdapter;
        this.groupDBAdapter = groupDBAdapter;
        this.sshConfigDBAdapter = sshConfigDBAdapter;
        this.telnetConfigDBAdapter = telnetConfigDBAdapter;
        this.identityDBAdapter = identityDBAdapter;
        this.sshKeyDBAdapter = sshKeyDBAdapter;
        this.proxyDBAdapter = proxyDBAdapter;
        this.snippetDBAdapter = snippetDBAdapter;
        this.sshConfigIdentityDBAdapter = sshConfigIdentityDBAdapter;
        this.telnetConfigIdentityDBAdapter = telnetConfigIdentityDBAdapter;
        // Built here on the hosts adapter's SQLiteOpenHelper, so local configs are read from the
        // same database as the hosts.
        this.localConfigDBAdapter = new LocalConfigDBAdapter(hostsDBAdapter.getHelper());
    }

    /**
     * The form the session helpers build it in; the shared identity adapters are kept in the
     * same tables as the own ones here.
     */
    public HostRepository(HostsDBAdapter hostsDBAdapter, GroupDBAdapter groupDBAdapter,
                          LocalConfigDBAdapter localConfigDBAdapter, SshConfigDBAdapter sshConfigDBAdapter,
                          SshConfigIdentityDBAdapter sshConfigIdentityDBAdapter, TelnetConfigDBAdapter telnetConfigDBAdapter,
                          TelnetConfigIdentityDBAdapter telnetConfigIdentityDBAdapter, IdentityDBAdapter identityDBAdapter,
                          SshKeyDBAdapter sshKeyDBAdapter, ProxyDBAdapter proxyDBAdapter, SnippetDBAdapter snippetDBAdapter,
                          SharedSshConfigIdentityDBAdapter sharedSshConfigIdentityDBAdapter,
                          SharedTelnetConfigIdentityDBAdapter sharedTelnetConfigIdentityDBAdapter) {
        // Delegates to the main constructor, creating the tag, tag-host and chain adapters on the
        // hosts adapter's helper.
        this(hostsDBAdapter, groupDBAdapter, sshConfigDBAdapter, telnetConfigDBAdapter, identityDBAdapter,
                sshKeyDBAdapter, proxyDBAdapter, snippetDBAdapter, new TagDBAdapter(hostsDBAdapter.getHelper()),
                new TagHostDBAdapter(hostsDBAdapter.getHelper()), sshConfigIdentityDBAdapter,
                telnetConfigIdentityDBAdapter, new ChainHostsDBAdapter(hostsDBAdapter.getHelper()));
    }

    /**
     * Convenience form: every adapter is created on the same helper, so all reads hit one
     * database.
     */
    public HostRepository(SQLiteOpenHelper helper) {
        this(new HostsDBAdapter(helper), new GroupDBAdapter(helper), new SshConfigDBAdapter(helper),
                new TelnetConfigDBAdapter(helper), new IdentityDBAdapter(helper), new SshKeyDBAdapter(helper),
                new ProxyDBAdapter(helper), new SnippetDBAdapter(helper), new TagDBAdapter(helper),
                new TagHostDBAdapter(helper), new SshConfigIdentityDBAdapter(helper),
                new TelnetConfigIdentityDBAdapter(helper), new ChainHostsDBAdapter(helper));
    }

    /** Every host that is not deleted. */
    /** The hosts (not deleted) that are shared with the team. */
    public List<HostDBModel> getSharedHosts() {
        // Filters in memory over the rows that are not deleted and returns the raw models, not
        // built Host objects; the list is empty, never null, when nothing is shared.
        List<HostDBModel> shared = new ArrayList<>();
        for (HostDBModel model : hostsDBAdapter.getItemListWhichNotDeleted()) {
            if (model.isShared()) {
                shared.add(model);
            }
        }
        return shared;
    }

    /**
     * Each row goes through toHost, which costs several further lookups per host (group, local
     * config, SSH and Telnet configs, identities, keys, proxy, snippets), so this grows with the
     * host count.
     */
    public List<Host> getHosts() {
        List<Host> hosts = new ArrayList<>();
        for (HostDBModel model : hostsDBAdapter.getItemListWhichNotDeleted()) {
            hosts.add(toHost(model));
        }
        return hosts;
    }

    /** The host with this local id, or null when there is none or it is deleted. */
    public Host getHostById(Long id) {
        // A null id returns null without a query; the long-taking methods below box their
        // argument, so they never pass null.
        if (id == null) {
            return null;
        }
        HostDBModel model = hostsDBAdapter.getItemByLocalId(id);
        // A row marked deleted counts as absent, so callers get null for both a missing and a
        // deleted host.
        return model == null || model.getStatus() == HostDBModel.STATUS_DELETED ? null : toHost(model);
    }

    /**
     * These five methods all run the same lookup; returning a Host where a Connection is asked for
     * works because Host is a Connection.
     */
    public Host getHost(long id) {
        return getHostById(id);
    }

    public Host getHostByLocalId(long id) {
        return getHostById(id);
    }

    public Connection getConnectionById(long id) {
        return getHostById(id);
    }

    public Connection getConnectionByHostId(long id) {
        return getHostById(id);
    }

    public Connection getConnection(long id) {
        return getHostById(id);
    }

    private Host toHost(HostDBModel model) {
        // A missing or deleted group leaves the host ungrouped rather than failing the build.
        GroupDBModel group = model.getGroupId() != null ? groupDBAdapter.getItemByLocalId(model.getGroupId()) : null;
        if (group != null && group.getStatus() == GroupDBModel.STATUS_DELETED) {
            group = null;
        }
        LocalProperties localProperties = null;
        // Local properties exist only when the host has a local config id whose row is found;
        // otherwise the Host gets null for them, as it does for an absent SSH or Telnet config.
        if (model.getLocalConfigId() != null) {
            LocalConfigDBModel local = localConfigDBAdapter.getItemByLocalId(model.getLocalConfigId());
            if (local != null) {
                localProperties = new LocalProperties();
                localProperties.setDbId(local.getIdInDatabase());
                localProperties.setLocalPath(local.getLocalPath());
                localProperties.setColorScheme(local.getColorScheme());
                localProperties.setCharset(local.getCharset());
                localProperties.setFontSize(local.getFontSize());
                // The local startup snippet goes through the same deleted check as the SSH one, so
                // a deleted snippet becomes null.
                localProperties.setStartupSnippet(getSnippet(local.getStartupSnippetId()));
            }
        }
        // For example, a host with an SSH config id but no Telnet one gets SshProperties here and
        // null Telnet properties.
        Host host = new Host(model.getAddress(), model.getLabel(), getSshProperties(model.getSshConfigId()),
                getTelnetProperties(model.getTelnetConfigId()), localProperties, group, model.getBackspaceType());
        host.setId(model.getIdInDatabase());
        host.setOsModelType(model.getOsModelType());
        // The shared flag is copied from the row; it is the same flag getSharedHosts filters on.
        host.setShared(model.isShared());
        host.setCreatedAt(model.getInteractionDate());
        return host;
    }

    /**
     * Public so callers can build SSH settings alone; a null id or a missing row gives null, and
     * the identity is found through the config-identity link table, not on the config row.
     */
    public SshProperties getSshProperties(Long configId) {
        SshRemoteConfigDBModel config = configId == null ? null : sshConfigDBAdapter.getItemByLocalId(configId);
        if (config == null) {
            return null;
        }
        SshConfigIdentityDBModel link = sshConfigIdentityDBAdapter.findItemBySshConfigId(configId);
        // withKey is true here, so the identity carries its SSH key: config 5 linked to identity 3
        // with key id 7 yields identity 3 holding key 7.
        Identity identity = link == null ? null : getIdentity(link.getIdentityId(), true);
        // The argument order must match the SshProperties constructor: port, color scheme, font
        // size, charset, identity, id, snippet, proxy, then the mosh, environment and
        // agent-forwarding settings.
        return new SshProperties(config.getPort(), config.getColorScheme(), config.getFontSize(), config.getCharset(),
                identity, config.getIdInDatabase(), getSnippet(config.getStartupSnippetId()), getProxy(config.getProxyId()),
                config.isUseMosh(), config.getMoshServerCommand(), config.getEnvironmentVariables(),
                config.isUseAgentForwarding());
    }

    private TelnetProperties getTelnetProperties(Long configId) {
        // The same null rules apply as on the SSH side; the identity link is looked up by Telnet
        // config id.
        TelnetRemoteConfigDBModel config = configId == null ? null : telnetConfigDBAdapter.getItemByLocalId(configId);
        if (config == null) {
            return null;
        }
        TelnetConfigIdentityDBModel link = telnetConfigIdentityDBAdapter.findItemByTelnetConfigId(configId);
        Identity identity = link == null ? null : getIdentity(link.getIdentityId(), true);
        // Here the order differs from the SSH side: the id comes first and the port last.
        return new TelnetProperties(config.getIdInDatabase(), config.getColorScheme(), config.getCharset(),
                config.getFontSize(), config.getPort(), identity);
    }

    /**
     * withKey false leaves the key out even when the identity names one; only proxy identities are
     * built that way.
     */
    private Identity getIdentity(Long identityId, boolean withKey) {
        IdentityDBModel model = identityId == null ? null : identityDBAdapter.getItemByLocalId(identityId);
        // A deleted identity is treated as absent, so the config or proxy using it gets no
        // identity.
        if (model == null || model.getStatus() == IdentityDBModel.STATUS_DELETED) {
            return null;
        }
        Identity identity = new Identity(model.getTitle(), model.getUsername(), model.getPassword(),
                withKey && model.getSshKeyId() != null ? sshKeyDBAdapter.getItemByLocalId(model.getSshKeyId()) : null,
                model.getIdInDatabase(), model.isVisible());
        identity.setShared(model.isShared());
        return identity;
    }

    private Proxy getProxy(Long proxyId) {
        ProxyDBModel model = proxyId == null ? null : proxyDBAdapter.getItemByLocalId(proxyId);
        if (model == null || model.getStatus() == ProxyDBModel.STATUS_DELETED) {
            return null;
        }
        // The stored type must be the exact name of a ProxyType constant; any other string makes
        // valueOf throw IllegalArgumentException, and the whole host build fails with it. The
        // proxy's identity is built without its key.
        return new Proxy(model.getIdInDatabase(), ProxyType.valueOf(model.getType()), model.getHost(), model.getPort(),
                getIdentity(model.getIdentityId(), false));
    }

    private SnippetItem getSnippet(Long snippetId) {
        SnippetDBModel model = snippetId == null ? null : snippetDBAdapter.getItemByLocalId(snippetId);
        // Snippets follow the same rule: a missing or deleted row gives null, so the properties
        // carry no startup snippet.
        if (model == null || model.getStatus() == SnippetDBModel.STATUS_DELETED) {
            return null;
        }
        return new SnippetItem(model.getTitle(), model.getExpression(), model.getIdInDatabase(), model.getPackageId(),
                model.getScriptStructure(), model.getIdOnServer());
    }
}
