package app.model;

import android.net.nsd.NsdServiceInfo;

import androidx.core.content.ContextCompat;

import com.server.auditor.ssh.client.models.ActiveConnection;
import com.server.auditor.ssh.client.models.connections.Connection;
import com.server.auditor.ssh.client.models.properties.SshProperties;

/** Builds the entries of the suggestions list. */
public final class SuggestionFactory {

    private SuggestionFactory() {
    }

    /** An action entry, such as starting the local discovery. */
    public static Suggestion create(String title, int iconRes, int headerTitleRes, String action) {
        return new Suggestion(title, null, context -> ContextCompat.getDrawable(context, iconRes), headerTitleRes, action, false, false);
    }

    /** A saved or recent connection, under the given section. */
    public static Suggestion fromConnection(Connection connection, int headerTitleRes) {
        return new Suggestion(connection.getHeaderText(), connection, null, headerTitleRes, null, false, false);
    }

    /** The header of a section. */
    public static Suggestion header(int headerTitleRes) {
        return new Suggestion(null, null, null, headerTitleRes, null, true, false);
    }

    /** An SSH server found by the local discovery, at the address and port it announced. */
    public static Suggestion fromService(NsdServiceInfo info, int headerTitleRes) {
        String address = info.getHost() != null ? info.getHost().getHostAddress() : info.getServiceName();
        ActiveConnection connection = new ActiveConnection(address);
        connection.setAlias(info.getServiceName());
        SshProperties ssh = new SshProperties();
        if (info.getPort() > 0) {
            ssh.setPort(info.getPort());
        }
        connection.setSshProperties(ssh);
        return fromConnection(connection, headerTitleRes);
    }
}
