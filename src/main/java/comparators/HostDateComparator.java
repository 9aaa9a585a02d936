package comparators;

import com.server.auditor.ssh.client.models.Host;

import java.util.Comparator;

/** Hosts with the newest date first; hosts without a date last. */
public class HostDateComparator implements Comparator<Host> {
    @Override
    public int compare(Host first, Host second) {
        return DateOrder.newestFirst(first.getCreatedAt(), second.getCreatedAt());
    }
}
