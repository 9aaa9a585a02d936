/*
 * Turns every call on PurchaseProPlanOverviewView into a small command object that reaches the
 * views attached now and can also be replayed later. The strategy class each command passes to
 * super decides what the stored list keeps. AddToEndSingleStrategy commands remove an earlier
 * command of the same class before being appended, so a view attaching later receives only the
 * newest label, price, discount, list and visibility flag, plus the initView call.
 * OneExecutionStateStrategy commands are appended and then removed by afterApply once the attached
 * views have received them, so each such call is delivered at most once.
 */
package app.mvp;

import app.billing.ComparisonRow;
import app.billing.FeatureItem;

import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;

/**
 * Forwards each presenter call to every attached PurchaseProPlanOverviewView and records it in viewCommands,
 * so a view that attaches later gets the saved state replayed. Every method keeps the same order:
 * register the command, stop if no view is attached, call each view, then let the command's
 * strategy finish.
 */
public class PurchaseProPlanOverviewViewState extends MvpViewState<PurchaseProPlanOverviewView> implements PurchaseProPlanOverviewView {
    /**
     * One-shot: if no view is attached, the early return skips afterApply, so the command waits in
     * the list and the first view to attach runs closeScreen. Once delivered, afterApply removes
     * it, so a view attaching after that is not closed again.
     */
    @Override
    public void closeScreen()
    {
        CloseScreenCommand command = new CloseScreenCommand();
        // Runs before the view check so the strategy files the command even when no view can
        // receive it yet; without it, a call made while detached would be lost.
        viewCommands.beforeApply(command);
        // hasNotView is true when no view is attached; returning here skips afterApply and leaves
        // the command as beforeApply filed it.
        if (hasNotView()) {
            return;
        }
        for (PurchaseProPlanOverviewView view : views) {
            view.closeScreen();
        }
        // For this one-shot strategy, afterApply removes the command from the list; for the state
        // commands further down it leaves the list unchanged.
        viewCommands.afterApply(command);
    }

    /**
     * State command: calling it with label a and then label b leaves one stored command holding b,
     * because the earlier command of the same class is removed, so a reattached view receives b
     * only.
     */
    @Override
    public void updateStaticHorizontalBuyYearlyButtonLabel(String label,String price)
    {
        StaticHorizontalBuyYearlyButtonLabelCommand command = new StaticHorizontalBuyYearlyButtonLabelCommand(label,price);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (PurchaseProPlanOverviewView view : views) {
            view.updateStaticHorizontalBuyYearlyButtonLabel(label,price);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Only the last flag is replayed; true followed by false leaves a single command carrying
     * false.
     */
    @Override
    public void updateFooterCardVisibility(boolean visible)
    {
        FooterCardVisibilityCommand command = new FooterCardVisibilityCommand(visible);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (PurchaseProPlanOverviewView view : views) {
            view.updateFooterCardVisibility(visible);
        }
        viewCommands.afterApply(command);
    }

    /**
     * One-shot like closeScreen, but it also carries the result flag, so a view attaching after
     * the call still gets the exact value passed; the command is then discarded.
     */
    @Override
    public void navigateBackWithResult(boolean result)
    {
        PurchaseProPlanOverviewViewState.NavigateBackWithResultCommand command = new PurchaseProPlanOverviewViewState.NavigateBackWithResultCommand(result);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (PurchaseProPlanOverviewView view : views) {
            view.navigateBackWithResult(result);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Replayed with the most recent label and price pair; an older pair is not sent to a view that
     * attaches later.
     */
    @Override
    public void updateFeatureComparisonAnnuallyPriceLabel(String label,String price)
    {
        FeatureComparisonAnnuallyPriceLabelCommand command = new FeatureComparisonAnnuallyPriceLabelCommand(label,price);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (PurchaseProPlanOverviewView view : views) {
            view.updateFeatureComparisonAnnuallyPriceLabel(label,price);
        }
        viewCommands.afterApply(command);
    }

    /**
     * If this arrives while detached, the request runs when a view next attaches and is not
     * replayed after that first delivery.
     */
    @Override
    public void buyMonthlySubscription()
    {
        BuyMonthlySubscriptionCommand command = new BuyMonthlySubscriptionCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (PurchaseProPlanOverviewView view : views) {
            view.buyMonthlySubscription();
        }
        viewCommands.afterApply(command);
    }

    /**
     * Replacement goes by command class, so this static annual label, its horizontal twin and the
     * feature comparison label are each kept separately. Only repeated calls to this same method
     * displace one another.
     */
    @Override
    public void updateStaticAnnuallyPriceLabel(String label,String price)
    {
        StaticAnnuallyPriceLabelCommand command = new StaticAnnuallyPriceLabelCommand(label,price);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (PurchaseProPlanOverviewView view : views) {
            view.updateStaticAnnuallyPriceLabel(label,price);
        }
        viewCommands.afterApply(command);
    }

    /**
     * One-shot request, unlike updatePlanFeatureComparisonList, whose items are kept as state for
     * later views.
     */
    @Override
    public void tryToObtainPlanFeatureComparisonList()
    {
        TryToObtainPlanFeatureComparisonListCommand command = new TryToObtainPlanFeatureComparisonListCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (PurchaseProPlanOverviewView view : views) {
            view.tryToObtainPlanFeatureComparisonList();
        }
        viewCommands.afterApply(command);
    }

    /**
     * Kept as state, independent of the discount value command, so the flag and the number are
     * replayed as two separate calls.
     */
    @Override
    public void updateStaticDiscountLabelVisibility(boolean visible)
    {
        StaticDiscountLabelVisibilityCommand command = new StaticDiscountLabelVisibilityCommand(visible);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (PurchaseProPlanOverviewView view : views) {
            view.updateStaticDiscountLabelVisibility(visible);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Each label and price pair is replaced as a unit; a later call with the same label but a new
     * price still removes the whole earlier command.
     */
    @Override
    public void updateFooterBuyMonthlyButtonLabel(String label,String price)
    {
        FooterBuyMonthlyButtonLabelCommand command = new FooterBuyMonthlyButtonLabelCommand(label,price);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (PurchaseProPlanOverviewView view : views) {
            view.updateFooterBuyMonthlyButtonLabel(label,price);
        }
        viewCommands.afterApply(command);
    }

    /**
     * The int is passed on as given, with no range check here; zero or a negative discount is
     * stored and replayed unchanged.
     */
    @Override
    public void updateFooterDiscountLabel(int discount)
    {
        FooterDiscountLabelCommand command = new FooterDiscountLabelCommand(discount);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (PurchaseProPlanOverviewView view : views) {
            view.updateFooterDiscountLabel(discount);
        }
        viewCommands.afterApply(command);
    }

    /**
     * One-shot, so after the attached views have received it the command is removed, and
     * reattaching does not call showRestoreRequiredAlert again.
     */
    @Override
    public void showRestoreRequiredAlert()
    {
        ShowRestoreRequiredAlertCommand command = new ShowRestoreRequiredAlertCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (PurchaseProPlanOverviewView view : views) {
            view.showRestoreRequiredAlert();
        }
        viewCommands.afterApply(command);
    }

    /**
     * When several views are attached, each receives the call in the same loop, and only then does
     * afterApply remove the command.
     */
    @Override
    public void showRestoreSubscriptionErrorMessage()
    {
        ShowRestoreSubscriptionErrorMessageCommand command = new ShowRestoreSubscriptionErrorMessageCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (PurchaseProPlanOverviewView view : views) {
            view.showRestoreSubscriptionErrorMessage();
        }
        viewCommands.afterApply(command);
    }

    /**
     * The one-shot strategy appends without replacing, so two calls made while detached queue two
     * commands, and a view attaching later receives buyYearlySubscription twice, in call order.
     */
    @Override
    public void buyYearlySubscription()
    {
        BuyYearlySubscriptionCommand command = new BuyYearlySubscriptionCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (PurchaseProPlanOverviewView view : views) {
            view.buyYearlySubscription();
        }
        viewCommands.afterApply(command);
    }

    /**
     * Replaces only an earlier StaticHorizontalAnnuallyPriceLabelCommand; the non-horizontal
     * annual label command stays in the list untouched.
     */
    @Override
    public void updateStaticHorizontalAnnuallyPriceLabel(String label,String price)
    {
        StaticHorizontalAnnuallyPriceLabelCommand command = new StaticHorizontalAnnuallyPriceLabelCommand(label,price);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (PurchaseProPlanOverviewView view : views) {
            view.updateStaticHorizontalAnnuallyPriceLabel(label,price);
        }
        viewCommands.afterApply(command);
    }

    /**
     * A view attaching after calls with true and then false receives only false, not the earlier
     * true.
     */
    @Override
    public void updateContentLoadingProgress(boolean visible)
    {
        ContentLoadingProgressCommand command = new ContentLoadingProgressCommand(visible);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (PurchaseProPlanOverviewView view : views) {
            view.updateContentLoadingProgress(visible);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Uses AddToEndSingleStrategy rather than one-shot, so the command stays in the list after
     * delivery and initView is also replayed to views that attach later.
     */
    @Override
    public void initView()
    {
        InitViewCommand command = new InitViewCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (PurchaseProPlanOverviewView view : views) {
            view.initView();
        }
        viewCommands.afterApply(command);
    }

    /**
     * The visibility flag for the footer discount label is kept apart from the discount value
     * itself; each is replaced only by its own kind.
     */
    @Override
    public void updateFooterDiscountLabelVisibility(boolean visible)
    {
        FooterDiscountLabelVisibilityCommand command = new FooterDiscountLabelVisibilityCommand(visible);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (PurchaseProPlanOverviewView view : views) {
            view.updateFooterDiscountLabelVisibility(visible);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Stored as state and replayed with the newest label and price for this horizontal monthly
     * button only.
     */
    @Override
    public void updateStaticHorizontalBuyMonthlyButtonLabel(String label,String price)
    {
        StaticHorizontalBuyMonthlyButtonLabelCommand command = new StaticHorizontalBuyMonthlyButtonLabelCommand(label,price);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (PurchaseProPlanOverviewView view : views) {
            view.updateStaticHorizontalBuyMonthlyButtonLabel(label,price);
        }
        viewCommands.afterApply(command);
    }

    /**
     * One-shot; a call made with no view attached is held and delivered once to the next view that
     * attaches.
     */
    @Override
    public void restoreSubscription()
    {
        RestoreSubscriptionCommand command = new RestoreSubscriptionCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (PurchaseProPlanOverviewView view : views) {
            view.restoreSubscription();
        }
        viewCommands.afterApply(command);
    }

    /**
     * The command keeps the list reference given here, so a later view receives the list's
     * contents as they are at replay time; an empty list is stored and replayed as empty.
     */
    @Override
    public void updatePlanOverviewPages(List<? extends ComparisonRow> pages)
    {
        PlanOverviewPagesCommand command = new PlanOverviewPagesCommand(pages);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (PurchaseProPlanOverviewView view : views) {
            view.updatePlanOverviewPages(pages);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Repeated calls keep just the newest pair; the footer and horizontal yearly buttons have
     * their own commands and are not affected.
     */
    @Override
    public void updateStaticBuyYearlyButtonLabel(String label,String price)
    {
        StaticBuyYearlyButtonLabelCommand command = new StaticBuyYearlyButtonLabelCommand(label,price);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (PurchaseProPlanOverviewView view : views) {
            view.updateStaticBuyYearlyButtonLabel(label,price);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Replaces only the previous StaticHorizontalDiscountLabelCommand; the static and footer
     * discount commands remain stored alongside it.
     */
    @Override
    public void updateStaticHorizontalDiscountLabel(int discount)
    {
        PurchaseProPlanOverviewViewState.StaticHorizontalDiscountLabelCommand command = new PurchaseProPlanOverviewViewState.StaticHorizontalDiscountLabelCommand(discount);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (PurchaseProPlanOverviewView view : views) {
            view.updateStaticHorizontalDiscountLabel(discount);
        }
        viewCommands.afterApply(command);
    }

    /**
     * The list's visibility flag is its own command, so toggling it neither drops nor replays the
     * stored items.
     */
    @Override
    public void updatePlanFeatureComparisonListVisibility(boolean visible)
    {
        PlanFeatureComparisonListVisibilityCommand command = new PlanFeatureComparisonListVisibilityCommand(visible);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (PurchaseProPlanOverviewView view : views) {
            view.updatePlanFeatureComparisonListVisibility(visible);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Replayed with the last label and price; with no view attached, the pair is only stored until
     * one attaches.
     */
    @Override
    public void updateFooterBuyYearlyButtonLabel(String label,String price)
    {
        FooterBuyYearlyButtonLabelCommand command = new FooterBuyYearlyButtonLabelCommand(label,price);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (PurchaseProPlanOverviewView view : views) {
            view.updateFooterBuyYearlyButtonLabel(label,price);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Same state handling as the other button labels: one stored command per method, holding the
     * latest arguments.
     */
    @Override
    public void updateStaticBuyMonthlyButtonLabel(String label,String price)
    {
        StaticBuyMonthlyButtonLabelCommand command = new StaticBuyMonthlyButtonLabelCommand(label,price);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (PurchaseProPlanOverviewView view : views) {
            view.updateStaticBuyMonthlyButtonLabel(label,price);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Stores the discount int as given; a later call with a different value replaces this command.
     */
    @Override
    public void updateStaticDiscountLabel(int discount)
    {
        PurchaseProPlanOverviewViewState.StaticDiscountLabelCommand command = new PurchaseProPlanOverviewViewState.StaticDiscountLabelCommand(discount);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (PurchaseProPlanOverviewView view : views) {
            view.updateStaticDiscountLabel(discount);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Kept as state; the last visible flag passed is the one a reattached view receives.
     */
    @Override
    public void updateStaticHorizontalDiscountLabelVisibility(boolean visible)
    {
        PurchaseProPlanOverviewViewState.StaticHorizontalDiscountLabelVisibilityCommand command = new PurchaseProPlanOverviewViewState.StaticHorizontalDiscountLabelVisibilityCommand(visible);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (PurchaseProPlanOverviewView view : views) {
            view.updateStaticHorizontalDiscountLabelVisibility(visible);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Unlike the one-shot request above, the items are kept as state, so a reattached view
     * receives the last list, including an empty one; the reference is held rather than copied.
     */
    @Override
    public void updatePlanFeatureComparisonList(List<? extends FeatureItem> items)
    {
        PlanFeatureComparisonListCommand command = new PlanFeatureComparisonListCommand(items);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (PurchaseProPlanOverviewView view : views) {
            view.updatePlanFeatureComparisonList(items);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Inner rather than static, so every command object holds a reference to this view state. The
     * first argument to super is the tag, and the second is the strategy class that places and
     * removes the command.
     */
    public class CloseScreenCommand extends ViewCommand<PurchaseProPlanOverviewView>
    {
        /**
         * Package-private constructor, so commands are created only from code in this package,
         * such as closeScreen above.
         */
        CloseScreenCommand() {
            super("closeScreen", moxy.viewstate.strategy.OneExecutionStateStrategy.class);
        }

        /**
         * The view-state method calls the view directly, so apply is what replays the command to a
         * view attaching later.
         */
        @Override
        public void apply(PurchaseProPlanOverviewView view)
        {
            view.closeScreen();
        }
    }

    /**
     * Carries the result flag so a delayed delivery still passes the value given at call time.
     */
    public class NavigateBackWithResultCommand extends ViewCommand<PurchaseProPlanOverviewView>
    {
        /**
         * Final and set once in the constructor, so the replayed value cannot drift from the
         * original call.
         */
        public final boolean result;

        NavigateBackWithResultCommand(boolean result) {
            super("navigateBackWithResult", moxy.viewstate.strategy.OneExecutionStateStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(PurchaseProPlanOverviewView view)
        {
            view.navigateBackWithResult(this.result);
        }
    }

    /**
     * The only argument-free command in this class built with AddToEndSingleStrategy; every other
     * argument-free command is one-shot.
     */
    public class InitViewCommand extends ViewCommand<PurchaseProPlanOverviewView>
    {
        InitViewCommand() {
            super("initView", moxy.viewstate.strategy.AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(PurchaseProPlanOverviewView view)
        {
            // Repeated on each replay, so a view implementation must tolerate initView being
            // called again on a fresh attach.
            view.initView();
        }
    }

    /**
     * Removed by afterApply after its first delivery, so views attaching later do not receive this
     * request.
     */
    public class TryToObtainPlanFeatureComparisonListCommand extends ViewCommand<PurchaseProPlanOverviewView>
    {
        TryToObtainPlanFeatureComparisonListCommand() {
            super("tryToObtainPlanFeatureComparisonList", moxy.viewstate.strategy.OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PurchaseProPlanOverviewView view)
        {
            view.tryToObtainPlanFeatureComparisonList();
        }
    }

    /**
     * Holds the list of FeatureItem exactly as passed; a null list is stored and handed to the
     * view as null.
     */
    public class PlanFeatureComparisonListCommand extends ViewCommand<PurchaseProPlanOverviewView>
    {
        public final List<? extends FeatureItem> items;

        PlanFeatureComparisonListCommand(List<? extends FeatureItem> items) {
            // Replacement is by class, so a new list supersedes only the previous list command,
            // not the separate visibility command.
            super("updatePlanFeatureComparisonList", moxy.viewstate.strategy.AddToEndSingleStrategy.class);
            this.items = items;
        }

        @Override
        public void apply(PurchaseProPlanOverviewView view)
        {
            view.updatePlanFeatureComparisonList(this.items);
        }
    }

    /**
     * Kept beside the list command; the two are replayed in the order of their most recent calls,
     * because each replacement moves a command to the end.
     */
    public class PlanFeatureComparisonListVisibilityCommand extends ViewCommand<PurchaseProPlanOverviewView>
    {
        public final boolean visible;

        PlanFeatureComparisonListVisibilityCommand(boolean visible) {
            super("updatePlanFeatureComparisonListVisibility", moxy.viewstate.strategy.AddToEndSingleStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(PurchaseProPlanOverviewView view)
        {
            view.updatePlanFeatureComparisonListVisibility(this.visible);
        }
    }

    /**
     * Stores the ComparisonRow list reference; replay passes that same reference, not a snapshot.
     */
    public class PlanOverviewPagesCommand extends ViewCommand<PurchaseProPlanOverviewView>
    {
        public final List<? extends ComparisonRow> pages;

        PlanOverviewPagesCommand(List<? extends ComparisonRow> pages) {
            super("updatePlanOverviewPages", moxy.viewstate.strategy.AddToEndSingleStrategy.class);
            this.pages = pages;
        }

        @Override
        public void apply(PurchaseProPlanOverviewView view)
        {
            view.updatePlanOverviewPages(this.pages);
        }
    }

    /**
     * Label and price travel as one pair and are always replayed together in a single call.
     */
    public class FooterBuyMonthlyButtonLabelCommand extends ViewCommand<PurchaseProPlanOverviewView>
    {
        public final String label;
        public final String price;

        FooterBuyMonthlyButtonLabelCommand(String label,String price) {
            super("updateFooterBuyMonthlyButtonLabel", moxy.viewstate.strategy.AddToEndSingleStrategy.class);
            this.label = label;
            this.price = price;
        }

        @Override
        public void apply(PurchaseProPlanOverviewView view)
        {
            view.updateFooterBuyMonthlyButtonLabel(this.label,this.price);
        }
    }

    /**
     * Footer yearly button state, replaced only by a later call of the same method.
     */
    public class FooterBuyYearlyButtonLabelCommand extends ViewCommand<PurchaseProPlanOverviewView>
    {
        public final String label;
        public final String price;

        FooterBuyYearlyButtonLabelCommand(String label,String price) {
            super("updateFooterBuyYearlyButtonLabel", moxy.viewstate.strategy.AddToEndSingleStrategy.class);
            this.label = label;
            this.price = price;
        }

        @Override
        public void apply(PurchaseProPlanOverviewView view)
        {
            view.updateFooterBuyYearlyButtonLabel(this.label,this.price);
        }
    }

    /**
     * Holds the footer discount int; it is replaced independently of the footer discount
     * visibility command.
     */
    public class FooterDiscountLabelCommand extends ViewCommand<PurchaseProPlanOverviewView>
    {
        public final int discount;

        FooterDiscountLabelCommand(int discount) {
            super("updateFooterDiscountLabel", moxy.viewstate.strategy.AddToEndSingleStrategy.class);
            this.discount = discount;
        }

        @Override
        public void apply(PurchaseProPlanOverviewView view)
        {
            view.updateFooterDiscountLabel(this.discount);
        }
    }

    /**
     * Replayed with the last visibility flag for the footer discount label.
     */
    public class FooterDiscountLabelVisibilityCommand extends ViewCommand<PurchaseProPlanOverviewView>
    {
        public final boolean visible;

        FooterDiscountLabelVisibilityCommand(boolean visible) {
            super("updateFooterDiscountLabelVisibility", moxy.viewstate.strategy.AddToEndSingleStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(PurchaseProPlanOverviewView view)
        {
            view.updateFooterDiscountLabelVisibility(this.visible);
        }
    }

    /**
     * Static monthly button label and price; separate from the horizontal and footer monthly
     * commands.
     */
    public class StaticBuyMonthlyButtonLabelCommand extends ViewCommand<PurchaseProPlanOverviewView>
    {
        public final String label;
        public final String price;

        StaticBuyMonthlyButtonLabelCommand(String label,String price) {
            super("updateStaticBuyMonthlyButtonLabel", moxy.viewstate.strategy.AddToEndSingleStrategy.class);
            this.label = label;
            this.price = price;
        }

        @Override
        public void apply(PurchaseProPlanOverviewView view)
        {
            view.updateStaticBuyMonthlyButtonLabel(this.label,this.price);
        }
    }

    /**
     * Static yearly button state; the newest pair wins on replay.
     */
    public class StaticBuyYearlyButtonLabelCommand extends ViewCommand<PurchaseProPlanOverviewView>
    {
        public final String label;
        public final String price;

        StaticBuyYearlyButtonLabelCommand(String label,String price) {
            super("updateStaticBuyYearlyButtonLabel", moxy.viewstate.strategy.AddToEndSingleStrategy.class);
            this.label = label;
            this.price = price;
        }

        @Override
        public void apply(PurchaseProPlanOverviewView view)
        {
            view.updateStaticBuyYearlyButtonLabel(this.label,this.price);
        }
    }

    /**
     * Static discount int, stored without range checks and replaced by the next call of
     * updateStaticDiscountLabel.
     */
    public class StaticDiscountLabelCommand extends ViewCommand<PurchaseProPlanOverviewView>
    {
        public final int discount;

        StaticDiscountLabelCommand(int discount) {
            super("updateStaticDiscountLabel", moxy.viewstate.strategy.AddToEndSingleStrategy.class);
            this.discount = discount;
        }

        @Override
        public void apply(PurchaseProPlanOverviewView view)
        {
            view.updateStaticDiscountLabel(this.discount);
        }
    }

    /**
     * Static discount visibility flag, replayed independently of the discount value.
     */
    public class StaticDiscountLabelVisibilityCommand extends ViewCommand<PurchaseProPlanOverviewView>
    {
        public final boolean visible;

        StaticDiscountLabelVisibilityCommand(boolean visible) {
            super("updateStaticDiscountLabelVisibility", moxy.viewstate.strategy.AddToEndSingleStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(PurchaseProPlanOverviewView view)
        {
            view.updateStaticDiscountLabelVisibility(this.visible);
        }
    }

    /**
     * Static annual price label and price, kept until the next call replaces them.
     */
    public class StaticAnnuallyPriceLabelCommand extends ViewCommand<PurchaseProPlanOverviewView>
    {
        public final String label;
        public final String price;

        StaticAnnuallyPriceLabelCommand(String label,String price) {
            super("updateStaticAnnuallyPriceLabel", moxy.viewstate.strategy.AddToEndSingleStrategy.class);
            this.label = label;
            this.price = price;
        }

        @Override
        public void apply(PurchaseProPlanOverviewView view)
        {
            view.updateStaticAnnuallyPriceLabel(this.label,this.price);
        }
    }

    /**
     * Horizontal counterpart of the annual price command, with its own class and therefore its own
     * slot in the list.
     */
    public class StaticHorizontalAnnuallyPriceLabelCommand extends ViewCommand<PurchaseProPlanOverviewView>
    {
        public final String label;
        public final String price;

        StaticHorizontalAnnuallyPriceLabelCommand(String label,String price) {
            super("updateStaticHorizontalAnnuallyPriceLabel", moxy.viewstate.strategy.AddToEndSingleStrategy.class);
            this.label = label;
            this.price = price;
        }

        @Override
        public void apply(PurchaseProPlanOverviewView view)
        {
            view.updateStaticHorizontalAnnuallyPriceLabel(this.label,this.price);
        }
    }

    /**
     * Horizontal monthly button label; a separate class from the static one, so both can be stored
     * at once.
     */
    public class StaticHorizontalBuyMonthlyButtonLabelCommand extends ViewCommand<PurchaseProPlanOverviewView>
    {
        public final String label;
        public final String price;

        StaticHorizontalBuyMonthlyButtonLabelCommand(String label,String price) {
            super("updateStaticHorizontalBuyMonthlyButtonLabel", moxy.viewstate.strategy.AddToEndSingleStrategy.class);
            this.label = label;
            this.price = price;
        }

        @Override
        public void apply(PurchaseProPlanOverviewView view)
        {
            view.updateStaticHorizontalBuyMonthlyButtonLabel(this.label,this.price);
        }
    }

    /**
     * Horizontal yearly button label and price, replaced only by the next call of the same method.
     */
    public class StaticHorizontalBuyYearlyButtonLabelCommand extends ViewCommand<PurchaseProPlanOverviewView>
    {
        public final String label;
        public final String price;

        StaticHorizontalBuyYearlyButtonLabelCommand(String label,String price) {
            super("updateStaticHorizontalBuyYearlyButtonLabel", moxy.viewstate.strategy.AddToEndSingleStrategy.class);
            this.label = label;
            this.price = price;
        }

        @Override
        public void apply(PurchaseProPlanOverviewView view)
        {
            view.updateStaticHorizontalBuyYearlyButtonLabel(this.label,this.price);
        }
    }

    /**
     * Horizontal discount int, stored as given and replayed unchanged.
     */
    public class StaticHorizontalDiscountLabelCommand extends ViewCommand<PurchaseProPlanOverviewView>
    {
        public final int discount;

        StaticHorizontalDiscountLabelCommand(int discount) {
            super("updateStaticHorizontalDiscountLabel", moxy.viewstate.strategy.AddToEndSingleStrategy.class);
            this.discount = discount;
        }

        @Override
        public void apply(PurchaseProPlanOverviewView view)
        {
            view.updateStaticHorizontalDiscountLabel(this.discount);
        }
    }

    /**
     * Horizontal discount visibility flag, replayed with its last value.
     */
    public class StaticHorizontalDiscountLabelVisibilityCommand extends ViewCommand<PurchaseProPlanOverviewView>
    {
        public final boolean visible;

        StaticHorizontalDiscountLabelVisibilityCommand(boolean visible) {
            super("updateStaticHorizontalDiscountLabelVisibility", moxy.viewstate.strategy.AddToEndSingleStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(PurchaseProPlanOverviewView view)
        {
            view.updateStaticHorizontalDiscountLabelVisibility(this.visible);
        }
    }

    /**
     * One-shot monthly purchase request, kept only until the attached views, or the next view to
     * attach, have received it.
     */
    public class BuyMonthlySubscriptionCommand extends ViewCommand<PurchaseProPlanOverviewView>
    {
        BuyMonthlySubscriptionCommand() {
            super("buyMonthlySubscription", moxy.viewstate.strategy.OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PurchaseProPlanOverviewView view)
        {
            view.buyMonthlySubscription();
        }
    }

    /**
     * Yearly counterpart of the monthly request; repeated calls made while detached are queued,
     * not merged.
     */
    public class BuyYearlySubscriptionCommand extends ViewCommand<PurchaseProPlanOverviewView>
    {
        BuyYearlySubscriptionCommand() {
            super("buyYearlySubscription", moxy.viewstate.strategy.OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PurchaseProPlanOverviewView view)
        {
            view.buyYearlySubscription();
        }
    }

    /**
     * One-shot alert request, removed from the list after delivery.
     */
    public class ShowRestoreRequiredAlertCommand extends ViewCommand<PurchaseProPlanOverviewView>
    {
        ShowRestoreRequiredAlertCommand() {
            super("showRestoreRequiredAlert", moxy.viewstate.strategy.OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PurchaseProPlanOverviewView view)
        {
            view.showRestoreRequiredAlert();
        }
    }

    /**
     * One-shot request; a view attaching after delivery does not receive it.
     */
    public class RestoreSubscriptionCommand extends ViewCommand<PurchaseProPlanOverviewView>
    {
        RestoreSubscriptionCommand() {
            super("restoreSubscription", moxy.viewstate.strategy.OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PurchaseProPlanOverviewView view)
        {
            view.restoreSubscription();
        }
    }

    /**
     * One-shot error request, queued if no view is attached and removed once delivered.
     */
    public class ShowRestoreSubscriptionErrorMessageCommand extends ViewCommand<PurchaseProPlanOverviewView>
    {
        ShowRestoreSubscriptionErrorMessageCommand() {
            super("showRestoreSubscriptionErrorMessage", moxy.viewstate.strategy.OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PurchaseProPlanOverviewView view)
        {
            view.showRestoreSubscriptionErrorMessage();
        }
    }

    /**
     * Progress flag kept as state, so a view attaching later receives only the most recent flag.
     */
    public class ContentLoadingProgressCommand extends ViewCommand<PurchaseProPlanOverviewView>
    {
        public final boolean visible;

        ContentLoadingProgressCommand(boolean visible) {
            super("updateContentLoadingProgress", moxy.viewstate.strategy.AddToEndSingleStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(PurchaseProPlanOverviewView view)
        {
            view.updateContentLoadingProgress(this.visible);
        }
    }

    /**
     * Feature comparison annual label and price, replaced as a pair by each new call.
     */
    public class FeatureComparisonAnnuallyPriceLabelCommand extends ViewCommand<PurchaseProPlanOverviewView>
    {
        public final String label;
        public final String price;

        FeatureComparisonAnnuallyPriceLabelCommand(String label,String price) {
            super("updateFeatureComparisonAnnuallyPriceLabel", moxy.viewstate.strategy.AddToEndSingleStrategy.class);
            this.label = label;
            this.price = price;
        }

        @Override
        public void apply(PurchaseProPlanOverviewView view)
        {
            view.updateFeatureComparisonAnnuallyPriceLabel(this.label,this.price);
        }
    }

    /**
     * Footer card visibility flag kept as state.
     */
    public class FooterCardVisibilityCommand extends ViewCommand<PurchaseProPlanOverviewView>
    {
        public final boolean visible;

        FooterCardVisibilityCommand(boolean visible) {
            super("updateFooterCardVisibility", moxy.viewstate.strategy.AddToEndSingleStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(PurchaseProPlanOverviewView view)
        {
            // Replays the stored flag; the command holds no other data.
            view.updateFooterCardVisibility(this.visible);
        }
    }

}
