/*
 * Lists the dashboard updates a presenter can push: counts and their visibility, progress levels,
 * and indeterminate, reset, success, warning or error states for the groups, hosts, invitations
 * and complete rings, plus trial dialogs and navigation. Every method here is OneExecution. A call
 * made while no view is attached waits and runs once on the next attach, and is never replayed
 * after that. The view state also implements initView and closeFlow, so those reach this interface
 * through TrialFlowView.
 */
package app.dashboard;

import java.util.Calendar;

import moxy.viewstate.strategy.alias.OneExecution;

public interface DashboardView extends TrialFlowView {
    @OneExecution
    void updateGroupsCount(int count);

    @OneExecution
    void updateGroupsCountVisibility(boolean visible);

    @OneExecution
    void updateHostsCountVisibility(boolean visible);

    @OneExecution
    void navigateToErrorDialog();

    /**
     * DashboardViewState names these year, month and endDate and passes the same Calendar object
     * through.
     */
    @OneExecution
    void openTrialSuccessfullyExtendedDialog(int value, int value2, Calendar value3);

    @OneExecution
    void setIndeterminateInvitationsDashRing(boolean value);

    @OneExecution
    void showCompleteDashRingSuccess(Calendar value3);

    @OneExecution
    void showInvitationsDashRingSuccess();

    /**
     * Progress levels are plain ints with no range check on the way here, so any bounds are the
     * view's to enforce.
     */
    @OneExecution
    void setCompleteProgressBarLevel(int value);

    @OneExecution
    void resetHostsDashRing(boolean value);

    @OneExecution
    void resetInvitationsDashRing(boolean value);

    @OneExecution
    void updateHostsCount(int count);

    @OneExecution
    void showGroupsDashRingSuccess();

    @OneExecution
    void showCompleteDashRingWarning();

    @OneExecution
    void setIndeterminateCompleteDashRing(boolean value);

    @OneExecution
    void showHostsDashRingSuccess();

    @OneExecution
    void resetCompletesDashRing(boolean value);

    @OneExecution
    void navigateBack();

    @OneExecution
    void setIndeterminateGroupsDashRing(boolean value);

    @OneExecution
    void setCompleteProgressBarSuccessScheme();

    @OneExecution
    void setGroupsProgressBarLevel(int value);

    @OneExecution
    void openIxteLixExtensionRejectedDialog(int value);

    @OneExecution
    void setCompleteProgressBarErrorScheme();

    @OneExecution
    void setCompleteProgressBarWarningScheme();

    @OneExecution
    void resetGroupsDashRing(boolean value);

    @OneExecution
    void setHostsProgressBarLevel(int value);

    @OneExecution
    void setIndeterminateHostsDashRing(boolean value);

    @OneExecution
    void showCompleteDashRingError();

    @OneExecution
    void updateInvitationsCount(int count);

    @OneExecution
    void updateInvitationsCountVisibility(boolean visible);
}
