/*
 * Builds the navigation directions for leaving the connections list. Three destinations take no
 * arguments and use a plain ActionOnlyNavDirections. The edit-host destination carries one
 * Connection. ActionConnectionsListToEditHost keeps that Connection in a map under
 * "connection_bundle" and turns it into a Bundle only when the navigation library calls
 * getArguments, choosing Parcelable or Serializable storage at runtime. Its equals, hashCode and
 * toString cover both the argument and the action id, so two directions built from equal
 * connections compare equal.
 */
package containers;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.models.connections.Connection;

import java.io.Serializable;
import java.util.HashMap;

public class ConnectionsListDirections {
    public static NavDirections actionConnectionsListToLocalStorageSelector() {
        return new ActionOnlyNavDirections(R.id.action_connections_list_to_local_storage_selector);
    }

    public static NavDirections actionConnectionsListToS3ChooserScreen() {
        return new ActionOnlyNavDirections(R.id.action_connections_list_to_s3_chooser_screen);
    }

    public static NavDirections actionConnectionsListToNewHostFragment() {
        return new ActionOnlyNavDirections(R.id.action_connections_list_to_new_host_fragment);
    }

    /**
     * Throws IllegalArgumentException at once when connection is null, because the constructor
     * rejects it, so a bad call fails here and not at navigation time.
     */
    public static ActionConnectionsListToEditHost actionConnectionsListToEditHostFragment(Connection connection) {
        return new ActionConnectionsListToEditHost(connection);
    }

    public static class ActionConnectionsListToEditHost implements NavDirections {
        /**
         * Raw map from argument name to value; after construction it holds exactly the
         * "connection_bundle" entry.
         */
        private final HashMap arguments;

        private ActionConnectionsListToEditHost(Connection connection) {
            HashMap hashMap = new HashMap();
            this.arguments = hashMap;
            if (connection != null) {
                hashMap.put("connection_bundle", connection);
                return;
            }
            throw new IllegalArgumentException("Argument \"connection_bundle\" is marked as non-null but was passed a null value.");
        }

        @Override
        public int getActionId() {
            return R.id.action_connections_list_to_edit_host_fragment;
        }

        @Override
        public Bundle getArguments() {
            Bundle bundle = new Bundle();
            if (this.arguments.containsKey("connection_bundle")) {
                Connection connection = (Connection) this.arguments.get("connection_bundle");
                // The type test uses the Connection class, not the instance, so the branch taken
                // is the same for every call. Parcelable is checked first and wins if Connection
                // implements both interfaces. The else branch throws rather than silently leaving
                // the argument out of the Bundle.
                if (Parcelable.class.isAssignableFrom(Connection.class) || connection == null) {
                    bundle.putParcelable("connection_bundle", (Parcelable) Parcelable.class.cast(connection));
                } else if (Serializable.class.isAssignableFrom(Connection.class)) {
                    bundle.putSerializable("connection_bundle", (Serializable) Serializable.class.cast(connection));
                } else {
                    throw new UnsupportedOperationException(Connection.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                }
            }
            return bundle;
        }

        public Connection getConnectionBundle() {
            return (Connection) this.arguments.get("connection_bundle");
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            ActionConnectionsListToEditHost actionConnectionsListToEditHost = (ActionConnectionsListToEditHost) obj;
            if (this.arguments.containsKey("connection_bundle") != actionConnectionsListToEditHost.arguments.containsKey("connection_bundle")) {
                return false;
            }
            // Connections are compared with their own equals, and two nulls count as equal; the
            // action id check that follows compares two copies of the same constant.
            if (getConnectionBundle() == null ? actionConnectionsListToEditHost.getConnectionBundle() == null : getConnectionBundle().equals(actionConnectionsListToEditHost.getConnectionBundle())) {
                return getActionId() == actionConnectionsListToEditHost.getActionId();
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Mixes the connection hash with the constant action id. With a null connection the
            // result is (0 + 31) * 31 + actionId, which is 961 plus the id. Equal directions hash
            // alike, since equals compares these same values.
            return (((getConnectionBundle() != null ? getConnectionBundle().hashCode() : 0) + 31) * 31) + getActionId();
        }

        @Override
        public String toString() {
            // Embeds the connection's own toString, so the text shows whatever Connection prints.
            return "ActionConnectionsListToEditHostFragment(actionId=" + getActionId() + "){connectionBundle=" + getConnectionBundle() + "}";
        }
    }
}
