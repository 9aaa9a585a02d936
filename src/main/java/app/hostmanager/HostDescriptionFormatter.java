package app.hostmanager;

import android.text.SpannableStringBuilder;

import com.server.auditor.ssh.client.models.connections.Connection;
import com.server.auditor.ssh.client.models.properties.ConnectionRemoteProperties;

import app.util.StringUtils;
import app.util.TextHighlighter;
import connectiontypes.ConnectionType;

/**
 * The second line of a host row: its protocol and where it connects, e.g. "ssh, root@example.org:2222"
 * (local terminals give "local"). Search terms found in it are highlighted.
 */
public class HostDescriptionFormatter {

    public SpannableStringBuilder format(Connection connection, String... searchTerms) {
        ConnectionType type = connection.getType();
        ConnectionRemoteProperties properties = null;
        if (type == ConnectionType.ssh || type == ConnectionType.both_ssh_telnet) {
            properties = connection.getSafeSshProperties();
        } else if (type == ConnectionType.telnet) {
            properties = connection.getSafeTelnetProperties();
        }
        String description = properties == null ? String.valueOf(type)
                : type + ", " + StringUtils.formatUserHost(connection.getHost(), properties.getUser(), properties.getPort());
        if (searchTerms != null && searchTerms.length != 0) {
            return TextHighlighter.highlight(searchTerms, description);
        }
        return new SpannableStringBuilder(description);
    }
}
