/*
 * String and formatting helpers: the app version, the network state, user@host display strings, a
 * password mask and null-to-empty.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Editable;
import android.text.TextUtils;

import java.net.URI;

public class StringUtils {

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Returns an empty string when the package lookup fails.
        return "";
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager networkInfo = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = networkInfo.getActiveNetworkInfo();
        // No active network counts as not connected.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public static String formatUserHost(String host, String user, Integer port) {
        // Ports null, 22 and 0 are left out, so "root" on "h" with port 22 gives "root@h", and
        // with port 2222 gives "root@h:2222". An empty user returns the host alone, whatever the
        // port.
        if (port == null || port == 22 || port == 0) {
            return (!TextUtils.isEmpty(user)) ? String.format("%s@%s", user, host) : host;
        } else {
            return (!TextUtils.isEmpty(user)) ? String.format("%s@%s:%d", user, host, port) : host;
        }
    }

    public static Editable newEditable(String text) {
        return android.text.Editable.Factory.getInstance().newEditable(text);
    }

    public static String formatUriHost(URI uri) {
        String host = uri.getHost();
        String userInfo = uri.getUserInfo();
        // getPort returns -1 when the URI has no port. Mapping it to null makes formatUserHost use
        // the form without a port.
        Integer port = uri.getPort() == -1 ? null : uri.getPort();
        return formatUserHost(host, userInfo, port);
    }

    public static String maskPassword(String password) {
        if (password == null) {
            return null;
        }

        // Each character is replaced by a bullet, and the empty match at the end adds one more
        // bullet, so "ab" becomes three bullets and "" becomes one.
        return password.replaceAll(".?", "\u2022");
    }

    public static String nullToEmpty(String string) {
        return string == null ? "" : string;
    }
}
