/*
 * Lets a list of hosts be sorted A to Z by the label they show, with case treated alike.
 */
package comparators;

import com.server.auditor.ssh.client.models.Host;

import java.util.Comparator;

/** Hosts by their shown label, ignoring case. */
public class HostNameComparator implements Comparator<Host> {
    @Override
    public int compare(Host first, Host second) {
        // A null label becomes the text "null" through String.valueOf and sorts among the n's.
        return String.valueOf(first.getHeaderText()).compareToIgnoreCase(String.valueOf(second.getHeaderText()));
    }
}
