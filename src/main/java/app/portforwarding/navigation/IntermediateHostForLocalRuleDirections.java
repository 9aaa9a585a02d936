/*
 * Defines the two exits from the local rule's intermediate host screen. One opens the host
 * selector with no arguments. The other advances to the destination host screen while carrying the
 * wizard's PortForwardingWizardData. The advancing exit builds an Action that stores the data in a
 * one-key map, "wizardData". The navigation library takes the action id from getActionId and the
 * payload from getArguments, which turns that map entry into a Bundle. Equality and hashing use
 * the same entry.
 */
package app.portforwarding.navigation;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.navigation.portforwardingwizard.PortForwardingWizardData;

import java.io.Serializable;
import java.util.HashMap;

public class IntermediateHostForLocalRuleDirections {
    /**
     * Fails fast on null through the Action constructor, so a step to the destination host screen
     * always has wizard data to hand over.
     */
    public static Action toDestinationHostForLocalRule(PortForwardingWizardData wizardData) {
        return new Action(wizardData);
    }

    public static NavDirections toIntermediateHostSelector() {
        // Only the action id is needed here. ActionOnlyNavDirections supplies an empty argument
        // Bundle and compares instances by that id alone.
        return new ActionOnlyNavDirections(R.id.action_intermediateHostForLocalRule_to_intermediateHostSelector);
    }

    public static class Action implements NavDirections {
        /**
         * Map from argument name to value. It holds just "wizardData", put there by the
         * constructor, and is read by every accessor below.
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
            return R.id.action_intermediateHostForLocalRule_to_destinationHostForLocalRule;
        }

        @Override
        public Bundle getArguments() {
            Bundle __outBundle = new Bundle();
            if (this.arguments.containsKey("wizardData")) {
                PortForwardingWizardData wizardData = (PortForwardingWizardData) this.arguments.get("wizardData");
                // Chooses between putParcelable and putSerializable by checking the declared class
                // PortForwardingWizardData. Parcelable is tried first.
                // UnsupportedOperationException is thrown only if the class implements neither
                // interface.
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
            // Two Actions are equal only if their stored data objects are equal by the data type's
            // own equals.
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
            // Mixes the data hash into a 31-based product and then adds the action id. A data hash
            // of 1 with action id 50 gives (1 + 31) * 31 + 50 = 1042.
            return ((getWizardData() != null ? getWizardData().hashCode() : 0) + 31) * 31 + getActionId();
        }

        @Override
        public String toString() {
            // The label names the source and target screens, which helps tell this step apart from
            // the selector step in logs.
            return "ActionIntermediateHostForLocalRuleToDestinationHostForLocalRule(actionId=" + getActionId() + "){wizardData=" + getWizardData() + "}";
        }
    }
}
