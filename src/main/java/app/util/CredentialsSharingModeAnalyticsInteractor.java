/*
 * Builds and sends analytics events about sharing a group of hosts, reading groups, hosts, SSH and
 * Telnet config identities and identities through database adapters taken from AppComponent when
 * the object is built. The public tracking methods forward to the AnalyticsTracker singleton.
 * sendSharingEvent derives three values from a group local id: a shared data size (hosts in the
 * subtree plus identity ids gathered by SharingHelper), a count of hosts with no identity config,
 * and a credentials state ranked hard over soft over investigation required. The only mutable
 * state is isSharingScreenOpenedSent, which limits the screen-opened event to one send per
 * instance and is all that equals, hashCode and toString look at. A localId of -1 gives zero
 * counts and NO_CREDENTIALS without any database read.
 */
package app.util;

import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.database.adapters.GroupDBAdapter;
import com.server.auditor.ssh.client.database.adapters.HostsDBAdapter;
import com.server.auditor.ssh.client.database.adapters.IdentityDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SshConfigIdentityDBAdapter;
import com.server.auditor.ssh.client.database.adapters.TelnetConfigIdentityDBAdapter;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.database.models.IdentityDBModel;
import com.server.auditor.ssh.client.database.models.SshConfigIdentityDBModel;
import com.server.auditor.ssh.client.database.models.TelnetConfigIdentityDBModel;
import com.server.auditor.ssh.client.navigation.CredentialsSharingActivity;

import analytics.AnalyticsConstants;
import analytics.AnalyticsTracker;
import app.database.IdentityListSource;
import app.database.SharingHelper;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.ArrayList;
import java.util.List;

public final class CredentialsSharingModeAnalyticsInteractor {
    /**
     * Holds no members; it only gives the class a static Companion reference.
     */
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    private final GroupDBAdapter groupDBAdapter;
    private final HostsDBAdapter hostsDBAdapter;
    private final IdentityDBAdapter identityDBAdapter;
    /**
     * Set by the constructor and flipped to true by the first trackSharingScreenOpened call; it is
     * never reset to false, so a true value blocks every later screen-opened event from this
     * instance.
     */
    private boolean isSharingScreenOpenedSent;
    /**
     * Created per instance and used only by getSharedDataSize to build and count identity id
     * lists.
     */
    private final SharingHelper sharingDataModel;
    private final SshConfigIdentityDBAdapter sshConfigIdentityDBAdapter;
    private final TelnetConfigIdentityDBAdapter telnetConfigIdentityDBAdapter;

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    /**
     * Each adapter reference is fetched from AppComponent.getInstance() once, here, and reused by
     * every query method afterwards.
     */
    public CredentialsSharingModeAnalyticsInteractor(boolean isSharingScreenOpenedSent) {
        this.isSharingScreenOpenedSent = isSharingScreenOpenedSent;
        this.groupDBAdapter = AppComponent.getInstance().getGroupDBAdapter();
        this.hostsDBAdapter = AppComponent.getInstance().getHostDBAdapter();
        this.sshConfigIdentityDBAdapter = AppComponent.getInstance().getSshConfigIdentityDBAdapter();
        this.telnetConfigIdentityDBAdapter = AppComponent.getInstance().getTelnetConfigIdentityDBAdapter();
        this.identityDBAdapter = AppComponent.getInstance().getIdentityDBAdapter();
        this.sharingDataModel = new SharingHelper();
    }

    // bit 0 of the mask selects the default value for isSharingScreenOpenedSent
    public /* synthetic */ CredentialsSharingModeAnalyticsInteractor(boolean isSharingScreenOpenedSent, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // For example, mask 1 with true passed still yields false, while mask 0 with true passed
        // keeps true.
        this((mask & 1) != 0 ? false : isSharingScreenOpenedSent);
    }

    public CredentialsSharingModeAnalyticsInteractor() {
        // Passing mask 1 means the flag always starts false for this constructor, whatever the
        // boolean argument says.
        this(false, 1, (DefaultConstructorMarker) null);
    }

    /**
     * The flag is set before the size is computed and the event is sent. A second call does
     * nothing, and an instance built with true never sends this event.
     */
    public final void trackSharingScreenOpened(long localId) {
        if (!this.isSharingScreenOpenedSent) {
            this.isSharingScreenOpenedSent = true;
            AnalyticsTracker.getInstance().trackSharingScreenOpened(getSharedDataSize(localId));
        }
    }

    public final void trackCredentialsSharingMode(AnalyticsConstants.Mode credentialsSharingMode) {
        AnalyticsTracker.getInstance().trackCredentialsSharingMode(credentialsSharingMode);
    }

    public final void sendSharingEvent(long localId, String sharingMode, Long openTimestamp) {
        Integer hostsCount;
        // The size is the number of non-deleted hosts in the whole group subtree plus the identity
        // ids counted by getSharedDataSize. For example, a root with 3 hosts, one child group with
        // 2 hosts and 4 collected ids gives 3 + 2 + 4 = 9.
        int sharedDataSize = localId == -1 ? 0 : countHostsInTree(localId) + getSharedDataSize(localId);
        // hostsWithoutConfigCount is only filled in for modes that CredentialsSharingActivity
        // reports as supported; for any other mode null is passed to the tracker.
        if (CredentialsSharingActivity.Companion.isSharingModeSupported(sharingMode)) {
            if (localId == -1) {
                hostsCount = 0;
            } else {
                hostsCount = Integer.valueOf(countHostsWithoutConfig(localId));
            }
        } else {
            hostsCount = null;
        }
        Integer hostsWithoutConfigCount = hostsCount;
        // Computed for every mode, supported or not; -1 yields NO_CREDENTIALS.
        AnalyticsConstants.CredentialsState credentialsState = resolveCredentialsState(localId);
        // A missing open timestamp is reported as -1 rather than null, because the tracker takes a
        // primitive long here.
        long timestamp = -1;
        if (openTimestamp != null) {
            timestamp = openTimestamp.longValue();
        }
        // Argument order matches trackSharingEvent: mode, size, hosts without config (may be
        // null), credentials state, group id, open timestamp.
        AnalyticsTracker.getInstance().trackSharingEvent(sharingMode, sharedDataSize, hostsWithoutConfigCount, credentialsState, localId, timestamp);
    }

    public final void onSharingScreenClosed() {
        AnalyticsTracker.getInstance().trackSharingScreenClosed();
    }

    /**
     * Walks the group subtree and its hosts; hard credentials win immediately,
     * soft credentials outrank a required investigation.
     */
    private final AnalyticsConstants.CredentialsState resolveCredentialsState(long localId) {
        // Groups are checked first and their hosts are queued. Hosts are then checked in a second
        // pass, so any group with hard credentials returns before a single host is inspected. The
        // subtree here includes groups that have their own identity config, unlike
        // countHostsWithoutConfig.
        AnalyticsConstants.CredentialsState credentialsState = AnalyticsConstants.CredentialsState.NO_CREDENTIALS;
        if (localId == -1) {
            return credentialsState;
        }
        List<GroupDBModel> groups = collectGroupSubtree(localId);
        List<HostDBModel> hosts = new ArrayList<>();
        for (GroupDBModel group : groups) {
            if (hasHardCredentialsGroup(group)) {
                return AnalyticsConstants.CredentialsState.HARD_CREDENTIALS;
            }
            if (hasSoftCredentialsGroup(group)) {
                credentialsState = AnalyticsConstants.CredentialsState.SOFT_CREDENTIALS;
            } else if (!(credentialsState == AnalyticsConstants.CredentialsState.SOFT_CREDENTIALS || !isGroupInvestigationRequired(group))) {
                credentialsState = AnalyticsConstants.CredentialsState.INVESTIGATION_REQUIRED;
            }
            // Hosts are looked up for each group in the subtree, including groups that already
            // decided the state, and are kept in depth-first group order.
            List<HostDBModel> itemsListByGroupId = this.hostsDBAdapter.getItemsListByGroupId(group.getIdInDatabase());
            hosts.addAll(itemsListByGroupId);
        }
        // This pass starts from whatever state the group pass left and uses the same ranking, so a
        // hard host still overrides soft or investigation states found on groups.
        for (HostDBModel host : hosts) {
            if (hasHardCredentialsHost(host)) {
                return AnalyticsConstants.CredentialsState.HARD_CREDENTIALS;
            }
            if (hasSoftCredentialsHost(host)) {
                credentialsState = AnalyticsConstants.CredentialsState.SOFT_CREDENTIALS;
            } else if (!(credentialsState == AnalyticsConstants.CredentialsState.SOFT_CREDENTIALS || !isHostInvestigationRequired(host))) {
                credentialsState = AnalyticsConstants.CredentialsState.INVESTIGATION_REQUIRED;
            }
        }
        return credentialsState;
    }

    // Collects the group and its descendants, skipping any branch whose group has its own identity config
    private final List<GroupDBModel> collectGroupHierarchy(long currentGroupId) {
        // If the starting group itself has an SSH or Telnet config identity, the result is empty,
        // and countHostsWithoutConfig then returns 0 for that root.
        GroupDBModel group = this.groupDBAdapter.getItemByLocalId(currentGroupId);
        List<GroupDBModel> groups = new ArrayList<>();
        if (!hasIdentityConfigGroup(group)) {
            groups.add(group);
            // Child groups are found by the parent's database id and recursed into by that same
            // id, so each child applies the identity-config check to itself again.
            for (GroupDBModel groupDBModel : this.groupDBAdapter.getItemsListByGroupId(group.getIdInDatabase())) {
                groups.addAll(collectGroupHierarchy(groupDBModel.getIdInDatabase()));
            }
        }
        return groups;
    }

    private final List<GroupDBModel> collectGroupSubtree(long currentGroupId) {
        // Unlike collectGroupHierarchy, every reachable group is included, in pre-order: the group
        // first, then each child's full subtree in the order the adapter returns children.
        GroupDBModel group = this.groupDBAdapter.getItemByLocalId(currentGroupId);
        List<GroupDBModel> groups = new ArrayList<>();
        groups.add(group);
        for (GroupDBModel groupDBModel : this.groupDBAdapter.getItemsListByGroupId(group.getIdInDatabase())) {
            groups.addAll(collectGroupSubtree(groupDBModel.getIdInDatabase()));
        }
        return groups;
    }

    /**
     * The count is the length of the id array that SharingHelper.collectIds returns. It is built
     * from a fresh, empty filtered source that collectGroup fills for this group, together with
     * the helper's full identity source.
     */
    private final int getSharedDataSize(long groupId) {
        if (groupId == -1) {
            return 0;
        }
        GroupDBModel group = this.groupDBAdapter.getItemByLocalId(groupId);
        IdentityListSource allIdentityListSource = this.sharingDataModel.identityListSource();
        IdentityListSource filteredIdentityListSource = new IdentityListSource();
        this.sharingDataModel.collectGroup(group, filteredIdentityListSource, allIdentityListSource);
        return this.sharingDataModel.collectIds(filteredIdentityListSource, allIdentityListSource, true).length;
    }

    private final int countHostsWithoutConfig(long rootGroupId) {
        // Only groups kept by collectGroupHierarchy count, so hosts under a group with its own
        // identity config are skipped even if they have none themselves. Example: a root with no
        // config holding 2 hosts, one of which has an SSH config identity, plus a child group with
        // a Telnet config identity holding 5 hosts, gives 1.
        List<GroupDBModel> groups = collectGroupHierarchy(rootGroupId);
        List<HostDBModel> hostsWithoutConfig = new ArrayList<>();
        for (GroupDBModel groupDBModel : groups) {
            for (HostDBModel currentHost : this.hostsDBAdapter.getItemsListByGroupId(groupDBModel.getIdInDatabase())) {
                if (!hasIdentityConfigHost(currentHost)) {
                    hostsWithoutConfig.add(currentHost);
                }
            }
        }
        // The list is built only to be counted; nothing else reads it.
        return hostsWithoutConfig.size();
    }

    private final int countHostsInTree(long currentGroupId) {
        // Counts hosts with getItemsCountWhichNotDeleted per group and sums across every
        // descendant group, with no identity-config filtering. This differs from the list queries
        // used elsewhere in the class.
        GroupDBModel group = this.groupDBAdapter.getItemByLocalId(currentGroupId);
        int count = this.hostsDBAdapter.getItemsCountWhichNotDeleted(group.getIdInDatabase());
        for (GroupDBModel nestedGroup : this.groupDBAdapter.getItemsListByGroupId(group.getIdInDatabase())) {
            count += countHostsInTree(nestedGroup.getIdInDatabase());
        }
        return count;
    }

    // An identity without a username but with a password or key needs investigation
    private final boolean isGroupInvestigationRequired(GroupDBModel group) {
        // The SSH identity is checked first and returns true as soon as it qualifies. Otherwise
        // the check falls through to Telnet, which ignores keys and only asks for an empty
        // username with a non-empty password. Example: an SSH identity with username "" and a key
        // set returns true without reading Telnet.
        SshConfigIdentityDBModel sshConfigIdentity;
        TelnetConfigIdentityDBModel telnetConfigIdentity;
        boolean isEmptyTelnetPassword;
        if (group.getSshConfigId() == null) {
            sshConfigIdentity = null;
        } else {
            Number sshConfigId = group.getSshConfigId();
            sshConfigIdentity = this.sshConfigIdentityDBAdapter.findItemBySshConfigId(sshConfigId.longValue());
        }
        // A config id with no matching config row, or a config row whose identity lookup returns
        // null, is treated as having no SSH credentials, and the method moves on to Telnet.
        if (sshConfigIdentity != null) {
            IdentityDBModel identityDBModel = this.identityDBAdapter.getItemByLocalId(sshConfigIdentity.getIdentityId());
            if (identityDBModel != null) {
                CharSequence username = identityDBModel.getUsername();
                boolean isEmptyUserName = username.length() == 0;
                CharSequence password = identityDBModel.getPassword();
                boolean isEmptyPassword = password.length() == 0;
                boolean isEmptyKey = identityDBModel.getSshKeyId() == null;
                if ((isEmptyUserName && !isEmptyPassword) || (isEmptyUserName && !isEmptyKey)) {
                    return true;
                }
            }
        }
        if (group.getTelnetConfigId() == null) {
            telnetConfigIdentity = null;
        } else {
            telnetConfigIdentity = this.telnetConfigIdentityDBAdapter.findItemByTelnetConfigId(group.getTelnetConfigId());
        }
        if (telnetConfigIdentity == null) {
            return false;
        }
        IdentityDBModel telnetIdentity = this.identityDBAdapter.getItemByLocalId(telnetConfigIdentity.getIdentityId());
        if (telnetIdentity == null) {
            return false;
        }
        CharSequence telnetUsername = telnetIdentity.getUsername();
        boolean isEmptyTelnetUserName = telnetUsername.length() == 0;
        CharSequence telnetPassword = telnetIdentity.getPassword();
        if (telnetPassword.length() == 0) {
            isEmptyTelnetPassword = true;
        } else {
            isEmptyTelnetPassword = false;
        }
        // This returns true only when the Telnet username is empty and its password is not.
        if (!isEmptyTelnetUserName || isEmptyTelnetPassword) {
            return false;
        }
        return true;
    }

    /**
     * Only checks that an SSH or Telnet config identity row exists for the group's config ids; the
     * identity contents are not read. A config id that finds no row counts as absent.
     */
    private final boolean hasIdentityConfigGroup(GroupDBModel group) {
        SshConfigIdentityDBModel groupSshIdentityConfigModel;
        TelnetConfigIdentityDBModel groupTelnetIdentityConfigModel;
        if (group.getSshConfigId() == null) {
            groupSshIdentityConfigModel = null;
        } else {
            Number sshConfigId = group.getSshConfigId();
            groupSshIdentityConfigModel = this.sshConfigIdentityDBAdapter.findItemBySshConfigId(sshConfigId.longValue());
        }
        if (group.getTelnetConfigId() == null) {
            groupTelnetIdentityConfigModel = null;
        } else {
            Number telnetConfigId = group.getTelnetConfigId();
            groupTelnetIdentityConfigModel = this.telnetConfigIdentityDBAdapter.findItemByTelnetConfigId(telnetConfigId.longValue());
        }
        if (groupSshIdentityConfigModel != null || groupTelnetIdentityConfigModel != null) {
            return true;
        }
        return false;
    }

    // Hard credentials: a username together with a password or a key
    private final boolean hasHardCredentialsGroup(GroupDBModel group) {
        // SSH qualifies with a username plus either a password or a key. Telnet qualifies only
        // with both username and password, since no key is read for it.
        SshConfigIdentityDBModel sshConfigIdentity;
        TelnetConfigIdentityDBModel telnetConfigIdentity;
        if (group.getSshConfigId() == null) {
            sshConfigIdentity = null;
        } else {
            Number sshConfigId = group.getSshConfigId();
            sshConfigIdentity = this.sshConfigIdentityDBAdapter.findItemBySshConfigId(sshConfigId.longValue());
        }
        if (sshConfigIdentity != null) {
            IdentityDBModel identityDBModel = this.identityDBAdapter.getItemByLocalId(sshConfigIdentity.getIdentityId());
            if (identityDBModel != null) {
                CharSequence username = identityDBModel.getUsername();
                boolean isEmptyUserName = username.length() == 0;
                CharSequence password = identityDBModel.getPassword();
                boolean isEmptyPassword = password.length() == 0;
                boolean isEmptyKey = identityDBModel.getSshKeyId() == null;
                // Each ternary is false when the username is empty, so the whole test reduces to a
                // non-empty username and either a non-empty password or a key id. For example,
                // username "u" with no password and no key fails here.
                if ((!isEmptyUserName ? !isEmptyPassword : false) || (!isEmptyUserName ? !isEmptyKey : false)) {
                    return true;
                }
            }
        }
        if (group.getTelnetConfigId() == null) {
            telnetConfigIdentity = null;
        } else {
            telnetConfigIdentity = this.telnetConfigIdentityDBAdapter.findItemByTelnetConfigId(group.getTelnetConfigId());
        }
        if (telnetConfigIdentity == null) {
            return false;
        }
        IdentityDBModel telnetIdentity = this.identityDBAdapter.getItemByLocalId(telnetConfigIdentity.getIdentityId());
        if (telnetIdentity == null) {
            return false;
        }
        CharSequence telnetUsername = telnetIdentity.getUsername();
        boolean isEmptyTelnetUserName = telnetUsername.length() == 0;
        CharSequence telnetPassword = telnetIdentity.getPassword();
        boolean isEmptyTelnetPassword = telnetPassword.length() == 0;
        // Telnet counts as hard only when both username and password are non-empty.
        if (isEmptyTelnetUserName || isEmptyTelnetPassword) {
            return false;
        }
        return true;
    }

    // Soft credentials: a username alone, without a password or a key
    private final boolean hasSoftCredentialsGroup(GroupDBModel group) {
        // SSH requires a username with neither password nor key. If that fails, Telnet is tried
        // and requires a username with an empty password.
        SshConfigIdentityDBModel sshConfigIdentity;
        TelnetConfigIdentityDBModel telnetConfigIdentity;
        if (group.getSshConfigId() == null) {
            sshConfigIdentity = null;
        } else {
            Number sshConfigId = group.getSshConfigId();
            sshConfigIdentity = this.sshConfigIdentityDBAdapter.findItemBySshConfigId(sshConfigId.longValue());
        }
        if (sshConfigIdentity != null) {
            IdentityDBModel identityDBModel = this.identityDBAdapter.getItemByLocalId(sshConfigIdentity.getIdentityId());
            if (identityDBModel != null) {
                CharSequence username = identityDBModel.getUsername();
                boolean isEmptyUserName = username.length() == 0;
                CharSequence password = identityDBModel.getPassword();
                boolean isEmptyPassword = password.length() == 0;
                boolean isEmptyKey = identityDBModel.getSshKeyId() == null;
                if (!isEmptyUserName && isEmptyPassword && isEmptyKey) {
                    return true;
                }
            }
        }
        if (group.getTelnetConfigId() == null) {
            telnetConfigIdentity = null;
        } else {
            telnetConfigIdentity = this.telnetConfigIdentityDBAdapter.findItemByTelnetConfigId(group.getTelnetConfigId());
        }
        if (telnetConfigIdentity == null) {
            return false;
        }
        IdentityDBModel telnetIdentity = this.identityDBAdapter.getItemByLocalId(telnetConfigIdentity.getIdentityId());
        if (telnetIdentity == null) {
            return false;
        }
        CharSequence telnetUsername = telnetIdentity.getUsername();
        boolean isEmptyTelnetUserName = telnetUsername.length() == 0;
        CharSequence telnetPassword = telnetIdentity.getPassword();
        // This returns true only for a non-empty Telnet username paired with an empty password.
        if (isEmptyTelnetUserName || !(telnetPassword.length() == 0)) {
            return false;
        }
        return true;
    }

    /**
     * Applies the same rules as isGroupInvestigationRequired to a host's own config ids. SSH needs
     * an empty username with a password or key; Telnet needs an empty username with a non-empty
     * password.
     */
    private final boolean isHostInvestigationRequired(HostDBModel host) {
        SshConfigIdentityDBModel sshConfigIdentity;
        TelnetConfigIdentityDBModel telnetConfigIdentity;
        boolean isEmptyKey;
        if (host.getSshConfigId() == null) {
            sshConfigIdentity = null;
        } else {
            Number sshConfigId = host.getSshConfigId();
            sshConfigIdentity = this.sshConfigIdentityDBAdapter.findItemBySshConfigId(sshConfigId.longValue());
        }
        if (sshConfigIdentity != null) {
            IdentityDBModel identityDBModel = this.identityDBAdapter.getItemByLocalId(sshConfigIdentity.getIdentityId());
            if (identityDBModel != null) {
                CharSequence username = identityDBModel.getUsername();
                boolean isEmptyUserName = username.length() == 0;
                CharSequence password = identityDBModel.getPassword();
                boolean isEmptyPassword = password.length() == 0;
                if (identityDBModel.getSshKeyId() == null) {
                    isEmptyKey = true;
                } else {
                    isEmptyKey = false;
                }
                if ((isEmptyUserName && !isEmptyPassword) || (isEmptyUserName && !isEmptyKey)) {
                    return true;
                }
            }
        }
        if (host.getTelnetConfigId() == null) {
            telnetConfigIdentity = null;
        } else {
            telnetConfigIdentity = this.telnetConfigIdentityDBAdapter.findItemByTelnetConfigId(host.getTelnetConfigId());
        }
        if (telnetConfigIdentity == null) {
            return false;
        }
        IdentityDBModel telnetIdentity = this.identityDBAdapter.getItemByLocalId(telnetConfigIdentity.getIdentityId());
        if (telnetIdentity == null) {
            return false;
        }
        CharSequence telnetUsername = telnetIdentity.getUsername();
        boolean isEmptyTelnetUserName = telnetUsername.length() == 0;
        CharSequence telnetPassword = telnetIdentity.getPassword();
        // The key is not considered for Telnet, so an empty username with an empty password
        // returns false.
        if (isEmptyTelnetUserName && !(telnetPassword.length() == 0)) {
            return true;
        }
        return false;
    }

    /**
     * Both config ids are read once into locals. The result is true when either id resolves to a
     * config identity row, whatever that identity holds.
     */
    private final boolean hasIdentityConfigHost(HostDBModel host) {
        SshConfigIdentityDBModel sshConfigIdentity;
        TelnetConfigIdentityDBModel telnetConfigIdentity;
        Long sshConfigId = host.getSshConfigId();
        Long telnetConfigId = host.getTelnetConfigId();
        if (sshConfigId == null) {
            sshConfigIdentity = null;
        } else {
            sshConfigIdentity = this.sshConfigIdentityDBAdapter.findItemBySshConfigId(sshConfigId.longValue());
        }
        if (telnetConfigId == null) {
            telnetConfigIdentity = null;
        } else {
            telnetConfigIdentity = this.telnetConfigIdentityDBAdapter.findItemByTelnetConfigId(telnetConfigId.longValue());
        }
        if (sshConfigIdentity != null || telnetConfigIdentity != null) {
            return true;
        }
        return false;
    }

    /**
     * Host version of hasHardCredentialsGroup with the same SSH-then-Telnet order and rules.
     */
    private final boolean hasHardCredentialsHost(HostDBModel host) {
        SshConfigIdentityDBModel sshConfigIdentity;
        TelnetConfigIdentityDBModel telnetConfigIdentity;
        if (host.getSshConfigId() == null) {
            sshConfigIdentity = null;
        } else {
            Number sshConfigId = host.getSshConfigId();
            sshConfigIdentity = this.sshConfigIdentityDBAdapter.findItemBySshConfigId(sshConfigId.longValue());
        }
        if (sshConfigIdentity != null) {
            IdentityDBModel identityDBModel = this.identityDBAdapter.getItemByLocalId(sshConfigIdentity.getIdentityId());
            if (identityDBModel != null) {
                CharSequence username = identityDBModel.getUsername();
                boolean isEmptyUserName = username.length() == 0;
                CharSequence password = identityDBModel.getPassword();
                boolean isEmptyPassword = password.length() == 0;
                boolean isEmptyKey = identityDBModel.getSshKeyId() == null;
                // This reduces to a non-empty username and either a non-empty password or a set
                // key id.
                if ((!isEmptyUserName ? !isEmptyPassword : false) || (!isEmptyUserName ? !isEmptyKey : false)) {
                    return true;
                }
            }
        }
        if (host.getTelnetConfigId() == null) {
            telnetConfigIdentity = null;
        } else {
            telnetConfigIdentity = this.telnetConfigIdentityDBAdapter.findItemByTelnetConfigId(host.getTelnetConfigId());
        }
        if (telnetConfigIdentity == null) {
            return false;
        }
        IdentityDBModel telnetIdentity = this.identityDBAdapter.getItemByLocalId(telnetConfigIdentity.getIdentityId());
        if (telnetIdentity == null) {
            return false;
        }
        CharSequence telnetUsername = telnetIdentity.getUsername();
        boolean isEmptyTelnetUserName = telnetUsername.length() == 0;
        CharSequence telnetPassword = telnetIdentity.getPassword();
        boolean isEmptyTelnetPassword = telnetPassword.length() == 0;
        // Both Telnet fields must be non-empty for a hard result.
        if (isEmptyTelnetUserName || isEmptyTelnetPassword) {
            return false;
        }
        return true;
    }

    /**
     * Host version of hasSoftCredentialsGroup: SSH needs a username with neither password nor key,
     * and Telnet needs a username with an empty password.
     */
    private final boolean hasSoftCredentialsHost(HostDBModel host) {
        SshConfigIdentityDBModel sshConfigIdentity;
        TelnetConfigIdentityDBModel telnetConfigIdentity;
        if (host.getSshConfigId() == null) {
            sshConfigIdentity = null;
        } else {
            Number sshConfigId = host.getSshConfigId();
            sshConfigIdentity = this.sshConfigIdentityDBAdapter.findItemBySshConfigId(sshConfigId.longValue());
        }
        if (sshConfigIdentity != null) {
            IdentityDBModel identityDBModel = this.identityDBAdapter.getItemByLocalId(sshConfigIdentity.getIdentityId());
            if (identityDBModel != null) {
                CharSequence username = identityDBModel.getUsername();
                boolean isEmptyUserName = username.length() == 0;
                CharSequence password = identityDBModel.getPassword();
                boolean isEmptyPassword = password.length() == 0;
                boolean isEmptyKey = identityDBModel.getSshKeyId() == null;
                if (!isEmptyUserName && isEmptyPassword && isEmptyKey) {
                    return true;
                }
            }
        }
        if (host.getTelnetConfigId() == null) {
            telnetConfigIdentity = null;
        } else {
            telnetConfigIdentity = this.telnetConfigIdentityDBAdapter.findItemByTelnetConfigId(host.getTelnetConfigId());
        }
        if (telnetConfigIdentity == null) {
            return false;
        }
        IdentityDBModel telnetIdentity = this.identityDBAdapter.getItemByLocalId(telnetConfigIdentity.getIdentityId());
        if (telnetIdentity == null) {
            return false;
        }
        CharSequence telnetUsername = telnetIdentity.getUsername();
        boolean isEmptyTelnetUserName = telnetUsername.length() == 0;
        CharSequence telnetPassword = telnetIdentity.getPassword();
        // This returns false when the username is empty or a password is present.
        if (isEmptyTelnetUserName || !(telnetPassword.length() == 0)) {
            return false;
        }
        return true;
    }

    /**
     * Equality depends only on isSharingScreenOpenedSent, so any two instances with the same flag
     * are equal, whatever adapters they hold.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CredentialsSharingModeAnalyticsInteractor)) {
            return false;
        }
        return this.isSharingScreenOpenedSent == ((CredentialsSharingModeAnalyticsInteractor) obj).isSharingScreenOpenedSent;
    }

    @Override
    public int hashCode() {
        // Returns 1 when the flag is true and 0 when false, consistent with equals comparing only
        // that flag.
        boolean isSent = this.isSharingScreenOpenedSent;
        if (isSent) {
            return 1;
        }
        return isSent ? 1 : 0;
    }

    @Override
    public String toString() {
        // Only the flag is printed; adapters and the helper are left out.
        return "CredentialsSharingModeAnalyticsInteractor(isSharingScreenOpenedSent=" + this.isSharingScreenOpenedSent + ")";
    }
}
