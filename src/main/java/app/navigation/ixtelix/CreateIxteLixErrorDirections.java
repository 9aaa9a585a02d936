/*
 * Builds the navigation action that leads from the sharing-error screen to the loading screen,
 * carrying the same sharing data forward. The static factory is the entry point; the action keeps
 * its one argument in a private map. The navigation controller reads the action id and calls
 * getArguments to turn that map into a Bundle. equals and hashCode use the action id as well as
 * the argument, so equality needs both the same data and the same id.
 */
package app.navigation.ixtelix;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavDirections;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.contracts.ixtelix.CreateIxteLixSharingData;

import java.io.Serializable;
import java.util.HashMap;

public class CreateIxteLixErrorDirections {
    public static ActionCreateIxteLixErrorToCreateIxteLixLoading actionCreateIxteLixErrorToCreateIxteLixLoading(CreateIxteLixSharingData createIxteLixSharingData) {
        return new ActionCreateIxteLixErrorToCreateIxteLixLoading(createIxteLixSharingData);
    }

    public static class ActionCreateIxteLixErrorToCreateIxteLixLoading implements NavDirections {
        /**
         * Set once by the constructor, which guarantees a non-null sharing data entry under the
         * key createIxteLixSharingData.
         */
        private final HashMap arguments = new HashMap();

        private ActionCreateIxteLixErrorToCreateIxteLixLoading(CreateIxteLixSharingData createIxteLixSharingData) {
            // Null is rejected here, when the action is built, so getArguments never has to write
            // a null value.
            if (createIxteLixSharingData != null) {
                this.arguments.put("createIxteLixSharingData", createIxteLixSharingData);
                return;
            }
            throw new IllegalArgumentException("Argument \"createIxteLixSharingData\" is marked as non-null but was passed a null value.");
        }

        @Override
        public int getActionId() {
            // Resource id of the navigation action; it selects the target destination, and both
            // equals and hashCode include it.
            return R.id.action_createIxteLixError_to_createIxteLixLoading;
        }

        @Override
        public Bundle getArguments() {
            Bundle bundle = new Bundle();
            if (this.arguments.containsKey("createIxteLixSharingData")) {
                CreateIxteLixSharingData createIxteLixSharingData = (CreateIxteLixSharingData) this.arguments.get("createIxteLixSharingData");
                // Picks the write path by declared type: a Parcelable class goes to putParcelable;
                // otherwise a non-null value is written with putSerializable when the class is
                // Serializable, and any other type throws. A null value would also reach
                // putParcelable, but the constructor prevents that.
                if (!Parcelable.class.isAssignableFrom(CreateIxteLixSharingData.class) && createIxteLixSharingData != null) {
                    if (Serializable.class.isAssignableFrom(CreateIxteLixSharingData.class)) {
                        bundle.putSerializable("createIxteLixSharingData", (Serializable) Serializable.class.cast(createIxteLixSharingData));
                    } else {
                        throw new UnsupportedOperationException(CreateIxteLixSharingData.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                    }
                } else {
                    bundle.putParcelable("createIxteLixSharingData", (Parcelable) Parcelable.class.cast(createIxteLixSharingData));
                }
            }
            // The constructor always stores the key, so the returned bundle holds exactly one
            // entry.
            return bundle;
        }

        public CreateIxteLixSharingData getCreateIxteLixSharingData() {
            return (CreateIxteLixSharingData) this.arguments.get("createIxteLixSharingData");
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            ActionCreateIxteLixErrorToCreateIxteLixLoading actionCreateIxteLixErrorToCreateIxteLixLoading = (ActionCreateIxteLixErrorToCreateIxteLixLoading) obj;
            if (this.arguments.containsKey("createIxteLixSharingData") != actionCreateIxteLixErrorToCreateIxteLixLoading.arguments.containsKey("createIxteLixSharingData")) {
                return false;
            }
            if (getCreateIxteLixSharingData() == null ? actionCreateIxteLixErrorToCreateIxteLixLoading.getCreateIxteLixSharingData() != null : !getCreateIxteLixSharingData().equals(actionCreateIxteLixErrorToCreateIxteLixLoading.getCreateIxteLixSharingData())) {
                return false;
            }
            return getActionId() == actionCreateIxteLixErrorToCreateIxteLixLoading.getActionId();
        }

        @Override
        public int hashCode() {
            int hashCode = getCreateIxteLixSharingData() != null ? getCreateIxteLixSharingData().hashCode() : 0;
            // For a data hash h and action id a the result is (h + 31) * 31 + a; for example, h =
            // 2 and a = 5 give 33 * 31 + 5 = 1028.
            return ((hashCode + 31) * 31) + getActionId();
        }

        @Override
        public String toString() {
            return "ActionCreateIxteLixErrorToCreateIxteLixLoading(actionId=" + getActionId() + "){createIxteLixSharingData=" + getCreateIxteLixSharingData() + "}";
        }
    }
}
