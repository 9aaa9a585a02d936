/*
 * Callbacks for acting on a connection: open it, edit it, or record that a host was used.
 */
package app.mvp;

import com.server.auditor.ssh.client.models.UsedHost;
import com.server.auditor.ssh.client.models.connections.Connection;

public interface ConnectionActions {

    void onConnect(Connection connection);

    void onEditConnection(Connection connection);

    void onHostUsed(UsedHost usedHost);

}
