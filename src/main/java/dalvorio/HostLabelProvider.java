/*
 * Builds a short display label for a host, preferring its alias, then user@host, then the bare
 * host address.
 */
package dalvorio;

import com.server.auditor.ssh.client.models.Host;

public class HostLabelProvider implements LabelProvider<Host> {
    @Override
    public String format(Host host) {
        // Assumes the alias is never null, since isEmpty on a null alias would throw; an empty
        // alias falls through to the next rule.
        if (!host.getAlias().isEmpty()) {
            return host.getAlias();
        }

        if (host.getSafeSshProperties().getUser() != null) {
            return host.getSafeSshProperties().getUser() + "@" + host.getHost();
        }

        return host.getHost();
    }
}
