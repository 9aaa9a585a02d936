package app.dashboard;

import com.server.auditor.ssh.client.widget.ProgressButton;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Records every TeamPlanView call as a command so a view that attaches later still receives it.
 * Each method builds its command, queues it, then forwards the call to every attached view.
 */
public class TeamPlanViewState extends MvpViewState<TeamPlanView> implements TeamPlanView {

    @Override
    public void updateFirstArgumentVisibility(boolean isVisible) {
        // Every method below follows this same pattern. Only the command type and its strategy
        // differ.
        UpdateFirstArgumentVisibilityCommand updateFirstArgumentVisibilityCommand = new UpdateFirstArgumentVisibilityCommand(isVisible);
        // This must run before the hasNotView check. The command is queued even when no view is
        // attached, and the next view to attach gets it replayed.
        this.viewCommands.beforeApply(updateFirstArgumentVisibilityCommand);
        // With no view attached the call is only queued. afterApply is skipped, so a one-shot
        // command stays pending until a view attaches.
        if (this.hasNotView()) {
            return;
        }
        // Every attached view gets the call, not only the first one.
        for (TeamPlanView view : this.views) {
            view.updateFirstArgumentVisibility(isVisible);
        }
        // Lets the strategy drop or keep the command once it has run. One-shot commands are
        // removed here, and visibility commands stay queued for replay.
        this.viewCommands.afterApply(updateFirstArgumentVisibilityCommand);
    }

    @Override
    public void navigateToErrorDialog() {
        NavigateToErrorDialogCommand navigateToErrorDialogCommand = new NavigateToErrorDialogCommand();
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
        NavigateToChooseTeamPlanScreenCommand navigateToChooseTeamPlanScreenCommand = new NavigateToChooseTeamPlanScreenCommand();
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
        ExpandDialogToFullHeightCommand expandDialogToFullHeightCommand = new ExpandDialogToFullHeightCommand();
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
        NavigateToTrialExtensionDialogCommand navigateToTrialExtensionDialogCommand = new NavigateToTrialExtensionDialogCommand();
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
    public void updateThirdArgumentVisibility(boolean isVisible) {
        UpdateThirdArgumentVisibilityCommand updateThirdArgumentVisibilityCommand = new UpdateThirdArgumentVisibilityCommand(isVisible);
        this.viewCommands.beforeApply(updateThirdArgumentVisibilityCommand);
        if (this.hasNotView()) {
            return;
        }
        for (TeamPlanView view : this.views) {
            view.updateThirdArgumentVisibility(isVisible);
        }
        this.viewCommands.afterApply(updateThirdArgumentVisibilityCommand);
    }

    @Override
    public void updateDoggoImageVisibility(boolean isVisible) {
        UpdateDoggoImageVisibilityCommand updateDoggoImageVisibilityCommand = new UpdateDoggoImageVisibilityCommand(isVisible);
        this.viewCommands.beforeApply(updateDoggoImageVisibilityCommand);
        if (this.hasNotView()) {
            return;
        }
        for (TeamPlanView view : this.views) {
            view.updateDoggoImageVisibility(isVisible);
        }
        this.viewCommands.afterApply(updateDoggoImageVisibilityCommand);
    }

    @Override
    public void updateDudeImageVisibility(boolean isVisible) {
        UpdateDudeImageVisibilityCommand updateDudeImageVisibilityCommand = new UpdateDudeImageVisibilityCommand(isVisible);
        this.viewCommands.beforeApply(updateDudeImageVisibilityCommand);
        if (this.hasNotView()) {
            return;
        }
        for (TeamPlanView view : this.views) {
            view.updateDudeImageVisibility(isVisible);
        }
        this.viewCommands.afterApply(updateDudeImageVisibilityCommand);
    }

    @Override
    public void initView() {
        InitViewCommand initViewCommand = new InitViewCommand();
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
    public void updateBottomSectionVisibility(boolean isVisible) {
        UpdateBottomSectionVisibilityCommand updateBottomSectionVisibilityCommand = new UpdateBottomSectionVisibilityCommand(isVisible);
        this.viewCommands.beforeApply(updateBottomSectionVisibilityCommand);
        if (this.hasNotView()) {
            return;
        }
        for (TeamPlanView view : this.views) {
            view.updateBottomSectionVisibility(isVisible);
        }
        this.viewCommands.afterApply(updateBottomSectionVisibilityCommand);
    }

    @Override
    public void navigateBack() {
        NavigateBackCommand navigateBackCommand = new NavigateBackCommand();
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
        CloseFlowCommand closeFlowCommand = new CloseFlowCommand();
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
        // Button state is one-shot. Several calls made while no view is attached all queue and
        // replay in order, but a view that re-attaches after delivery gets none of them.
        UpdateDeactivateTeamButtonStateCommand updateDeactivateTeamButtonStateCommand = new UpdateDeactivateTeamButtonStateCommand(buttonState);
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
    public void updatePhoneImageVisibility(boolean isVisible) {
        UpdatePhoneImageVisibilityCommand updatePhoneImageVisibilityCommand = new UpdatePhoneImageVisibilityCommand(isVisible);
        this.viewCommands.beforeApply(updatePhoneImageVisibilityCommand);
        if (this.hasNotView()) {
            return;
        }
        for (TeamPlanView view : this.views) {
            view.updatePhoneImageVisibility(isVisible);
        }
        this.viewCommands.afterApply(updatePhoneImageVisibilityCommand);
    }

    @Override
    public void updateSecondArgumentVisibility(boolean isVisible) {
        UpdateSecondArgumentVisibilityCommand updateSecondArgumentVisibilityCommand = new UpdateSecondArgumentVisibilityCommand(isVisible);
        this.viewCommands.beforeApply(updateSecondArgumentVisibilityCommand);
        if (this.hasNotView()) {
            return;
        }
        for (TeamPlanView view : this.views) {
            view.updateSecondArgumentVisibility(isVisible);
        }
        this.viewCommands.afterApply(updateSecondArgumentVisibilityCommand);
    }

    /**
     * One-shot, so a recreated view does not close the flow a second time.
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

    /**
     * Only the latest command with this tag is kept, and each re-attaching view runs initView
     * again.
     */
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

    /**
     * One-shot, so the error dialog is not reopened each time a view attaches.
     */
    public class NavigateToErrorDialogCommand extends ViewCommand<TeamPlanView> {
        NavigateToErrorDialogCommand() {
            super("navigateToErrorDialog", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(TeamPlanView teamPlanView) {
            teamPlanView.navigateToErrorDialog();
        }
    }

    /**
     * The state is captured at call time, so a queued command replays the value that was passed
     * then.
     */
    public class UpdateDeactivateTeamButtonStateCommand extends ViewCommand<TeamPlanView> {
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

    /**
     * The tag is the method name. AddToEndSingle replaces any earlier command with the same tag,
     * so each visibility flag needs its own tag or the flags would overwrite one another. Only the
     * last value is replayed.
     */
    public class UpdateDoggoImageVisibilityCommand extends ViewCommand<TeamPlanView> {
        public final boolean doggoVisible;

        UpdateDoggoImageVisibilityCommand(boolean doggoVisible) {
            super("updateDoggoImageVisibility", AddToEndSingleStrategy.class);
            this.doggoVisible = doggoVisible;
        }

        @Override
        public void apply(TeamPlanView teamPlanView) {
            teamPlanView.updateDoggoImageVisibility(this.doggoVisible);
        }
    }

    public class UpdateDudeImageVisibilityCommand extends ViewCommand<TeamPlanView> {
        public final boolean dudeVisible;

        UpdateDudeImageVisibilityCommand(boolean dudeVisible) {
            super("updateDudeImageVisibility", AddToEndSingleStrategy.class);
            this.dudeVisible = dudeVisible;
        }

        @Override
        public void apply(TeamPlanView teamPlanView) {
            teamPlanView.updateDudeImageVisibility(this.dudeVisible);
        }
    }

    public class UpdatePhoneImageVisibilityCommand extends ViewCommand<TeamPlanView> {
        public final boolean phoneVisible;

        UpdatePhoneImageVisibilityCommand(boolean phoneVisible) {
            super("updatePhoneImageVisibility", AddToEndSingleStrategy.class);
            this.phoneVisible = phoneVisible;
        }

        @Override
        public void apply(TeamPlanView teamPlanView) {
            teamPlanView.updatePhoneImageVisibility(this.phoneVisible);
        }
    }

    /**
     * Same replace-by-tag rule: only the last value passed for this flag reaches a re-attached
     * view.
     */
    public class UpdateFirstArgumentVisibilityCommand extends ViewCommand<TeamPlanView> {
        public final boolean firstVisible;

        UpdateFirstArgumentVisibilityCommand(boolean firstVisible) {
            super("updateFirstArgumentVisibility", AddToEndSingleStrategy.class);
            this.firstVisible = firstVisible;
        }

        @Override
        public void apply(TeamPlanView teamPlanView) {
            teamPlanView.updateFirstArgumentVisibility(this.firstVisible);
        }
    }

    public class UpdateSecondArgumentVisibilityCommand extends ViewCommand<TeamPlanView> {
        public final boolean secondVisible;

        UpdateSecondArgumentVisibilityCommand(boolean secondVisible) {
            super("updateSecondArgumentVisibility", AddToEndSingleStrategy.class);
            this.secondVisible = secondVisible;
        }

        @Override
        public void apply(TeamPlanView teamPlanView) {
            teamPlanView.updateSecondArgumentVisibility(this.secondVisible);
        }
    }

    public class UpdateThirdArgumentVisibilityCommand extends ViewCommand<TeamPlanView> {
        public final boolean thirdVisible;

        UpdateThirdArgumentVisibilityCommand(boolean thirdVisible) {
            super("updateThirdArgumentVisibility", AddToEndSingleStrategy.class);
            this.thirdVisible = thirdVisible;
        }

        @Override
        public void apply(TeamPlanView teamPlanView) {
            teamPlanView.updateThirdArgumentVisibility(this.thirdVisible);
        }
    }

    /**
     * Same replace-by-tag rule as the other visibility flags.
     */
    public class UpdateBottomSectionVisibilityCommand extends ViewCommand<TeamPlanView> {
        public final boolean bottomVisible;

        UpdateBottomSectionVisibilityCommand(boolean bottomVisible) {
            super("updateBottomSectionVisibility", AddToEndSingleStrategy.class);
            this.bottomVisible = bottomVisible;
        }

        @Override
        public void apply(TeamPlanView teamPlanView) {
            teamPlanView.updateBottomSectionVisibility(this.bottomVisible);
        }
    }

    /**
     * Not one-shot, so every view that attaches again is expanded again.
     */
    public class ExpandDialogToFullHeightCommand extends ViewCommand<TeamPlanView> {
        ExpandDialogToFullHeightCommand() {
            super("expandDialogToFullHeight", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(TeamPlanView teamPlanView) {
            teamPlanView.expandDialogToFullHeight();
        }
    }

    /**
     * One-shot navigation, so returning to this view does not navigate a second time.
     */
    public class NavigateToChooseTeamPlanScreenCommand extends ViewCommand<TeamPlanView> {
        NavigateToChooseTeamPlanScreenCommand() {
            super("navigateToChooseTeamPlanScreen", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(TeamPlanView teamPlanView) {
            teamPlanView.navigateToChooseTeamPlanScreen();
        }
    }

    /**
     * One-shot, so the dialog opens once and is not replayed on re-attach.
     */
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
