/*
 * Converts between lists of host ids and the space-separated strings that hold them, and turns
 * such a string back into connections loaded from the repository.
 */
package app.util;

import android.text.TextUtils;

import com.valmenex.termius.libtermius.wrappers.TerminalConnectionManager;
import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.models.connections.Connection;
import com.server.auditor.ssh.client.models.Host;

import java.util.ArrayList;

import app.data.HostRepository;

public class HostIdUtils {
    /**
     * Each id is followed by one space, so the hosts 3 and 7 give "3 7 ". A null or empty list
     * gives "".
     */
    public static String hostsToIdString(ArrayList<Host> connectionArrayList) {
        String ids = "";
        if (connectionArrayList != null && !connectionArrayList.isEmpty()) {
            for (Host host : connectionArrayList) {
                ids = ids.concat(String.valueOf(host.getId())).concat(" ");
            }
        }
        return ids;
    }

    /**
     * Same format as hostsToIdString: [3, 7] gives "3 7 ".
     */
    public static String idsToString(ArrayList<Long> ids) {
        String idString = "";
        if (ids != null && !ids.isEmpty()) {
            for (Long id : ids) {
                idString = idString.concat(String.valueOf(id)).concat(" ");
            }
        }
        return idString;
    }

    public static ArrayList<Host> parseConnections(String idString) {
        // Returns null for empty input, whereas parseIds returns an empty list.
        if (TextUtils.isEmpty(idString)) {
            return null;
        }
        HostRepository hostRepository = AppComponent.getInstance().getHostRepository();
        // split drops the trailing empty token left by the final space. Two spaces in a row would
        // leave an empty token, and parseLong would reject it.
        String[] idsString = idString.split(" ");
        // Raw list: connections are stored as returned by the repository
        ArrayList connectionArrayList = new ArrayList<>();
        for (String id : idsString) {
            Connection connection = hostRepository.getConnectionById(Long.parseLong(id));
            // Ids the repository does not find are skipped, so the result can be shorter than the
            // id string.
            if (connection != null) {
                TerminalConnectionManager.mergeGroupConfig(connection);
                // Group settings are merged first, and then a port that is missing or 0 becomes
                // 22.
                if (connection.getSshProperties() != null && (connection.getSshProperties().getPort() == null || connection.getSshProperties().getPort() == 0)) {
                    connection.getSshProperties().setPort(22);
                }
                connectionArrayList.add(connection);
            }
        }
        return connectionArrayList;
    }

    public static ArrayList<Long> parseIds(String idString) {
        if (TextUtils.isEmpty(idString)) {
            return new ArrayList<>();
        }
        String[] idsString = idString.split(" ");
        ArrayList<Long> idsLong = new ArrayList<>();
        for (String id : idsString) {
            // Each token must be a number, otherwise Long.valueOf throws NumberFormatException.
            // For example, "3 7 " gives [3, 7].
            idsLong.add(Long.valueOf(id));
        }
        return idsLong;
    }
}
