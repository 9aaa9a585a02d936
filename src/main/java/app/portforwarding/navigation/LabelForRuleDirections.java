/*
 * Builds the final wizard step, from the label screen to rule creation, handing over the completed
 * PortForwardingWizardData. toCreateRule wraps the data in an Action, which keeps it in a map
 * under the key "wizardData". When the step runs, getArguments converts that entry into a Bundle,
 * and getActionId names the navigation action to follow. The other accessors and the equality
 * methods all work off the same single entry.
 */
package app.portforwarding.navigation;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavDirections;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.navigation.portforwardingwizard.PortForwardingWizardData;

import java.io.Serializable;
import java.util.HashMap;

public class LabelForRuleDirections {
    /**
     * The data must be non-null. Otherwise the Action constructor throws IllegalArgumentException
     * before any navigation happens.
     */
    public static Action toCreateRule(PortForwardingWizardData wizardData) {
        return new Action(wizardData);
    }

    public static class Action implements NavDirections {
        /**
         * One-entry argument store. The constructor fills it, and nothing else writes to it, so
         * the data seen by getArguments is the object passed to the factory.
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
            return R.id.action_labelForRule_to_createRule;
        }

        @Override
        public Bundle getArguments() {
            Bundle __outBundle = new Bundle();
            if (this.arguments.containsKey("wizardData")) {
                PortForwardingWizardData wizardData = (PortForwardingWizardData) this.arguments.get("wizardData");
                // The Bundle method is chosen from the interfaces of the declared type: Parcelable
                // first, Serializable second. If neither applies, the step fails here with
                // UnsupportedOperationException rather than at construction.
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
            // Compares whether each side has the key before comparing values, so a present null
            // and an absent key are not treated as the same.
            if (this.arguments.containsKey("wizardData") != that.arguments.containsKey("wizardData")) {
                return false;
            }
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
            // Null data contributes 0, giving 961 plus the action id. A data hash of 2 gives 33 *
            // 31 = 1023 plus the action id.
            return ((getWizardData() != null ? getWizardData().hashCode() : 0) + 31) * 31 + getActionId();
        }

        @Override
        public String toString() {
            // Prints the action id and the data, using the data's own toString for the payload
            // part.
            return "ActionLabelForRuleToCreateRule(actionId=" + getActionId() + "){wizardData=" + getWizardData() + "}";
        }
    }
}
