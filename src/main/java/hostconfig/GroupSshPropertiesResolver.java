/*
 * Resolves the SSH settings a host inherits from its group chain and merges them into the host.
 * resolveSshProperties starts from one empty SshProperties and walks from the host's group up
 * through its parents; each group's SSH config fills only the fields still unset, so the nearest
 * group wins and farther ancestors supply the rest. The apply helpers all write into that one
 * shared object, in the order the loop calls them. Identity is taken either from a shared-identity
 * row, when the credentials-sharing feature flag is on and such a row exists, or from the config's
 * own identity row, but only for groups not in a supported sharing mode. applyGroupConfigToHost
 * then combines the result with the host's own SSH or local properties.
 */
package hostconfig;

import android.text.TextUtils;

import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.database.adapters.DbAdapterAbstract;
import com.server.auditor.ssh.client.database.adapters.IdentityDBAdapter;
import com.server.auditor.ssh.client.database.adapters.ProxyDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SnippetDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SshConfigIdentityDBAdapter;
import com.server.auditor.ssh.client.database.adapters.credentialssharing.SharedSshConfigIdentityDBAdapter;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.database.models.IdentityDBModel;
import com.server.auditor.ssh.client.database.models.ProxyDBModel;
import com.server.auditor.ssh.client.database.models.SnippetDBModel;
import com.server.auditor.ssh.client.database.models.SshConfigIdentityDBModel;
import com.server.auditor.ssh.client.database.models.config.SshRemoteConfigDBModel;
import com.server.auditor.ssh.client.database.models.credentialssharing.SharedSshConfigIdentityDBModel;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.Identity;
import com.server.auditor.ssh.client.models.SnippetItem;
import com.server.auditor.ssh.client.models.properties.SshProperties;
import com.server.auditor.ssh.client.models.proxy.Proxy;
import com.server.auditor.ssh.client.navigation.CredentialsSharingActivity;

import connectiontypes.ConnectionType;
import app.util.FeatureFlags;

public class GroupSshPropertiesResolver {

    /**
     * Example: the host's group G1 has a config with no port, and its parent G2 has port 2222, so
     * the result has port 2222; if G1 had 2200, G2 could no longer change it. A null id skips the
     * loop and returns empty properties.
     */
    public static SshProperties resolveSshProperties(Long parentGroupId) {
        DbAdapterAbstract groupDbAdapter = AppComponent.getInstance().getGroupDBAdapter();
        DbAdapterAbstract sshConfigDBAdapter = AppComponent.getInstance().getSshConfigDBAdapter();
        SnippetDBAdapter snippetDBAdapter = AppComponent.getInstance().getSnippetDBAdapter();
        ProxyDBAdapter proxyDBAdapter = AppComponent.getInstance().getProxyDBAdapter();

        SshProperties properties = new SshProperties();
        while (parentGroupId != null) {
            GroupDBModel dbModel = (GroupDBModel) groupDbAdapter.getItemByLocalId(parentGroupId);
            // A group without an SSH config, or whose config row is missing, contributes nothing,
            // but the walk still moves on to its parent.
            if (dbModel != null && dbModel.getSshConfigId() != null) {
                SshRemoteConfigDBModel remoteConfig =
                        (SshRemoteConfigDBModel) sshConfigDBAdapter.getItemByLocalId(dbModel.getSshConfigId());
                if (remoteConfig != null) {
                    // Sharing is judged per group, from that group's own sharing mode, so one
                    // chain can mix shared and unshared groups.
                    boolean isCredentialSharingEnabled = isSharingEnabled(dbModel);
                    applyAgentForwarding(properties, remoteConfig);
                    applyPort(properties, remoteConfig);
                    applyMosh(properties, remoteConfig);
                    applyColorScheme(properties, remoteConfig);
                    applyCharset(properties, remoteConfig);
                    applyIdentities(properties, remoteConfig.getIdInDatabase(), isCredentialSharingEnabled);
                    applyStartupSnippet(snippetDBAdapter, properties, remoteConfig);
                    applyProxy(proxyDBAdapter, properties, remoteConfig);
                    applyEnvironmentVariables(properties, remoteConfig);
                }
            }
            // A missing group row yields a null parent and ends the walk.
            parentGroupId = dbModel != null ? dbModel.getParentGroupId() : null;
        }

        return properties;
    }

    /**
     * Returns true only when the credentials-sharing flag is on and a shared identity row exists
     * for this config id; with the flag off, shared rows are ignored.
     */
    private static boolean isSharedIdentityAvailable(SharedSshConfigIdentityDBAdapter adapter, Long sshConfigId) {
        FeatureFlags flags = new FeatureFlags();
        if (flags.isCredentialsSharingEnabled()) {
            return adapter.findItemBySharedSshConfigId(sshConfigId) != null;
        }
        return false;
    }

    /**
     * Mutates the given host and returns it. If the host has a group, that group's chain is
     * resolved first. There are three outcomes: a local host with local properties gets the group
     * values patched into those properties; a host with SSH properties gets them merged in; a host
     * with neither gets the group values, or empty properties, as its SSH config.
     */
    public static Host applyGroupConfigToHost(Host host){
        SshProperties groupSshProperties = null;
        if (host.getGroup() != null) {
            groupSshProperties = resolveSshProperties(host.getGroup().getIdInDatabase());
        }

        // The local path needs resolved group properties; a local host with no group falls through
        // to the SSH handling below.
        if (host.getType() == ConnectionType.local && host.getLocalProperties() != null
                && groupSshProperties != null) {
            host.getLocalProperties().patchConfig(groupSshProperties);
            return host;
        }
        SshProperties sshProperties = host.getSshProperties();
        if (sshProperties != null) {
            if (groupSshProperties != null) {
                // Mosh, agent forwarding and proxy are merged explicitly here, before patchConfig,
                // and only for hosts whose type is not local. Each merge only turns a setting on
                // or fills a null; none of them clears a value the host already has.
                if (host.getType() != ConnectionType.local) {
                    mergeMosh(sshProperties, groupSshProperties);
                    mergeAgentForwarding(sshProperties, groupSshProperties);
                    mergeProxy(sshProperties, groupSshProperties);
                }
                sshProperties.patchConfig(groupSshProperties);
            }
            // A null or 0 port becomes 22 whether or not a group applied. Only this branch does
            // that: a host that takes the group properties in the else branch keeps whatever port
            // the group chain gave, which may be null.
            if (sshProperties.getPort() == null || sshProperties.getPort() == 0 ) {
                sshProperties.setPort(22);
            }
        }
        else {
            // With no group there is nothing to inherit, so the host gets an empty SshProperties
            // instead of no SSH config.
            if (groupSshProperties == null) {
                groupSshProperties = new SshProperties();
            }
            host.setConfig(ConnectionType.ssh, groupSshProperties);
        }
        return host;
    }

    private static void applyCharset(SshProperties properties, SshRemoteConfigDBModel remoteConfig) {
        // TextUtils.isEmpty treats both null and "" as unset, so an empty charset can still be
        // filled by an ancestor. A null from the nearer config is copied and leaves the field open
        // for the next group.
        if (TextUtils.isEmpty(properties.getCharset())) {
            properties.setCharset(remoteConfig.getCharset());
        }
    }

    private static void applyColorScheme(SshProperties properties, SshRemoteConfigDBModel remoteConfig) {
        // The remote value is copied even when it is null, which keeps the field null so a farther
        // ancestor can still fill it.
        if (properties.getColorScheme() == null) {
            properties.setColorScheme(remoteConfig.getColorScheme());
        }
    }

    private static void applyEnvironmentVariables(SshProperties sshProperties,
                                                  SshRemoteConfigDBModel remoteConfig) {
        // Only a non-empty remote value is copied, so an empty string from a nearer group does not
        // block an ancestor's variables.
        if (sshProperties.getEnvironmentVariables() == null
                && !TextUtils.isEmpty(remoteConfig.getEnvironmentVariables())) {
            sshProperties.setEnvironmentVariables(remoteConfig.getEnvironmentVariables());
        }
    }

    private static void applyMosh(SshProperties properties, SshRemoteConfigDBModel remoteConfig) {
        // The remote flag is a Boolean and may be null. Mosh is only ever switched on here, and
        // the server command is taken from the nearest group that enables it; a farther group
        // cannot replace that command once mosh is on.
        if (!properties.isUseMosh() && remoteConfig.isUseMosh() != null && remoteConfig.isUseMosh()) {
            properties.setUseMosh(Boolean.TRUE);
            properties.setMoshServerCommand(remoteConfig.getMoshServerCommand());
        }
    }

    private static void applyPort(SshProperties properties, SshRemoteConfigDBModel remoteConfig) {
        // Both null and 0 at the remote config count as no port, so a 0 never hides an ancestor's
        // real port.
        if (properties.getPort() == null && remoteConfig.getPort() != null && remoteConfig.getPort() != 0) {
            properties.setPort(remoteConfig.getPort());
        }
    }

    private static void applyProxy(ProxyDBAdapter proxyDBAdapter, SshProperties properties,
                                   SshRemoteConfigDBModel remoteConfig) {
        if (properties.getProxy() == null && remoteConfig.getProxyId() != null) {
            // If the proxy row is missing, the proxy is set to null, which leaves the field open
            // for a farther ancestor.
            ProxyDBModel proxyDB = proxyDBAdapter.getItemByLocalId(remoteConfig.getProxyId());
            Proxy proxy = proxyDB != null ? new Proxy(proxyDB) : null;
            properties.setProxy(proxy);
        }
    }

    /**
     * Fills only the gaps of an identity the host already has, using the identity behind a shared
     * config row. The stored identity is used only if it is not visible; a visible stored identity
     * is skipped. Username and password are copied only when the target's value is empty and the
     * stored one is not, and the SSH key only when the target has none.
     */
    private static void fillSharedIdentity(Identity identity, SharedSshConfigIdentityDBModel configIdentity) {
        if (configIdentity == null) {
            return;
        }

        IdentityDBModel identityDB = AppComponent.getInstance().getIdentityDBAdapter().
                getItemByLocalId(configIdentity.getIdentityId());
        if (identityDB == null || identityDB.isVisible()) {
            return;
        }
        if (TextUtils.isEmpty(identity.getUsername()) && !TextUtils.isEmpty(identityDB.getUsername())) {
            identity.setUsername(identityDB.getUsername());
        }
        if (TextUtils.isEmpty(identity.getPassword()) && !TextUtils.isEmpty(identityDB.getPassword())) {
            identity.setPassword(identityDB.getPassword());
        }
        if (identity.getSshKey() == null && identityDB.getSshKeyId() != null) {
            identity.setSshKey(AppComponent.getInstance().getSshKeyDBAdapter().getItemByLocalId(identityDB.getSshKeyId()));
        }
    }

    /**
     * Same gap-filling as for shared rows, but driven by the config's own identity row. Example:
     * if the target has username "root" and no password, and the stored hidden identity has user
     * "admin" and a password, only the password is copied.
     */
    private static void fillIdentity(Identity identity, SshConfigIdentityDBModel configIdentity) {
        if (configIdentity == null) {
            return;
        }

        IdentityDBModel identityDB = AppComponent.getInstance().getIdentityDBAdapter().
                getItemByLocalId(configIdentity.getIdentityId());
        if (identityDB == null || identityDB.isVisible()) {
            return;
        }
        if (TextUtils.isEmpty(identity.getUsername()) && !TextUtils.isEmpty(identityDB.getUsername())) {
            identity.setUsername(identityDB.getUsername());
        }
        if (TextUtils.isEmpty(identity.getPassword()) && !TextUtils.isEmpty(identityDB.getPassword())) {
            identity.setPassword(identityDB.getPassword());
        }
        if (identity.getSshKey() == null && identityDB.getSshKeyId() != null) {
            identity.setSshKey(AppComponent.getInstance().getSshKeyDBAdapter().getItemByLocalId(identityDB.getSshKeyId()));
        }
    }

    private static void applyStartupSnippet(SnippetDBAdapter snippetDBAdapter, SshProperties properties,
                                            SshRemoteConfigDBModel remoteConfig) {
        // Same rule as the proxy: a dangling snippet id sets null and lets an ancestor fill it.
        if (properties.getStartupSnippet() == null && remoteConfig.getStartupSnippetId() != null) {
            SnippetDBModel snippetDB = snippetDBAdapter.getItemByLocalId(remoteConfig.getStartupSnippetId());
            SnippetItem snippetItem = snippetDB != null ? new SnippetItem(snippetDB) : null;
            properties.setStartupSnippet(snippetItem);
        }
    }

    private static void applyAgentForwarding(SshProperties properties, SshRemoteConfigDBModel remoteConfig) {
        // Agent forwarding is only turned on, never off, so a nearer group with false or null
        // cannot block an ancestor's true.
        if (properties.isUseAgentForwarding() != null && properties.isUseAgentForwarding()) {
            return;
        }
        if (remoteConfig.isUseAgentForwarding() != null && remoteConfig.isUseAgentForwarding()) {
            properties.setUseAgentForwarding(true);
        }
    }

    private static void mergeAgentForwarding(SshProperties target, SshProperties source) {
        // Boolean.TRUE.equals handles null on both sides, so a null flag counts as off.
        if (!Boolean.TRUE.equals(target.isUseAgentForwarding()) && Boolean.TRUE.equals(source.isUseAgentForwarding())) {
            target.setUseAgentForwarding(true);
        }
    }

    /**
     * Chooses one identity source per config. If a shared row is available, the shared identity is
     * used. Otherwise the config's own identity is used, but only when the group is not in a
     * supported sharing mode. A group in sharing mode with no usable shared row adds no identity.
     * The adapters are fetched before the null check, so a null config id still touches
     * AppComponent.
     */
    private static void applyIdentities(SshProperties properties, Long sshConfigId,
                                        boolean isCredentialSharingEnabled) {
        SshConfigIdentityDBAdapter sshConfigIdentityDBAdapter =
                AppComponent.getInstance().getSshConfigIdentityDBAdapter();
        SharedSshConfigIdentityDBAdapter sharedConfigIdentityDBAdapter =
                AppComponent.getInstance().getSharedSshConfigIdentityDBAdapter();
        IdentityDBAdapter identityDBAdapter = AppComponent.getInstance().getIdentityDBAdapter();

        if (sshConfigId == null) {
            return;
        }

        if (isSharedIdentityAvailable(sharedConfigIdentityDBAdapter, sshConfigId)) {
            // if user is in shared mod he can't provide its own identity
            SharedSshConfigIdentityDBModel sharedConfigIdentity =
                    sharedConfigIdentityDBAdapter.findItemBySharedSshConfigId(sshConfigId);
            applySharedIdentity(sharedConfigIdentity, identityDBAdapter, properties);
        }
        else if (!isCredentialSharingEnabled) {
            SshConfigIdentityDBModel sshConfigIdentity =
                    sshConfigIdentityDBAdapter.findItemBySshConfigId(sshConfigId);
            applyConfigIdentity(sshConfigIdentity, identityDBAdapter, properties);
        }
    }

    private static void mergeMosh(SshProperties target, SshProperties source) {
        // Mosh and its server command are copied together, so the host never ends up with the
        // group's mosh on and its own command left in place.
        if (!target.isUseMosh() && source.isUseMosh()) {
            target.setUseMosh(source.isUseMosh());
            target.setMoshServerCommand(source.getMoshServerCommand());
        }
    }

    private static void mergeProxy(SshProperties target, SshProperties source) {
        // The host's own proxy always takes precedence; the group proxy only fills an empty slot.
        if (target.getProxy() == null && source.getProxy() != null) {
            target.setProxy(source.getProxy());
        }
    }

    /**
     * If no identity has been set yet, the stored identity is converted and set. If an identity
     * exists but is not visible, only its empty parts are filled. A visible identity is left
     * untouched, so farther ancestors cannot change it.
     */
    private static void applyConfigIdentity(SshConfigIdentityDBModel sshConfigIdentity,
                                            IdentityDBAdapter dbAdapter, SshProperties properties) {

        Identity identity = properties.getIdentity();
        if (identity == null) {
            if (sshConfigIdentity != null) {
                IdentityDBModel identityItem = dbAdapter.getItemByLocalId(sshConfigIdentity.getIdentityId());
                if (identityItem != null) {
                    properties.setIdentity(identityItem.convertToIdentity());
                }
            }
        }
        else if (!identity.isVisible()){
            fillIdentity(identity, sshConfigIdentity);
        }
    }

    /**
     * Like applyConfigIdentity, but a newly set identity is marked as shared so later code can
     * tell it apart from one of the host's own.
     */
    private static void applySharedIdentity(SharedSshConfigIdentityDBModel sshConfigIdentity,
                                            IdentityDBAdapter dbAdapter, SshProperties properties) {

        Identity identity = properties.getIdentity();
        if (identity == null) {
            if (sshConfigIdentity != null) {
                IdentityDBModel identityItem = dbAdapter.getItemByLocalId(sshConfigIdentity.getIdentityId());
                if (identityItem != null) {
                    Identity sharedIdentity = identityItem.convertToIdentity();
                    sharedIdentity.setShared(true);
                    properties.setIdentity(sharedIdentity);
                }
            }
        }
        else if (!identity.isVisible()){
            fillSharedIdentity(identity, sshConfigIdentity);
        }
    }

    /**
     * A null group counts as not sharing; otherwise the group's sharing-mode string decides,
     * through CredentialsSharingActivity.
     */
    private static boolean isSharingEnabled(GroupDBModel inheritedGroup) {
        if (inheritedGroup == null) {
            return false;
        }
        String sharingMode = inheritedGroup.getSharingMode();
        return CredentialsSharingActivity.Companion.isSharingModeSupported(sharingMode);
    }
}
