package localcreators;

import com.server.auditor.ssh.client.ssh.creators.common.base.SessionCreator;
import com.valmenex.terminal.transport.common.base.SessionTransport;

/**
 * Makes the transport of a local terminal: the shell at the given path run as a process.
 */
public final class LocalTransportCreator implements SessionCreator<SessionTransport> {

    private final String shellPath;

    public LocalTransportCreator(String shellPath) {
        this.shellPath = shellPath;
    }

    @Override
    public SessionTransport create() {
        return new LocalSessionTransport(shellPath);
    }
}
