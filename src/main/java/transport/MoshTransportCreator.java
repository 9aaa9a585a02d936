package transport;

import com.valmenex.terminal.transport.common.base.SessionTransport;
import com.server.auditor.ssh.client.ssh.creators.common.base.SessionCreator;

import com.valmenex.terminal.transport.mosh.MoshSessionTransport;
import terminaltypes.TransportType;

/**
 * SessionCreator for the default Mosh transport.
 */

public class MoshTransportCreator implements SessionCreator<SessionTransport> {
    /**
     * Creates a SessionTransport instance.
     * @return Instance of new SessionTransport.
     */
    @Override
    public SessionTransport create() {
        return new MoshSessionTransport(TransportType.MOSH);
    }
}
