package telnetcreators;

import com.server.auditor.ssh.client.ssh.creators.common.base.SessionCreator;
import com.valmenex.terminal.transport.common.base.SessionTransport;
import com.valmenex.termius.libtermius.wrappers.options.TelnetOptions;

/**
 * Makes the transport of a Telnet terminal to the address in the options.
 */
public final class TelnetTransportCreator implements SessionCreator<SessionTransport> {

    private final TelnetOptions telnetOptions;

    public TelnetTransportCreator(TelnetOptions telnetOptions) {
        this.telnetOptions = telnetOptions;
    }

    @Override
    public SessionTransport create() {
        return new TelnetSessionTransport(telnetOptions);
    }
}
