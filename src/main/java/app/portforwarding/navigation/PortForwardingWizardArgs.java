package app.portforwarding.navigation;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;
import androidx.navigation.NavDirections;

import com.server.auditor.ssh.client.navigation.portforwardingwizard.PortForwardingWizardData;

import navigation.SharingDirection;

/**
 * The argument of every step of the port-forwarding wizard after the type step: the wizard data
 * under "wizardData", as the steps' directions put it.
 */
public class PortForwardingWizardArgs implements NavArgs {

    private final PortForwardingWizardData wizardData;

    private PortForwardingWizardArgs(PortForwardingWizardData wizardData) {
        this.wizardData = wizardData;
    }

    @NonNull
    public static PortForwardingWizardArgs fromBundle(@NonNull Bundle bundle) {
        bundle.setClassLoader(PortForwardingWizardArgs.class.getClassLoader());
        PortForwardingWizardData wizardData = bundle.getParcelable("wizardData");
        if (wizardData == null) {
            throw new IllegalArgumentException("Required argument \"wizardData\" is missing.");
        }
        return new PortForwardingWizardArgs(wizardData);
    }

    /** Directions of the given action carrying the wizard data. */
    public static NavDirections directions(int actionId, PortForwardingWizardData wizardData) {
        Bundle arguments = new Bundle();
        arguments.putParcelable("wizardData", wizardData);
        return new SharingDirection(actionId, arguments);
    }

    @NonNull
    public PortForwardingWizardData getWizardData() {
        return wizardData;
    }
}
