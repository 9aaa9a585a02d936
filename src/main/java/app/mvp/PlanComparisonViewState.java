/*
 * Moxy view state for the plan comparison screen, which turns each PlanComparisonView call into a
 * command object, queues it and forwards it to each attached view. Every method runs the same
 * steps: build the command, call beforeApply, stop if no view is attached, call each view, then
 * call afterApply. Because of that order, calls made while no view is attached are still recorded.
 * The nested command classes carry a call's arguments and replay them through apply() when a view
 * attaches. The strategy class each command passes to its super constructor decides whether it is
 * kept for replay or dropped once delivered.
 */
package app.mvp;

import app.billing.FeatureItem;

import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class PlanComparisonViewState extends MvpViewState<PlanComparisonView> implements PlanComparisonView {
    @Override
    public void showSignUp() {
        ShowSignUpCommand command = new ShowSignUpCommand();
        // beforeApply runs before the attached-view check so the command is recorded even with no
        // view; a one-execution command then waits in the queue until a view attaches.
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (PlanComparisonView view : views) view.showSignUp();
        // afterApply is reached only when views were actually called; for a one-execution command
        // it removes the command from the queue, so a re-attached view does not get showSignUp
        // again.
        viewCommands.afterApply(command);
    }

    @Override
    public void updateFeatureComparisonAnnuallyPriceLabel(String monthlyPrice, String annuallyPrice) {
        AnnualPriceLabelCommand command = new AnnualPriceLabelCommand(monthlyPrice, annuallyPrice);
        // Under AddToEndSingle, beforeApply drops any earlier command with the same tag before
        // adding this one, so only the latest price pair is replayed.
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (PlanComparisonView view : views)
            view.updateFeatureComparisonAnnuallyPriceLabel(monthlyPrice, annuallyPrice);
        viewCommands.afterApply(command);
    }

    @Override
    public void tryToObtainPlanFeatureComparisonList() {
        ObtainPlanComparisonCommand command = new ObtainPlanComparisonCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (PlanComparisonView view : views) view.tryToObtainPlanFeatureComparisonList();
        viewCommands.afterApply(command);
    }

    @Override
    public void updateContentLoadingProgress(boolean visible) {
        UpdateContentLoadingCommand command = new UpdateContentLoadingCommand(visible);
        // Example: calling this with true and then false while no view is attached leaves a single
        // queued command with visible=false, and the view that attaches receives only false.
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (PlanComparisonView view : views) view.updateContentLoadingProgress(visible);
        viewCommands.afterApply(command);
    }

    @Override
    public void initView() {
        InitViewCommand command = new InitViewCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (PlanComparisonView view : views) view.initView();
        viewCommands.afterApply(command);
    }

    @Override
    public void navigateBack() {
        NavigateBackCommand command = new NavigateBackCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (PlanComparisonView view : views) view.navigateBack();
        viewCommands.afterApply(command);
    }

    @Override
    public void updatePlanFeatureComparisonListVisibility(boolean visible) {
        UpdateVisibilityCommand command = new UpdateVisibilityCommand(visible);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (PlanComparisonView view : views)
            view.updatePlanFeatureComparisonListVisibility(visible);
        viewCommands.afterApply(command);
    }

    @Override
    public void updatePlanFeatureComparisonList(List<? extends FeatureItem> featureItems) {
        PlanFeatureListCommand command = new PlanFeatureListCommand(featureItems);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (PlanComparisonView view : views) view.updatePlanFeatureComparisonList(featureItems);
        viewCommands.afterApply(command);
    }

    public class UpdateVisibilityCommand extends ViewCommand<PlanComparisonView> {

        public final boolean visible;

        UpdateVisibilityCommand(boolean visible) {
            // The tag is what AddToEndSingle matches on to replace an earlier command, so two
            // commands sharing a tag would overwrite each other's replayed state.
            super("updatePlanFeatureComparisonListVisibility", AddToEndSingleStrategy.class);

            this.visible = visible;
        }

        @Override
        public void apply(PlanComparisonView view) {
            view.updatePlanFeatureComparisonListVisibility(visible);
        }
    }

    public class UpdateContentLoadingCommand extends ViewCommand<PlanComparisonView> {

        public final boolean visible;

        UpdateContentLoadingCommand(boolean visible) {
            super("updateContentLoadingProgress", AddToEndSingleStrategy.class);

            this.visible = visible;
        }

        @Override
        public void apply(PlanComparisonView view) {
            view.updateContentLoadingProgress(visible);
        }
    }

    public class AnnualPriceLabelCommand extends ViewCommand<PlanComparisonView> {

        public final String monthlyPrice;
        /**
         * Holds the method's annuallyPrice argument under the name annualPrice; apply passes it
         * back as the second parameter.
         */
        public final String annualPrice;

        AnnualPriceLabelCommand(String monthlyPrice, String annualPrice) {
            super("updateFeatureComparisonAnnuallyPriceLabel", AddToEndSingleStrategy.class);

            this.monthlyPrice = monthlyPrice;
            this.annualPrice = annualPrice;
        }

        @Override
        public void apply(PlanComparisonView view) {
            view.updateFeatureComparisonAnnuallyPriceLabel(monthlyPrice, annualPrice);
        }
    }

    public class PlanFeatureListCommand extends ViewCommand<PlanComparisonView> {

        public final List<? extends FeatureItem> featureItems;

        PlanFeatureListCommand(List<? extends FeatureItem> featureItems) {
            super("updatePlanFeatureComparisonList", AddToEndSingleStrategy.class);

            // The list reference is stored as given, so replay hands the same list object to the
            // view, and any later changes to that list show up on replay.
            this.featureItems = featureItems;
        }

        @Override
        public void apply(PlanComparisonView view) {
            view.updatePlanFeatureComparisonList(featureItems);
        }
    }

    public class NavigateBackCommand extends ViewCommand<PlanComparisonView> {

        NavigateBackCommand() {
            // OneExecutionStateStrategy: delivered once, then removed by afterApply, so a
            // re-attached view does not navigate back a second time.
            super("navigateBack", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PlanComparisonView view) {
            view.navigateBack();
        }
    }

    public class ShowSignUpCommand extends ViewCommand<PlanComparisonView> {

        ShowSignUpCommand() {
            super("showSignUp", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PlanComparisonView view) {
            view.showSignUp();
        }
    }

    public class ObtainPlanComparisonCommand extends ViewCommand<PlanComparisonView> {

        ObtainPlanComparisonCommand() {
            // Fires once, like navigateBack; a view created later does not request the list again
            // because this command is gone after delivery.
            super("tryToObtainPlanFeatureComparisonList", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PlanComparisonView view) {
            view.tryToObtainPlanFeatureComparisonList();
        }
    }

    public class InitViewCommand extends ViewCommand<PlanComparisonView> {

        InitViewCommand() {
            // Although it carries no arguments, initView uses AddToEndSingle, so every re-attached
            // view gets it replayed exactly once, however many times it was called.
            super("initView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(PlanComparisonView view) {
            view.initView();
        }
    }
}
