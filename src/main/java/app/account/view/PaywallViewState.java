/*
 * Records and forwards every paywall view command so that presenter calls are not lost while no
 * view is attached. Each public method wraps its arguments in a matching inner ViewCommand and
 * lets the command queue update its stored state under that command's strategy. If any views are
 * attached, it then calls the same method on each of them and finishes with afterApply. Label,
 * price, discount, progress, visibility, list and initView commands use AddToEndSingleStrategy and
 * are replayed to views that attach later. Purchase, restore, alert, comparison-fetch, navigation
 * and close commands use OneExecutionStateStrategy and reach a view only once.
 */
package app.account.view;

import java.util.List;

import app.billing.ComparisonRow;
import app.billing.FeatureItem;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Implementing PaywallView lets this object be used wherever a PaywallView is expected. The views
 * and viewCommands fields and hasNotView come from MvpViewState, and every override below follows
 * the same sequence: before-apply, then forward, then after-apply.
 */
public class PaywallViewState extends MvpViewState<PaywallView> implements PaywallView {
    @Override
    public void updateStaticHorizontalBuyYearlyButtonLabel(String label, String price) {
        // A fresh command is built on each call. Under AddToEndSingleStrategy it replaces any
        // queued command of the same class, so only the latest label and price pair is kept for
        // replay.
        PaywallViewState.UpdateStaticHorizontalBuyYearlyButtonLabelCommand command = new PaywallViewState.UpdateStaticHorizontalBuyYearlyButtonLabelCommand(label, price);
        // beforeApply runs before the attached-view check, so the stored queue is updated even
        // when no view is attached. Checking first would drop calls made while detached.
        this.viewCommands.beforeApply(command);
        // With no attached view the method returns here and skips afterApply. The queued command
        // is applied later, when a view attaches and MvpViewState replays its state.
        if (this.hasNotView()) {
            return;
        }
        // Calls every attached view directly rather than going through command.apply. The
        // command's apply is only used when state is replayed to a newly attached view.
        for (PaywallView view : this.views) {
            view.updateStaticHorizontalBuyYearlyButtonLabel(label, price);
        }

        // afterApply lets the strategy decide whether a delivered command stays queued. For
        // AddToEndSingleStrategy it does nothing, so this entry stays available for replay.
        this.viewCommands.afterApply(command);
    }

    @Override
    public void updateFooterCardVisibility(boolean visible) {
        // Example: calling this with true and then false before any view attaches leaves only the
        // false command queued, so an attaching view receives false alone.
        PaywallViewState.UpdateFooterCardVisibilityCommand command = new PaywallViewState.UpdateFooterCardVisibilityCommand(visible);
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (PaywallView view : this.views) {
            view.updateFooterCardVisibility(visible);
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public void updateFeatureComparisonAnnuallyPriceLabel(String label, String price) {
        // This command class is separate from the static and static-horizontal annual price label
        // commands. Updating it never replaces their stored values, and each keeps its own latest
        // pair.
        PaywallViewState.UpdateFeatureComparisonAnnuallyPriceLabelCommand command = new PaywallViewState.UpdateFeatureComparisonAnnuallyPriceLabelCommand(label, price);
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (PaywallView view : this.views) {
            view.updateFeatureComparisonAnnuallyPriceLabel(label, price);
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public void buyMonthlySubscription() {
        // OneExecutionStateStrategy appends the command without removing earlier ones. Two calls
        // made while detached therefore queue two commands, and an attaching view receives
        // buyMonthlySubscription twice.
        PaywallViewState.BuyMonthlySubscriptionCommand command = new PaywallViewState.BuyMonthlySubscriptionCommand();
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (PaywallView view : this.views) {
            view.buyMonthlySubscription();
        }

        // For this one-shot command afterApply removes it from the queue, so views attaching later
        // are not asked to buy again.
        this.viewCommands.afterApply(command);
    }

    @Override
    public void updateStaticAnnuallyPriceLabel(String label, String price) {
        // label and price are passed through unchecked. Null values reach the views as given and
        // are kept in the command for replay.
        PaywallViewState.UpdateStaticAnnuallyPriceLabelCommand command = new PaywallViewState.UpdateStaticAnnuallyPriceLabelCommand(label, price);
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (PaywallView view : this.views) {
            view.updateStaticAnnuallyPriceLabel(label, price);
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public void tryToObtainPlanFeatureComparisonList() {
        // A one-shot request with no data. Unlike the list and visibility updates, it is not
        // replayed once it has been delivered.
        PaywallViewState.TryToObtainPlanFeatureComparisonListCommand command = new PaywallViewState.TryToObtainPlanFeatureComparisonListCommand();
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (PaywallView view : this.views) {
            view.tryToObtainPlanFeatureComparisonList();
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public void updateStaticDiscountLabelVisibility(boolean visible) {
        // The static discount label's text and its visibility are separate command classes, so
        // both stay queued, and re-sending one moves it to the end. Example: label(20),
        // visibility(true), label(25) leaves [visibility(true), label(25)], which is replayed in
        // that order.
        PaywallViewState.UpdateStaticDiscountLabelVisibilityCommand command = new PaywallViewState.UpdateStaticDiscountLabelVisibilityCommand(visible);
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (PaywallView view : this.views) {
            view.updateStaticDiscountLabelVisibility(visible);
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public void updateFooterBuyMonthlyButtonLabel(String label, String price) {
        // The footer, static and static-horizontal buy buttons each have their own monthly and
        // yearly label commands, six classes in all. Updating one placement never replaces the
        // stored text of another.
        PaywallViewState.UpdateFooterBuyMonthlyButtonLabelCommand command = new PaywallViewState.UpdateFooterBuyMonthlyButtonLabelCommand(label, price);
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (PaywallView view : this.views) {
            view.updateFooterBuyMonthlyButtonLabel(label, price);
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public void updateFooterDiscountLabel(int percent) {
        // percent is an int passed on without any range check. Calling with 20 and then 30 while
        // detached leaves only the 30 command, and that is the value a new view receives.
        PaywallViewState.UpdateFooterDiscountLabelCommand command = new PaywallViewState.UpdateFooterDiscountLabelCommand(percent);
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (PaywallView view : this.views) {
            view.updateFooterDiscountLabel(percent);
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public void showRestoreRequiredAlert() {
        // One-shot. If no view is attached, the command waits in the queue, is applied to the
        // first view that attaches, and is then removed.
        PaywallViewState.ShowRestoreRequiredAlertCommand command = new PaywallViewState.ShowRestoreRequiredAlertCommand();
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (PaywallView view : this.views) {
            view.showRestoreRequiredAlert();
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public void showRestoreSubscriptionErrorMessage() {
        // Same one-shot handling as the restore alert. An error sent while detached is shown once
        // on attach and then dropped.
        PaywallViewState.ShowRestoreSubscriptionErrorMessageCommand command = new PaywallViewState.ShowRestoreSubscriptionErrorMessageCommand();
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (PaywallView view : this.views) {
            view.showRestoreSubscriptionErrorMessage();
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public void buyYearlySubscription() {
        // The monthly and yearly purchases are separate one-shot classes, and neither strategy
        // deduplicates them. A monthly call and a yearly call queued while detached are both
        // delivered, in call order.
        PaywallViewState.BuyYearlySubscriptionCommand command = new PaywallViewState.BuyYearlySubscriptionCommand();
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (PaywallView view : this.views) {
            view.buyYearlySubscription();
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public void updateStaticHorizontalAnnuallyPriceLabel(String label, String price) {
        // The horizontal annual price label keeps its own latest label and price, independent of
        // the static and feature-comparison annual labels.
        PaywallViewState.UpdateStaticHorizontalAnnuallyPriceLabelCommand command = new PaywallViewState.UpdateStaticHorizontalAnnuallyPriceLabelCommand(label, price);
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (PaywallView view : this.views) {
            view.updateStaticHorizontalAnnuallyPriceLabel(label, price);
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public void updateContentLoadingProgress(boolean visible) {
        // Example: true and then false while detached leaves only the false command, so an
        // attaching view receives false and never the stale true.
        PaywallViewState.UpdateContentLoadingProgressCommand command = new PaywallViewState.UpdateContentLoadingProgressCommand(visible);
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (PaywallView view : this.views) {
            view.updateContentLoadingProgress(visible);
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public void initView() {
        // Uses AddToEndSingleStrategy even though it takes no arguments, so it stays queued after
        // delivery and is applied again to every view that attaches. Calling it again moves it
        // after commands sent earlier, which changes the replay order.
        PaywallViewState.InitViewCommand command = new PaywallViewState.InitViewCommand();
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (PaywallView view : this.views) {
            view.initView();
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public void updateFooterDiscountLabelVisibility(boolean visible) {
        // The footer discount visibility is stored apart from the footer discount percent, so both
        // are restored and each keeps only its latest value.
        PaywallViewState.UpdateFooterDiscountLabelVisibilityCommand command = new PaywallViewState.UpdateFooterDiscountLabelVisibilityCommand(visible);
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (PaywallView view : this.views) {
            view.updateFooterDiscountLabelVisibility(visible);
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public void updateStaticHorizontalBuyMonthlyButtonLabel(String label, String price) {
        // The horizontal monthly button label follows the same replace-latest rule as the other
        // five button-label commands.
        PaywallViewState.UpdateStaticHorizontalBuyMonthlyButtonLabelCommand command = new PaywallViewState.UpdateStaticHorizontalBuyMonthlyButtonLabelCommand(label, price);
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (PaywallView view : this.views) {
            view.updateStaticHorizontalBuyMonthlyButtonLabel(label, price);
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public void restoreSubscription() {
        // One-shot like the purchase commands: it is queued if no view is attached, delivered
        // once, then removed by afterApply.
        PaywallViewState.RestoreSubscriptionCommand command = new PaywallViewState.RestoreSubscriptionCommand();
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (PaywallView view : this.views) {
            view.restoreSubscription();
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public void updatePlanOverviewPages(List<? extends ComparisonRow> list) {
        // The command keeps the list reference it was given, not a copy. Changes the caller later
        // makes to that list appear when the command is replayed to a newly attached view.
        PaywallViewState.UpdatePlanOverviewPagesCommand command = new PaywallViewState.UpdatePlanOverviewPagesCommand(list);
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (PaywallView view : this.views) {
            view.updatePlanOverviewPages(list);
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public void updateStaticBuyYearlyButtonLabel(String label, String price) {
        // Only the latest static yearly label and price pair survives in the queue. Earlier pairs
        // are removed by class when this one is added.
        PaywallViewState.UpdateStaticBuyYearlyButtonLabelCommand command = new PaywallViewState.UpdateStaticBuyYearlyButtonLabelCommand(label, price);
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (PaywallView view : this.views) {
            view.updateStaticBuyYearlyButtonLabel(label, price);
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public void updateStaticHorizontalDiscountLabel(int percent) {
        // The horizontal discount percent is stored separately from the static and footer discount
        // percents. Each placement replays its own last value.
        PaywallViewState.UpdateStaticHorizontalDiscountLabelCommand command = new PaywallViewState.UpdateStaticHorizontalDiscountLabelCommand(percent);
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (PaywallView view : this.views) {
            view.updateStaticHorizontalDiscountLabel(percent);
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public void navigateToProTrialExtensionPromotionScreen() {
        // PaywallView declares this method @OneExecution and its command uses
        // OneExecutionStateStrategy to match, so the navigation is not replayed to a view that
        // reattaches afterwards.
        PaywallViewState.NavigateToProTrialExtensionPromotionScreenCommand command = new PaywallViewState.NavigateToProTrialExtensionPromotionScreenCommand();
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (PaywallView view : this.views) {
            view.navigateToProTrialExtensionPromotionScreen();
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public void closeFlow() {
        // One-shot. A close requested while detached is delivered once to the next attaching view
        // and is not repeated for any later view.
        PaywallViewState.CloseFlowCommand command = new PaywallViewState.CloseFlowCommand();
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (PaywallView view : this.views) {
            view.closeFlow();
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public void updatePlanFeatureComparisonListVisibility(boolean visible) {
        // Visibility of the feature comparison list is stored apart from its contents. A new view
        // gets the latest visibility and the latest list, in the order they were last sent.
        PaywallViewState.UpdatePlanFeatureComparisonListVisibilityCommand command = new PaywallViewState.UpdatePlanFeatureComparisonListVisibilityCommand(visible);
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (PaywallView view : this.views) {
            view.updatePlanFeatureComparisonListVisibility(visible);
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public void updateFooterBuyYearlyButtonLabel(String label, String price) {
        // The footer yearly label is replaced by class on each call, so repeated price updates
        // never pile up in the queue.
        PaywallViewState.UpdateFooterBuyYearlyButtonLabelCommand command = new PaywallViewState.UpdateFooterBuyYearlyButtonLabelCommand(label, price);
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (PaywallView view : this.views) {
            view.updateFooterBuyYearlyButtonLabel(label, price);
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public void updateStaticBuyMonthlyButtonLabel(String label, String price) {
        // The static monthly label and price pair is forwarded unchanged and is kept as the only
        // entry of its class.
        PaywallViewState.UpdateStaticBuyMonthlyButtonLabelCommand command = new PaywallViewState.UpdateStaticBuyMonthlyButtonLabelCommand(label, price);
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (PaywallView view : this.views) {
            view.updateStaticBuyMonthlyButtonLabel(label, price);
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public void updateStaticDiscountLabel(int percent) {
        // Example: updateStaticDiscountLabel(15) followed by updateStaticDiscountLabel(10) leaves
        // just the 10 command to replay.
        PaywallViewState.UpdateStaticDiscountLabelCommand command = new PaywallViewState.UpdateStaticDiscountLabelCommand(percent);
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (PaywallView view : this.views) {
            view.updateStaticDiscountLabel(percent);
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public void updateStaticHorizontalDiscountLabelVisibility(boolean visible) {
        // The horizontal discount visibility is a distinct class from the static and footer
        // visibility commands, so all three are kept side by side in the queue.
        PaywallViewState.UpdateStaticHorizontalDiscountLabelVisibilityCommand command = new PaywallViewState.UpdateStaticHorizontalDiscountLabelVisibilityCommand(visible);
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (PaywallView view : this.views) {
            view.updateStaticHorizontalDiscountLabelVisibility(visible);
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public void updatePlanFeatureComparisonList(List<? extends FeatureItem> list) {
        // Like the overview pages, the command holds the caller's list reference. A null list is
        // stored and forwarded as given.
        PaywallViewState.UpdatePlanFeatureComparisonListCommand command = new PaywallViewState.UpdatePlanFeatureComparisonListCommand(list);
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (PaywallView view : this.views) {
            view.updatePlanFeatureComparisonList(list);
        }

        this.viewCommands.afterApply(command);
    }

    /**
     * Each inner command stores its arguments in public final fields and, in apply, calls the
     * matching view method with them. The tag passed to super names that method, and the strategy
     * class decides how the queue handles the command.
     */
    public class UpdateContentLoadingProgressCommand extends ViewCommand<PaywallView> {
        public final boolean visible;

        /**
         * Instances in this file come only from updateContentLoadingProgress above.
         */
        UpdateContentLoadingProgressCommand(boolean visible) {
            // AddToEndSingleStrategy matches queued entries by command class, not by this tag
            // string.
            super("updateContentLoadingProgress", AddToEndSingleStrategy.class);
            this.visible = visible;
        }

        /**
         * Runs when state is replayed to an attaching view. Live calls to attached views bypass it
         * and go through the outer method's loop.
         */
        @Override
        public void apply(PaywallView mvpView) {
            mvpView.updateContentLoadingProgress(this.visible);
        }
    }

    /**
     * These are non-static inner classes, so each command instance also holds a reference to the
     * enclosing PaywallViewState.
     */
    public class UpdateFooterCardVisibilityCommand extends ViewCommand<PaywallView> {
        public final boolean visible;

        UpdateFooterCardVisibilityCommand(boolean visible) {
            super("updateFooterCardVisibility", AddToEndSingleStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(PaywallView mvpView) {
            mvpView.updateFooterCardVisibility(this.visible);
        }
    }

    /**
     * Two string fields travel together, so a replay restores the label and price from the same
     * call.
     */
    public class UpdateFeatureComparisonAnnuallyPriceLabelCommand extends ViewCommand<PaywallView> {
        public final String label;
        public final String price;

        UpdateFeatureComparisonAnnuallyPriceLabelCommand(String label, String price) {
            super("updateFeatureComparisonAnnuallyPriceLabel", AddToEndSingleStrategy.class);
            this.label = label;
            this.price = price;
        }

        @Override
        public void apply(PaywallView mvpView) {
            mvpView.updateFeatureComparisonAnnuallyPriceLabel(this.label, this.price);
        }
    }

    /**
     * A single boolean is stored, so replay applies whichever visibility was sent last.
     */
    public class UpdatePlanFeatureComparisonListVisibilityCommand extends ViewCommand<PaywallView> {
        public final boolean visible;

        UpdatePlanFeatureComparisonListVisibilityCommand(boolean visible) {
            super("updatePlanFeatureComparisonListVisibility", AddToEndSingleStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(PaywallView mvpView) {
            mvpView.updatePlanFeatureComparisonListVisibility(this.visible);
        }
    }

    /**
     * A one-shot command with no fields. Its apply runs during replay only while it is still
     * queued, that is, if it was sent while no view was attached.
     */
    public class ShowRestoreSubscriptionErrorMessageCommand extends ViewCommand<PaywallView> {
        ShowRestoreSubscriptionErrorMessageCommand() {
            super("showRestoreSubscriptionErrorMessage", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PaywallView mvpView) {
            mvpView.showRestoreSubscriptionErrorMessage();
        }
    }

    /**
     * Stays queued between a detached call and the next attach, then afterApply removes it.
     */
    public class RestoreSubscriptionCommand extends ViewCommand<PaywallView> {
        RestoreSubscriptionCommand() {
            super("restoreSubscription", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PaywallView mvpView) {
            mvpView.restoreSubscription();
        }
    }

    /**
     * Each call queues its own instance, so alerts sent twice while detached are shown twice.
     */
    public class ShowRestoreRequiredAlertCommand extends ViewCommand<PaywallView> {
        ShowRestoreRequiredAlertCommand() {
            super("showRestoreRequiredAlert", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PaywallView mvpView) {
            mvpView.showRestoreRequiredAlert();
        }
    }

    /**
     * One-shot purchase command; its apply is reached only through replay after a detached call.
     */
    public class BuyYearlySubscriptionCommand extends ViewCommand<PaywallView> {
        BuyYearlySubscriptionCommand() {
            super("buyYearlySubscription", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PaywallView mvpView) {
            mvpView.buyYearlySubscription();
        }
    }

    /**
     * Mirrors the yearly purchase command; it is a separate class, but one-shot handling never
     * deduplicates by class anyway.
     */
    public class BuyMonthlySubscriptionCommand extends ViewCommand<PaywallView> {
        BuyMonthlySubscriptionCommand() {
            super("buyMonthlySubscription", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PaywallView mvpView) {
            mvpView.buyMonthlySubscription();
        }
    }

    /**
     * Stores the boolean that apply hands back to updateStaticHorizontalDiscountLabelVisibility.
     */
    public class UpdateStaticHorizontalDiscountLabelVisibilityCommand extends ViewCommand<PaywallView> {
        public final boolean visible;

        UpdateStaticHorizontalDiscountLabelVisibilityCommand(boolean visible) {
            super("updateStaticHorizontalDiscountLabelVisibility", AddToEndSingleStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(PaywallView mvpView) {
            mvpView.updateStaticHorizontalDiscountLabelVisibility(this.visible);
        }
    }

    /**
     * The int percent is kept exactly as passed and is not validated here or in apply.
     */
    public class UpdateStaticHorizontalDiscountLabelCommand extends ViewCommand<PaywallView> {
        public final int percent;

        UpdateStaticHorizontalDiscountLabelCommand(int percent) {
            super("updateStaticHorizontalDiscountLabel", AddToEndSingleStrategy.class);
            this.percent = percent;
        }

        @Override
        public void apply(PaywallView mvpView) {
            mvpView.updateStaticHorizontalDiscountLabel(this.percent);
        }
    }

    /**
     * Holds the last horizontal yearly button label and price for replay.
     */
    public class UpdateStaticHorizontalBuyYearlyButtonLabelCommand extends ViewCommand<PaywallView> {
        public final String label;
        public final String price;

        UpdateStaticHorizontalBuyYearlyButtonLabelCommand(String label, String price) {
            super("updateStaticHorizontalBuyYearlyButtonLabel", AddToEndSingleStrategy.class);
            this.label = label;
            this.price = price;
        }

        @Override
        public void apply(PaywallView mvpView) {
            mvpView.updateStaticHorizontalBuyYearlyButtonLabel(this.label, this.price);
        }
    }

    /**
     * Holds the last horizontal monthly button label and price for replay.
     */
    public class UpdateStaticHorizontalBuyMonthlyButtonLabelCommand extends ViewCommand<PaywallView> {
        public final String label;
        public final String price;

        UpdateStaticHorizontalBuyMonthlyButtonLabelCommand(String label, String price) {
            super("updateStaticHorizontalBuyMonthlyButtonLabel", AddToEndSingleStrategy.class);
            this.label = label;
            this.price = price;
        }

        @Override
        public void apply(PaywallView mvpView) {
            mvpView.updateStaticHorizontalBuyMonthlyButtonLabel(this.label, this.price);
        }
    }

    /**
     * Holds the last horizontal annual price label and price for replay.
     */
    public class UpdateStaticHorizontalAnnuallyPriceLabelCommand extends ViewCommand<PaywallView> {
        public final String label;
        public final String price;

        UpdateStaticHorizontalAnnuallyPriceLabelCommand(String label, String price) {
            super("updateStaticHorizontalAnnuallyPriceLabel", AddToEndSingleStrategy.class);
            this.label = label;
            this.price = price;
        }

        @Override
        public void apply(PaywallView mvpView) {
            mvpView.updateStaticHorizontalAnnuallyPriceLabel(this.label, this.price);
        }
    }

    /**
     * Holds the last static annual price label and price for replay.
     */
    public class UpdateStaticAnnuallyPriceLabelCommand extends ViewCommand<PaywallView> {
        public final String label;
        public final String price;

        UpdateStaticAnnuallyPriceLabelCommand(String label, String price) {
            super("updateStaticAnnuallyPriceLabel", AddToEndSingleStrategy.class);
            this.label = label;
            this.price = price;
        }

        @Override
        public void apply(PaywallView mvpView) {
            mvpView.updateStaticAnnuallyPriceLabel(this.label, this.price);
        }
    }

    /**
     * Holds the last static discount visibility for replay.
     */
    public class UpdateStaticDiscountLabelVisibilityCommand extends ViewCommand<PaywallView> {
        public final boolean visible;

        UpdateStaticDiscountLabelVisibilityCommand(boolean visible) {
            super("updateStaticDiscountLabelVisibility", AddToEndSingleStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(PaywallView mvpView) {
            mvpView.updateStaticDiscountLabelVisibility(this.visible);
        }
    }

    /**
     * Holds the last static discount percent for replay.
     */
    public class UpdateStaticDiscountLabelCommand extends ViewCommand<PaywallView> {
        public final int percent;

        UpdateStaticDiscountLabelCommand(int percent) {
            super("updateStaticDiscountLabel", AddToEndSingleStrategy.class);
            this.percent = percent;
        }

        @Override
        public void apply(PaywallView mvpView) {
            mvpView.updateStaticDiscountLabel(this.percent);
        }
    }

    /**
     * Holds the last static yearly button label and price.
     */
    public class UpdateStaticBuyYearlyButtonLabelCommand extends ViewCommand<PaywallView> {
        public final String label;
        public final String price;

        UpdateStaticBuyYearlyButtonLabelCommand(String label, String price) {
            super("updateStaticBuyYearlyButtonLabel", AddToEndSingleStrategy.class);
            this.label = label;
            this.price = price;
        }

        @Override
        public void apply(PaywallView mvpView) {
            mvpView.updateStaticBuyYearlyButtonLabel(this.label, this.price);
        }
    }

    /**
     * Holds the last static monthly button label and price.
     */
    public class UpdateStaticBuyMonthlyButtonLabelCommand extends ViewCommand<PaywallView> {
        public final String label;
        public final String price;

        UpdateStaticBuyMonthlyButtonLabelCommand(String label, String price) {
            super("updateStaticBuyMonthlyButtonLabel", AddToEndSingleStrategy.class);
            this.label = label;
            this.price = price;
        }

        @Override
        public void apply(PaywallView mvpView) {
            mvpView.updateStaticBuyMonthlyButtonLabel(this.label, this.price);
        }
    }

    /**
     * Holds the last footer discount visibility.
     */
    public class UpdateFooterDiscountLabelVisibilityCommand extends ViewCommand<PaywallView> {
        public final boolean visible;

        UpdateFooterDiscountLabelVisibilityCommand(boolean visible) {
            super("updateFooterDiscountLabelVisibility", AddToEndSingleStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(PaywallView mvpView) {
            mvpView.updateFooterDiscountLabelVisibility(this.visible);
        }
    }

    /**
     * Holds the last footer discount percent.
     */
    public class UpdateFooterDiscountLabelCommand extends ViewCommand<PaywallView> {
        public final int percent;

        UpdateFooterDiscountLabelCommand(int percent) {
            super("updateFooterDiscountLabel", AddToEndSingleStrategy.class);
            this.percent = percent;
        }

        @Override
        public void apply(PaywallView mvpView) {
            mvpView.updateFooterDiscountLabel(this.percent);
        }
    }

    /**
     * Holds the last footer yearly button label and price.
     */
    public class UpdateFooterBuyYearlyButtonLabelCommand extends ViewCommand<PaywallView> {
        public final String label;
        public final String price;

        UpdateFooterBuyYearlyButtonLabelCommand(String label, String price) {
            super("updateFooterBuyYearlyButtonLabel", AddToEndSingleStrategy.class);
            this.label = label;
            this.price = price;
        }

        @Override
        public void apply(PaywallView mvpView) {
            mvpView.updateFooterBuyYearlyButtonLabel(this.label, this.price);
        }
    }

    /**
     * Holds the last footer monthly button label and price.
     */
    public class UpdateFooterBuyMonthlyButtonLabelCommand extends ViewCommand<PaywallView> {
        public final String label;
        public final String price;

        UpdateFooterBuyMonthlyButtonLabelCommand(String label, String price) {
            super("updateFooterBuyMonthlyButtonLabel", AddToEndSingleStrategy.class);
            this.label = label;
            this.price = price;
        }

        @Override
        public void apply(PaywallView mvpView) {
            mvpView.updateFooterBuyMonthlyButtonLabel(this.label, this.price);
        }
    }

    public class UpdatePlanOverviewPagesCommand extends ViewCommand<PaywallView> {
        /**
         * This is the same list object the presenter passed in, so replay reflects its current
         * contents, not a snapshot.
         */
        public final List<? extends ComparisonRow> pages;

        UpdatePlanOverviewPagesCommand(List<? extends ComparisonRow> pages) {
            super("updatePlanOverviewPages", AddToEndSingleStrategy.class);
            this.pages = pages;
        }

        @Override
        public void apply(PaywallView mvpView) {
            mvpView.updatePlanOverviewPages(this.pages);
        }
    }

    public class UpdatePlanFeatureComparisonListCommand extends ViewCommand<PaywallView> {
        /**
         * This is also a shared reference rather than a snapshot; a later call replaces the whole
         * command, not the list inside it.
         */
        public final List<? extends FeatureItem> items;

        UpdatePlanFeatureComparisonListCommand(List<? extends FeatureItem> items) {
            super("updatePlanFeatureComparisonList", AddToEndSingleStrategy.class);
            this.items = items;
        }

        @Override
        public void apply(PaywallView mvpView) {
            mvpView.updatePlanFeatureComparisonList(this.items);
        }
    }

    /**
     * One-shot and without arguments; it is removed after its first delivery.
     */
    public class TryToObtainPlanFeatureComparisonListCommand extends ViewCommand<PaywallView> {
        TryToObtainPlanFeatureComparisonListCommand() {
            super("tryToObtainPlanFeatureComparisonList", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PaywallView mvpView) {
            mvpView.tryToObtainPlanFeatureComparisonList();
        }
    }

    public class InitViewCommand extends ViewCommand<PaywallView> {
        InitViewCommand() {
            // Unlike the other no-argument commands, this one uses AddToEndSingleStrategy, so it
            // persists and re-runs on every attach.
            super("initView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(PaywallView mvpView) {
            mvpView.initView();
        }
    }

    public class NavigateToProTrialExtensionPromotionScreenCommand extends ViewCommand<PaywallView> {
        NavigateToProTrialExtensionPromotionScreenCommand() {
            // One-shot navigation command, so it is never part of the state restored on later
            // attaches.
            super("navigateToProTrialExtensionPromotionScreen", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PaywallView mvpView) {
            mvpView.navigateToProTrialExtensionPromotionScreen();
        }
    }

    public class CloseFlowCommand extends ViewCommand<PaywallView> {
        CloseFlowCommand() {
            // One-shot close command, delivered at most once per queued call.
            super("closeFlow", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PaywallView mvpView) {
            mvpView.closeFlow();
        }
    }
}
