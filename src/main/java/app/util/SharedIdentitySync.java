/*
 * Propagates credential-sharing state for SSH and Telnet config identities when groups or hosts
 * are shared, unshared or moved, and answers whether an SSH key is reachable from a proxy through
 * an identity. Every adapter is fetched once from the AppComponent singleton in the static
 * initializer and read only through the static getters, so the class must not be touched before
 * that singleton is ready. All logic lives in the Companion SyncHelper. Sharing walks a group tree
 * depth first (the group's own config, then its direct hosts, then each subgroup) and posts shared
 * config-identity records. Unsharing walks the same tree, deletes shared records and first
 * re-posts a plain config-identity link where none exists.
 */
package app.util;

import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.database.adapters.DbAdapterAbstract;
import com.server.auditor.ssh.client.database.adapters.GroupDBAdapter;
import com.server.auditor.ssh.client.database.adapters.HostsDBAdapter;
import com.server.auditor.ssh.client.database.adapters.ProxyDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SshConfigIdentityDBAdapter;
import com.server.auditor.ssh.client.database.adapters.TelnetConfigIdentityDBAdapter;
import com.server.auditor.ssh.client.database.adapters.credentialssharing.SharedSshConfigIdentityDBAdapter;
import com.server.auditor.ssh.client.database.adapters.credentialssharing.SharedTelnetConfigIdentityDBAdapter;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.database.models.ProxyDBModel;
import com.server.auditor.ssh.client.database.models.SharedTelnetConfigIdentityDBModel;
import com.server.auditor.ssh.client.database.models.SshConfigIdentityDBModel;
import com.server.auditor.ssh.client.database.models.TelnetConfigIdentityDBModel;
import com.server.auditor.ssh.client.database.models.config.SshRemoteConfigDBModel;
import com.server.auditor.ssh.client.database.models.credentialssharing.SharedSshConfigIdentityDBModel;
import com.server.auditor.ssh.client.models.connections.Connection;
import com.server.auditor.ssh.client.models.properties.SshProperties;
import com.server.auditor.ssh.client.models.properties.TelnetProperties;
import com.server.auditor.ssh.client.navigation.CredentialsSharingActivity;
import com.server.auditor.ssh.client.synchronization.api.adapters.SshConfigIdentityApiAdapter;
import com.server.auditor.ssh.client.synchronization.api.adapters.TelnetConfigIdentityApiAdapter;
import com.server.auditor.ssh.client.synchronization.api.adapters.credentialssharing.SharedSshConfigIdentityApiAdapter;
import com.server.auditor.ssh.client.synchronization.api.adapters.credentialssharing.SharedTelnetConfigIdentityApiAdapter;
import com.server.auditor.ssh.client.synchronization.api.models.identity.IdentityBulk;
import com.server.auditor.ssh.client.synchronization.api.models.identity.IdentityFullData;
import com.server.auditor.ssh.client.synchronization.api.models.proxy.ProxyBulk;
import com.server.auditor.ssh.client.synchronization.api.models.proxy.ProxyFullData;
import com.server.auditor.ssh.client.synchronization.api.models.ssh.key.SshKeyBulk;
import com.server.auditor.ssh.client.synchronization.api.models.ssh.key.SshKeyFullData;
import com.server.auditor.ssh.client.synchronization.api.submodels.WithRecourseId;

import app.data.HostRepository;
import app.database.SharingHelper;
import app.hostmanager.SshPropertiesSharer;
import app.hostmanager.TelnetPropertiesSharer;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SharedIdentitySync {

    /**
     * Feature flag that gates shareGroup, unshareGroup and the identity re-adding done during
     * unshare; it is created once in the static initializer.
     */
    @NotNull
    private static final FeatureFlags sharingGate;

    @NotNull
    private static final GroupDBAdapter groupDbAdapter;

    @NotNull
    private static final HostRepository hostDbRepository;

    @NotNull
    private static final HostsDBAdapter hostsDbAdapter;

    @NotNull
    private static final ProxyDBAdapter proxyDbAdapter;

    @NotNull
    private static final SharedSshConfigIdentityApiAdapter sharedSshApiAdapter;

    @NotNull
    private static final SharedSshConfigIdentityDBAdapter sharedSshDbAdapter;

    @NotNull
    private static final SharedTelnetConfigIdentityApiAdapter sharedTelnetApiAdapter;

    @NotNull
    private static final SharedTelnetConfigIdentityDBAdapter sharedTelnetDbAdapter;

    /**
     * Resolves the shared root group of a group; shareGroup and moveHostsToSharedGroup pass that
     * root to CredentialsSharingActivity to decide whether sharing is allowed.
     */
    @NotNull
    private static final GroupSharingChecker groupChecker;

    @NotNull
    private static final SshConfigIdentityApiAdapter sshConfigApiAdapter;

    @NotNull
    private static final SshConfigIdentityDBAdapter sshConfigDbAdapter;

    @NotNull
    private static final TelnetConfigIdentityApiAdapter telnetConfigApiAdapter;

    @NotNull
    private static final TelnetConfigIdentityDBAdapter telnetConfigDbAdapter;

    /**
     * Stateless helper reached through the Companion field; each method reads the class's static
     * adapters, so calls share no state beyond the databases and API adapters behind them.
     */
    public static final class SyncHelper {

        /**
         * A null shared record does nothing. Otherwise the local config identity for the shared
         * record's SSH config id is looked up and handed to insertSshIdentity, which posts a new
         * link only when that lookup found nothing, so an existing link is never overwritten.
         */
        private final void addMissingSshIdentity(SharedSshConfigIdentityDBModel sharedSshConfigIdentityDBModel) {
            if (sharedSshConfigIdentityDBModel != null) {
                insertSshIdentity(SharedIdentitySync.getSshConfigDbAdapter().findItemBySshConfigId(sharedSshConfigIdentityDBModel.getSshConfigId()), sharedSshConfigIdentityDBModel.getSshConfigId(), sharedSshConfigIdentityDBModel.getIdentityId());
            }
        }

        /**
         * Telnet counterpart of addMissingSshIdentity: a null record does nothing, and a link is
         * posted only when no local Telnet config identity exists for the config id.
         */
        private final void addMissingTelnetIdentity(SharedTelnetConfigIdentityDBModel sharedTelnetConfigIdentityDBModel) {
            if (sharedTelnetConfigIdentityDBModel != null) {
                insertTelnetIdentity(SharedIdentitySync.getTelnetConfigDbAdapter().findItemByTelnetConfigId(sharedTelnetConfigIdentityDBModel.getTelnetConfigId()), sharedTelnetConfigIdentityDBModel.getTelnetConfigId(), sharedTelnetConfigIdentityDBModel.getIdentityId());
            }
        }

        /**
         * Restores the config-identity link only while credentials sharing is enabled; with the
         * flag off unshareSshConfig still deletes the shared record but re-adds nothing.
         */
        private final void addSshIfSharing(SharedSshConfigIdentityDBModel sharedSshConfigIdentityDBModel) {
            if (SharedIdentitySync.getSharingGate().isCredentialsSharingEnabled()) {
                addMissingSshIdentity(sharedSshConfigIdentityDBModel);
            }
        }

        /**
         * Telnet counterpart of addSshIfSharing, gated by the same flag.
         */
        private final void addTelnetIfSharing(SharedTelnetConfigIdentityDBModel sharedTelnetConfigIdentityDBModel) {
            if (SharedIdentitySync.getSharingGate().isCredentialsSharingEnabled()) {
                addMissingTelnetIdentity(sharedTelnetConfigIdentityDBModel);
            }
        }

        /**
         * Depth-first walk that posts a shared record for every SSH config in the subtree that
         * already has a local config identity; configs without one are skipped silently. Example:
         * group config 5 linked to identity 9 and a child host with config 7 but no identity
         * record posts only (5, 9), then recurses into each subgroup.
         */
        private final void shareSshConfigsOfGroup(GroupDBModel groupDBModel) {
            Long sshConfigId = groupDBModel.getSshConfigId();
            if (sshConfigId != null) {
                SshConfigIdentityDBModel groupSshConfigIdentity = SharedIdentitySync.getSshConfigDbAdapter().findItemBySshConfigId(sshConfigId);
                if (groupSshConfigIdentity != null) {
                    // The shared record copies both ids from the local link, so the shared
                    // identity is the same one the config already uses.
                    SharedSshConfigIdentityDBModel groupSharedSshConfigIdentity = new SharedSshConfigIdentityDBModel(groupSshConfigIdentity.getSshConfigId(), groupSshConfigIdentity.getIdentityId());
                    SharedIdentitySync.getSharedSshApiAdapter().postItem(groupSharedSshConfigIdentity);
                }
            }
            // The group's database id selects both its direct hosts and its direct subgroups, so
            // only one level is read here and deeper levels come from the recursion below.
            long idInDatabase = groupDBModel.getIdInDatabase();
            Iterator hostIterator = SharedIdentitySync.getHostsDbAdapter().getItemsListByGroupId(idInDatabase).iterator();
            while (hostIterator.hasNext()) {
                Long hostSshConfigId = ((HostDBModel) hostIterator.next()).getSshConfigId();
                if (hostSshConfigId != null) {
                    SshConfigIdentityDBModel hostSshConfigIdentity = SharedIdentitySync.getSshConfigDbAdapter().findItemBySshConfigId(hostSshConfigId);
                    if (hostSshConfigIdentity != null) {
                        SharedSshConfigIdentityDBModel hostSharedSshConfigIdentity = new SharedSshConfigIdentityDBModel(hostSshConfigIdentity.getSshConfigId(), hostSshConfigIdentity.getIdentityId());
                        SharedIdentitySync.getSharedSshApiAdapter().postItem(hostSharedSshConfigIdentity);
                    }
                }
            }
            Iterator<GroupDBModel> subgroupIterator = SharedIdentitySync.getGroupDbAdapter().getItemsListByGroupId(idInDatabase).iterator();
            while (subgroupIterator.hasNext()) {
                shareSshConfigsOfGroup(subgroupIterator.next());
            }
        }

        /**
         * Telnet mirror of shareSshConfigsOfGroup with the same order: the group's own config,
         * then direct hosts, then subgroups recursively, skipping any config that has no local
         * identity link.
         */
        private final void shareTelnetConfigsOfGroup(GroupDBModel groupDBModel) {
            Long telnetConfigId = groupDBModel.getTelnetConfigId();
            if (telnetConfigId != null) {
                TelnetConfigIdentityDBModel groupTelnetConfigIdentity = SharedIdentitySync.getTelnetConfigDbAdapter().findItemByTelnetConfigId(telnetConfigId);
                if (groupTelnetConfigIdentity != null) {
                    SharedTelnetConfigIdentityDBModel groupSharedTelnetConfigIdentity = new SharedTelnetConfigIdentityDBModel(groupTelnetConfigIdentity.getTelnetConfigId(), groupTelnetConfigIdentity.getIdentityId());
                    SharedIdentitySync.getSharedTelnetApiAdapter().postItem(groupSharedTelnetConfigIdentity);
                }
            }
            // Same database id is used for the host list and the subgroup list below.
            long idInDatabase = groupDBModel.getIdInDatabase();
            Iterator hostIterator = SharedIdentitySync.getHostsDbAdapter().getItemsListByGroupId(idInDatabase).iterator();
            while (hostIterator.hasNext()) {
                Long hostTelnetConfigId = ((HostDBModel) hostIterator.next()).getTelnetConfigId();
                if (hostTelnetConfigId != null) {
                    TelnetConfigIdentityDBModel hostTelnetConfigIdentity = SharedIdentitySync.getTelnetConfigDbAdapter().findItemByTelnetConfigId(hostTelnetConfigId);
                    if (hostTelnetConfigIdentity != null) {
                        SharedTelnetConfigIdentityDBModel hostSharedTelnetConfigIdentity = new SharedTelnetConfigIdentityDBModel(hostTelnetConfigIdentity.getTelnetConfigId(), hostTelnetConfigIdentity.getIdentityId());
                        SharedIdentitySync.getSharedTelnetApiAdapter().postItem(hostSharedTelnetConfigIdentity);
                    }
                }
            }
            Iterator<GroupDBModel> subgroupIterator = SharedIdentitySync.getGroupDbAdapter().getItemsListByGroupId(idInDatabase).iterator();
            while (subgroupIterator.hasNext()) {
                shareTelnetConfigsOfGroup(subgroupIterator.next());
            }
        }

        /**
         * Posts a fresh config-identity link only when the passed lookup result is null; a
         * non-null result means a link already exists and it is left as is.
         */
        private final void insertSshIdentity(SshConfigIdentityDBModel sshConfigIdentityDBModel, long sshConfigId, long identityId) {
            if (sshConfigIdentityDBModel == null) {
                SharedIdentitySync.getSshConfigApiAdapter().postItem(new SshConfigIdentityDBModel(sshConfigId, identityId));
            }
        }

        /**
         * Telnet counterpart: posts a new link only when no local Telnet config identity was
         * found.
         */
        private final void insertTelnetIdentity(TelnetConfigIdentityDBModel telnetConfigIdentityDBModel, long telnetConfigId, long identityId) {
            if (telnetConfigIdentityDBModel == null) {
                SharedIdentitySync.getTelnetConfigApiAdapter().postItem(new TelnetConfigIdentityDBModel(telnetConfigId, identityId));
            }
        }

        /**
         * Same traversal as shareSshConfigsOfGroup, but no identity lookup happens here because
         * unshareSshConfig finds the shared record itself and ignores configs that were never
         * shared.
         */
        private final void unshareSshConfigsOfGroup(GroupDBModel groupDBModel) {
            Long sshConfigId = groupDBModel.getSshConfigId();
            if (sshConfigId != null) {
                unshareSshConfig(sshConfigId.longValue());
            }
            long idInDatabase = groupDBModel.getIdInDatabase();
            Iterator hostIterator = SharedIdentitySync.getHostsDbAdapter().getItemsListByGroupId(idInDatabase).iterator();
            while (hostIterator.hasNext()) {
                Long hostSshConfigId = ((HostDBModel) hostIterator.next()).getSshConfigId();
                if (hostSshConfigId != null) {
                    unshareSshConfig(hostSshConfigId.longValue());
                }
            }
            Iterator<GroupDBModel> subgroupIterator = SharedIdentitySync.getGroupDbAdapter().getItemsListByGroupId(idInDatabase).iterator();
            while (subgroupIterator.hasNext()) {
                unshareSshConfigsOfGroup(subgroupIterator.next());
            }
        }

        /**
         * Telnet mirror of unshareSshConfigsOfGroup, delegating each config id found in the
         * subtree to unshareTelnetConfig.
         */
        private final void unshareTelnetConfigsOfGroup(GroupDBModel groupDBModel) {
            Long telnetConfigId = groupDBModel.getTelnetConfigId();
            if (telnetConfigId != null) {
                unshareTelnetConfig(telnetConfigId.longValue());
            }
            long idInDatabase = groupDBModel.getIdInDatabase();
            Iterator hostIterator = SharedIdentitySync.getHostsDbAdapter().getItemsListByGroupId(idInDatabase).iterator();
            while (hostIterator.hasNext()) {
                Long hostTelnetConfigId = ((HostDBModel) hostIterator.next()).getTelnetConfigId();
                if (hostTelnetConfigId != null) {
                    unshareTelnetConfig(hostTelnetConfigId.longValue());
                }
            }
            Iterator<GroupDBModel> subgroupIterator = SharedIdentitySync.getGroupDbAdapter().getItemsListByGroupId(idInDatabase).iterator();
            while (subgroupIterator.hasNext()) {
                unshareTelnetConfigsOfGroup(subgroupIterator.next());
            }
        }

        /**
         * Loads the host's connection by its database id and passes each protocol's properties,
         * with that host's config id, to the matching sharer; a missing connection or missing
         * properties object skips that part.
         */
        private final void applySharedProperties(HostDBModel hostDBModel, boolean shared) {
            Connection connection = SharedIdentitySync.getHostDbRepository().getConnectionByHostId(hostDBModel.getIdInDatabase());
            if (connection != null) {
                SshProperties sshProperties = connection.getSshProperties();
                if (sshProperties != null) {
                    // The SSH config id is unboxed here, so a host whose connection has SSH
                    // properties is expected to carry a non-null SSH config id.
                    SshPropertiesSharer.updateSharing(hostDBModel.getSshConfigId().longValue(), sshProperties, shared);
                }
                TelnetProperties telnetProperties = connection.getTelnetProperties();
                if (telnetProperties != null) {
                    // The Telnet config id is unboxed in the same way, so Telnet properties are
                    // expected to come with a non-null Telnet config id.
                    TelnetPropertiesSharer.updateSharing(hostDBModel.getTelnetConfigId().longValue(), telnetProperties, shared);
                }
            }
        }

        /**
         * Linear scan over all non-deleted shared SSH records; returns the first one with the
         * given config id, or null when none matches or the list is empty.
         */
        public final SharedSshConfigIdentityDBModel findSharedSshConfig(long sshConfigId) {
            List<SharedSshConfigIdentityDBModel> itemListWhichNotDeleted = SharedIdentitySync.getSharedSshDbAdapter().getItemListWhichNotDeleted();
            for (SharedSshConfigIdentityDBModel sharedSshConfigIdentityDBModel : itemListWhichNotDeleted) {
                if (sharedSshConfigIdentityDBModel.getSshConfigId() == sshConfigId) {
                    return sharedSshConfigIdentityDBModel;
                }
            }
            return null;
        }

        /**
         * Linear scan over non-deleted shared Telnet records; first match wins, null when there is
         * none.
         */
        public final SharedTelnetConfigIdentityDBModel findSharedTelnetConfig(long telnetConfigId) {
            List<SharedTelnetConfigIdentityDBModel> itemListWhichNotDeleted = SharedIdentitySync.getSharedTelnetDbAdapter().getItemListWhichNotDeleted();
            for (SharedTelnetConfigIdentityDBModel sharedTelnetConfigIdentityDBModel : itemListWhichNotDeleted) {
                if (sharedTelnetConfigIdentityDBModel.getTelnetConfigId() == telnetConfigId) {
                    return sharedTelnetConfigIdentityDBModel;
                }
            }
            return null;
        }

        /**
         * Two passes: first collect the identities whose key reference points at this key, then
         * return true as soon as any proxy references one of them. A reference can be a String
         * path whose trailing segment is a local id, or a Number holding a remote id; any other
         * type, including null, is ignored in both passes. An empty identity or proxy list yields
         * false.
         */
        public final boolean isSshKeyUsedInBulk(SshKeyBulk sshKey, List<? extends ProxyBulk> proxies, List<? extends IdentityBulk> identities) {
            ArrayList matchingIdentities = new ArrayList();
            for (IdentityBulk identityBulk : identities) {
                Object sshKeyId = identityBulk.getSshKeyId();
                if (sshKeyId instanceof String) {
                    // String reference: the trailing id is compared with the key's local id.
                    // Example: "keys/42" parses to 42 and matches a key whose local id is 42. The
                    // contains check keeps each identity in the list once.
                    if (Intrinsics.areEqual(parseTrailingId((String) sshKeyId), sshKey.getLocalId()) && !matchingIdentities.contains(identityBulk)) {
                        matchingIdentities.add(identityBulk);
                    }
                } else if (sshKeyId instanceof Number) {
                    // Number reference: compared as a long against the key's remote id.
                    Long keyRemoteId = Long.valueOf(((Number) sshKeyId).longValue());
                    long remoteId = sshKey.getRemoteId();
                    if (keyRemoteId.longValue() == remoteId && !matchingIdentities.contains(identityBulk)) {
                        matchingIdentities.add(identityBulk);
                    }
                }
            }
            for (ProxyBulk proxyBulk : proxies) {
                Object identityId = proxyBulk.getIdentityId();
                if (identityId instanceof String) {
                    // A String proxy reference is matched against each collected identity's local
                    // id.
                    Long identityLocalId = parseTrailingId((String) identityId);
                    Iterator it = matchingIdentities.iterator();
                    while (it.hasNext()) {
                        if (Intrinsics.areEqual(identityLocalId, ((IdentityBulk) it.next()).getLocalId())) {
                            return true;
                        }
                    }
                    continue;
                } else if (identityId instanceof Number) {
                    // A Number proxy reference is matched against each collected identity's remote
                    // id.
                    Long identityRemoteId = Long.valueOf(((Number) identityId).longValue());
                    Iterator it = matchingIdentities.iterator();
                    while (it.hasNext()) {
                        long remoteId = ((IdentityBulk) it.next()).getRemoteId();
                        if (identityRemoteId.longValue() == remoteId) {
                            return true;
                        }
                    }
                    continue;
                }
            }
            return false;
        }

        /**
         * Same two-pass test as isSshKeyUsedInBulk for full-data payloads, where every reference
         * is a WithRecourseId compared by its numeric id; null references are skipped, and the
         * result is false if no proxy references a collected identity.
         */
        public final boolean isSshKeyUsedInFullData(SshKeyFullData sshKey, List<? extends ProxyFullData> proxies, List<? extends IdentityFullData> identities) {
            List arrayList = new ArrayList();
            for (IdentityFullData identityFullData : identities) {
                WithRecourseId sshKeyId = identityFullData.getSshKeyId();
                // An identity is collected when its key reference id equals the key's id; the
                // contains check keeps duplicates out.
                if (sshKeyId != null && sshKeyId.getId() == sshKey.getId() && !arrayList.contains(identityFullData)) {
                    arrayList.add(identityFullData);
                }
            }
            for (ProxyFullData proxyFullData : proxies) {
                WithRecourseId identityId = proxyFullData.getIdentityId();
                if (identityId != null) {
                    // The proxy's identity id is compared with each collected identity's id; the
                    // first match returns true.
                    int id = identityId.getId();
                    List<IdentityFullData> matchingIdentities = arrayList;
                    Iterator<IdentityFullData> it = matchingIdentities.iterator();
                    while (it.hasNext()) {
                        if (id == it.next().getId()) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }

        /**
         * Shares nothing unless the flag is on and the group's shared root group allows sharing;
         * when both hold, the whole SSH subtree is posted before the Telnet subtree.
         */
        public final void shareGroup(@NotNull GroupDBModel groupDBModel) {
            if (SharedIdentitySync.getSharingGate().isCredentialsSharingEnabled() && CredentialsSharingActivity.Companion.isSharingAllowed(SharedIdentitySync.getGroupChecker().getSharedRootGroup(groupDBModel))) {
                shareSshConfigsOfGroup(groupDBModel);
                shareTelnetConfigsOfGroup(groupDBModel);
            }
        }

        /**
         * Checks only the feature flag, not the root group, so unsharing runs for any group while
         * sharing is enabled.
         */
        public final void unshareGroup(@NotNull GroupDBModel groupDBModel) {
            if (SharedIdentitySync.getSharingGate().isCredentialsSharingEnabled()) {
                unshareSshConfigsOfGroup(groupDBModel);
                unshareTelnetConfigsOfGroup(groupDBModel);
            }
        }

        /**
         * Does nothing when the config has no shared record. Otherwise it first restores a plain
         * config-identity link built from the shared record's identity id (only while sharing is
         * enabled and none exists), and only then deletes the shared record.
         */
        public final void unshareSshConfig(long sshConfigId) {
            SharedSshConfigIdentityDBModel findItemBySharedSshConfigId = SharedIdentitySync.getSharedSshDbAdapter().findItemBySharedSshConfigId(sshConfigId);
            if (findItemBySharedSshConfigId != null) {
                addSshIfSharing(findItemBySharedSshConfigId);
                SharedIdentitySync.getSharedSshApiAdapter().deleteItem(findItemBySharedSshConfigId);
            }
        }

        /**
         * Telnet counterpart: it restores a missing Telnet config-identity link when the flag
         * allows, then deletes the shared record; a config with no shared record is ignored.
         */
        public final void unshareTelnetConfig(long telnetConfigId) {
            SharedTelnetConfigIdentityDBModel findItemBySharedTelnetConfigId = SharedIdentitySync.getSharedTelnetDbAdapter().findItemBySharedTelnetConfigId(telnetConfigId);
            if (findItemBySharedTelnetConfigId != null) {
                addTelnetIfSharing(findItemBySharedTelnetConfigId);
                SharedIdentitySync.getSharedTelnetApiAdapter().deleteItem(findItemBySharedTelnetConfigId);
            }
        }

        /**
         * For each non-null host id, in array order: load the host, point it at the shared group,
         * update its shared properties when the flag is on, push it through the host API adapter,
         * then update the host's sharing state from the group's isShared value. Null entries are
         * skipped.
         */
        public final void moveHostsToSharedGroup(@NotNull Long[] hostsToMove, @NotNull GroupDBModel sharedGroup) {
            // All constructor parameters take their default values
            SharingHelper sharingHelper = new SharingHelper();
            int length = hostsToMove.length;
            for (int i = 0; i < length; i++) {
                Long hostId = hostsToMove[i];
                if (hostId != null) {
                    long longValue = hostId.longValue();
                    // The loaded host is used without a null check, so every non-null id is
                    // expected to name an existing host.
                    HostDBModel itemByLocalId = SharedIdentitySync.getHostsDbAdapter().getItemByLocalId(longValue);
                    itemByLocalId.setGroupId(Long.valueOf(sharedGroup.getIdInDatabase()));
                    // With sharing allowed on the target's shared root group the properties are
                    // marked shared, otherwise unshared, so moving into a non-shared tree also
                    // clears the shared state.
                    if (new FeatureFlags().isCredentialsSharingEnabled()) {
                        if (CredentialsSharingActivity.Companion.isSharingAllowed(SharedIdentitySync.getGroupChecker().getSharedRootGroup(sharedGroup))) {
                            SharedIdentitySync.Companion.applySharedProperties(itemByLocalId, true);
                        } else {
                            SharedIdentitySync.Companion.applySharedProperties(itemByLocalId, false);
                        }
                    }
                    // Sent after the group id and properties are updated, so the pushed host
                    // already carries its new group.
                    AppComponent.getInstance().getHostApiAdapter().putItem(itemByLocalId);
                    sharingHelper.updateHostSharing(longValue, sharedGroup.isShared());
                }
            }
        }

        /**
         * Marks as shared every group whose SSH config or Telnet config has a shared record for
         * this identity, or whose SSH remote config uses a shared proxy with this identity. It
         * also marks the direct parent group of every host whose config has such a shared record.
         * It only ever sets sharing to true and never clears it, and a group can be updated more
         * than once in one call.
         */
        public final void refreshSharedGroupsForIdentity(long identityId) {
            List<SharedSshConfigIdentityDBModel> sharedSshConfigs = SharedIdentitySync.getSharedSshDbAdapter().listAllKindItemsByIdentityId(identityId);
            List<SharedTelnetConfigIdentityDBModel> sharedTelnetConfigs = SharedIdentitySync.getSharedTelnetDbAdapter().listAllKindItemsByIdentityId(identityId);
            ProxyDBAdapter proxyDbAdapter = SharedIdentitySync.getProxyDbAdapter();
            // Builds the proxy filter; for identity 7 it reads "identity_id==7 and is_shared==1",
            // selecting only shared proxies that use this identity.
            String format = String.format("%s==%s and %s==%s", "identity_id", Long.valueOf(identityId), "is_shared", 1);
            List<ProxyDBModel> sharedProxies = proxyDbAdapter.getItemList(format);
            List<GroupDBModel> groups = SharedIdentitySync.getGroupDbAdapter().getItemListWhichNotDeleted();
            List<HostDBModel> hosts = SharedIdentitySync.getHostsDbAdapter().getItemListWhichNotDeleted();
            // All constructor parameters take their default values
            SharingHelper sharingHelper = new SharingHelper();
            for (GroupDBModel groupDBModel : groups) {
                for (SharedSshConfigIdentityDBModel sharedSshConfigIdentityDBModel : sharedSshConfigs) {
                    if (groupDBModel.getSshConfigId() != null) {
                        Long sshConfigId = groupDBModel.getSshConfigId();
                        long sharedSshConfigId = sharedSshConfigIdentityDBModel.getSshConfigId();
                        if (sshConfigId != null && sshConfigId.longValue() == sharedSshConfigId) {
                            sharingHelper.updateGroupSharing(groupDBModel, true);
                        }
                    }
                }
                for (SharedTelnetConfigIdentityDBModel sharedTelnetConfigIdentityDBModel : sharedTelnetConfigs) {
                    if (groupDBModel.getTelnetConfigId() != null) {
                        Long telnetConfigId = groupDBModel.getTelnetConfigId();
                        long sharedTelnetConfigId = sharedTelnetConfigIdentityDBModel.getTelnetConfigId();
                        if (telnetConfigId != null && telnetConfigId.longValue() == sharedTelnetConfigId) {
                            sharingHelper.updateGroupSharing(groupDBModel, true);
                        }
                    }
                }
                // Proxy pass: a group matches when its SSH remote config's proxy id equals a
                // shared proxy's database id.
                for (ProxyDBModel proxyDBModel : sharedProxies) {
                    DbAdapterAbstract remoteConfigAdapter = AppComponent.getInstance().getSshConfigDBAdapter();
                    if (groupDBModel.getSshConfigId() != null) {
                        Number groupSshConfigId = groupDBModel.getSshConfigId();
                        // The remote config is loaded by the group's SSH config id and cast
                        // without a null check, so each such id is expected to resolve to an
                        // SshRemoteConfigDBModel.
                        SshRemoteConfigDBModel sshRemoteConfigDBModel = (SshRemoteConfigDBModel) remoteConfigAdapter.getItemByLocalId(groupSshConfigId.longValue());
                        if (sshRemoteConfigDBModel.getProxyId() != null) {
                            Long proxyId = sshRemoteConfigDBModel.getProxyId();
                            long idInDatabase = proxyDBModel.getIdInDatabase();
                            if (proxyId != null && proxyId.longValue() == idInDatabase) {
                                sharingHelper.updateGroupSharing(groupDBModel, true);
                            }
                        }
                    }
                }
            }
            // Host pass: a host is never marked itself; only its direct parent group is, and a
            // host with no group id or a missing group is skipped.
            for (HostDBModel hostDBModel : hosts) {
                for (SharedSshConfigIdentityDBModel sharedSshConfigIdentityDBModel : sharedSshConfigs) {
                    if (hostDBModel.getSshConfigId() != null) {
                        Long hostSshConfigId = hostDBModel.getSshConfigId();
                        long sharedSshConfigId = sharedSshConfigIdentityDBModel.getSshConfigId();
                        if (hostSshConfigId != null && hostSshConfigId.longValue() == sharedSshConfigId) {
                            Long groupId = hostDBModel.getGroupId();
                            if (groupId != null) {
                                // Only the immediate parent is updated; ancestor groups further up
                                // are not touched here.
                                GroupDBModel parentGroup = SharedIdentitySync.getGroupDbAdapter().getItemByLocalId(groupId);
                                if (parentGroup != null) {
                                    sharingHelper.updateGroupSharing(parentGroup, true);
                                }
                            }
                        }
                    }
                }
                for (SharedTelnetConfigIdentityDBModel sharedTelnetConfigIdentityDBModel : sharedTelnetConfigs) {
                    if (hostDBModel.getTelnetConfigId() != null) {
                        Long hostTelnetConfigId = hostDBModel.getTelnetConfigId();
                        long sharedTelnetConfigId = sharedTelnetConfigIdentityDBModel.getTelnetConfigId();
                        if (hostTelnetConfigId != null && hostTelnetConfigId.longValue() == sharedTelnetConfigId) {
                            Long groupId = hostDBModel.getGroupId();
                            if (groupId != null) {
                                GroupDBModel parentGroup = SharedIdentitySync.getGroupDbAdapter().getItemByLocalId(groupId);
                                if (parentGroup != null) {
                                    sharingHelper.updateGroupSharing(parentGroup, true);
                                }
                            }
                        }
                    }
                }
            }
        }

        // Parses the numeric id after the last '/', or returns -1 when it is not a number
        private final long parseTrailingId(String path) {
            // When the string has no '/', lastIndexOf gives -1 and the + 1 makes the whole string
            // the candidate, so "42" parses to 42 as well.
            String substring = path.substring(path.lastIndexOf('/') + 1);
            Long parsed = StringsKt.toLongOrNull(substring);
            return parsed != null ? parsed.longValue() : -1L;
        }

        /**
         * Private so instances come only through the marker constructor below.
         */
        private SyncHelper() {
        }

        /**
         * Constructor used to create the Companion instance; the marker argument is ignored and
         * may be null.
         */
        public SyncHelper(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Static getters through which SyncHelper reaches the shared adapters; each returns the
     * instance set once in the static initializer.
     */
    @NotNull
    public static final FeatureFlags getSharingGate() {
        return sharingGate;
    }

    @NotNull
    public static final GroupDBAdapter getGroupDbAdapter() {
        return groupDbAdapter;
    }

    @NotNull
    public static final HostRepository getHostDbRepository() {
        return hostDbRepository;
    }

    @NotNull
    public static final HostsDBAdapter getHostsDbAdapter() {
        return hostsDbAdapter;
    }

    @NotNull
    public static final ProxyDBAdapter getProxyDbAdapter() {
        return proxyDbAdapter;
    }

    @NotNull
    public static final SharedSshConfigIdentityApiAdapter getSharedSshApiAdapter() {
        return sharedSshApiAdapter;
    }

    @NotNull
    public static final SharedSshConfigIdentityDBAdapter getSharedSshDbAdapter() {
        return sharedSshDbAdapter;
    }

    @NotNull
    public static final SharedTelnetConfigIdentityApiAdapter getSharedTelnetApiAdapter() {
        return sharedTelnetApiAdapter;
    }

    @NotNull
    public static final SharedTelnetConfigIdentityDBAdapter getSharedTelnetDbAdapter() {
        return sharedTelnetDbAdapter;
    }

    @NotNull
    public static final GroupSharingChecker getGroupChecker() {
        return groupChecker;
    }

    @NotNull
    public static final SshConfigIdentityApiAdapter getSshConfigApiAdapter() {
        return sshConfigApiAdapter;
    }

    @NotNull
    public static final SshConfigIdentityDBAdapter getSshConfigDbAdapter() {
        return sshConfigDbAdapter;
    }

    @NotNull
    public static final TelnetConfigIdentityApiAdapter getTelnetConfigApiAdapter() {
        return telnetConfigApiAdapter;
    }

    @NotNull
    public static final TelnetConfigIdentityDBAdapter getTelnetConfigDbAdapter() {
        return telnetConfigDbAdapter;
    }

    @NotNull
    public static final SyncHelper Companion = new SyncHelper((DefaultConstructorMarker) null);

        static {
        // Every adapter is taken once from the AppComponent singleton when the class loads, so
        // that singleton must be initialised before any member of this class is used.
        sharedSshApiAdapter = AppComponent.getInstance().getSharedSshConfigIdentityApiAdapter();
        sharedTelnetApiAdapter = AppComponent.getInstance().getSharedTelnetConfigIdentityApiAdapter();
        sharedSshDbAdapter = AppComponent.getInstance().getSharedSshConfigIdentityDBAdapter();
        sharedTelnetDbAdapter = AppComponent.getInstance().getSharedTelnetConfigIdentityDBAdapter();
        sshConfigDbAdapter = AppComponent.getInstance().getSshConfigIdentityDBAdapter();
        sshConfigApiAdapter = AppComponent.getInstance().getSshConfigIdentityApiAdapter();
        telnetConfigDbAdapter = AppComponent.getInstance().getTelnetConfigIdentityDBAdapter();
        telnetConfigApiAdapter = AppComponent.getInstance().getTelnetConfigIdentityApiAdapter();
        // The checker and the feature flag are plain new instances rather than AppComponent
        // lookups.
        groupChecker = new GroupSharingChecker();
        proxyDbAdapter = AppComponent.getInstance().getProxyDBAdapter();
        hostsDbAdapter = AppComponent.getInstance().getHostDBAdapter();
        hostDbRepository = AppComponent.getInstance().getHostDBRepository();
        groupDbAdapter = AppComponent.getInstance().getGroupDBAdapter();
        sharingGate = new FeatureFlags();
    }
}
