/*
 * A mutable holder for a host's connection details, filled through setters and read through
 * getters. It does no parsing or validation, so each string may be null and the port stays 0 until
 * setPort is called.
 */
package deeplink;

/** Address, port, user and password of a host to create, as a deep link or intent gives them. */
public class HostConnectionData {

    private String scheme;
    private String username;
    private String host;
    private int port;
    private String password;

    /**
     * Returns the value stored by setScheme. getAddress and setHost are paired the same way under
     * different names.
     */
    public String getConnectionType() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAddress() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
