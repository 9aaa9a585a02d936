/*
 * Builds ssh, mosh and telnet URIs from a host, an optional user name and an optional port, and
 * checks hosts and user names by trying to build an ssh URI from them. Every factory goes through
 * buildUri, which returns null instead of throwing, so a value counts as valid when a URI with a
 * non-empty host comes back.
 */
package app.util;

import android.text.TextUtils;

import java.net.URI;
import java.net.URISyntaxException;

import logging.AppLogger;

public class ConnectionUris {
    /**
     * User and port are fixed, so a null result or an empty host can only come from the given
     * host.
     */
    public static boolean isValidHost(String host) {
        final URI uri = createSshUri("root", host, 22);
        return uri != null && !TextUtils.isEmpty(uri.getHost());
    }

    /**
     * The host is fixed, so only rejected user info makes this false; a null or empty name is
     * dropped before building, which gives true.
     */
    public static boolean isValidUsername(String username) {
        final URI uri = createSshUri(username, "localhost", 22);
        return uri != null && !TextUtils.isEmpty(uri.getHost());
    }

    private static URI buildUri(String scheme, String host,
                                String userInfo, Integer port,
                                int defaultPort) {
        if (TextUtils.isEmpty(host)) return null;
        // A null or zero port falls back to the scheme default, so createTelnetUri(h, u, 0) gets
        // port 23.
        if (port == null || port == 0) {
            port = defaultPort;
        }
        try {
            String encodedUserInfo = null;
            if (!TextUtils.isEmpty(userInfo)) {
                // The URI constructor quotes a space, "@" and "%" itself, so the user name cannot
                // split the authority and getUserInfo gives it back as typed.
                encodedUserInfo = userInfo;
            }

            URI uri = new URI(scheme, encodedUserInfo, host, port, null, null, null);
            if (TextUtils.isEmpty(uri.getHost())) {
                AppLogger.debug("makeUri() called with: host = [%s], port = [%d]", host, port);
                AppLogger.error("uri.getHost() is empty!");
                return null;
            }
            return uri;
        } catch (URISyntaxException e) {
            return null;
        }
    }

    private static final int DEFAULT_SSH_PORT = 22;

    public static boolean isValidUri(URI uri) {
        return (isValidHost(uri.getHost()) && isValidUsername(uri.getUserInfo()));
    }

    public static URI createMoshUri(String host, String userName, Integer port) {
        return buildUri("mosh", host, userName, port, DEFAULT_SSH_PORT);
    }

    /**
     * Unlike the mosh and telnet factories, this one takes the user name before the host.
     */
    public static URI createSshUri(String userName, String host, Integer port) {
        return buildUri("ssh", host, userName, port, DEFAULT_SSH_PORT);
    }

    public static URI createTelnetUri(String host, String userName, Integer port) {
        return buildUri("telnet", host, userName, port, 23);
    }
}
