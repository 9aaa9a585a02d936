/*
 * Builds the navigation step that takes the port-forwarding wizard from the local rule's
 * destination host screen to the label screen, carrying the wizard's accumulated
 * PortForwardingWizardData along. The static factory creates an Action, which keeps the data in a
 * map under the single key "wizardData". The navigation library asks that Action for its action id
 * and calls getArguments to turn the stored data into a Bundle. getWizardData, equals, hashCode
 * and toString all read that same map slot.
 */
package app.portforwarding.navigation;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavDirections;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.navigation.portforwardingwizard.PortForwardingWizardData;

import java.io.Serializable;
import java.util.HashMap;

public class DestinationHostForLocalRuleDirections {
    /**
     * The data is required: a null here makes the Action constructor throw
     * IllegalArgumentException instead of producing a step with nothing to carry.
     */
    public static Action toLabelForRule(PortForwardingWizardData wizardData) {
        return new Action(wizardData);
    }

    public static class Action implements NavDirections {
        /**
         * Raw map keyed by argument name. Only the constructor writes to it, so after construction
         * it always holds exactly the one "wizardData" entry.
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
            return R.id.action_destinationHostForLocalRule_to_labelForRule;
        }

        @Override
        public Bundle getArguments() {
            Bundle __outBundle = new Bundle();
            if (this.arguments.containsKey("wizardData")) {
                PortForwardingWizardData wizardData = (PortForwardingWizardData) this.arguments.get("wizardData");
                // Parcelable is checked first against the declared class, so a type implementing
                // both interfaces is stored as a Parcelable and Serializable is only the fallback.
                // A type that is neither fails here with UnsupportedOperationException when the
                // step is used, not when it is created.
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
            // The data is compared with its own equals method, not by identity, so two Actions
            // built from equal but distinct wizard data count as the same step.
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
            // Combines the data's hash with the action id, using 0 for null data. For example, a
            // data hash of 5 and an action id of 100 give (5 + 31) * 31 + 100 = 1216. Large values
            // wrap around in int arithmetic.
            return ((getWizardData() != null ? getWizardData().hashCode() : 0) + 31) * 31 + getActionId();
        }

        @Override
        public String toString() {
            return "ActionDestinationHostForLocalRuleToLabelForRule(actionId=" + getActionId() + "){wizardData=" + getWizardData() + "}";
        }
    }
}
