/*
 * Routes team setup commands from the presenter to attached views through Moxy's command queue,
 * covering the four TeamSetupView methods plus initView and navigateUp. Each method builds its
 * command, lets the queue apply the strategy, forwards the call to every view and only then marks
 * the command applied. Only initView is kept for replay. The rest wait for a view if none is
 * attached and are dropped after their first delivery.
 */
package app.auth.views;

import com.server.auditor.ssh.client.synchronization.api.models.user.AuthResponseModel;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class TeamSetupViewState extends MvpViewState<TeamSetupView> implements TeamSetupView {

    @Override
    public void initView() {
        ViewCommand<TeamSetupView> command = new InitViewCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (TeamSetupView view : views) {
            view.initView();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void navigateUp() {
        ViewCommand<TeamSetupView> command = new NavigateUpCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (TeamSetupView view : views) {
            view.navigateUp();
        }

        viewCommands.afterApply(command);
    }

    /**
     * The command is queued even with no view attached, so a flow finished while the screen is
     * detached still finishes when a view attaches.
     */
    @Override
    public void finishFlow() {
        ViewCommand<TeamSetupView> command = new FinishFlowCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (TeamSetupView view : views) {
            view.finishFlow();
        }

        viewCommands.afterApply(command);
    }

    /**
     * One-shot, so after its first delivery a newly attached view does not get the progress dialog
     * from the queue again.
     */
    @Override
    public void showProgressDialog() {
        ViewCommand<TeamSetupView> command = new ShowProgressDialogCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (TeamSetupView view : views) {
            view.showProgressDialog();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showDeleteDataDialog() {
        ViewCommand<TeamSetupView> command = new ShowDeleteDataDialogCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (TeamSetupView view : views) {
            view.showDeleteDataDialog();
        }

        viewCommands.afterApply(command);
    }

    /**
     * The response is stored by reference in the command, and every attached view receives that
     * same object.
     */
    @Override
    public void finishTeamSetup(AuthResponseModel response) {
        ViewCommand<TeamSetupView> command = new FinishTeamSetupCommand(response);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (TeamSetupView view : views) {
            view.finishTeamSetup(response);
        }

        viewCommands.afterApply(command);
    }

    /**
     * With AddToEndSingleStrategy, a second initView call replaces the first queued one, so replay
     * initialises a new view only once.
     */
    public class InitViewCommand extends ViewCommand<TeamSetupView> {

        InitViewCommand() {
            super("initView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(TeamSetupView mvpView) {
            mvpView.initView();
        }
    }

    public class NavigateUpCommand extends ViewCommand<TeamSetupView> {

        NavigateUpCommand() {
            super("navigateUp", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(TeamSetupView mvpView) {
            mvpView.navigateUp();
        }
    }

    public class FinishFlowCommand extends ViewCommand<TeamSetupView> {

        FinishFlowCommand() {
            super("finishFlow", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(TeamSetupView mvpView) {
            mvpView.finishFlow();
        }
    }

    public class ShowProgressDialogCommand extends ViewCommand<TeamSetupView> {

        ShowProgressDialogCommand() {
            super("showProgressDialog", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(TeamSetupView mvpView) {
            mvpView.showProgressDialog();
        }
    }

    public class ShowDeleteDataDialogCommand extends ViewCommand<TeamSetupView> {

        ShowDeleteDataDialogCommand() {
            super("showDeleteDataDialog", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(TeamSetupView mvpView) {
            mvpView.showDeleteDataDialog();
        }
    }

    public class FinishTeamSetupCommand extends ViewCommand<TeamSetupView> {

        /**
         * Public and final, so the queued command delivers the exact model from the original call
         * when it is replayed to a view that attaches later.
         */
        public final AuthResponseModel response;

        FinishTeamSetupCommand(AuthResponseModel response) {
            super("finishTeamSetup", OneExecutionStateStrategy.class);
            this.response = response;
        }

        @Override
        public void apply(TeamSetupView mvpView) {
            mvpView.finishTeamSetup(response);
        }
    }

}
