// Stand-in for the native SSH core's proxy settings (type 1 http, 2 socks4, 3 socks5).
// The stand-in keeps them; MINA SSHD has no client-side HTTP/SOCKS proxy, so they are not used
// to connect.
package com.valmenex.termius.libtermius;

public class ProxyOptions {
    private String host;
    private int port;
    private String username;
    private String password;
    private int type;

    public String getHost() {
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

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
