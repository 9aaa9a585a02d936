/*
 * Names three proxy kinds as lowercase constants: http, socks, socks4.
 */
package app.proxy;

public enum ProxyType {
    http, socks, socks4
}
