// Stand-in for the native SSH core's Telnet options: login, password, address and terminal type.
package com.valmenex.termius.libtermius.wrappers.options;

public class TelnetOptions {
    private final String login;
    private final String password;
    private final String host;
    private final int port;
    private final String termType;

    public TelnetOptions(String login, String password, String host, int port, String termType) {
        this.login = login;
        this.password = password;
        this.host = host;
        this.port = port;
        this.termType = termType;
    }

    public String getLogin() {
        return login;
    }

    public String getPassword() {
        return password;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getTermType() {
        return termType;
    }
}
