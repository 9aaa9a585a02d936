package app.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppStoreHelper {
    public static String getMarketUrl(Context context) {
        // If the lookup throws NameNotFoundException, the name stays empty and the link ends in
        // "id=".
        String packageName = "";
        try {
            packageName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return "market://details?id=" + packageName;
    }
}
