/*
 * Produces the first step of the local rule flow shown here, from the port and address screen to
 * the intermediate host screen, passing along the wizard's PortForwardingWizardData. The static
 * factory makes an Action that keeps the data in a map keyed "wizardData". getArguments serialises
 * that entry into a Bundle for the navigation library, and getActionId identifies which navigation
 * action to use. equals, hashCode and toString derive from the same stored entry.
 */
package app.portforwarding.navigation;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavDirections;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.navigation.portforwardingwizard.PortForwardingWizardData;

import java.io.Serializable;
import java.util.HashMap;

public class PortAndAddressForLocalRuleDirections {
    /**
     * Delegates to the private constructor, which throws IllegalArgumentException on null. The
     * returned Action always carries the data.
     */
    public static Action toIntermediateHostForLocalRule(PortForwardingWizardData wizardData) {
        return new Action(wizardData);
    }

    public static class Action implements NavDirections {
        /**
         * Private map holding the "wizardData" argument. Only the constructor puts into it, so its
         * content is fixed for the Action's lifetime.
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
            return R.id.action_portAndAddressForLocalRule_to_intermediateHostForLocalRule;
        }

        @Override
        public Bundle getArguments() {
            Bundle __outBundle = new Bundle();
            if (this.arguments.containsKey("wizardData")) {
                PortForwardingWizardData wizardData = (PortForwardingWizardData) this.arguments.get("wizardData");
                // Stored as a Parcelable if PortForwardingWizardData implements Parcelable, else
                // as a Serializable if it implements that. Failing both, this throws
                // UnsupportedOperationException, which surfaces only when the step is actually
                // navigated.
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
            // Null-safe comparison of the stored data by value. The action id check that follows
            // always agrees for two instances of this class.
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
            // Null data yields (0 + 31) * 31 + id = 961 + id. A data hash of 3 yields 34 * 31 =
            // 1054 + id.
            return ((getWizardData() != null ? getWizardData().hashCode() : 0) + 31) * 31 + getActionId();
        }

        @Override
        public String toString() {
            // Includes the action id and the data's toString for diagnostics.
            return "ActionPortAndAddressForLocalRuleToIntermediateHostForLocalRule(actionId=" + getActionId() + "){wizardData=" + getWizardData() + "}";
        }
    }
}
