/*
 * Holds one local-scheme URI, built once at class load; if parsing failed, getLocalUri returns
 * null.
 */
package app.util;

import java.net.URI;
import java.net.URISyntaxException;

public final class LocalUriHolder {
    private static URI localUri;

    static {
        try {
            localUri = new URI("local://user@local");
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    public static URI getLocalUri() {
        return localUri;
    }
}
