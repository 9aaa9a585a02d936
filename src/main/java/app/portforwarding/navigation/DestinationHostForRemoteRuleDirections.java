/*
 * Produces the navigation step from the remote rule's destination host screen to the label screen,
 * passing the wizard's PortForwardingWizardData forward. toLabelForRule wraps the data in an
 * Action, which keeps it in a one-entry map keyed "wizardData". When the navigation library runs
 * the step, it reads getActionId and calls getArguments to pack that entry into a Bundle. Equality
 * and hashing are built from the same entry together with the action id.
 */
package app.portforwarding.navigation;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavDirections;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.navigation.portforwardingwizard.PortForwardingWizardData;

import java.io.Serializable;
import java.util.HashMap;

public class DestinationHostForRemoteRuleDirections {
    /**
     * A null argument is rejected in the Action constructor with IllegalArgumentException, so
     * every Action this returns carries data.
     */
    public static Action toLabelForRule(PortForwardingWizardData wizardData) {
        return new Action(wizardData);
    }

    public static class Action implements NavDirections {
        /**
         * Written once, in the constructor, and read by every other member. Nothing removes the
         * entry, so the containsKey checks below always find it for Actions made by the factory.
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
            return R.id.action_destinationHostForRemoteRule_to_labelForRule;
        }

        @Override
        public Bundle getArguments() {
            Bundle __outBundle = new Bundle();
            if (this.arguments.containsKey("wizardData")) {
                PortForwardingWizardData wizardData = (PortForwardingWizardData) this.arguments.get("wizardData");
                // The branch depends on the declared type PortForwardingWizardData, not on the
                // runtime object. If that type implements Parcelable, the data goes in as a
                // Parcelable. Otherwise it goes in as a Serializable if the type implements that.
                // If it implements neither, the call throws UnsupportedOperationException.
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
            // Handles null on either side before calling equals on the data, so the comparison
            // cannot throw even if the map held a null value.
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
            // Starts from 31, adds the data hash (0 if null), multiplies by 31 and adds the action
            // id. Null data and action id 7 give (0 + 31) * 31 + 7 = 968.
            return ((getWizardData() != null ? getWizardData().hashCode() : 0) + 31) * 31 + getActionId();
        }

        @Override
        public String toString() {
            // Includes the action id and the data's own toString, so log output shows which step
            // was built and with what payload.
            return "ActionDestinationHostForRemoteRuleToLabelForRule(actionId=" + getActionId() + "){wizardData=" + getWizardData() + "}";
        }
    }
}
