/*
 * Buffers and forwards every TeamPlanView call that a presenter makes. Each interface method wraps
 * its arguments in a ViewCommand and passes it to viewCommands.beforeApply, which lets the
 * command's strategy queue it. The method returns early when no view is attached; otherwise it
 * calls the same method on each attached view and then calls afterApply so the strategy can
 * finish. The nested command classes replay the call through apply when a view attaches later. The
 * queue inherited from MvpViewState is therefore the shared state that carries calls made while
 * detached to views that attach afterward.
 */
package app.dashboard;

import com.server.auditor.ssh.client.widget.ProgressButton;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Methods fall into two groups by the strategy their command declares: visibility, init and expand
 * commands stay queued for later views, while navigation, close and button-state commands are
 * delivered once.
 */
public class TeamPlanViewState extends MvpViewState<TeamPlanView> implements TeamPlanView {

    @Override
    public void updateFirstArgumentVisibility(boolean z) {
        app.dashboard.TeamPlanViewState.UpdateFirstArgumentVisibilityCommand updateFirstArgumentVisibilityCommand = new app.dashboard.TeamPlanViewState.UpdateFirstArgumentVisibilityCommand(z);
        // beforeApply must come before the hasNotView check: while no view is attached, this is
        // the only step that records the call, so moving it below the return would lose visibility
        // changes made in that time.
        this.viewCommands.beforeApply(updateFirstArgumentVisibilityCommand);
        // With no attached view, afterApply is skipped and the command stays queued until a view
        // attaches and the queue is replayed.
        if (this.hasNotView()) {
            return;
        }
        // Every attached view gets the same value, so two attached views both receive z.
        for (TeamPlanView view : this.views) {
            view.updateFirstArgumentVisibility(z);
        }
        // For AddToEndSingleStrategy commands, afterApply leaves the queued copy in place, which
        // is how a recreated view gets the last visibility again.
        this.viewCommands.afterApply(updateFirstArgumentVisibilityCommand);
    }

    @Override
    public void navigateToErrorDialog() {
        // Navigation commands use OneExecutionStateStrategy. beforeApply queues them and
        // afterApply removes them once delivered, so a view that attaches later does not open the
        // error dialog a second time. If no view is attached, the request waits in the queue until
        // one is.
        app.dashboard.TeamPlanViewState.NavigateToErrorDialogCommand navigateToErrorDialogCommand = new app.dashboard.TeamPlanViewState.NavigateToErrorDialogCommand();
        this.viewCommands.beforeApply(navigateToErrorDialogCommand);
        if (this.hasNotView()) {
            return;
        }
        for (TeamPlanView view : this.views) {
            view.navigateToErrorDialog();
        }
        this.viewCommands.afterApply(navigateToErrorDialogCommand);
    }

    @Override
    public void navigateToChooseTeamPlanScreen() {
        // Delivered once, like the other navigation calls, so returning to the screen does not
        // navigate again.
        app.dashboard.TeamPlanViewState.NavigateToChooseTeamPlanScreenCommand navigateToChooseTeamPlanScreenCommand = new app.dashboard.TeamPlanViewState.NavigateToChooseTeamPlanScreenCommand();
        this.viewCommands.beforeApply(navigateToChooseTeamPlanScreenCommand);
        if (this.hasNotView()) {
            return;
        }
        for (TeamPlanView view : this.views) {
            view.navigateToChooseTeamPlanScreen();
        }
        this.viewCommands.afterApply(navigateToChooseTeamPlanScreenCommand);
    }

    @Override
    public void expandDialogToFullHeight() {
        // Unlike the navigation calls, this command uses AddToEndSingleStrategy, so the expansion
        // stays queued and is applied again to each view that attaches afterward.
        app.dashboard.TeamPlanViewState.ExpandDialogToFullHeightCommand expandDialogToFullHeightCommand = new app.dashboard.TeamPlanViewState.ExpandDialogToFullHeightCommand();
        this.viewCommands.beforeApply(expandDialogToFullHeightCommand);
        if (this.hasNotView()) {
            return;
        }
        for (TeamPlanView view : this.views) {
            view.expandDialogToFullHeight();
        }
        this.viewCommands.afterApply(expandDialogToFullHeightCommand);
    }

    @Override
    public void navigateToTrialExtensionDialog() {
        // One-shot: once shown on an attached view, this dialog request is dropped from the queue.
        app.dashboard.TeamPlanViewState.NavigateToTrialExtensionDialogCommand navigateToTrialExtensionDialogCommand = new app.dashboard.TeamPlanViewState.NavigateToTrialExtensionDialogCommand();
        this.viewCommands.beforeApply(navigateToTrialExtensionDialogCommand);
        if (this.hasNotView()) {
            return;
        }
        for (TeamPlanView view : this.views) {
            view.navigateToTrialExtensionDialog();
        }
        this.viewCommands.afterApply(navigateToTrialExtensionDialogCommand);
    }

    @Override
    public void updateThirdArgumentVisibility(boolean z) {
        app.dashboard.TeamPlanViewState.UpdateThirdArgumentVisibilityCommand updateThirdArgumentVisibilityCommand = new app.dashboard.TeamPlanViewState.UpdateThirdArgumentVisibilityCommand(z);
        this.viewCommands.beforeApply(updateThirdArgumentVisibilityCommand);
        if (this.hasNotView()) {
            return;
        }
        for (TeamPlanView view : this.views) {
            view.updateThirdArgumentVisibility(z);
        }
        this.viewCommands.afterApply(updateThirdArgumentVisibilityCommand);
    }

    @Override
    public void updateDoggoImageVisibility(boolean z) {
        // If updateDoggoImageVisibility(true) and then updateDoggoImageVisibility(false) are
        // called while detached, AddToEndSingleStrategy drops the earlier queued command, so the
        // view that attaches sees only false.
        app.dashboard.TeamPlanViewState.UpdateDoggoImageVisibilityCommand updateDoggoImageVisibilityCommand = new app.dashboard.TeamPlanViewState.UpdateDoggoImageVisibilityCommand(z);
        this.viewCommands.beforeApply(updateDoggoImageVisibilityCommand);
        if (this.hasNotView()) {
            return;
        }
        for (TeamPlanView view : this.views) {
            view.updateDoggoImageVisibility(z);
        }
        this.viewCommands.afterApply(updateDoggoImageVisibilityCommand);
    }

    @Override
    public void updateDudeImageVisibility(boolean z) {
        app.dashboard.TeamPlanViewState.UpdateDudeImageVisibilityCommand updateDudeImageVisibilityCommand = new app.dashboard.TeamPlanViewState.UpdateDudeImageVisibilityCommand(z);
        this.viewCommands.beforeApply(updateDudeImageVisibilityCommand);
        if (this.hasNotView()) {
            return;
        }
        for (TeamPlanView view : this.views) {
            view.updateDudeImageVisibility(z);
        }
        this.viewCommands.afterApply(updateDudeImageVisibilityCommand);
    }

    @Override
    public void initView() {
        // initView is kept with AddToEndSingleStrategy, so each view that attaches runs it again,
        // in queue order with the other retained commands. A second initView call moves it to the
        // end of the queue.
        app.dashboard.TeamPlanViewState.InitViewCommand initViewCommand = new app.dashboard.TeamPlanViewState.InitViewCommand();
        this.viewCommands.beforeApply(initViewCommand);
        if (this.hasNotView()) {
            return;
        }
        for (TeamPlanView view : this.views) {
            view.initView();
        }
        this.viewCommands.afterApply(initViewCommand);
    }

    @Override
    public void updateBottomSectionVisibility(boolean z) {
        // Same retained pattern as the image flags; only the latest bottom-section value survives
        // in the queue.
        app.dashboard.TeamPlanViewState.UpdateBottomSectionVisibilityCommand updateBottomSectionVisibilityCommand = new app.dashboard.TeamPlanViewState.UpdateBottomSectionVisibilityCommand(z);
        this.viewCommands.beforeApply(updateBottomSectionVisibilityCommand);
        if (this.hasNotView()) {
            return;
        }
        for (TeamPlanView view : this.views) {
            view.updateBottomSectionVisibility(z);
        }
        this.viewCommands.afterApply(updateBottomSectionVisibilityCommand);
    }

    @Override
    public void navigateBack() {
        // Back navigation is one-shot, so a view that attaches after delivery is not sent back
        // again.
        app.dashboard.TeamPlanViewState.NavigateBackCommand navigateBackCommand = new app.dashboard.TeamPlanViewState.NavigateBackCommand();
        this.viewCommands.beforeApply(navigateBackCommand);
        if (this.hasNotView()) {
            return;
        }
        for (TeamPlanView view : this.views) {
            view.navigateBack();
        }
        this.viewCommands.afterApply(navigateBackCommand);
    }

    @Override
    public void closeFlow() {
        // closeFlow is one-shot too. If it is called while no view is attached, it still runs on
        // the next view that attaches, and it is then removed.
        app.dashboard.TeamPlanViewState.CloseFlowCommand closeFlowCommand = new app.dashboard.TeamPlanViewState.CloseFlowCommand();
        this.viewCommands.beforeApply(closeFlowCommand);
        if (this.hasNotView()) {
            return;
        }
        for (TeamPlanView view : this.views) {
            view.closeFlow();
        }
        this.viewCommands.afterApply(closeFlowCommand);
    }

    @Override
    public void updateDeactivateTeamButtonState(ProgressButton.ProgressButtonState buttonState) {
        // The button state uses OneExecutionStateStrategy, so unlike the visibility flags it is
        // not kept after delivery. A view that attaches later gets a state only if it was queued
        // while no view was attached.
        app.dashboard.TeamPlanViewState.UpdateDeactivateTeamButtonStateCommand updateDeactivateTeamButtonStateCommand = new app.dashboard.TeamPlanViewState.UpdateDeactivateTeamButtonStateCommand(buttonState);
        this.viewCommands.beforeApply(updateDeactivateTeamButtonStateCommand);
        if (this.hasNotView()) {
            return;
        }
        for (TeamPlanView view : this.views) {
            view.updateDeactivateTeamButtonState(buttonState);
        }
        this.viewCommands.afterApply(updateDeactivateTeamButtonStateCommand);
    }

    @Override
    public void updatePhoneImageVisibility(boolean z) {
        app.dashboard.TeamPlanViewState.UpdatePhoneImageVisibilityCommand updatePhoneImageVisibilityCommand = new app.dashboard.TeamPlanViewState.UpdatePhoneImageVisibilityCommand(z);
        this.viewCommands.beforeApply(updatePhoneImageVisibilityCommand);
        if (this.hasNotView()) {
            return;
        }
        for (TeamPlanView view : this.views) {
            view.updatePhoneImageVisibility(z);
        }
        this.viewCommands.afterApply(updatePhoneImageVisibilityCommand);
    }

    @Override
    public void updateSecondArgumentVisibility(boolean z) {
        app.dashboard.TeamPlanViewState.UpdateSecondArgumentVisibilityCommand updateSecondArgumentVisibilityCommand = new app.dashboard.TeamPlanViewState.UpdateSecondArgumentVisibilityCommand(z);
        this.viewCommands.beforeApply(updateSecondArgumentVisibilityCommand);
        if (this.hasNotView()) {
            return;
        }
        for (TeamPlanView view : this.views) {
            view.updateSecondArgumentVisibility(z);
        }
        this.viewCommands.afterApply(updateSecondArgumentVisibilityCommand);
    }

    /**
     * Each nested command stores its arguments in a final field and replays the call through
     * apply. The string passed to super is the command's tag, and the class passed with it picks
     * the queueing strategy.
     */
    public class CloseFlowCommand extends ViewCommand<TeamPlanView> {
        CloseFlowCommand() {
            super("closeFlow", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(TeamPlanView teamPlanView) {
            teamPlanView.closeFlow();
        }
    }

    public class InitViewCommand extends ViewCommand<TeamPlanView> {
        InitViewCommand() {
            super("initView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(TeamPlanView teamPlanView) {
            teamPlanView.initView();
        }
    }

    public class NavigateBackCommand extends ViewCommand<TeamPlanView> {
        NavigateBackCommand() {
            super("navigateBack", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(TeamPlanView teamPlanView) {
            teamPlanView.navigateBack();
        }
    }

    public class NavigateToErrorDialogCommand extends ViewCommand<TeamPlanView> {
        NavigateToErrorDialogCommand() {
            super("navigateToErrorDialog", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(TeamPlanView teamPlanView) {
            teamPlanView.navigateToErrorDialog();
        }
    }

    public class UpdateDeactivateTeamButtonStateCommand extends ViewCommand<TeamPlanView> {
        /**
         * Captured when the call is made, so a replay delivers the state of that call and not a
         * later one.
         */
        public final ProgressButton.ProgressButtonState button;

        UpdateDeactivateTeamButtonStateCommand(ProgressButton.ProgressButtonState buttonState) {
            super("updateDeactivateTeamButtonState", OneExecutionStateStrategy.class);
            this.button = buttonState;
        }

        @Override
        public void apply(TeamPlanView teamPlanView) {
            teamPlanView.updateDeactivateTeamButtonState(this.button);
        }
    }

    public class UpdateDoggoImageVisibilityCommand extends ViewCommand<TeamPlanView> {
        /**
         * Holds the value for a replayed call; a newer call of the same kind replaces this command
         * in the queue.
         */
        public final boolean doggoVisible;

        UpdateDoggoImageVisibilityCommand(boolean z) {
            super("updateDoggoImageVisibility", AddToEndSingleStrategy.class);
            this.doggoVisible = z;
        }

        @Override
        public void apply(TeamPlanView teamPlanView) {
            teamPlanView.updateDoggoImageVisibility(this.doggoVisible);
        }
    }

    public class UpdateDudeImageVisibilityCommand extends ViewCommand<TeamPlanView> {
        public final boolean dudeVisible;

        UpdateDudeImageVisibilityCommand(boolean z) {
            super("updateDudeImageVisibility", AddToEndSingleStrategy.class);
            this.dudeVisible = z;
        }

        @Override
        public void apply(TeamPlanView teamPlanView) {
            teamPlanView.updateDudeImageVisibility(this.dudeVisible);
        }
    }

    public class UpdatePhoneImageVisibilityCommand extends ViewCommand<TeamPlanView> {
        public final boolean phoneVisible;

        UpdatePhoneImageVisibilityCommand(boolean z) {
            super("updatePhoneImageVisibility", AddToEndSingleStrategy.class);
            this.phoneVisible = z;
        }

        @Override
        public void apply(TeamPlanView teamPlanView) {
            teamPlanView.updatePhoneImageVisibility(this.phoneVisible);
        }
    }

    public class UpdateFirstArgumentVisibilityCommand extends ViewCommand<TeamPlanView> {
        /**
         * Value replayed to a view that attaches later.
         */
        public final boolean firstVisible;

        UpdateFirstArgumentVisibilityCommand(boolean z) {
            super("updateFirstArgumentVisibility", AddToEndSingleStrategy.class);
            this.firstVisible = z;
        }

        @Override
        public void apply(TeamPlanView teamPlanView) {
            teamPlanView.updateFirstArgumentVisibility(this.firstVisible);
        }
    }

    public class UpdateSecondArgumentVisibilityCommand extends ViewCommand<TeamPlanView> {
        public final boolean secondVisible;

        UpdateSecondArgumentVisibilityCommand(boolean z) {
            super("updateSecondArgumentVisibility", AddToEndSingleStrategy.class);
            this.secondVisible = z;
        }

        @Override
        public void apply(TeamPlanView teamPlanView) {
            teamPlanView.updateSecondArgumentVisibility(this.secondVisible);
        }
    }

    public class UpdateThirdArgumentVisibilityCommand extends ViewCommand<TeamPlanView> {
        /**
         * Kept for replay in the same way as firstVisible and secondVisible.
         */
        public final boolean thirdVisible;

        UpdateThirdArgumentVisibilityCommand(boolean z) {
            super("updateThirdArgumentVisibility", AddToEndSingleStrategy.class);
            this.thirdVisible = z;
        }

        @Override
        public void apply(TeamPlanView teamPlanView) {
            teamPlanView.updateThirdArgumentVisibility(this.thirdVisible);
        }
    }

    public class UpdateBottomSectionVisibilityCommand extends ViewCommand<TeamPlanView> {
        /**
         * The bottom-section flag that a view attaching later receives.
         */
        public final boolean bottomVisible;

        UpdateBottomSectionVisibilityCommand(boolean z) {
            super("updateBottomSectionVisibility", AddToEndSingleStrategy.class);
            this.bottomVisible = z;
        }

        @Override
        public void apply(TeamPlanView teamPlanView) {
            teamPlanView.updateBottomSectionVisibility(this.bottomVisible);
        }
    }

    public class ExpandDialogToFullHeightCommand extends ViewCommand<TeamPlanView> {
        ExpandDialogToFullHeightCommand() {
            super("expandDialogToFullHeight", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(TeamPlanView teamPlanView) {
            teamPlanView.expandDialogToFullHeight();
        }
    }

    public class NavigateToChooseTeamPlanScreenCommand extends ViewCommand<TeamPlanView> {
        NavigateToChooseTeamPlanScreenCommand() {
            super("navigateToChooseTeamPlanScreen", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(TeamPlanView teamPlanView) {
            teamPlanView.navigateToChooseTeamPlanScreen();
        }
    }

    public class NavigateToTrialExtensionDialogCommand extends ViewCommand<TeamPlanView> {
        NavigateToTrialExtensionDialogCommand() {
            super("navigateToTrialExtensionDialog", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(TeamPlanView teamPlanView) {
            teamPlanView.navigateToTrialExtensionDialog();
        }
    }
}
