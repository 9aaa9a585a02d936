/*
 * Moxy view state for PurchaseTeamView: each view call is wrapped in a command, queued through
 * viewCommands, and sent to every attached view, and queued calls are replayed when a view
 * attaches. Every method follows the same order: build the command, call beforeApply, return early
 * when hasNotView, call each view, then call afterApply. Every command here uses
 * OneExecutionStateStrategy except initView, which uses AddToEndSingleStrategy. A newly attached
 * view therefore receives initView plus only those one-shot calls that were made while no view was
 * attached.
 */
package app.dashboard;

import com.server.auditor.ssh.client.widget.ProgressButton;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class PurchaseTeamViewState extends MvpViewState<PurchaseTeamView> implements PurchaseTeamView {

    /**
     * Stores the url so that a call made while detached opens the page once a view attaches.
     * OneExecution then removes the command, so a recreated screen does not open the page again.
     */
    public class OpenStripeSitePageCommand extends ViewCommand<PurchaseTeamView> {
        public final String url;

        OpenStripeSitePageCommand(String url) {
            super("openStripeSitePage", OneExecutionStateStrategy.class);
            this.url = url;
        }

        @Override
        public void apply(PurchaseTeamView mvpView) {
            mvpView.openStripeSitePage(url);
        }
    }

    @Override
    public void openStripeSitePage(String url) {
        OpenStripeSitePageCommand command = new OpenStripeSitePageCommand(url);
        // The call is queued before the view check: if beforeApply moved below the hasNotView
        // return, calls made while detached would be lost.
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        // Each attached view gets the call directly; the command itself is applied only when the
        // queue is replayed.
        for (PurchaseTeamView view : views) {
            view.openStripeSitePage(url);
        }

        // For this OneExecution command, afterApply drops it from the queue, which is why the page
        // opens only once.
        viewCommands.afterApply(command);
    }

    /**
     * Two error calls made while detached queue two commands. These are applied in call order on
     * attach and then both removed.
     */
    public class NavigateToErrorDialogCommand extends ViewCommand<PurchaseTeamView> {

        NavigateToErrorDialogCommand() {
            super("navigateToErrorDialog", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PurchaseTeamView mvpView) {
            mvpView.navigateToErrorDialog();
        }
    }

    @Override
    public void navigateToErrorDialog() {
        NavigateToErrorDialogCommand command = new NavigateToErrorDialogCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PurchaseTeamView view : views) {
            view.navigateToErrorDialog();
        }

        viewCommands.afterApply(command);
    }

    public class OpenSupportSitePageCommand extends ViewCommand<PurchaseTeamView> {

        OpenSupportSitePageCommand() {
            super("openSupportSitePage", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PurchaseTeamView mvpView) {
            mvpView.openSupportSitePage();
        }
    }

    @Override
    public void openSupportSitePage() {
        OpenSupportSitePageCommand command = new OpenSupportSitePageCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PurchaseTeamView view : views) {
            view.openSupportSitePage();
        }

        viewCommands.afterApply(command);
    }

    public class NavigateToChooseTeamPlanScreenCommand extends ViewCommand<PurchaseTeamView> {

        NavigateToChooseTeamPlanScreenCommand() {
            super("navigateToChooseTeamPlanScreen", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PurchaseTeamView mvpView) {
            mvpView.navigateToChooseTeamPlanScreen();
        }
    }

    @Override
    public void navigateToChooseTeamPlanScreen() {
        NavigateToChooseTeamPlanScreenCommand command = new NavigateToChooseTeamPlanScreenCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PurchaseTeamView view : views) {
            view.navigateToChooseTeamPlanScreen();
        }

        viewCommands.afterApply(command);
    }

    /**
     * Overrides the initView that comes through TrialFlowView. AddToEndSingleStrategy keeps the
     * newest initView queued, so every attach, including after recreation, sets the view up again.
     */
    public class InitViewCommand extends ViewCommand<PurchaseTeamView> {

        InitViewCommand() {
            super("initView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(PurchaseTeamView mvpView) {
            mvpView.initView();
        }
    }

    @Override
    public void initView() {
        InitViewCommand command = new InitViewCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PurchaseTeamView view : views) {
            view.initView();
        }

        viewCommands.afterApply(command);
    }

    public class NavigateBackCommand extends ViewCommand<PurchaseTeamView> {

        NavigateBackCommand() {
            super("navigateBack", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PurchaseTeamView mvpView) {
            mvpView.navigateBack();
        }
    }

    @Override
    public void navigateBack() {
        NavigateBackCommand command = new NavigateBackCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PurchaseTeamView view : views) {
            view.navigateBack();
        }

        viewCommands.afterApply(command);
    }

    /**
     * Button states use OneExecutionStateStrategy, so once a state has been delivered it is not
     * queued any more. A view attached later does not receive that last state again.
     */
    public class UpdateBuyNowButtonStateCommand extends ViewCommand<PurchaseTeamView> {
        public final ProgressButton.ProgressButtonState buyNowState;

        UpdateBuyNowButtonStateCommand(ProgressButton.ProgressButtonState buyNowState) {
            super("updateBuyNowButtonState", OneExecutionStateStrategy.class);
            this.buyNowState = buyNowState;
        }

        @Override
        public void apply(PurchaseTeamView mvpView) {
            mvpView.updateBuyNowButtonState(buyNowState);
        }
    }

    @Override
    public void updateBuyNowButtonState(ProgressButton.ProgressButtonState buyNowState) {
        UpdateBuyNowButtonStateCommand command = new UpdateBuyNowButtonStateCommand(buyNowState);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PurchaseTeamView view : views) {
            view.updateBuyNowButtonState(buyNowState);
        }

        viewCommands.afterApply(command);
    }

    /**
     * closeFlow also comes through TrialFlowView and is handled like the other one-shot calls: it
     * is delivered once and then removed from the queue.
     */
    public class CloseFlowCommand extends ViewCommand<PurchaseTeamView> {

        CloseFlowCommand() {
            super("closeFlow", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PurchaseTeamView mvpView) {
            mvpView.closeFlow();
        }
    }

    @Override
    public void closeFlow() {
        CloseFlowCommand command = new CloseFlowCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PurchaseTeamView view : views) {
            view.closeFlow();
        }

        viewCommands.afterApply(command);
    }

    /**
     * Follows the same pattern as the buy-now button. Calling with state A and then B while
     * detached queues both, and on attach the view applies A then B, ending in B.
     */
    public class UpdateDeactivateTeamButtonStateCommand extends ViewCommand<PurchaseTeamView> {
        public final ProgressButton.ProgressButtonState deactivateState;

        UpdateDeactivateTeamButtonStateCommand(ProgressButton.ProgressButtonState deactivateState) {
            super("updateDeactivateTeamButtonState", OneExecutionStateStrategy.class);
            this.deactivateState = deactivateState;
        }

        @Override
        public void apply(PurchaseTeamView mvpView) {
            mvpView.updateDeactivateTeamButtonState(deactivateState);
        }
    }

    @Override
    public void updateDeactivateTeamButtonState(ProgressButton.ProgressButtonState deactivateState) {
        UpdateDeactivateTeamButtonStateCommand command = new UpdateDeactivateTeamButtonStateCommand(deactivateState);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PurchaseTeamView view : views) {
            view.updateDeactivateTeamButtonState(deactivateState);
        }

        viewCommands.afterApply(command);
    }

    /**
     * Built the same way as openStripeSitePage: the url is kept in the command only until one
     * delivery has happened.
     */
    public class OpenPurchaseTeamSiteCommand extends ViewCommand<PurchaseTeamView> {
        public final String url;

        OpenPurchaseTeamSiteCommand(String url) {
            super("openPurchaseTeamSite", OneExecutionStateStrategy.class);
            this.url = url;
        }

        @Override
        public void apply(PurchaseTeamView mvpView) {
            mvpView.openPurchaseTeamSite(url);
        }
    }

    @Override
    public void openPurchaseTeamSite(String url) {
        OpenPurchaseTeamSiteCommand command = new OpenPurchaseTeamSiteCommand(url);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PurchaseTeamView view : views) {
            view.openPurchaseTeamSite(url);
        }

        viewCommands.afterApply(command);
    }
}
