/*
 * Creates the step from the dynamic rule's local port screen to its intermediate host screen,
 * carrying the wizard's PortForwardingWizardData onward. The factory wraps the data in an Action,
 * which stores it under "wizardData" in a private map. The navigation library asks the Action for
 * the action id and for a Bundle built from that entry by getArguments. equals and hashCode
 * compare and hash the same entry together with the action id.
 */
package app.portforwarding.navigation;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavDirections;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.navigation.portforwardingwizard.PortForwardingWizardData;

import java.io.Serializable;
import java.util.HashMap;

public class LocalPortForDynamicRuleDirections {
    /**
     * A null argument is rejected with IllegalArgumentException by the constructor, so the
     * intermediate host step never starts without data.
     */
    public static Action toIntermediateHostForDynamicRule(PortForwardingWizardData wizardData) {
        return new Action(wizardData);
    }

    public static class Action implements NavDirections {
        /**
         * Argument map holding only the "wizardData" value. It is written once, at construction,
         * and read by all accessors and by equality.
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
            return R.id.action_localPortForDynamicRule_to_intermediateHostForDynamicRule;
        }

        @Override
        public Bundle getArguments() {
            Bundle __outBundle = new Bundle();
            if (this.arguments.containsKey("wizardData")) {
                PortForwardingWizardData wizardData = (PortForwardingWizardData) this.arguments.get("wizardData");
                // The storage method is selected by the declared type, not by the object:
                // Parcelable first, Serializable as the fallback. A type that implements neither
                // is a runtime error here, raised as UnsupportedOperationException when the Bundle
                // is requested.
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
            // Uses the data's equals, null-aware on both sides, so value-equal wizard data makes
            // two Actions equal.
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
            // Data hash 4 and action id 20 give (4 + 31) * 31 + 20 = 1105. The arithmetic wraps
            // silently on int overflow.
            return ((getWizardData() != null ? getWizardData().hashCode() : 0) + 31) * 31 + getActionId();
        }

        @Override
        public String toString() {
            // Output shows the action id followed by the data's string form, which identifies the
            // step and its payload.
            return "ActionLocalPortForDynamicRuleToIntermediateHostForDynamicRule(actionId=" + getActionId() + "){wizardData=" + getWizardData() + "}";
        }
    }
}
