/*
 * Exposes boolean flags read from app resources, with each getter returning one R.bool value. The
 * Resources object is taken once, at construction. Every call reads the value again, so a flag
 * follows whatever resource configuration is current.
 */
package app.util;

import android.content.res.Resources;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.TermiusApplication;

public final class FeatureFlags {
    /**
     * Taken from the application context rather than an activity, so the instance keeps no
     * activity alive.
     */
    private final Resources resources;

    public FeatureFlags() {
        this.resources = TermiusApplication.getTermiusAppContext().getResources();
    }

    public final boolean isChainsForGroupsEnabled() {
        return resources.getBoolean(R.bool.ft_chains_for_groups_enable);
    }

    public final boolean isCredentialsSharingEnabled() {
        return resources.getBoolean(R.bool.ft_credentials_sharing_enable);
    }

    public final boolean isFreeSftpEnabled() {
        return resources.getBoolean(R.bool.ft_free_sftp);
    }

    public final boolean isFreeSnippetsAndTabsEnabled() {
        return resources.getBoolean(R.bool.ft_free_snippets_and_tabs_enable);
    }

    public final boolean isPortForwardingWizardEnabled() {
        return resources.getBoolean(R.bool.ft_port_forwarding_wizard_enable);
    }

    public final boolean isPurchaseDismissedEnabled() {
        return resources.getBoolean(R.bool.purchase_dismissed_enable);
    }

    public final boolean isSnippetsPackagesEnabled() {
        return resources.getBoolean(R.bool.ft_snippets_packages_enable);
    }

    public final boolean isIxteLixForPremiumTwoSubscriptionDetectionEnabled() {
        return resources.getBoolean(R.bool.ft_team_trial_for_premium_two_subscription_detection);
    }
}
