/*
 * Builds navigation directions for the move from host chain editing to host selection, carrying
 * one argument: an array of host ids. of() wraps the array in a SelectHostAction. That action
 * copies the array into a Bundle under "filtered_hosts_id" in getArguments() and names its
 * navigation action in getActionId(). Equality and hashing follow the array's contents and the
 * action id.
 */
package app.nav;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import com.server.auditor.ssh.client.R;

import java.util.Arrays;
import java.util.HashMap;

public class HostEditDirections {

    public static SelectHostAction of(long[] filteredHostsId) {
        return new SelectHostAction(filteredHostsId);
    }

    public static class SelectHostAction implements NavDirections {
        private final HashMap arguments = new HashMap();

        /**
         * A null array is rejected here, so after construction the map always holds the
         * "filtered_hosts_id" key with a non-null value.
         */
        private SelectHostAction(long[] filteredHostsId) {
            if (filteredHostsId == null) {
                throw new IllegalArgumentException("Argument \"filtered_hosts_id\" is marked as non-null but was passed a null value.");
            } else {
                this.arguments.put("filtered_hosts_id", filteredHostsId);
            }
        }

        public Bundle getArguments() {
            Bundle __outResult = new Bundle();
            // The constructor always stores the key, so this check passes for every instance built
            // through of().
            if (this.arguments.containsKey("filtered_hosts_id")) {
                __outResult.putLongArray("filtered_hosts_id", ((long[]) this.arguments.get("filtered_hosts_id")));
            }

            return __outResult;
        }

        public long[] getFilteredHostsId() {
            return (long[]) this.arguments.get("filtered_hosts_id");
        }

        public int getActionId() {
            return R.id.action_chainHostEdit_to_selectHost;
        }

        public boolean equals(Object object) {
            if (this == object) {
                return true;
            } else if (object != null && this.getClass() == object.getClass()) {
                SelectHostAction that = (SelectHostAction) object;
                // For instances built through of(), both maps always hold the key, so this branch
                // is reached only for equal key presence.
                if (this.arguments.containsKey("filtered_hosts_id") != that.arguments.containsKey("filtered_hosts_id")) {
                    return false;
                } else {
                    if (this.getFilteredHostsId() != null) {
                        // Arrays.equals compares by content, so two actions built from separate
                        // arrays {1, 2} and {1, 2} are equal.
                        if (!Arrays.equals(this.getFilteredHostsId(), that.getFilteredHostsId())) {
                            return false;
                        }
                    } else if (that.getFilteredHostsId() != null) {
                        return false;
                    }

                    return getActionId() == that.getActionId();
                }
            } else {
                return false;
            }
        }

        public int hashCode() {
            int result = 1;
            // Arrays.hashCode also works by content, which keeps hashCode consistent with equals;
            // the action id is folded in with the usual 31 multiplier.
            result = 31 * result + Arrays.hashCode(this.getFilteredHostsId());
            result = 31 * result + getActionId();
            return result;
        }

        public String toString() {
            return "ActionChainHostEditToSelectHost(actionId=" + getActionId() + "){filteredHostsId=" + this.getFilteredHostsId() + "}";
        }
    }
}
