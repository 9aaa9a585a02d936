/*
 * Bridges the trial purchase presenter to its views through Moxy's command queue, covering both
 * TrialPurchaseView methods and those inherited from TrialFlowView. initView and
 * updateBuyNowButtonState keep their latest command for views that attach later. The two url
 * openings, the clarification dialog and closeFlow are dropped after delivery. Every method queues
 * before checking for views, so calls made while detached are not lost.
 */
package app.dashboard;

import com.server.auditor.ssh.client.widget.ProgressButton;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class TrialPurchaseViewState extends MvpViewState<TrialPurchaseView> implements TrialPurchaseView {

    public class OpenStripeSitePageCommand extends ViewCommand<TrialPurchaseView> {

        /**
         * Url stored as given; no null or format check happens here.
         */
        public final String url;

        OpenStripeSitePageCommand(String url) {
            super("openStripeSitePage", OneExecutionStateStrategy.class);
            this.url = url;
        }

        @Override
        public void apply(TrialPurchaseView mvpView) {
            mvpView.openStripeSitePage(url);
        }
    }

    @Override
    public void openStripeSitePage(String url) {
        OpenStripeSitePageCommand openStripeSitePageCommand = new OpenStripeSitePageCommand(url);
        // Queued first; if no view is attached, the call reaches the next view to attach instead
        // of being dropped.
        viewCommands.beforeApply(openStripeSitePageCommand);

        if (hasNotView()) {
            return;
        }

        for (TrialPurchaseView v : views) {
            v.openStripeSitePage(url);
        }

        // One-execution clean-up removes the command, so a recreated view does not open the page
        // again.
        viewCommands.afterApply(openStripeSitePageCommand);
    }

    public class InitViewCommand extends ViewCommand<TrialPurchaseView> {

        InitViewCommand() {
            // Add-to-end-single keeps one initView in the queue for replay to each newly attached
            // view.
            super("initView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(TrialPurchaseView mvpView) {
            mvpView.initView();
        }
    }

    @Override
    public void initView() {
        InitViewCommand initViewCommand = new InitViewCommand();
        viewCommands.beforeApply(initViewCommand);

        if (hasNotView()) {
            return;
        }

        for (TrialPurchaseView v : views) {
            v.initView();
        }

        // initView remains queued after this, unlike the one-shot commands in this class.
        viewCommands.afterApply(initViewCommand);
    }

    public class UpdateBuyNowButtonStateCommand extends ViewCommand<TrialPurchaseView> {

        /**
         * Latest button state, kept so the replayed command restores it.
         */
        public final ProgressButton.ProgressButtonState state;

        UpdateBuyNowButtonStateCommand(ProgressButton.ProgressButtonState state) {
            // Example: updating to state A then state B leaves only the B command queued, so a
            // view attaching later sees B alone.
            super("updateBuyNowButtonState", AddToEndSingleStrategy.class);
            this.state = state;
        }

        @Override
        public void apply(TrialPurchaseView mvpView) {
            mvpView.updateBuyNowButtonState(state);
        }
    }

    @Override
    public void updateBuyNowButtonState(ProgressButton.ProgressButtonState state) {
        UpdateBuyNowButtonStateCommand updateBuyNowButtonStateCommand = new UpdateBuyNowButtonStateCommand(state);
        viewCommands.beforeApply(updateBuyNowButtonStateCommand);

        // Detached: the new state replaces any queued one and waits for the next view.
        if (hasNotView()) {
            return;
        }

        for (TrialPurchaseView v : views) {
            v.updateBuyNowButtonState(state);
        }

        // The state command is not removed here, so it is reapplied whenever a view attaches.
        viewCommands.afterApply(updateBuyNowButtonStateCommand);
    }

    public class CloseFlowCommand extends ViewCommand<TrialPurchaseView> {

        CloseFlowCommand() {
            // closeFlow comes from TrialFlowView and is delivered once, not replayed.
            super("closeFlow", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(TrialPurchaseView mvpView) {
            mvpView.closeFlow();
        }
    }

    @Override
    public void closeFlow() {
        CloseFlowCommand closeFlowCommand = new CloseFlowCommand();
        viewCommands.beforeApply(closeFlowCommand);

        // A close requested while detached runs when a view next attaches.
        if (hasNotView()) {
            return;
        }

        for (TrialPurchaseView v : views) {
            v.closeFlow();
        }

        viewCommands.afterApply(closeFlowCommand);
    }

    public class OpenTrialClarificationDialogCommand extends ViewCommand<TrialPurchaseView> {

        OpenTrialClarificationDialogCommand() {
            // The dialog request is one-shot, so a view recreated after delivery does not get it
            // again.
            super("openTrialClarificationDialog", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(TrialPurchaseView mvpView) {
            mvpView.openTrialClarificationDialog();
        }
    }

    @Override
    public void openTrialClarificationDialog() {
        OpenTrialClarificationDialogCommand openTrialClarificationDialogCommand = new OpenTrialClarificationDialogCommand();
        viewCommands.beforeApply(openTrialClarificationDialogCommand);

        if (hasNotView()) {
            return;
        }

        for (TrialPurchaseView v : views) {
            v.openTrialClarificationDialog();
        }

        // Removal after delivery; calling twice while detached would queue two dialog requests.
        viewCommands.afterApply(openTrialClarificationDialogCommand);
    }

    public class OpenPurchaseTeamSitePageCommand extends ViewCommand<TrialPurchaseView> {

        /**
         * Url passed through unchanged to each view.
         */
        public final String url;

        OpenPurchaseTeamSitePageCommand(String url) {
            super("openPurchaseTeamSitePage", OneExecutionStateStrategy.class);
            this.url = url;
        }

        @Override
        public void apply(TrialPurchaseView mvpView) {
            mvpView.openPurchaseTeamSitePage(url);
        }
    }

    @Override
    public void openPurchaseTeamSitePage(String url) {
        OpenPurchaseTeamSitePageCommand openPurchaseTeamSitePageCommand = new OpenPurchaseTeamSitePageCommand(url);
        // Same ordering as the other url method: queue, check, deliver, then remove.
        viewCommands.beforeApply(openPurchaseTeamSitePageCommand);

        if (hasNotView()) {
            return;
        }

        for (TrialPurchaseView v : views) {
            v.openPurchaseTeamSitePage(url);
        }

        viewCommands.afterApply(openPurchaseTeamSitePageCommand);
    }
}
