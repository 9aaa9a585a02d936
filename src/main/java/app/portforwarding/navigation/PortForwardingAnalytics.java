/*
 * Records which port-forwarding wizard step was reached, and for which kind of rule: local, remote
 * or dynamic. Every tracking method goes through one shared AnalyticsTracker. That tracker is
 * fetched once, when this class is loaded. Callers use the single public Companion instance, and
 * each of its methods sends one trackWizardStep call pairing a wizard field with a scope.
 */
package app.portforwarding.navigation;

import analytics.AnalyticsConstants;
import analytics.AnalyticsTracker;

public final class PortForwardingAnalytics {
    /**
     * The only Events instance, since the Events constructor is private. All tracking goes through
     * this field.
     */
    public static final Events Companion = new Events();
    /**
     * Filled once by the static initializer, the first time the class is used, and never
     * reassigned. Every event therefore shares the same tracker.
     */
    private static final AnalyticsTracker tracker;

    static {
        tracker = AnalyticsTracker.getInstance();
    }

    public static final AnalyticsTracker getTracker() {
        return tracker;
    }

    public static final class Events {
        private Events() {
        }

        /**
         * Forwards to the outer static getter, so tracking through Companion and direct outer
         * access reach the same tracker.
         */
        public final AnalyticsTracker getTracker() {
            return PortForwardingAnalytics.getTracker();
        }

        public final void trackDestinationHostLocal() {
            // Each method in this group passes a fixed field and scope pair. Here the pair is the
            // destination host field in the LOCAL scope. Renaming a method does not change what is
            // recorded; only the arguments do.
            getTracker().trackWizardStep(AnalyticsConstants.WizardField.DESTINATION_HOST, AnalyticsConstants.Scope.LOCAL);
        }

        public final void trackLabelLocal() {
            getTracker().trackWizardStep(AnalyticsConstants.WizardField.LABEL, AnalyticsConstants.Scope.LOCAL);
        }

        public final void trackLocalPortLocal() {
            getTracker().trackWizardStep(AnalyticsConstants.WizardField.LOCAL_PORT, AnalyticsConstants.Scope.LOCAL);
        }

        public final void trackSelectHostLocal() {
            getTracker().trackWizardStep(AnalyticsConstants.WizardField.SELECT_HOST, AnalyticsConstants.Scope.LOCAL);
        }

        public final void trackDestinationHostRemote() {
            getTracker().trackWizardStep(AnalyticsConstants.WizardField.DESTINATION_HOST, AnalyticsConstants.Scope.REMOTE);
        }

        public final void trackLabelRemote() {
            getTracker().trackWizardStep(AnalyticsConstants.WizardField.LABEL, AnalyticsConstants.Scope.REMOTE);
        }

        public final void trackRemotePortRemote() {
            // The remote scope reports its port step as REMOTE_PORT, while the local and dynamic
            // scopes use LOCAL_PORT.
            getTracker().trackWizardStep(AnalyticsConstants.WizardField.REMOTE_PORT, AnalyticsConstants.Scope.REMOTE);
        }

        public final void trackSelectHostRemote() {
            getTracker().trackWizardStep(AnalyticsConstants.WizardField.SELECT_HOST, AnalyticsConstants.Scope.REMOTE);
        }

        public final void trackLabelDynamic() {
            // The DYNAMIC scope reuses the same LABEL field as the other scopes, so the scope
            // argument is what tells these events apart.
            getTracker().trackWizardStep(AnalyticsConstants.WizardField.LABEL, AnalyticsConstants.Scope.DYNAMIC);
        }

        public final void trackLocalPortDynamic() {
            getTracker().trackWizardStep(AnalyticsConstants.WizardField.LOCAL_PORT, AnalyticsConstants.Scope.DYNAMIC);
        }

        public final void trackSelectHostDynamic() {
            getTracker().trackWizardStep(AnalyticsConstants.WizardField.SELECT_HOST, AnalyticsConstants.Scope.DYNAMIC);
        }
    }
}
