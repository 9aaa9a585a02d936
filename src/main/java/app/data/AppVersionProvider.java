/*
 * Returns the application's version name, read through StringUtils from the global application
 * context on each call rather than cached.
 */
package app.data;

import com.server.auditor.ssh.client.app.TermiusApplication;

import app.util.StringUtils;
import kotlin.jvm.internal.Intrinsics;

public final class AppVersionProvider {

    public final String getAppVersion() {
        String currentAppVersion = StringUtils.getAppVersionName(TermiusApplication.getTermiusAppContext());
        // Throws if the utility returned null, so callers receive a non-null string.
        Intrinsics.checkNotNullExpressionValue(currentAppVersion, "getCurrentAppVersion(Ter…n.getTermiusAppContext())");
        return currentAppVersion;
    }
}
