/*
 * Walks from a group up through its parent groups and records whether any of them has an SSH
 * config, a telnet config or both. It reports both, ssh, telnet or none.
 */
package hostconfig;

import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.database.adapters.DbAdapterAbstract;
import com.server.auditor.ssh.client.database.models.GroupDBModel;

import connectiontypes.ConnectionType;

public class GroupHostTypeResolver {

    public static ConnectionType resolve(Long parentGroupId){
        DbAdapterAbstract groupDbAdapter = AppComponent.getInstance().getGroupDBAdapter();
        boolean isSshPropertiesExist = false;
        boolean isTelnetPropertiesExist = false;
        while (parentGroupId != null) {
            GroupDBModel dbModel = (GroupDBModel) groupDbAdapter.getItemByLocalId(parentGroupId);
            if (dbModel != null) {
                if (dbModel.getSshConfigId() != null) {
                    isSshPropertiesExist = true;
                }
                if (dbModel.getTelnetConfigId() != null) {
                    isTelnetPropertiesExist = true;
                }
                // Once both kinds are found, no ancestor can change the answer, so the walk stops
                // early.
                if (isSshPropertiesExist && isTelnetPropertiesExist) {
                    return ConnectionType.both_ssh_telnet;
                }
            }
            // A group id with no row ends the walk, because a missing row gives a null parent.
            parentGroupId = dbModel != null ? dbModel.getParentGroupId() : null;
        }
        if (isSshPropertiesExist) {
           return ConnectionType.ssh;
        }
        if (isTelnetPropertiesExist){
            return ConnectionType.telnet;
        }
        return ConnectionType.none;
    }
}
