/*
 * Builds the step from the remote rule's port and address screen to its destination host screen,
 * keeping the wizard's PortForwardingWizardData with it. toDestinationHostForRemoteRule wraps the
 * data in an Action, which stores it under the single key "wizardData". The navigation library
 * reads getActionId and calls getArguments, which packs the stored data into a Bundle. Equality,
 * hashing and the string form all come from that entry plus the action id.
 */
package app.portforwarding.navigation;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavDirections;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.navigation.portforwardingwizard.PortForwardingWizardData;

import java.io.Serializable;
import java.util.HashMap;

public class PortAndAddressForRemoteRuleDirections {
    /**
     * Requires non-null data. A null value triggers IllegalArgumentException from the constructor
     * instead of an Action with an empty payload.
     */
    public static Action toDestinationHostForRemoteRule(PortForwardingWizardData wizardData) {
        return new Action(wizardData);
    }

    public static class Action implements NavDirections {
        /**
         * Holds exactly one argument. It is set in the constructor and only read afterwards, by
         * getArguments, getWizardData and equality.
         */
        private final HashMap arguments = new HashMap();

        private Action(PortForwardingWizardData wizardData) {
            if (wizardData == null) {
                throw new IllegalArgumentException("Argument \"wizardData\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("wizardData", wizardData);
        }

        @Override
        public int getActionId() {
            return R.id.action_portAndAddressForRemoteRule_to_destinationHostForRemoteRule;
        }

        @Override
        public Bundle getArguments() {
            Bundle __outBundle = new Bundle();
            if (this.arguments.containsKey("wizardData")) {
                PortForwardingWizardData wizardData = (PortForwardingWizardData) this.arguments.get("wizardData");
                // Tries Parcelable, then Serializable, based on the declared class. The first
                // interface that PortForwardingWizardData implements decides which Bundle method
                // is used. If it implements neither, UnsupportedOperationException is thrown at
                // that point.
                if (Parcelable.class.isAssignableFrom(PortForwardingWizardData.class) || wizardData == null) {
                    __outBundle.putParcelable("wizardData", (Parcelable) Parcelable.class.cast(wizardData));
                } else if (Serializable.class.isAssignableFrom(PortForwardingWizardData.class)) {
                    __outBundle.putSerializable("wizardData", (Serializable) Serializable.class.cast(wizardData));
                } else {
                    throw new UnsupportedOperationException(PortForwardingWizardData.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                }
            }
            return __outBundle;
        }

        public PortForwardingWizardData getWizardData() {
            return (PortForwardingWizardData) this.arguments.get("wizardData");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            Action that = (Action) object;
            if (this.arguments.containsKey("wizardData") != that.arguments.containsKey("wizardData")) {
                return false;
            }
            // A data mismatch returns false before the action ids are looked at. Equal data is
            // decided by the data type's own equals.
            if (getWizardData() == null ? that.getWizardData() != null : !getWizardData().equals(that.getWizardData())) {
                return false;
            }
            if (getActionId() == that.getActionId()) {
                return true;
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Data hash 6 and action id 9: (6 + 31) * 31 + 9 = 1156. Matching data and ids give
            // matching hashes, which keeps hashCode consistent with equals.
            return ((getWizardData() != null ? getWizardData().hashCode() : 0) + 31) * 31 + getActionId();
        }

        @Override
        public String toString() {
            // Shows the action id and the wizard data's string form.
            return "ActionPortAndAddressForRemoteRuleToDestinationHostForRemoteRule(actionId=" + getActionId() + "){wizardData=" + getWizardData() + "}";
        }
    }
}
