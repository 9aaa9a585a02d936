/*
 * Sends wizard-screen analytics events through the shared tracker, each at most once per instance.
 * Every track method checks its own flag, sets it and only then sends, so repeated calls, for
 * example when a screen is shown again, send nothing more. The constructor can seed the flags, so
 * a caller can restore which events have already gone out; the no-argument constructor starts with
 * all flags clear. openCreateTeamWizard is the exception and sends its event on every call.
 */
package app.navigation.ixtelix;

import analytics.AnalyticsConstants;
import analytics.AnalyticsTracker;

public final class IxteLixViaSharingAnalyticsWizard {
    /**
     * One flag per event; true means the event has been sent, or was marked as sent at
     * construction.
     */
    private boolean wizardOpenedSent;
    private boolean inviteMembersOpenedSent;
    private boolean groupPickerOpenedSent;
    private boolean createTeamOpenedSent;
    private boolean purchaseTeamOpenedSent;
    private boolean createAccountOpenedSent;
    private boolean successScreenOpenedSent;

    /**
     * Obtained from AnalyticsTracker.getInstance at construction; it plays no part in equality.
     */
    private final AnalyticsTracker tracker = AnalyticsTracker.getInstance();

    public IxteLixViaSharingAnalyticsWizard(boolean isWizardOpenedSent, boolean isInviteMembersOpenedSent, boolean isGroupPickerOpenedSent, boolean isCreateTeamOpenedSent, boolean isPurchaseTeamOpenedSent, boolean isCreateAccountOpenedSent, boolean isSuccessScreenOpenedSent) {
        wizardOpenedSent = isWizardOpenedSent;
        inviteMembersOpenedSent = isInviteMembersOpenedSent;
        groupPickerOpenedSent = isGroupPickerOpenedSent;
        createTeamOpenedSent = isCreateTeamOpenedSent;
        purchaseTeamOpenedSent = isPurchaseTeamOpenedSent;
        createAccountOpenedSent = isCreateAccountOpenedSent;
        successScreenOpenedSent = isSuccessScreenOpenedSent;
    }

    public final void openCreateTeamWizard() {
        // Unlike the track methods, this has no flag and sends the wizard source each time it is
        // called.
        tracker.sendWizardSource(AnalyticsConstants.Source.CREATEMINUSTEAM_WIZARD);
    }

    public final void trackCreateAccountOpened() {
        // Sets the flag before sending, so the event goes out at most once on this instance; every
        // track method below follows the same check-set-send order.
        if (!createAccountOpenedSent) {
            createAccountOpenedSent = true;
            tracker.sendCreateAccountOpened();
        }
    }

    public final void trackCreateTeamOpened() {
        if (!createTeamOpenedSent) {
            createTeamOpenedSent = true;
            tracker.sendCreateTeamOpened();
        }
    }

    public final void trackGroupPickerOpened() {
        if (!groupPickerOpenedSent) {
            groupPickerOpenedSent = true;
            tracker.sendGroupPickerOpened();
        }
    }

    public final void trackInviteMembersOpened() {
        if (!inviteMembersOpenedSent) {
            inviteMembersOpenedSent = true;
            tracker.sendInviteMembersOpened();
        }
    }

    public final void trackSuccessScreenOpened() {
        if (!successScreenOpenedSent) {
            successScreenOpenedSent = true;
            tracker.sendSuccessScreenOpened();
        }
    }

    public final void trackWizardOpened() {
        if (!wizardOpenedSent) {
            wizardOpenedSent = true;
            tracker.sendWizardOpened();
        }
    }

    // Each set bit in mask replaces the matching argument with its default (false).
    public IxteLixViaSharingAnalyticsWizard(boolean isWizardOpenedSent, boolean isInviteMembersOpenedSent, boolean isGroupPickerOpenedSent, boolean isCreateTeamOpenedSent, boolean isPurchaseTeamOpenedSent, boolean isCreateAccountOpenedSent, boolean isSuccessScreenOpenedSent, int mask, kotlin.jvm.internal.DefaultConstructorMarker defaultConstructorMarker) {
        // Bit values 1, 2, 4 … 64 map to the seven flags in parameter order; with mask 5 the
        // wizard and group-picker flags become false, and the others keep the values passed in.
        this((mask & 1) != 0 ? false : isWizardOpenedSent, (mask & 2) != 0 ? false : isInviteMembersOpenedSent, (mask & 4) != 0 ? false : isGroupPickerOpenedSent, (mask & 8) != 0 ? false : isCreateTeamOpenedSent, (mask & 16) != 0 ? false : isPurchaseTeamOpenedSent, (mask & 32) != 0 ? false : isCreateAccountOpenedSent, (mask & 64) != 0 ? false : isSuccessScreenOpenedSent);
    }

    public IxteLixViaSharingAnalyticsWizard() {
        // Mask 127 has all seven bits set, so every flag is forced to false regardless of the
        // arguments.
        this(false, false, false, false, false, false, false, 127, (kotlin.jvm.internal.DefaultConstructorMarker) null);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof IxteLixViaSharingAnalyticsWizard)) {
            return false;
        }
        IxteLixViaSharingAnalyticsWizard ixteLixViaSharingAnalyticsWizard = (IxteLixViaSharingAnalyticsWizard) obj;
        // Compares all seven flags and nothing else.
        return this.wizardOpenedSent == ixteLixViaSharingAnalyticsWizard.wizardOpenedSent && this.inviteMembersOpenedSent == ixteLixViaSharingAnalyticsWizard.inviteMembersOpenedSent && this.groupPickerOpenedSent == ixteLixViaSharingAnalyticsWizard.groupPickerOpenedSent && this.createTeamOpenedSent == ixteLixViaSharingAnalyticsWizard.createTeamOpenedSent && this.purchaseTeamOpenedSent == ixteLixViaSharingAnalyticsWizard.purchaseTeamOpenedSent && this.createAccountOpenedSent == ixteLixViaSharingAnalyticsWizard.createAccountOpenedSent && this.successScreenOpenedSent == ixteLixViaSharingAnalyticsWizard.successScreenOpenedSent;
    }

    @Override
    public int hashCode() {
        // The result depends on the current flags, so it changes whenever a track method sets one;
        // for example, with only wizardOpenedSent true the result is 31^6 = 887503681.
        int result = this.wizardOpenedSent ? 1 : 0;
        result = result * 31 + (this.inviteMembersOpenedSent ? 1 : 0);
        result = result * 31 + (this.groupPickerOpenedSent ? 1 : 0);
        result = result * 31 + (this.createTeamOpenedSent ? 1 : 0);
        result = result * 31 + (this.purchaseTeamOpenedSent ? 1 : 0);
        result = result * 31 + (this.createAccountOpenedSent ? 1 : 0);
        result = result * 31 + (this.successScreenOpenedSent ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "IxteLixViaSharingAnalyticsWizard(isWizardOpenedSent=" + this.wizardOpenedSent + ", isInviteMembersOpenedSent=" + this.inviteMembersOpenedSent + ", isGroupPickerOpenedSent=" + this.groupPickerOpenedSent + ", isCreateTeamOpenedSent=" + this.createTeamOpenedSent + ", isPurchaseTeamOpenedSent=" + this.purchaseTeamOpenedSent + ", isCreateAccountOpenedSent=" + this.createAccountOpenedSent + ", isSuccessScreenOpenedSent=" + this.successScreenOpenedSent + ")";
    }
}
