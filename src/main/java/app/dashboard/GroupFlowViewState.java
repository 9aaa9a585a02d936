/*
 * Bridges the group flow presenter to its views through Moxy's command queue. Every method builds
 * a command holding its arguments and passes it to the queue strategy. It then calls each attached
 * view and lets the strategy clean up. Six methods use the one-execution strategy, so their
 * commands leave the queue after delivery; initView uses add-to-end-single and remains for views
 * that attach later. Calls made with no view attached are held and applied on the next attach.
 */
package app.dashboard;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class GroupFlowViewState extends MvpViewState<GroupFlowView> implements GroupFlowView {

    public class NavigateToChooseGroupScreenCommand extends ViewCommand<GroupFlowView> {

        /**
         * Arguments are stored as final fields so a queued command replays exactly the values of
         * the original call.
         */
        public final String title;
        public final long companyId;
        public final String companyName;
        public final boolean isNew;

        NavigateToChooseGroupScreenCommand(String title,
                                           long companyId,
                                           String companyName,
                                           boolean isNew) {
            // The tag string names the command; the strategy class decides how the queue keeps it.
            super("navigateToChooseGroupScreen", OneExecutionStateStrategy.class);
            this.title = title;
            this.companyId = companyId;
            this.companyName = companyName;
            this.isNew = isNew;
        }

        @Override
        public void apply(GroupFlowView mvpView) {
            mvpView.navigateToChooseGroupScreen(title, companyId, companyName, isNew);
        }
    }

    @Override
    public void navigateToChooseGroupScreen(String title,
                                            long companyId,
                                            String companyName,
                                            boolean isNew) {
        NavigateToChooseGroupScreenCommand navigateToChooseGroupScreenCommand = new NavigateToChooseGroupScreenCommand(title, companyId, companyName, isNew);
        // The queue is updated before the view check; checking first would lose navigation calls
        // made while the screen is detached.
        viewCommands.beforeApply(navigateToChooseGroupScreenCommand);

        // hasNotView is true when no view is attached; the command then waits in the queue.
        if (hasNotView()) {
            return;
        }

        // Views are invoked directly with the same arguments the command holds, which matches
        // applying the command.
        for (GroupFlowView v : views) {
            v.navigateToChooseGroupScreen(title, companyId, companyName, isNew);
        }

        // Removes the delivered navigation command so reattaching the view does not navigate a
        // second time.
        viewCommands.afterApply(navigateToChooseGroupScreenCommand);
    }

    public class FinishWithSuccessCommand extends ViewCommand<GroupFlowView> {

        /**
         * Team id forwarded unchanged; no range or sign check happens here.
         */
        public final long teamId;

        FinishWithSuccessCommand(long teamId) {
            super("finishWithSuccess", OneExecutionStateStrategy.class);
            this.teamId = teamId;
        }

        @Override
        public void apply(GroupFlowView mvpView) {
            mvpView.finishWithSuccess(teamId);
        }
    }

    @Override
    public void finishWithSuccess(long teamId) {
        FinishWithSuccessCommand finishWithSuccessCommand = new FinishWithSuccessCommand(teamId);
        // A one-execution command is appended here and removed after delivery; calling twice while
        // detached queues two finishWithSuccess commands, and both reach the next view.
        viewCommands.beforeApply(finishWithSuccessCommand);

        if (hasNotView()) {
            return;
        }

        for (GroupFlowView v : views) {
            v.finishWithSuccess(teamId);
        }

        viewCommands.afterApply(finishWithSuccessCommand);
    }

    public class NavigateToCreateNewGroupScreenCommand extends ViewCommand<GroupFlowView> {

        public final String title;
        public final long companyId;
        /**
         * isNew is passed through as given; this class does not interpret it.
         */
        public final boolean isNew;

        NavigateToCreateNewGroupScreenCommand(String title, long companyId, boolean isNew) {
            super("navigateToCreateNewGroupScreen", OneExecutionStateStrategy.class);
            this.title = title;
            this.companyId = companyId;
            this.isNew = isNew;
        }

        @Override
        public void apply(GroupFlowView mvpView) {
            mvpView.navigateToCreateNewGroupScreen(title, companyId, isNew);
        }
    }

    @Override
    public void navigateToCreateNewGroupScreen(String title, long companyId, boolean isNew) {
        NavigateToCreateNewGroupScreenCommand navigateToCreateNewGroupScreenCommand = new NavigateToCreateNewGroupScreenCommand(title, companyId, isNew);
        // Same build, queue, deliver and clean-up order as the other methods, with title,
        // companyId and isNew captured.
        viewCommands.beforeApply(navigateToCreateNewGroupScreenCommand);

        if (hasNotView()) {
            return;
        }

        for (GroupFlowView v : views) {
            v.navigateToCreateNewGroupScreen(title, companyId, isNew);
        }

        // After this the command is gone from the queue, so only the views attached now receive
        // the navigation.
        viewCommands.afterApply(navigateToCreateNewGroupScreenCommand);
    }

    public class NavigateToCompanyDetailsScreenCommand extends ViewCommand<GroupFlowView> {

        public final String title;
        public final long companyId;
        public final String companyName;
        /**
         * Both the company name and id are captured, unlike the create-group command, which
         * carries only the id.
         */
        public final boolean isNew;

        NavigateToCompanyDetailsScreenCommand(String title,
                                              long companyId,
                                              String companyName,
                                              boolean isNew) {
            super("navigateToCompanyDetailsScreen", OneExecutionStateStrategy.class);
            this.title = title;
            this.companyId = companyId;
            this.companyName = companyName;
            this.isNew = isNew;
        }

        @Override
        public void apply(GroupFlowView mvpView) {
            mvpView.navigateToCompanyDetailsScreen(title, companyId, companyName, isNew);
        }
    }

    @Override
    public void navigateToCompanyDetailsScreen(String title,
                                               long companyId,
                                               String companyName,
                                               boolean isNew) {
        NavigateToCompanyDetailsScreenCommand navigateToCompanyDetailsScreenCommand = new NavigateToCompanyDetailsScreenCommand(title, companyId, companyName, isNew);
        viewCommands.beforeApply(navigateToCompanyDetailsScreenCommand);

        if (hasNotView()) {
            // A detached screen keeps this navigation pending; the first view to attach performs
            // it, and it is then dropped.
            return;
        }

        for (GroupFlowView v : views) {
            v.navigateToCompanyDetailsScreen(title, companyId, companyName, isNew);
        }

        viewCommands.afterApply(navigateToCompanyDetailsScreenCommand);
    }

    public class OpenAccountManagementCommand extends ViewCommand<GroupFlowView> {

        /**
         * Account name as given, possibly null; nothing here checks it.
         */
        public final String accountName;

        OpenAccountManagementCommand(String accountName) {
            super("openAccountManagement", OneExecutionStateStrategy.class);
            this.accountName = accountName;
        }

        @Override
        public void apply(GroupFlowView mvpView) {
            mvpView.openAccountManagement(accountName);
        }
    }

    @Override
    public void openAccountManagement(String accountName) {
        OpenAccountManagementCommand openAccountManagementCommand = new OpenAccountManagementCommand(accountName);
        viewCommands.beforeApply(openAccountManagementCommand);

        // Without a view the request is kept, and openAccountManagement runs on the next attach
        // rather than being lost.
        if (hasNotView()) {
            return;
        }

        for (GroupFlowView v : views) {
            v.openAccountManagement(accountName);
        }

        viewCommands.afterApply(openAccountManagementCommand);
    }

    public class InitViewCommand extends ViewCommand<GroupFlowView> {

        /**
         * Flag kept with the command so the replayed initView sees the value from the latest call.
         */
        public final boolean isInitial;

        InitViewCommand(boolean isInitial) {
            // Add-to-end-single: a new initView replaces the queued one, so at most one initView
            // is stored at a time.
            super("initView", AddToEndSingleStrategy.class);
            this.isInitial = isInitial;
        }

        @Override
        public void apply(GroupFlowView mvpView) {
            mvpView.initView(isInitial);
        }
    }

    @Override
    public void initView(boolean isInitial) {
        InitViewCommand initViewCommand = new InitViewCommand(isInitial);
        viewCommands.beforeApply(initViewCommand);

        if (hasNotView()) {
            return;
        }

        for (GroupFlowView v : views) {
            v.initView(isInitial);
        }

        // Leaves initView in the queue, so a recreated view is initialised again with the stored
        // isInitial.
        viewCommands.afterApply(initViewCommand);
    }

    public class FinishFlowCommand extends ViewCommand<GroupFlowView> {

        FinishFlowCommand() {
            // One-shot finish: it is not replayed after delivery, so a recreated view does not run
            // finishFlow again.
            super("finishFlow", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(GroupFlowView mvpView) {
            mvpView.finishFlow();
        }
    }

    @Override
    public void finishFlow() {
        FinishFlowCommand finishFlowCommand = new FinishFlowCommand();
        viewCommands.beforeApply(finishFlowCommand);

        // A finish requested with no view attached is applied as soon as a view attaches.
        if (hasNotView()) {
            return;
        }

        for (GroupFlowView v : views) {
            v.finishFlow();
        }

        viewCommands.afterApply(finishFlowCommand);
    }
}
