/*
 * Wraps a Host as a TypeTag list entry, handing equality, hashing and the text form on to the
 * host.
 */
package app.database;

import com.server.auditor.ssh.client.models.Host;

import kotlin.jvm.internal.Intrinsics;

public final class HostContainer extends TypeTag {

    private final Host host;

    public HostContainer(Host host) {
        super(0, null);
        Intrinsics.checkNotNullParameter(host, "host");
        this.host = host;
    }

    public final Host getHost() {
        return this.host;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof HostContainer)) {
            return false;
        }

        HostContainer hostContainer = (HostContainer) other;
        // Equality relies on Host.equals, so two containers match whenever their hosts do;
        // hashCode also goes to the host to stay consistent with it.
        if (!Intrinsics.areEqual(host, hostContainer.host)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        return host.hashCode();
    }

    @Override
    public String toString() {
        return "HostContainer(host=" + host + ")";
    }
}
