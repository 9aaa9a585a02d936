/*
 * Each factory pairs one navigation action id with the wizard data and wraps them in the private
 * Action. Action builds the arguments Bundle when asked, with the data under the key "wizardData".
 * Destination screens must read the argument under that same key. The local, remote, dynamic and
 * skip-wizard routes differ only by action id.
 */
package directions;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.navigation.portforwardingwizard.PortForwardingWizardData;

/**
 * Navigation out of the wizard's type step: to the first step of the local, remote or dynamic
 * rule, or straight to the rule form when the wizard is skipped. Each carries the wizard data.
 */
public class PortForwardingTypeSelectorDirections {

    private PortForwardingTypeSelectorDirections() {
    }

    public static NavDirections actionTypeSelectionScreenToCreateLocalRule(@NonNull PortForwardingWizardData wizardData) {
        return new Action(R.id.action_typeSelectionScreen_to_createLocalRule, wizardData);
    }

    public static NavDirections actionTypeSelectionScreenToCreateRemoteRule(@NonNull PortForwardingWizardData wizardData) {
        return new Action(R.id.action_typeSelectionScreen_to_createRemoteRule, wizardData);
    }

    public static NavDirections actionTypeSelectionScreenToCreateDynamicRule(@NonNull PortForwardingWizardData wizardData) {
        return new Action(R.id.action_typeSelectionScreen_to_createDynamicRule, wizardData);
    }

    public static NavDirections actionTypeSelectionScreenToCreateRule(@NonNull PortForwardingWizardData wizardData) {
        return new Action(R.id.action_typeSelectionScreen_to_createRule, wizardData);
    }

    /**
     * One class serves all four actions. It keeps the data and lays it into a new Bundle on each
     * getArguments call, so changing a returned bundle does not affect later calls.
     */
    private static final class Action implements NavDirections {
        private final int actionId;
        private final PortForwardingWizardData wizardData;

        private Action(int actionId, PortForwardingWizardData wizardData) {
            this.actionId = actionId;
            this.wizardData = wizardData;
        }

        @Override
        public int getActionId() {
            return actionId;
        }

        @NonNull
        @Override
        public Bundle getArguments() {
            Bundle bundle = new Bundle();
            // The key has to match the argument name the destination reads. putParcelable requires
            // PortForwardingWizardData to be Parcelable.
            bundle.putParcelable("wizardData", wizardData);
            return bundle;
        }
    }
}
