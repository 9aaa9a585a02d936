/*
 * Collects the chain editor's start arguments in a Bundle through a builder and hands them out as
 * a copy. The keys match the ones ChainHostEditArgs.fromBundle reads back.
 */
package args;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.server.auditor.ssh.client.models.ChainingHost;

/** Start arguments of the chain-hosts editor activity: the edited host's id and name, its chain and the entity type. */
public final class ChainingHostsEditorArgs {
    private final Bundle bundle;

    private ChainingHostsEditorArgs(Bundle bundle) {
        this.bundle = bundle;
    }

    @NonNull
    public Bundle toBundle() {
        // A shallow copy, so putting extras into the returned bundle does not change these
        // arguments.
        return new Bundle(bundle);
    }

    public static final class Builder {
        private final Bundle bundle = new Bundle();

        public Builder setHostId(long hostId) {
            bundle.putLong("hostId", hostId);
            return this;
        }

        public Builder setHostName(String hostName) {
            bundle.putString("hostName", hostName);
            return this;
        }

        public Builder setChainingHost(ChainingHost chainingHost) {
            bundle.putParcelable("chainingHost", chainingHost);
            return this;
        }

        public Builder setEntityType(String entityType) {
            bundle.putString("entityType", entityType);
            return this;
        }

        @NonNull
        public ChainingHostsEditorArgs build() {
            // Values never set are simply absent, and the reader then falls back to -1 for hostId
            // and an empty host name.
            return new ChainingHostsEditorArgs(bundle);
        }
    }
}
