/*
 * Records every DashboardView call and forwards it through Moxy's command queue, so a presenter
 * can talk to zero, one or several attached views. Each method wraps its arguments in a matching
 * inner command and lets the command's strategy update the queue in beforeApply. It then calls
 * each attached view directly and lets the strategy finish in afterApply. Views that attach later
 * get whatever the queue still holds, and each command's apply replays the stored arguments. Every
 * command uses OneExecutionStateStrategy except InitViewCommand, which uses
 * AddToEndSingleStrategy.
 */
package app.dashboard;

import java.util.Calendar;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class DashboardViewState extends MvpViewState<DashboardView> implements DashboardView {

    /**
     * Holds no state of its own; viewCommands and views are inherited from MvpViewState.
     */
    public DashboardViewState() {
    }

    @Override
    public void updateGroupsCount(int count) {
        // The command is queued before the view check, so a call made while nothing is attached is
        // not lost. Under OneExecutionStateStrategy it waits in the queue and is applied once when
        // a view attaches.
        UpdateGroupsCountCommand updateGroupsCountCommand = new UpdateGroupsCountCommand(count);
        viewCommands.beforeApply(updateGroupsCountCommand);

        // Returning here skips afterApply, and that is what leaves the command queued for the next
        // view.
        if (hasNotView()) {
            return;
        }

        // Every attached view gets the same value; with two views attached, a call with 5 updates
        // both.
        for (DashboardView view : views) {
            view.updateGroupsCount(count);
        }

        // Runs only after all views were called, and for a one-execution command it removes the
        // command from the queue, so a later reattach does not show this count again. If a view
        // throws, this step is not reached and the command stays queued.
        viewCommands.afterApply(updateGroupsCountCommand);
    }

    @Override
    public void updateGroupsCountVisibility(boolean visible) {
        // Visibility travels in its own command, independent of UpdateGroupsCountCommand, so
        // queuing one never drops the other.
        UpdateGroupsCountVisibilityCommand updateGroupsCountVisibilityCommand = new UpdateGroupsCountVisibilityCommand(visible);
        viewCommands.beforeApply(updateGroupsCountVisibilityCommand);

        if (hasNotView()) {
            return;
        }

        for (DashboardView view : views) {
            view.updateGroupsCountVisibility(visible);
        }

        viewCommands.afterApply(updateGroupsCountVisibilityCommand);
    }

    @Override
    public void updateHostsCountVisibility(boolean visible) {
        UpdateHostsCountVisibilityCommand updateHostsCountVisibilityCommand = new UpdateHostsCountVisibilityCommand(visible);
        viewCommands.beforeApply(updateHostsCountVisibilityCommand);

        if (hasNotView()) {
            return;
        }

        for (DashboardView view : views) {
            view.updateHostsCountVisibility(visible);
        }

        viewCommands.afterApply(updateHostsCountVisibilityCommand);
    }

    @Override
    public void navigateToErrorDialog() {
        // A fresh command is built per call even without arguments. Two calls made while detached
        // therefore queue two error-dialog commands, and both are applied when a view attaches.
        NavigateToErrorDialogCommand navigateToErrorDialogCommand = new NavigateToErrorDialogCommand();
        viewCommands.beforeApply(navigateToErrorDialogCommand);

        if (hasNotView()) {
            return;
        }

        for (DashboardView view : views) {
            view.navigateToErrorDialog();
        }

        viewCommands.afterApply(navigateToErrorDialogCommand);
    }

    @Override
    public void openTrialSuccessfullyExtendedDialog(int year, int month, Calendar endDate) {
        // The view interface names these value, value2 and value3. The command stores the Calendar
        // reference itself, so any change to that object before a queued command is applied shows
        // up in the dialog.
        OpenTrialSuccessfullyExtendedDialogCommand openTrialSuccessfullyExtendedDialogCommand = new OpenTrialSuccessfullyExtendedDialogCommand(year, month, endDate);
        viewCommands.beforeApply(openTrialSuccessfullyExtendedDialogCommand);

        if (hasNotView()) {
            return;
        }

        for (DashboardView view : views) {
            view.openTrialSuccessfullyExtendedDialog(year, month, endDate);
        }

        viewCommands.afterApply(openTrialSuccessfullyExtendedDialogCommand);
    }

    @Override
    public void setIndeterminateInvitationsDashRing(boolean value) {
        // True and false are separate calls that do not replace each other in the queue. While
        // detached, a call with true then one with false both apply in that order, leaving the
        // ring at false.
        SetIndeterminateInvitationsDashRingCommand setIndeterminateInvitationsDashRingCommand = new SetIndeterminateInvitationsDashRingCommand(value);
        viewCommands.beforeApply(setIndeterminateInvitationsDashRingCommand);

        if (hasNotView()) {
            return;
        }

        for (DashboardView view : views) {
            view.setIndeterminateInvitationsDashRing(value);
        }

        viewCommands.afterApply(setIndeterminateInvitationsDashRingCommand);
    }

    @Override
    public void showCompleteDashRingSuccess(Calendar date) {
        // Carries the date for the complete ring's success state; as with endDate, the same
        // Calendar object is kept.
        ShowCompleteDashRingSuccessCommand showCompleteDashRingSuccessCommand = new ShowCompleteDashRingSuccessCommand(date);
        viewCommands.beforeApply(showCompleteDashRingSuccessCommand);

        if (hasNotView()) {
            return;
        }

        for (DashboardView view : views) {
            view.showCompleteDashRingSuccess(date);
        }

        viewCommands.afterApply(showCompleteDashRingSuccessCommand);
    }

    @Override
    public void showInvitationsDashRingSuccess() {
        ShowInvitationsDashRingSuccessCommand showInvitationsDashRingSuccessCommand = new ShowInvitationsDashRingSuccessCommand();
        viewCommands.beforeApply(showInvitationsDashRingSuccessCommand);

        if (hasNotView()) {
            return;
        }

        for (DashboardView view : views) {
            view.showInvitationsDashRingSuccess();
        }

        viewCommands.afterApply(showInvitationsDashRingSuccessCommand);
    }

    @Override
    public void setCompleteProgressBarLevel(int value) {
        // No clamping happens here; a level of 150 or -1 reaches the view unchanged.
        SetCompleteProgressBarLevelCommand setCompleteProgressBarLevelCommand = new SetCompleteProgressBarLevelCommand(value);
        viewCommands.beforeApply(setCompleteProgressBarLevelCommand);

        if (hasNotView()) {
            return;
        }

        for (DashboardView view : views) {
            view.setCompleteProgressBarLevel(value);
        }

        viewCommands.afterApply(setCompleteProgressBarLevelCommand);
    }

    @Override
    public void resetHostsDashRing(boolean value) {
        // Each ring has its own reset command, so resetting hosts never removes a pending update
        // queued for another ring.
        ResetHostsDashRingCommand resetHostsDashRingCommand = new ResetHostsDashRingCommand(value);
        viewCommands.beforeApply(resetHostsDashRingCommand);

        if (hasNotView()) {
            return;
        }

        for (DashboardView view : views) {
            view.resetHostsDashRing(value);
        }

        viewCommands.afterApply(resetHostsDashRingCommand);
    }

    @Override
    public void resetInvitationsDashRing(boolean value) {
        // The boolean is forwarded untouched; what true or false means for the invitations ring is
        // decided by the view.
        ResetInvitationsDashRingCommand resetInvitationsDashRingCommand = new ResetInvitationsDashRingCommand(value);
        viewCommands.beforeApply(resetInvitationsDashRingCommand);

        if (hasNotView()) {
            return;
        }

        for (DashboardView view : views) {
            view.resetInvitationsDashRing(value);
        }

        viewCommands.afterApply(resetInvitationsDashRingCommand);
    }

    @Override
    public void updateHostsCount(int count) {
        // Mirrors updateGroupsCount for the hosts figure, forwarding zero or negative counts as
        // they are.
        UpdateHostsCountCommand updateHostsCountCommand = new UpdateHostsCountCommand(count);
        viewCommands.beforeApply(updateHostsCountCommand);

        if (hasNotView()) {
            return;
        }

        for (DashboardView view : views) {
            view.updateHostsCount(count);
        }

        viewCommands.afterApply(updateHostsCountCommand);
    }

    @Override
    public void showGroupsDashRingSuccess() {
        // No arguments are stored, so replaying this command later shows exactly the same success
        // state.
        ShowGroupsDashRingSuccessCommand showGroupsDashRingSuccessCommand = new ShowGroupsDashRingSuccessCommand();
        viewCommands.beforeApply(showGroupsDashRingSuccessCommand);

        if (hasNotView()) {
            return;
        }

        for (DashboardView view : views) {
            view.showGroupsDashRingSuccess();
        }

        viewCommands.afterApply(showGroupsDashRingSuccessCommand);
    }

    @Override
    public void showCompleteDashRingWarning() {
        // Success, warning and error for the complete ring are distinct commands and none cancels
        // another already queued. A warning then an error sent while detached are both applied,
        // error last.
        ShowCompleteDashRingWarningCommand showCompleteDashRingWarningCommand = new ShowCompleteDashRingWarningCommand();
        viewCommands.beforeApply(showCompleteDashRingWarningCommand);

        if (hasNotView()) {
            return;
        }

        for (DashboardView view : views) {
            view.showCompleteDashRingWarning();
        }

        viewCommands.afterApply(showCompleteDashRingWarningCommand);
    }

    @Override
    public void setIndeterminateCompleteDashRing(boolean value) {
        // Indeterminate and level calls for the complete ring are independent commands; the view
        // sees them in the order they were made.
        SetIndeterminateCompleteDashRingCommand setIndeterminateCompleteDashRingCommand = new SetIndeterminateCompleteDashRingCommand(value);
        viewCommands.beforeApply(setIndeterminateCompleteDashRingCommand);

        if (hasNotView()) {
            return;
        }

        for (DashboardView view : views) {
            view.setIndeterminateCompleteDashRing(value);
        }

        viewCommands.afterApply(setIndeterminateCompleteDashRingCommand);
    }

    @Override
    public void initView() {
        // InitViewCommand uses AddToEndSingleStrategy, unlike every other command here. Its
        // beforeApply drops any earlier queued InitViewCommand before appending this one, and its
        // afterApply leaves it queued. As a result, each view that attaches later runs initView
        // again.
        InitViewCommand initViewCommand = new InitViewCommand();
        viewCommands.beforeApply(initViewCommand);

        if (hasNotView()) {
            return;
        }

        for (DashboardView view : views) {
            view.initView();
        }

        viewCommands.afterApply(initViewCommand);
    }

    @Override
    public void showHostsDashRingSuccess() {
        // Same queue-then-deliver pattern as the other ring success commands, with nothing stored
        // beyond the command itself.
        ShowHostsDashRingSuccessCommand showHostsDashRingSuccessCommand = new ShowHostsDashRingSuccessCommand();
        viewCommands.beforeApply(showHostsDashRingSuccessCommand);

        if (hasNotView()) {
            return;
        }

        for (DashboardView view : views) {
            view.showHostsDashRingSuccess();
        }

        viewCommands.afterApply(showHostsDashRingSuccessCommand);
    }

    @Override
    public void resetCompletesDashRing(boolean value) {
        // Forwards the flag for the complete ring reset; the view interface calls this ring
        // completes here and complete elsewhere.
        ResetCompletesDashRingCommand resetCompletesDashRingCommand = new ResetCompletesDashRingCommand(value);
        viewCommands.beforeApply(resetCompletesDashRingCommand);

        if (hasNotView()) {
            return;
        }

        for (DashboardView view : views) {
            view.resetCompletesDashRing(value);
        }

        viewCommands.afterApply(resetCompletesDashRingCommand);
    }

    @Override
    public void navigateBack() {
        // A back request made while no view is attached is delivered to the next view that
        // attaches and then removed from the queue.
        NavigateBackCommand navigateBackCommand = new NavigateBackCommand();
        viewCommands.beforeApply(navigateBackCommand);

        if (hasNotView()) {
            return;
        }

        for (DashboardView view : views) {
            view.navigateBack();
        }

        viewCommands.afterApply(navigateBackCommand);
    }

    @Override
    public void setIndeterminateGroupsDashRing(boolean value) {
        // Applies to the groups ring only; the hosts, invitations and complete rings each have
        // their own indeterminate command.
        SetIndeterminateGroupsDashRingCommand setIndeterminateGroupsDashRingCommand = new SetIndeterminateGroupsDashRingCommand(value);
        viewCommands.beforeApply(setIndeterminateGroupsDashRingCommand);

        if (hasNotView()) {
            return;
        }

        for (DashboardView view : views) {
            view.setIndeterminateGroupsDashRing(value);
        }

        viewCommands.afterApply(setIndeterminateGroupsDashRingCommand);
    }

    @Override
    public void setCompleteProgressBarSuccessScheme() {
        // The three complete-bar schemes are separate commands. If several are queued while
        // detached, they all apply in call order and the last one leaves its scheme on the bar.
        SetCompleteProgressBarSuccessSchemeCommand setCompleteProgressBarSuccessSchemeCommand = new SetCompleteProgressBarSuccessSchemeCommand();
        viewCommands.beforeApply(setCompleteProgressBarSuccessSchemeCommand);

        if (hasNotView()) {
            return;
        }

        for (DashboardView view : views) {
            view.setCompleteProgressBarSuccessScheme();
        }

        viewCommands.afterApply(setCompleteProgressBarSuccessSchemeCommand);
    }

    @Override
    public void setGroupsProgressBarLevel(int value) {
        // Passes the groups level through without bounds, just like the complete and hosts levels.
        SetGroupsProgressBarLevelCommand setGroupsProgressBarLevelCommand = new SetGroupsProgressBarLevelCommand(value);
        viewCommands.beforeApply(setGroupsProgressBarLevelCommand);

        if (hasNotView()) {
            return;
        }

        for (DashboardView view : views) {
            view.setGroupsProgressBarLevel(value);
        }

        viewCommands.afterApply(setGroupsProgressBarLevelCommand);
    }

    @Override
    public void openIxteLixExtensionRejectedDialog(int value) {
        // The int goes to the rejection dialog unchanged, and its meaning is set by the view.
        OpenIxteLixExtensionRejectedDialogCommand openIxteLixExtensionRejectedDialogCommand = new OpenIxteLixExtensionRejectedDialogCommand(value);
        viewCommands.beforeApply(openIxteLixExtensionRejectedDialogCommand);

        if (hasNotView()) {
            return;
        }

        for (DashboardView view : views) {
            view.openIxteLixExtensionRejectedDialog(value);
        }

        viewCommands.afterApply(openIxteLixExtensionRejectedDialogCommand);
    }

    @Override
    public void setCompleteProgressBarErrorScheme() {
        // Queued the same way as the success and warning schemes, so a detached sequence ending in
        // this call leaves the error scheme showing.
        SetCompleteProgressBarErrorSchemeCommand setCompleteProgressBarErrorSchemeCommand = new SetCompleteProgressBarErrorSchemeCommand();
        viewCommands.beforeApply(setCompleteProgressBarErrorSchemeCommand);

        if (hasNotView()) {
            return;
        }

        for (DashboardView view : views) {
            view.setCompleteProgressBarErrorScheme();
        }

        viewCommands.afterApply(setCompleteProgressBarErrorSchemeCommand);
    }

    @Override
    public void setCompleteProgressBarWarningScheme() {
        SetCompleteProgressBarWarningSchemeCommand setCompleteProgressBarWarningSchemeCommand = new SetCompleteProgressBarWarningSchemeCommand();
        viewCommands.beforeApply(setCompleteProgressBarWarningSchemeCommand);

        if (hasNotView()) {
            return;
        }

        for (DashboardView view : views) {
            view.setCompleteProgressBarWarningScheme();
        }

        viewCommands.afterApply(setCompleteProgressBarWarningSchemeCommand);
    }

    @Override
    public void closeFlow() {
        // DashboardView does not declare closeFlow itself; it comes from the parent view interface
        // and follows the same queue-then-deliver pattern.
        CloseFlowCommand closeFlowCommand = new CloseFlowCommand();
        viewCommands.beforeApply(closeFlowCommand);

        if (hasNotView()) {
            return;
        }

        for (DashboardView view : views) {
            view.closeFlow();
        }

        viewCommands.afterApply(closeFlowCommand);
    }

    @Override
    public void resetGroupsDashRing(boolean value) {
        // Groups ring reset, queued independently of the groups level and count commands.
        ResetGroupsDashRingCommand resetGroupsDashRingCommand = new ResetGroupsDashRingCommand(value);
        viewCommands.beforeApply(resetGroupsDashRingCommand);

        if (hasNotView()) {
            return;
        }

        for (DashboardView view : views) {
            view.resetGroupsDashRing(value);
        }

        viewCommands.afterApply(resetGroupsDashRingCommand);
    }

    @Override
    public void setHostsProgressBarLevel(int value) {
        // Any int, including a negative one, reaches each attached view as given.
        SetHostsProgressBarLevelCommand setHostsProgressBarLevelCommand = new SetHostsProgressBarLevelCommand(value);
        viewCommands.beforeApply(setHostsProgressBarLevelCommand);

        if (hasNotView()) {
            return;
        }

        for (DashboardView view : views) {
            view.setHostsProgressBarLevel(value);
        }

        viewCommands.afterApply(setHostsProgressBarLevelCommand);
    }

    @Override
    public void setIndeterminateHostsDashRing(boolean value) {
        // Hosts counterpart of the other indeterminate commands; one call with true followed by
        // one with false ends with the ring not indeterminate.
        SetIndeterminateHostsDashRingCommand setIndeterminateHostsDashRingCommand = new SetIndeterminateHostsDashRingCommand(value);
        viewCommands.beforeApply(setIndeterminateHostsDashRingCommand);

        if (hasNotView()) {
            return;
        }

        for (DashboardView view : views) {
            view.setIndeterminateHostsDashRing(value);
        }

        viewCommands.afterApply(setIndeterminateHostsDashRingCommand);
    }

    @Override
    public void showCompleteDashRingError() {
        // No data travels with the error state; the view decides what to show.
        ShowCompleteDashRingErrorCommand showCompleteDashRingErrorCommand = new ShowCompleteDashRingErrorCommand();
        viewCommands.beforeApply(showCompleteDashRingErrorCommand);

        if (hasNotView()) {
            return;
        }

        for (DashboardView view : views) {
            view.showCompleteDashRingError();
        }

        viewCommands.afterApply(showCompleteDashRingErrorCommand);
    }

    @Override
    public void updateInvitationsCount(int count) {
        // Invitations count, kept apart from its visibility command just as for groups and hosts.
        UpdateInvitationsCountCommand updateInvitationsCountCommand = new UpdateInvitationsCountCommand(count);
        viewCommands.beforeApply(updateInvitationsCountCommand);

        if (hasNotView()) {
            return;
        }

        for (DashboardView view : views) {
            view.updateInvitationsCount(count);
        }

        viewCommands.afterApply(updateInvitationsCountCommand);
    }

    @Override
    public void updateInvitationsCountVisibility(boolean visible) {
        // Last forwarder; like the others, it delivers to every attached view, then lets the
        // strategy drop the command.
        UpdateInvitationsCountVisibilityCommand updateInvitationsCountVisibilityCommand = new UpdateInvitationsCountVisibilityCommand(visible);
        viewCommands.beforeApply(updateInvitationsCountVisibilityCommand);

        if (hasNotView()) {
            return;
        }

        for (DashboardView view : views) {
            view.updateInvitationsCountVisibility(visible);
        }

        viewCommands.afterApply(updateInvitationsCountVisibilityCommand);
    }

    /**
     * Snapshot of one updateGroupsCount call, which the queue keeps and apply replays on the view
     * being restored. As a non-static inner class, each instance also holds a reference to this
     * view state.
     */
    public class UpdateGroupsCountCommand extends ViewCommand<DashboardView> {
        /**
         * Fixed at construction, so a queued command replays exactly the count the presenter
         * passed.
         */
        public final int count;

        /**
         * Package-private, so only code in app.dashboard can create these commands.
         */
        UpdateGroupsCountCommand(int count) {
            // The tag string matches the method name, and together with the strategy class it
            // decides how the queue treats this command.
            super("updateGroupsCount", OneExecutionStateStrategy.class);
            this.count = count;
        }

        @Override
        public void apply(DashboardView mvpView) {
            mvpView.updateGroupsCount(count);
        }
    }

    public class UpdateGroupsCountVisibilityCommand extends ViewCommand<DashboardView> {
        public final boolean visible;

        UpdateGroupsCountVisibilityCommand(boolean visible) {
            super("updateGroupsCountVisibility", OneExecutionStateStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(DashboardView mvpView) {
            mvpView.updateGroupsCountVisibility(visible);
        }
    }

    public class UpdateHostsCountVisibilityCommand extends ViewCommand<DashboardView> {
        public final boolean visible;

        UpdateHostsCountVisibilityCommand(boolean visible) {
            super("updateHostsCountVisibility", OneExecutionStateStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(DashboardView mvpView) {
            mvpView.updateHostsCountVisibility(visible);
        }
    }

    /**
     * Carries no fields, so every instance replays identically.
     */
    public class NavigateToErrorDialogCommand extends ViewCommand<DashboardView> {
        NavigateToErrorDialogCommand() {
            super("navigateToErrorDialog", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(DashboardView mvpView) {
            mvpView.navigateToErrorDialog();
        }
    }

    /**
     * Keeps all three dialog arguments so that a view attaching later opens the same dialog.
     */
    public class OpenTrialSuccessfullyExtendedDialogCommand extends ViewCommand<DashboardView> {
        public final int year;
        public final int month;
        /**
         * Holds the caller's Calendar object, not a separate one, so the replay sees that object's
         * state at apply time.
         */
        public final Calendar endDate;

        OpenTrialSuccessfullyExtendedDialogCommand(int year, int month, Calendar endDate) {
            super("openTrialSuccessfullyExtendedDialog", OneExecutionStateStrategy.class);
            this.year = year;
            this.month = month;
            this.endDate = endDate;
        }

        @Override
        public void apply(DashboardView mvpView) {
            mvpView.openTrialSuccessfullyExtendedDialog(year, month, endDate);
        }
    }

    public class SetIndeterminateInvitationsDashRingCommand extends ViewCommand<DashboardView> {
        public final boolean value;

        SetIndeterminateInvitationsDashRingCommand(boolean value) {
            super("setIndeterminateInvitationsDashRing", OneExecutionStateStrategy.class);
            this.value = value;
        }

        @Override
        public void apply(DashboardView mvpView) {
            mvpView.setIndeterminateInvitationsDashRing(value);
        }
    }

    /**
     * Like endDate above, the stored date is the caller's object.
     */
    public class ShowCompleteDashRingSuccessCommand extends ViewCommand<DashboardView> {
        public final Calendar date;

        ShowCompleteDashRingSuccessCommand(Calendar date) {
            super("showCompleteDashRingSuccess", OneExecutionStateStrategy.class);
            this.date = date;
        }

        @Override
        public void apply(DashboardView mvpView) {
            mvpView.showCompleteDashRingSuccess(date);
        }
    }

    public class ShowInvitationsDashRingSuccessCommand extends ViewCommand<DashboardView> {
        ShowInvitationsDashRingSuccessCommand() {
            super("showInvitationsDashRingSuccess", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(DashboardView mvpView) {
            mvpView.showInvitationsDashRingSuccess();
        }
    }

    /**
     * The level is stored as passed, with no range applied before replay.
     */
    public class SetCompleteProgressBarLevelCommand extends ViewCommand<DashboardView> {
        public final int value;

        SetCompleteProgressBarLevelCommand(int value) {
            super("setCompleteProgressBarLevel", OneExecutionStateStrategy.class);
            this.value = value;
        }

        @Override
        public void apply(DashboardView mvpView) {
            mvpView.setCompleteProgressBarLevel(value);
        }
    }

    public class ResetHostsDashRingCommand extends ViewCommand<DashboardView> {
        public final boolean value;

        ResetHostsDashRingCommand(boolean value) {
            super("resetHostsDashRing", OneExecutionStateStrategy.class);
            this.value = value;
        }

        @Override
        public void apply(DashboardView mvpView) {
            mvpView.resetHostsDashRing(value);
        }
    }

    public class ResetInvitationsDashRingCommand extends ViewCommand<DashboardView> {
        public final boolean value;

        ResetInvitationsDashRingCommand(boolean value) {
            super("resetInvitationsDashRing", OneExecutionStateStrategy.class);
            this.value = value;
        }

        @Override
        public void apply(DashboardView mvpView) {
            mvpView.resetInvitationsDashRing(value);
        }
    }

    /**
     * Hosts count snapshot; apply hands the stored value to the restored view.
     */
    public class UpdateHostsCountCommand extends ViewCommand<DashboardView> {
        public final int count;

        UpdateHostsCountCommand(int count) {
            super("updateHostsCount", OneExecutionStateStrategy.class);
            this.count = count;
        }

        @Override
        public void apply(DashboardView mvpView) {
            mvpView.updateHostsCount(count);
        }
    }

    public class ShowGroupsDashRingSuccessCommand extends ViewCommand<DashboardView> {
        ShowGroupsDashRingSuccessCommand() {
            super("showGroupsDashRingSuccess", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(DashboardView mvpView) {
            mvpView.showGroupsDashRingSuccess();
        }
    }

    /**
     * Stateless command; replaying it only repeats the warning state.
     */
    public class ShowCompleteDashRingWarningCommand extends ViewCommand<DashboardView> {
        ShowCompleteDashRingWarningCommand() {
            super("showCompleteDashRingWarning", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(DashboardView mvpView) {
            mvpView.showCompleteDashRingWarning();
        }
    }

    public class SetIndeterminateCompleteDashRingCommand extends ViewCommand<DashboardView> {
        public final boolean value;

        SetIndeterminateCompleteDashRingCommand(boolean value) {
            super("setIndeterminateCompleteDashRing", OneExecutionStateStrategy.class);
            this.value = value;
        }

        @Override
        public void apply(DashboardView mvpView) {
            mvpView.setIndeterminateCompleteDashRing(value);
        }
    }

    /**
     * The only command built with AddToEndSingleStrategy, which is why it survives delivery and
     * reaches every later view.
     */
    public class InitViewCommand extends ViewCommand<DashboardView> {
        InitViewCommand() {
            super("initView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(DashboardView mvpView) {
            mvpView.initView();
        }
    }

    public class ShowHostsDashRingSuccessCommand extends ViewCommand<DashboardView> {
        ShowHostsDashRingSuccessCommand() {
            super("showHostsDashRingSuccess", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(DashboardView mvpView) {
            mvpView.showHostsDashRingSuccess();
        }
    }

    /**
     * Stores the reset flag for the complete ring so a queued reset replays with the same value.
     */
    public class ResetCompletesDashRingCommand extends ViewCommand<DashboardView> {
        public final boolean value;

        ResetCompletesDashRingCommand(boolean value) {
            super("resetCompletesDashRing", OneExecutionStateStrategy.class);
            this.value = value;
        }

        @Override
        public void apply(DashboardView mvpView) {
            mvpView.resetCompletesDashRing(value);
        }
    }

    /**
     * Its one-execution strategy keeps a back navigation from repeating when a view reattaches.
     */
    public class NavigateBackCommand extends ViewCommand<DashboardView> {
        NavigateBackCommand() {
            super("navigateBack", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(DashboardView mvpView) {
            mvpView.navigateBack();
        }
    }

    public class SetIndeterminateGroupsDashRingCommand extends ViewCommand<DashboardView> {
        public final boolean value;

        SetIndeterminateGroupsDashRingCommand(boolean value) {
            super("setIndeterminateGroupsDashRing", OneExecutionStateStrategy.class);
            this.value = value;
        }

        @Override
        public void apply(DashboardView mvpView) {
            mvpView.setIndeterminateGroupsDashRing(value);
        }
    }

    public class SetCompleteProgressBarSuccessSchemeCommand extends ViewCommand<DashboardView> {
        SetCompleteProgressBarSuccessSchemeCommand() {
            super("setCompleteProgressBarSuccessScheme", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(DashboardView mvpView) {
            mvpView.setCompleteProgressBarSuccessScheme();
        }
    }

    /**
     * Groups level snapshot, replayed as an unbounded int.
     */
    public class SetGroupsProgressBarLevelCommand extends ViewCommand<DashboardView> {
        public final int value;

        SetGroupsProgressBarLevelCommand(int value) {
            super("setGroupsProgressBarLevel", OneExecutionStateStrategy.class);
            this.value = value;
        }

        @Override
        public void apply(DashboardView mvpView) {
            mvpView.setGroupsProgressBarLevel(value);
        }
    }

    /**
     * Holds the dialog's int argument for replay.
     */
    public class OpenIxteLixExtensionRejectedDialogCommand extends ViewCommand<DashboardView> {
        public final int value;

        OpenIxteLixExtensionRejectedDialogCommand(int value) {
            super("openIxteLixExtensionRejectedDialog", OneExecutionStateStrategy.class);
            this.value = value;
        }

        @Override
        public void apply(DashboardView mvpView) {
            mvpView.openIxteLixExtensionRejectedDialog(value);
        }
    }

    public class SetCompleteProgressBarErrorSchemeCommand extends ViewCommand<DashboardView> {
        SetCompleteProgressBarErrorSchemeCommand() {
            super("setCompleteProgressBarErrorScheme", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(DashboardView mvpView) {
            mvpView.setCompleteProgressBarErrorScheme();
        }
    }

    public class SetCompleteProgressBarWarningSchemeCommand extends ViewCommand<DashboardView> {
        SetCompleteProgressBarWarningSchemeCommand() {
            super("setCompleteProgressBarWarningScheme", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(DashboardView mvpView) {
            mvpView.setCompleteProgressBarWarningScheme();
        }
    }

    /**
     * Command for the inherited closeFlow, still one-execution like the dashboard's own commands.
     */
    public class CloseFlowCommand extends ViewCommand<DashboardView> {
        CloseFlowCommand() {
            super("closeFlow", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(DashboardView mvpView) {
            mvpView.closeFlow();
        }
    }

    public class ResetGroupsDashRingCommand extends ViewCommand<DashboardView> {
        public final boolean value;

        ResetGroupsDashRingCommand(boolean value) {
            super("resetGroupsDashRing", OneExecutionStateStrategy.class);
            this.value = value;
        }

        @Override
        public void apply(DashboardView mvpView) {
            mvpView.resetGroupsDashRing(value);
        }
    }

    /**
     * Hosts level snapshot with the same no-bounds rule as the other bar levels.
     */
    public class SetHostsProgressBarLevelCommand extends ViewCommand<DashboardView> {
        public final int value;

        SetHostsProgressBarLevelCommand(int value) {
            super("setHostsProgressBarLevel", OneExecutionStateStrategy.class);
            this.value = value;
        }

        @Override
        public void apply(DashboardView mvpView) {
            mvpView.setHostsProgressBarLevel(value);
        }
    }

    public class SetIndeterminateHostsDashRingCommand extends ViewCommand<DashboardView> {
        public final boolean value;

        SetIndeterminateHostsDashRingCommand(boolean value) {
            super("setIndeterminateHostsDashRing", OneExecutionStateStrategy.class);
            this.value = value;
        }

        @Override
        public void apply(DashboardView mvpView) {
            mvpView.setIndeterminateHostsDashRing(value);
        }
    }

    /**
     * Stateless error command for the complete ring.
     */
    public class ShowCompleteDashRingErrorCommand extends ViewCommand<DashboardView> {
        ShowCompleteDashRingErrorCommand() {
            super("showCompleteDashRingError", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(DashboardView mvpView) {
            mvpView.showCompleteDashRingError();
        }
    }

    public class UpdateInvitationsCountCommand extends ViewCommand<DashboardView> {
        public final int count;

        UpdateInvitationsCountCommand(int count) {
            super("updateInvitationsCount", OneExecutionStateStrategy.class);
            this.count = count;
        }

        @Override
        public void apply(DashboardView mvpView) {
            mvpView.updateInvitationsCount(count);
        }
    }

    /**
     * Stores the visibility flag; apply replays it on the view being restored.
     */
    public class UpdateInvitationsCountVisibilityCommand extends ViewCommand<DashboardView> {
        public final boolean visible;

        UpdateInvitationsCountVisibilityCommand(boolean visible) {
            super("updateInvitationsCountVisibility", OneExecutionStateStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(DashboardView mvpView) {
            mvpView.updateInvitationsCountVisibility(visible);
        }
    }
}
