/*
 * Resolves the telnet settings a host inherits from its group chain and merges them into the host.
 * Properties are filled in one walk from the host's group up through its parents, nearest value
 * first, and then patched into the host's telnet or local properties. Identity comes from a
 * shared-identity row when one exists for the config, or else from the config's own identity row
 * when the group is not in a supported sharing mode.
 */
package hostconfig;

import android.text.TextUtils;

import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.database.adapters.DbAdapterAbstract;
import com.server.auditor.ssh.client.database.adapters.IdentityDBAdapter;
import com.server.auditor.ssh.client.database.adapters.TelnetConfigIdentityDBAdapter;
import com.server.auditor.ssh.client.database.adapters.credentialssharing.SharedTelnetConfigIdentityDBAdapter;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.database.models.IdentityDBModel;
import com.server.auditor.ssh.client.database.models.SharedTelnetConfigIdentityDBModel;
import com.server.auditor.ssh.client.database.models.TelnetConfigIdentityDBModel;
import com.server.auditor.ssh.client.database.models.config.TelnetRemoteConfigDBModel;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.Identity;
import com.server.auditor.ssh.client.models.properties.TelnetProperties;
import com.server.auditor.ssh.client.navigation.CredentialsSharingActivity;

import connectiontypes.ConnectionType;

public class GroupTelnetPropertiesResolver {

    /**
     * Same walk as for SSH: the nearest group wins and ancestors fill only values still unset.
     * A group whose telnet config row is missing is skipped and the walk goes on to its parent.
     */
    public static TelnetProperties resolveTelnetProperties(Long parentGroupId) {
        // Both adapters are looked up once per call and reused for every group in the chain.
        DbAdapterAbstract groupDbAdapter = AppComponent.getInstance().getGroupDBAdapter();
        DbAdapterAbstract telnetConfigDBAdapter = AppComponent.getInstance().getTelnetConfigDBAdapter();

        TelnetProperties properties = new TelnetProperties();
        while (parentGroupId != null) {
            GroupDBModel dbModel = (GroupDBModel) groupDbAdapter.getItemByLocalId(parentGroupId);
            if (dbModel != null && dbModel.getTelnetConfigId() != null) {
                TelnetRemoteConfigDBModel remoteConfig =
                        (TelnetRemoteConfigDBModel) telnetConfigDBAdapter.getItemByLocalId(dbModel.getTelnetConfigId());
                if (remoteConfig != null) {
                    // A port of 0 is treated like null, so it never hides an ancestor's real port.
                    if (properties.getPort() == null && remoteConfig.getPort() != null
                            && remoteConfig.getPort() != 0) {
                        properties.setPort(remoteConfig.getPort());
                    }
                    if (properties.getColorScheme() == null) {
                        // A null remote scheme is copied too, keeping the field open for a farther
                        // group.
                        properties.setColorScheme(remoteConfig.getColorScheme());
                    }
                    if (properties.getFontSize() == null && remoteConfig.getFontSize() != null) {
                        properties.setFontSize(remoteConfig.getFontSize());
                    }
                    // Empty and null charsets both count as unset, so an ancestor can replace an
                    // empty one.
                    if (TextUtils.isEmpty(properties.getCharset())) {
                        properties.setCharset(remoteConfig.getCharset());
                    }
                    // The sharing mode is read from the current group, not from the host's own
                    // group.
                    boolean isCredentialSharingEnabled = isSharingEnabled(dbModel);
                    applyIdentities(properties, remoteConfig.getIdInDatabase(), isCredentialSharingEnabled);
                }
            }
            // A missing group row gives a null parent and ends the walk.
            parentGroupId = dbModel != null ? dbModel.getParentGroupId() : null;
        }
        return properties;
    }

    /**
     * Mutates the host and returns it. Unlike the SSH counterpart, this does no separate merging
     * before patchConfig and sets no default port, so a telnet port can stay null after this call.
     */
    public static Host applyGroupConfigToHost(Host host){
        TelnetProperties groupTelnetProperties = null;
        if (host.getGroup() != null) {
            groupTelnetProperties = resolveTelnetProperties(host.getGroup().getIdInDatabase());
        }

        // Local hosts take the group values into their local properties only when a group was
        // resolved; otherwise they fall through to the telnet handling below.
        if (host.getType() == ConnectionType.local && host.getLocalProperties() != null
                && groupTelnetProperties != null) {
            host.getLocalProperties().patchConfig(groupTelnetProperties);
            return host;
        }
        if (host.getTelnetProperties() != null) {
            if (groupTelnetProperties != null) {
                host.getTelnetProperties().patchConfig(groupTelnetProperties);
            }
        }
        else {
            // A host without telnet properties always leaves with some, either the resolved group
            // values or an empty TelnetProperties.
            if (groupTelnetProperties != null) {
                host.setConfig(ConnectionType.telnet, groupTelnetProperties);
            } else {
                host.setConfig(ConnectionType.telnet, new TelnetProperties());
            }
        }
        return host;
    }

    /**
     * Telnet identities carry no SSH key here, so only the username and password are filled, and
     * only into empty fields from a stored identity that is not visible.
     */
    private static void fillSharedIdentity(Identity identity,
                                           SharedTelnetConfigIdentityDBModel inheritedConfigIdentity) {
        if (inheritedConfigIdentity == null) {
            return;
        }

        IdentityDBModel identityDB = AppComponent.getInstance().getIdentityDBAdapter().
                getItemByLocalId(inheritedConfigIdentity.getIdentityId());
        if (identityDB == null || identityDB.isVisible()) {
            return;
        }
        if (TextUtils.isEmpty(identity.getUsername()) && !TextUtils.isEmpty(identityDB.getUsername())) {
            identity.setUsername(identityDB.getUsername());
        }
        if (TextUtils.isEmpty(identity.getPassword()) && !TextUtils.isEmpty(identityDB.getPassword())) {
            identity.setPassword(identityDB.getPassword());
        }
    }

    /**
     * Same filling as for shared rows, but read through the config's own identity row.
     */
    private static void fillIdentity(Identity identity, TelnetConfigIdentityDBModel inheritedConfigIdentity) {
        if (inheritedConfigIdentity == null) {
            return;
        }

        IdentityDBModel identityDB = AppComponent.getInstance().getIdentityDBAdapter().
                getItemByLocalId(inheritedConfigIdentity.getIdentityId());
        if (identityDB == null || identityDB.isVisible()) {
            return;
        }
        if (TextUtils.isEmpty(identity.getUsername()) && !TextUtils.isEmpty(identityDB.getUsername())) {
            identity.setUsername(identityDB.getUsername());
        }
        if (TextUtils.isEmpty(identity.getPassword()) && !TextUtils.isEmpty(identityDB.getPassword())) {
            identity.setPassword(identityDB.getPassword());
        }
    }

    /**
     * Chooses the shared identity row when one exists. Otherwise it uses the config's own row, but
     * only when the group is not in a supported sharing mode. A sharing group without a shared row
     * adds no identity.
     */
    private static void applyIdentities(TelnetProperties properties, Long telnetConfigId,
                                        boolean isCredentialSharingEnabled) {
        TelnetConfigIdentityDBAdapter telnetConfigIdentityDBAdapter =
                AppComponent.getInstance().getTelnetConfigIdentityDBAdapter();
        SharedTelnetConfigIdentityDBAdapter sharedConfigIdentityDBAdapter =
                AppComponent.getInstance().getSharedTelnetConfigIdentityDBAdapter();
        IdentityDBAdapter identityDBAdapter = AppComponent.getInstance().getIdentityDBAdapter();

        if (telnetConfigId == null) {
            return;
        }

        // Unlike the SSH resolver, this does not consult a feature flag; any existing shared row
        // wins.
        if (isSharedIdentityAvailable(sharedConfigIdentityDBAdapter, telnetConfigId)) {
            // if user is in shared mod he can't provide its own identity
            SharedTelnetConfigIdentityDBModel sharedConfigIdentity =
                    sharedConfigIdentityDBAdapter.findItemBySharedTelnetConfigId(telnetConfigId);
            applySharedIdentity(sharedConfigIdentity, identityDBAdapter, properties);
        }
        else if (!isCredentialSharingEnabled) {
            TelnetConfigIdentityDBModel telnetConfigIdentity =
                    telnetConfigIdentityDBAdapter.findItemByTelnetConfigId(telnetConfigId);
            applyConfigIdentity(telnetConfigIdentity, identityDBAdapter, properties);
        }
    }

    /**
     * True whenever a shared row exists for the id passed in, which here is a telnet config id.
     */
    private static boolean isSharedIdentityAvailable(SharedTelnetConfigIdentityDBAdapter adapter, Long sshConfigId) {
        return adapter.findItemBySharedTelnetConfigId(sshConfigId) != null;
    }

    /**
     * Sets the converted stored identity if none is set yet, fills the empty fields of a hidden
     * existing identity, and leaves a visible identity unchanged.
     */
    private static void applyConfigIdentity(TelnetConfigIdentityDBModel sshConfigIdentity,
                                            IdentityDBAdapter dbAdapter, TelnetProperties properties) {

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
     * Like applyConfigIdentity, but marks a newly set identity as shared.
     */
    private static void applySharedIdentity(SharedTelnetConfigIdentityDBModel sshConfigIdentity,
                                            IdentityDBAdapter dbAdapter, TelnetProperties properties) {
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
     * A null group counts as not sharing; otherwise the group's sharing-mode string decides.
     */
    private static boolean isSharingEnabled(GroupDBModel inheritedGroup) {
        if (inheritedGroup == null) {
            return false;
        }
        String sharingMode = inheritedGroup.getSharingMode();
        return CredentialsSharingActivity.Companion.isSharingModeSupported(sharingMode);
    }

}
