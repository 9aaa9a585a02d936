/*
 * Defines the two exits from the dynamic rule's intermediate host screen. One opens the host
 * selector and needs no arguments. The other moves on to the label screen with the wizard's
 * PortForwardingWizardData. The data-carrying exit is an Action that keeps the data in a map under
 * "wizardData". getArguments packs that map entry into a Bundle for the navigation library.
 * getWizardData exposes the entry, and equals, hashCode and toString are derived from it.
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

public class IntermediateHostForDynamicRuleDirections {
    /**
     * No argument travels on this step, so a plain ActionOnlyNavDirections is enough. It carries
     * just the action id, and its getArguments gives an empty Bundle.
     */
    public static NavDirections toIntermediateHostSelector() {
        return new ActionOnlyNavDirections(R.id.action_intermediateHostForDynamicRule_to_intermediateHostSelector);
    }

    /**
     * Unlike the selector step, this one requires the wizard data. Passing null fails in the
     * constructor with IllegalArgumentException.
     */
    public static Action toLabelForRule(PortForwardingWizardData wizardData) {
        return new Action(wizardData);
    }

    public static class Action implements NavDirections {
        /**
         * Holds the single "wizardData" entry. It is private and written only by the constructor,
         * so the stored data cannot be swapped after creation.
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
            return R.id.action_intermediateHostForDynamicRule_to_labelForRule;
        }

        @Override
        public Bundle getArguments() {
            Bundle __outBundle = new Bundle();
            if (this.arguments.containsKey("wizardData")) {
                PortForwardingWizardData wizardData = (PortForwardingWizardData) this.arguments.get("wizardData");
                // Picks the Bundle storage method from what PortForwardingWizardData implements:
                // Parcelable wins if present, then Serializable. A type that implements neither
                // makes this method throw UnsupportedOperationException, so the failure shows up
                // only when the step is navigated.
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
            // An Action holding the key differs from one lacking it, even if the lookups would
            // both return null.
            if (this.arguments.containsKey("wizardData") != that.arguments.containsKey("wizardData")) {
                return false;
            }
            if (getWizardData() == null ? that.getWizardData() != null : !getWizardData().equals(that.getWizardData())) {
                return false;
            }
            // getActionId returns the same resource constant for every instance of this class, and
            // getClass was already matched above. So once the data matches, this test decides
            // nothing new.
            if (getActionId() == that.getActionId()) {
                return true;
            }
            return false;
        }

        @Override
        public int hashCode() {
            // With a data hash of 10 and action id 3: (10 + 31) * 31 + 3 = 1274. Equal Actions
            // have equal data and the same id, so their hashes match.
            return ((getWizardData() != null ? getWizardData().hashCode() : 0) + 31) * 31 + getActionId();
        }

        @Override
        public String toString() {
            return "ActionIntermediateHostForDynamicRuleToLabelForRule(actionId=" + getActionId() + "){wizardData=" + getWizardData() + "}";
        }
    }
}
