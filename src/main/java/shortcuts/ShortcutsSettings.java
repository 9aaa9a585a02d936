package shortcuts;

import com.server.auditor.ssh.client.app.AppSettings;

/** Whether the extra keyboard's default key groups are in place; cleared to restore them. */
public final class ShortcutsSettings {

    private static final String KEY = "shortcuts_defaults_created";

    private ShortcutsSettings() {
    }

    public static boolean getFlag() {
        return AppSettings.getInstance().getPreferences().getBoolean(KEY, false);
    }

    public static void setFlag(boolean created) {
        AppSettings.getInstance().getPreferences().edit().putBoolean(KEY, created).apply();
    }
}
