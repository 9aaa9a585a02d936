/*
 * Maps a Host and its properties onto database rows through one adapter per table, all built on
 * the same SQLiteOpenHelper. Adds and updates run in one transaction. The configs are saved first
 * because the hosts row stores their ids, then the host row, then the jump-host chain keyed by the
 * SSH config id, then the tag links. Each save reuses a stored row when its id resolves, carrying
 * over the server id and shared flag, and inserts otherwise. The ids written back into the Host
 * and its properties let a later save rewrite the same rows.
 */
package app.hostmanager;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.server.auditor.ssh.client.database.adapters.ChainHostsDBAdapter;
import com.server.auditor.ssh.client.database.adapters.GroupDBAdapter;
import com.server.auditor.ssh.client.database.adapters.HostsDBAdapter;
import com.server.auditor.ssh.client.database.adapters.IdentityDBAdapter;
import com.server.auditor.ssh.client.database.adapters.LocalConfigDBAdapter;
import com.server.auditor.ssh.client.database.adapters.ProxyDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SshConfigDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SshConfigIdentityDBAdapter;
import com.server.auditor.ssh.client.database.adapters.TagDBAdapter;
import com.server.auditor.ssh.client.database.adapters.TagHostDBAdapter;
import com.server.auditor.ssh.client.database.adapters.TelnetConfigDBAdapter;
import com.server.auditor.ssh.client.database.adapters.TelnetConfigIdentityDBAdapter;
import com.server.auditor.ssh.client.database.models.ChainHostsDBModel;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.database.models.IdentityDBModel;
import com.server.auditor.ssh.client.database.models.LocalConfigDBModel;
import com.server.auditor.ssh.client.database.models.ProxyDBModel;
import com.server.auditor.ssh.client.database.models.SshConfigIdentityDBModel;
import com.server.auditor.ssh.client.database.models.SyncableModel;
import com.server.auditor.ssh.client.database.models.TagDBModel;
import com.server.auditor.ssh.client.database.models.TagHostDBModel;
import com.server.auditor.ssh.client.database.models.TelnetConfigIdentityDBModel;
import com.server.auditor.ssh.client.database.models.config.SshRemoteConfigDBModel;
import com.server.auditor.ssh.client.database.models.config.TelnetRemoteConfigDBModel;
import com.server.auditor.ssh.client.models.ChainingHost;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.Identity;
import com.server.auditor.ssh.client.models.properties.ConnectionRemoteProperties;
import com.server.auditor.ssh.client.models.properties.LocalProperties;
import com.server.auditor.ssh.client.models.properties.SshProperties;
import com.server.auditor.ssh.client.models.properties.TelnetProperties;
import com.server.auditor.ssh.client.models.proxy.Proxy;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.errors.SyncException;
import app.util.DateFormatUtils;

/**
 * Writes saved hosts: the hosts row with its SSH, Telnet and local configs, their identities,
 * the SSH config's proxy, the tag links and the jump-host chain. Deletes mark the rows with status 2.
 */
public class GroupItem {

    /**
     * Public, and also used here by getRootGroupId to walk up the group parents.
     */
    public final GroupDBAdapter mGroupDBAdapter;
    private final SQLiteOpenHelper helper;
    private final HostsDBAdapter hostsDBAdapter;
    private final SshConfigDBAdapter sshConfigDBAdapter;
    private final TelnetConfigDBAdapter telnetConfigDBAdapter;
    private final LocalConfigDBAdapter localConfigDBAdapter;
    private final IdentityDBAdapter identityDBAdapter;
    private final SshConfigIdentityDBAdapter sshConfigIdentityDBAdapter;
    private final TelnetConfigIdentityDBAdapter telnetConfigIdentityDBAdapter;
    private final TagDBAdapter tagDBAdapter;
    private final TagHostDBAdapter tagHostDBAdapter;
    private final ChainHostsDBAdapter chainHostsDBAdapter;
    private final ProxyDBAdapter proxyDBAdapter;

    /**
     * Every adapter gets this same helper, whose writable database the add and update methods open
     * their transaction on.
     */
    public GroupItem(SQLiteOpenHelper helper) {
        this.helper = helper;
        mGroupDBAdapter = new GroupDBAdapter(helper);
        hostsDBAdapter = new HostsDBAdapter(helper);
        sshConfigDBAdapter = new SshConfigDBAdapter(helper);
        telnetConfigDBAdapter = new TelnetConfigDBAdapter(helper);
        localConfigDBAdapter = new LocalConfigDBAdapter(helper);
        identityDBAdapter = new IdentityDBAdapter(helper);
        sshConfigIdentityDBAdapter = new SshConfigIdentityDBAdapter(helper);
        telnetConfigIdentityDBAdapter = new TelnetConfigIdentityDBAdapter(helper);
        tagDBAdapter = new TagDBAdapter(helper);
        tagHostDBAdapter = new TagHostDBAdapter(helper);
        chainHostsDBAdapter = new ChainHostsDBAdapter(helper);
        proxyDBAdapter = new ProxyDBAdapter(helper);
    }

    /** Stores a new host and returns its local id. */
    public long addHostToDb(Host host, ChainingHost chainingHost, List<TagDBModel> tags) {
        // The transaction lets the config, host, chain and tag writes commit together. An
        // exception skips setTransactionSuccessful, so endTransaction in the finally block rolls
        // them back.
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            // Configs come before the host row because the row holds their ids. Null properties
            // with no stored id give a null id and write no row.
            Long sshConfigId = saveSshConfig(null, host.getSshProperties());
            Long telnetConfigId = saveTelnetConfig(null, host.getTelnetProperties());
            Long localConfigId = saveLocalConfig(null, host.getLocalProperties());
            // A host with no creation time gets the current time, formatted for display.
            if (host.getCreatedAt() == null) {
                host.setCreatedAt(DateFormatUtils.formatDisplayDateTime(new Date()));
            }
            HostDBModel model = toHostDBModel(host, sshConfigId, telnetConfigId, localConfigId);
            long id = hostsDBAdapter.add(model);
            // The chain is keyed by the SSH config id, so a host without SSH properties stores no
            // chain.
            saveChain(sshConfigId, chainingHost);
            // Null tags leave the tag links untouched.
            if (tags != null) {
                HostManager.attachTags(tagDBAdapter, tagHostDBAdapter, id, tags);
            }
            db.setTransactionSuccessful();
            host.setId(id);
            return id;
        } finally {
            db.endTransaction();
        }
    }

    /** Rewrites a stored host; false when there is no such host. */
    public boolean updateHostInDb(long hostId, Host host, ChainingHost chainingHost, List<TagDBModel> tags) {
        // The stored row is read before the transaction starts. An unknown id returns false with
        // nothing written, and saveHost uses that to fall back to an insert.
        HostDBModel stored = hostsDBAdapter.getItemByLocalId(hostId);
        if (stored == null) {
            return false;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            // Passing the stored config ids makes saveConfig rewrite those rows instead of
            // inserting new ones.
            Long sshConfigId = saveSshConfig(stored.getSshConfigId(), host.getSshProperties());
            Long telnetConfigId = saveTelnetConfig(stored.getTelnetConfigId(), host.getTelnetProperties());
            Long localConfigId = saveLocalConfig(stored.getLocalConfigId(), host.getLocalProperties());
            // The stored interaction date replaces whatever creation time the host carries, so an
            // edit keeps the original value.
            host.setCreatedAt(stored.getInteractionDate());
            HostDBModel model = toHostDBModel(host, sshConfigId, telnetConfigId, localConfigId);
            // toHostDBModel builds a model without local id, server id or shared flag, so all
            // three are copied from the stored row before the edit.
            model.setIdInDatabase(hostId);
            model.setIdOnServer(stored.getIdOnServer());
            model.setShared(stored.isShared());
            hostsDBAdapter.editByLocalId(hostId, model.toContentValues());
            saveChain(sshConfigId, chainingHost);
            if (tags != null) {
                HostManager.attachTags(tagDBAdapter, tagHostDBAdapter, hostId, tags);
            }
            db.setTransactionSuccessful();
            return true;
        } finally {
            db.endTransaction();
        }
    }

    public long createHost(Host host, ChainingHost chainingHost, List<TagDBModel> tags) {
        return addHostToDb(host, chainingHost, tags);
    }

    /**
     * Turns an SQLException from the rewrite into the checked SyncException. createHost does no
     * such wrapping.
     */
    public boolean updateHost(long hostId, Host host, ChainingHost chainingHost, List<TagDBModel> tags) throws SyncException {
        try {
            return updateHostInDb(hostId, host, chainingHost, tags);
        } catch (SQLException e) {
            throw new SyncException("Update host error.", e);
        }
    }

    /** Rewrites a stored host and keeps its tags and chain. */
    public boolean update(Long hostId, Host host) throws SyncException {
        // A null chain makes saveChain return early and null tags skip the tag step, so only the
        // host and config rows change.
        return updateHost(hostId, host, null, null);
    }

    /** Stores the host as new when it has no id yet, else rewrites it. */
    public long saveHost(Host host, Long hostId, List<TagDBModel> tags) {
        // An id that is null, zero or negative, or one with no stored row, leads to an insert. For
        // example, hostId 0 inserts and returns the new id. Neither branch touches the chain,
        // since both pass null.
        if (hostId != null && hostId > 0 && updateHostInDb(hostId, host, null, tags)) {
            return hostId;
        }
        return addHostToDb(host, null, tags);
    }

    /** Deletes the host: its row, configs, config identity links and tag links get status 2. */
    public void handleId(int id) {
        // Nothing happens for an unknown id. Configs are found through the ids in the host row, so
        // a null id skips that config and its links.
        HostDBModel host = hostsDBAdapter.getItemByLocalId(id);
        if (host == null) {
            return;
        }
        markDeleted(hostsDBAdapter, host);
        if (host.getSshConfigId() != null) {
            markDeleted(sshConfigDBAdapter, sshConfigDBAdapter.getItemByLocalId(host.getSshConfigId()));
            // The identity link and the chain hang off the SSH config, so they are marked with it.
            // The identities themselves are left as they are.
            markDeleted(sshConfigIdentityDBAdapter, sshConfigIdentityDBAdapter.findItemBySshConfigId(host.getSshConfigId()));
            markDeleted(chainHostsDBAdapter, chainHostsDBAdapter.findItemBySshConfigId(host.getSshConfigId()));
        }
        if (host.getTelnetConfigId() != null) {
            markDeleted(telnetConfigDBAdapter, telnetConfigDBAdapter.getItemByLocalId(host.getTelnetConfigId()));
            markDeleted(telnetConfigIdentityDBAdapter, telnetConfigIdentityDBAdapter.findItemByTelnetConfigId(host.getTelnetConfigId()));
        }
        if (host.getLocalConfigId() != null) {
            markDeleted(localConfigDBAdapter, localConfigDBAdapter.getItemByLocalId(host.getLocalConfigId()));
        }
        // Only this host's links that are not yet deleted are selected, so a repeated delete
        // rewrites none of them again.
        for (TagHostDBModel link : tagHostDBAdapter.getItemList(String.format("%s=%s AND %s!=%s", "host_id", id, "status", 2))) {
            markDeleted(tagHostDBAdapter, link);
        }
    }

    /**
     * The chained hosts that must move with a host into a shared group: those not shared, or
     * under another root group. Empty when the host does not go into a shared group.
     */
    public Long[] getHostsToMove(Long hostId, Long rootGroupId, ChainingHost chainingHost, boolean isSharedChild) {
        // For example, moving host 5 into a shared group with root 10, with the chain [5, 7 shared
        // under root 10, 8 not shared], returns [8]. Host 5 is the host itself and 7 already fits.
        List<Long> ids = new ArrayList<>();
        if (isSharedChild && chainingHost != null) {
            for (Host chained : chainingHost.getHostList()) {
                // Chained hosts not yet stored (id 0 or less) and the host being moved are
                // skipped.
                if (chained.getId() <= 0 || Long.valueOf(chained.getId()).equals(hostId)) {
                    continue;
                }
                // A chained host without a group has a null root, which matches rootGroupId only
                // when that is null too.
                Long chainedRoot = chained.getGroup() != null
                        ? getRootGroupId(chained.getGroup().getIdInDatabase())
                        : null;
                if (!chained.isShared() || !java.util.Objects.equals(rootGroupId, chainedRoot)) {
                    ids.add(chained.getId());
                }
            }
        }
        return ids.toArray(new Long[0]);
    }

    private Long getRootGroupId(long groupId) {
        // Follows parent ids up to a group that has none and returns that group's id. It returns
        // null when the starting group or a parent cannot be found.
        GroupDBModel group = mGroupDBAdapter.getItemByLocalId(groupId);
        while (group != null && group.getParentGroupId() != null) {
            group = mGroupDBAdapter.getItemByLocalId(group.getParentGroupId());
        }
        return group != null ? group.getIdInDatabase() : null;
    }

    private HostDBModel toHostDBModel(Host host, Long sshConfigId, Long telnetConfigId, Long localConfigId) {
        // The group id is stored only for a group saved locally (id above 0), else null. The OS
        // type is stored by its enum name.
        GroupDBModel group = host.getGroup();
        return new HostDBModel(host.getHost(), host.getOsModelType() != null ? host.getOsModelType().name() : null,
                host.getAlias(), sshConfigId, telnetConfigId, localConfigId,
                group != null && group.getIdInDatabase() > 0 ? group.getIdInDatabase() : null,
                host.getBackspaceType(), host.getCreatedAt());
    }

    /**
     * Null properties mark the stored config and its identity link deleted and return null.
     * Otherwise the config row is written, its id is set into the properties, and the identity
     * link is kept, replaced or dropped to match saveIdentity's result.
     */
    Long saveSshConfig(Long storedId, SshProperties properties) {
        if (properties == null) {
            deleteConfig(sshConfigDBAdapter, storedId);
            if (storedId != null) {
                markDeleted(sshConfigIdentityDBAdapter, sshConfigIdentityDBAdapter.findItemBySshConfigId(storedId));
            }
            return null;
        }
        // The proxy is saved first so its id can go into the config row. The startup snippet is
        // stored by its id.
        SshRemoteConfigDBModel model = new SshRemoteConfigDBModel(properties.getPort(), properties.getColorScheme(),
                properties.getCharset(), properties.isUseMosh(), properties.getMoshServerCommand(),
                properties.getEnvironmentVariables(), properties.isUseAgentForwarding(),
                saveProxy(proxyDBAdapter, identityDBAdapter, properties.getProxy()),
                properties.getStartupSnippet() != null ? properties.getStartupSnippet().getId() : null);
        model.setFontSize(properties.getFontSize());
        long id = saveConfig(sshConfigDBAdapter, storedId, model);
        properties.setDbId(id);
        // Looking up the link by the config id lets saveIdentity reuse the hidden identity linked
        // before.
        SshConfigIdentityDBModel link = sshConfigIdentityDBAdapter.findItemBySshConfigId(id);
        Long identityId = saveIdentity(link != null ? link.getIdentityId() : null, properties);
        // A link to a different identity, or any link once the config has no identity, is marked
        // deleted, and a new link is added below. For example, a link to identity 3 with keychain
        // identity 9 now chosen deletes link 3 and adds a link to 9.
        if (link != null && (identityId == null || identityId != link.getIdentityId())) {
            markDeleted(sshConfigIdentityDBAdapter, link);
            link = null;
        }
        if (link == null && identityId != null) {
            sshConfigIdentityDBAdapter.add(new SshConfigIdentityDBModel(id, identityId));
        }
        return id;
    }

    /**
     * Follows the same steps as saveSshConfig, but has no proxy, chain or startup snippet.
     */
    private Long saveTelnetConfig(Long storedId, TelnetProperties properties) {
        if (properties == null) {
            deleteConfig(telnetConfigDBAdapter, storedId);
            if (storedId != null) {
                markDeleted(telnetConfigIdentityDBAdapter, telnetConfigIdentityDBAdapter.findItemByTelnetConfigId(storedId));
            }
            return null;
        }
        TelnetRemoteConfigDBModel model = new TelnetRemoteConfigDBModel(properties.getPort(), properties.getColorScheme(),
                properties.getCharset(), properties.getFontSize());
        long id = saveConfig(telnetConfigDBAdapter, storedId, model);
        properties.setDbId(id);
        TelnetConfigIdentityDBModel link = telnetConfigIdentityDBAdapter.findItemByTelnetConfigId(id);
        Long identityId = saveIdentity(link != null ? link.getIdentityId() : null, properties);
        if (link != null && (identityId == null || identityId != link.getIdentityId())) {
            markDeleted(telnetConfigIdentityDBAdapter, link);
            link = null;
        }
        if (link == null && identityId != null) {
            telnetConfigIdentityDBAdapter.add(new TelnetConfigIdentityDBModel(id, identityId));
        }
        return id;
    }

    /**
     * Local configs carry no identity, so only the config row is written or marked deleted.
     */
    private Long saveLocalConfig(Long storedId, LocalProperties properties) {
        if (properties == null) {
            deleteConfig(localConfigDBAdapter, storedId);
            return null;
        }
        LocalConfigDBModel model = new LocalConfigDBModel(properties.getLocalPath(), properties.getColorScheme(),
                properties.getCharset(), properties.getFontSize(),
                properties.getStartupSnippet() != null ? properties.getStartupSnippet().getId() : null);
        long id = saveConfig(localConfigDBAdapter, storedId, model);
        properties.setDbId(id);
        return id;
    }

    /**
     * A keychain identity (visible, stored) is linked as it is. Credentials typed into the host
     * go into a hidden identity of the config, reusing the one linked before.
     */
    private Long saveIdentity(Long linkedIdentityId, ConnectionRemoteProperties properties) {
        Identity identity = properties.getIdentity();
        // No identity returns null, so the caller drops any existing link.
        if (identity == null) {
            return null;
        }
        if (identity.isVisible() && identity.getId() != null && identity.getId() > 0) {
            return identity.getId();
        }
        // The hidden identity (visible set to false) takes the key as a biometric key id when the
        // key has a biometric alias, and as an SSH key id otherwise.
        IdentityDBModel model = new IdentityDBModel(identity.getUsername(), identity.getPassword(), identity.getTitle(), false);
        if (identity.getSshKey() != null) {
            if (identity.getSshKey().getBiometricAlias() != null) {
                model.setBiometricKeyId(identity.getSshKey().getIdInDatabase());
            } else {
                model.setSshKeyId(identity.getSshKey().getIdInDatabase());
            }
        }
        IdentityDBModel linked = linkedIdentityId != null ? identityDBAdapter.getItemByLocalId(linkedIdentityId) : null;
        long id;
        // Only a hidden linked identity is rewritten in place, keeping its server id and shared
        // flag. A linked keychain identity is left unchanged, and a new hidden row is added
        // instead.
        if (linked != null && !linked.isVisible()) {
            model.setIdOnServer(linked.getIdOnServer());
            model.setShared(linked.isShared());
            id = linked.getIdInDatabase();
            identityDBAdapter.editByLocalId(id, model.toContentValues());
        } else {
            id = identityDBAdapter.add(model);
        }
        identity.setId(id);
        return id;
    }

    /**
     * A config's proxy is its own row (a copy without ids gets a new one), with its credentials in
     * a hidden identity, or linked to a keychain identity as it is; returns the proxy's id, null without a proxy.
     */
    static Long saveProxy(ProxyDBAdapter proxyDBAdapter, IdentityDBAdapter identityDBAdapter, Proxy proxy) {
        if (proxy == null) {
            return null;
        }
        Identity identity = proxy.getIdentity();
        Long identityId = null;
        // A keychain identity is linked by its id. Any other identity is saved as a hidden row by
        // its own id: rewritten when that id resolves, inserted otherwise.
        if (identity != null && identity.isVisible() && identity.getId() != null && identity.getId() > 0) {
            identityId = identity.getId();
        } else if (identity != null) {
            identityId = saveConfig(identityDBAdapter, identity.getId(),
                    new IdentityDBModel(identity.getUsername(), identity.getPassword(), identity.getTitle(), false));
            identity.setId(identityId);
        }
        // Writing the id back into the proxy means a second save of the same object edits the same
        // row instead of adding one.
        long id = saveConfig(proxyDBAdapter, proxy.getId(),
                new ProxyDBModel(proxy.getType().name(), proxy.getHost(), proxy.getPort(), identityId));
        proxy.setId(id);
        return id;
    }

    private void saveChain(Long sshConfigId, ChainingHost chainingHost) {
        // Without an SSH config id or a chain object, the stored chain stays as it is. An empty
        // host list marks the stored chain deleted.
        if (sshConfigId == null || chainingHost == null) {
            return;
        }
        ChainHostsDBModel stored = chainHostsDBAdapter.findItemBySshConfigId(sshConfigId);
        if (chainingHost.getHostList() == null || chainingHost.getHostList().isEmpty()) {
            markDeleted(chainHostsDBAdapter, stored);
            return;
        }
        // The hosts are stored as one joined id string. An existing chain row is edited and keeps
        // its server id.
        ChainHostsDBModel model = new ChainHostsDBModel(sshConfigId, ChainHostsDBAdapter.joinHostIds(chainingHost.getHostList()));
        if (stored != null) {
            model.setIdOnServer(stored.getIdOnServer());
            chainHostsDBAdapter.editByLocalId(stored.getIdInDatabase(), model.toContentValues());
        } else {
            chainHostsDBAdapter.add(model);
        }
        chainingHost.setSshConfigId(sshConfigId);
    }

    /**
     * Updates a row or inserts a new one. A stored id that resolves is rewritten with the stored
     * server id and shared flag and returned. Otherwise the model is inserted and the new id
     * returned. For example, storedId 12 that is missing adds a row and returns its id, while
     * storedId 12 that is found is edited and 12 is returned.
     */
    private static <T extends SyncableModel> long saveConfig(com.server.auditor.ssh.client.database.adapters.DbAdapterAbstract<T> adapter,
                                                             Long storedId, T model) {
        T stored = storedId != null ? adapter.getItemByLocalId(storedId) : null;
        if (stored == null) {
            return adapter.add(model);
        }
        model.setIdOnServer(stored.getIdOnServer());
        model.setShared(stored.isShared());
        adapter.editByLocalId(storedId, model.toContentValues());
        return storedId;
    }

    /**
     * A null id, or an id with no stored row, does nothing.
     */
    private static <T extends SyncableModel> void deleteConfig(com.server.auditor.ssh.client.database.adapters.DbAdapterAbstract<T> adapter, Long storedId) {
        if (storedId != null) {
            markDeleted(adapter, adapter.getItemByLocalId(storedId));
        }
    }

    /**
     * The row stays in the table, marked deleted. Null models are ignored, so callers can pass
     * lookups that found nothing.
     */
    private static <T extends SyncableModel> void markDeleted(com.server.auditor.ssh.client.database.adapters.DbAdapterAbstract<T> adapter, T model) {
        if (model != null) {
            model.setStatus(SyncableModel.STATUS_DELETED);
            adapter.editByLocalId(model.getIdInDatabase(), model.toContentValues());
        }
    }
}
