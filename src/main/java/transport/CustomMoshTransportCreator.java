/*
 * Creates a Mosh client session transport from the host, port and key given at construction; each
 * create call builds a new transport.
 */
package transport;

import com.valmenex.terminal.transport.common.base.SessionTransport;
import com.valmenex.terminal.transport.mosh.MoshClientSessionTransport;
import com.server.auditor.ssh.client.ssh.creators.common.base.SessionCreator;

import terminfo.TerminfoHelper;

import java.util.ArrayList;
import java.util.List;

public class CustomMoshTransportCreator implements SessionCreator<SessionTransport> {

    private String host;
    private String port;
    private String key;

    public CustomMoshTransportCreator(String host, String port, String key) {
        this.host = host;
        this.port = port;
        this.key = key;
    }

    @Override
    public SessionTransport create() {

        List<String> arguments = new ArrayList<>();
        arguments.add("mosh_client_bin");
        arguments.add(host);
        arguments.add(port);

        List<String> environmentVariables = new ArrayList<>();
        environmentVariables.add(String.format("MOSH_KEY=%s", key));
        environmentVariables.add(String.format("TERMINFO=%s", TerminfoHelper.getTerminfo()));


        // The port is kept as a string and parsed only here, so a non-numeric port makes create
        // throw NumberFormatException.
        return new MoshClientSessionTransport(host, Integer.valueOf(port), key);
    }
}
