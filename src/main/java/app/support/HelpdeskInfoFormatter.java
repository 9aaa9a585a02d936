/*
 * Builds the support text from the device and app details plus the account state read from
 * storage. Plan, user id and user name are read on each call, so the text reflects the current
 * account. When there is no user id, the text uses the not-signed-in string resource, which has no
 * id or name fields.
 */
package app.support;

import android.content.Context;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey;

import java.util.Locale;

public final class HelpdeskInfoFormatter {
    private final ApplicationInfo applicationInfo;
    private final TermiusStorage termiusStorage;

    public HelpdeskInfoFormatter(ApplicationInfo applicationInfo, TermiusStorage termiusStorage) {
        this.applicationInfo = applicationInfo;
        this.termiusStorage = termiusStorage;
    }

    public final String getApplicationInfoText(Context context) {
        String osVersion = this.applicationInfo.getOsVersion();
        String capitalizedAppName = capitalizedAppName();
        String appVersion = this.applicationInfo.getAppVersion();
        // The plan comes from the injected storage, while the user id and API key below are read
        // from the shared instance.
        String plan = this.termiusStorage.getPlan();
        // This is "" when no API key is stored.
        String username = currentUsername();
        Integer userId = TermiusStorage.getInstance().getUserId();
        if (userId == null) {
            return context.getString(R.string.helpdesk_application_info_not_auth_user, osVersion, capitalizedAppName, appVersion, plan);
        }
        return context.getString(R.string.helpdesk_application_info_auth_user, osVersion, capitalizedAppName, appVersion, userId, username, plan);
    }

    // Device brand and model, with the first letter upper-cased.
    private final String capitalizedAppName() {
        String deviceName = this.applicationInfo.getDeviceBrand() + " " + this.applicationInfo.getDeviceModel();
        // deviceName always contains the space, so it is never empty and substring(0, 1) cannot
        // fail. For example, "samsung" and "SM-G991B" become "Samsung SM-G991B".
        String substring = deviceName.substring(0, 1);
        // Locale.ENGLISH keeps the upper-casing independent of the device locale.
        String upperCase = substring.toUpperCase(Locale.ENGLISH);
        String rest = deviceName.substring(1);
        return upperCase + rest;
    }

    private final String currentUsername() {
        String username;
        ApiKey apiKey = TermiusStorage.getInstance().getApiKey();
        if (apiKey != null) {
            username = apiKey.getUsername();
        } else {
            username = "";
        }
        return username;
    }
}
