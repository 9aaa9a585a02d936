/*
 * Builds the navigation action that leads from the snippet screen to the package selector and
 * carries two boolean flags to it. toPackageSelector is the only way to create the action, because
 * its constructor is private. The flags are kept in a map under fixed keys. getArguments copies
 * them into a Bundle for the navigation component, and getActionId supplies the action resource.
 * equals, hashCode and toString all read the same two flags plus the action id, so two actions
 * with equal flags compare equal.
 */
package snippets.ui;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import com.server.auditor.ssh.client.R;

import java.util.HashMap;

public class SnippetFragmentDirections {
    public static ActionToPackageSelector toPackageSelector(boolean isPanelTerminalKey,
            boolean isNeedSharedPackage) {
        return new ActionToPackageSelector(isPanelTerminalKey, isNeedSharedPackage);
    }

    public static class ActionToPackageSelector implements NavDirections {
        /**
         * Raw map of key to boxed Boolean. The private constructor always puts both keys, so every
         * instance holds exactly these two entries.
         */
        private final HashMap arguments = new HashMap();

        private ActionToPackageSelector(boolean isPanelTerminalKey, boolean isNeedSharedPackage) {
            arguments.put("bundle_is_panel_terminal_key", isPanelTerminalKey);
            arguments.put("bundle_is_need_shared_package", isNeedSharedPackage);
        }

        @Override
        @SuppressWarnings("unchecked")
        public Bundle getArguments() {
            // Each key is copied only when present. With the constructor above, both flags always
            // reach the Bundle under the same keys they have in the map.
            Bundle __outBundle = new Bundle();
            if (arguments.containsKey("bundle_is_panel_terminal_key")) {
                boolean isPanelTerminalKey = (boolean) arguments.get("bundle_is_panel_terminal_key");
                __outBundle.putBoolean("bundle_is_panel_terminal_key", isPanelTerminalKey);
            }
            if (arguments.containsKey("bundle_is_need_shared_package")) {
                boolean isNeedSharedPackage = (boolean) arguments.get("bundle_is_need_shared_package");
                __outBundle.putBoolean("bundle_is_need_shared_package", isNeedSharedPackage);
            }
            return __outBundle;
        }

        @Override
        public int getActionId() {
            return R.id.action_create_snippet_fragment_to_package_selector_fragment;
        }

        @SuppressWarnings("unchecked")
        public boolean isPanelTerminalKey() {
            // Unboxes the stored Boolean. This is safe to read because the key is always set at
            // construction.
            return (boolean) arguments.get("bundle_is_panel_terminal_key");
        }

        @SuppressWarnings("unchecked")
        public boolean isNeedSharedPackage() {
            return (boolean) arguments.get("bundle_is_need_shared_package");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionToPackageSelector that = (ActionToPackageSelector) object;
            // Key presence is compared before the values, so an action missing a key can never
            // equal one that has it.
            if (arguments.containsKey("bundle_is_panel_terminal_key") != that.arguments.containsKey("bundle_is_panel_terminal_key")) {
                return false;
            }
            if (isPanelTerminalKey() != that.isPanelTerminalKey()) {
                return false;
            }
            if (arguments.containsKey("bundle_is_need_shared_package") != that.arguments.containsKey("bundle_is_need_shared_package")) {
                return false;
            }
            if (isNeedSharedPackage() != that.isNeedSharedPackage()) {
                return false;
            }
            if (getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            int result = 1;
            // Each flag contributes 1 or 0 in the 31-multiplier scheme. With both flags true the
            // sum before the id is 31 * (31 * 32 + 1) = 30783, and the action id is then added to
            // that.
            result = 31 * result + (isPanelTerminalKey() ? 1 : 0);
            result = 31 * result + (isNeedSharedPackage() ? 1 : 0);
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionCreateSnippetFragmentToPackageSelectorFragment(actionId=" + getActionId() + "){"
                + "bundleIsPanelTerminalKey=" + isPanelTerminalKey()
                + ", bundleIsNeedSharedPackage=" + isNeedSharedPackage()
                + "}";
        }
    }
}
