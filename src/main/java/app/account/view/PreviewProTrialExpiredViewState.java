/*
 * Records and forwards every PreviewProTrialExpiredView call so the expired-trial screen receives
 * it whether or not it is attached at call time. Each method builds a command that holds its
 * arguments, queues it with beforeApply, delivers it to any attached views, and then calls
 * afterApply. One-shot actions such as purchases, restore, navigation, alerts and closeFlow use
 * OneExecutionStateStrategy: they are replayed at most once and removed after delivery. Display
 * state such as labels, discount and initial data uses AddToEndSingleStrategy, so one command per
 * class, the newest, is replayed to each view that attaches.
 */
package app.account.view;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import ixtelix.ExpiredScreenResolver;

public class PreviewProTrialExpiredViewState extends MvpViewState<PreviewProTrialExpiredView> implements PreviewProTrialExpiredView {

  @Override
  public void buyMonthlySubscription() {
    SubscriptionBuyMonthlyCommand command = new SubscriptionBuyMonthlyCommand();
    // Queuing happens before the view check so a purchase requested while no screen is attached is
    // still delivered once a screen attaches.
    viewCommands.beforeApply(command);

    if (hasNotView()) return;

    for (PreviewProTrialExpiredView view : views) {
      view.buyMonthlySubscription();
    }

    // afterApply removes this one-shot command once delivered. Two calls made while detached are
    // both queued, so the attaching view receives two purchase calls.
    viewCommands.afterApply(command);
  }

  public class SubscriptionBuyMonthlyCommand extends ViewCommand<PreviewProTrialExpiredView> {
    SubscriptionBuyMonthlyCommand() {
      super("buyMonthlySubscription", OneExecutionStateStrategy.class);
    }

    @Override
    public void apply(PreviewProTrialExpiredView mvpView) {
      mvpView.buyMonthlySubscription();
    }
  }

  @Override
  public void updateDiscountLabelVisibility(boolean visible) {
    // The command captures the flag. For example, false followed by true while detached leaves
    // only the true command, so the attaching view is called once with true.
    SubscriptionDiscountLabelVisibilityCommand command = new SubscriptionDiscountLabelVisibilityCommand(visible);
    viewCommands.beforeApply(command);

    if (hasNotView()) return;

    for (PreviewProTrialExpiredView view : views) {
      view.updateDiscountLabelVisibility(visible);
    }

    viewCommands.afterApply(command);
  }

  public class SubscriptionDiscountLabelVisibilityCommand extends ViewCommand<PreviewProTrialExpiredView> {
    /**
     * The flag replayed by apply; being final, it keeps the value passed at call time.
     */
    public final boolean visible;

    SubscriptionDiscountLabelVisibilityCommand(boolean visible) {
      super("updateDiscountLabelVisibility", AddToEndSingleStrategy.class);
      this.visible = visible;
    }

    @Override
    public void apply(PreviewProTrialExpiredView mvpView) {
      mvpView.updateDiscountLabelVisibility(visible);
    }
  }

  @Override
  public void updateBuyMonthlyButtonLabel(String title, String price) {
    // The monthly and yearly label commands are different classes, so replacing one never removes
    // the other. For example, ("Monthly", "4.99") then ("Monthly", "3.99") leaves only the second
    // pair queued.
    SubscriptionBuyMonthlyLabelCommand command = new SubscriptionBuyMonthlyLabelCommand(title, price);
    viewCommands.beforeApply(command);

    if (hasNotView()) return;

    for (PreviewProTrialExpiredView view : views) {
      view.updateBuyMonthlyButtonLabel(title, price);
    }

    viewCommands.afterApply(command);
  }

  public class SubscriptionBuyMonthlyLabelCommand extends ViewCommand<PreviewProTrialExpiredView> {
    /**
     * The title and price are handed back unchanged on replay; null passes through as null.
     */
    public final String title;
    public final String price;

    SubscriptionBuyMonthlyLabelCommand(String title, String price) {
      super("updateBuyMonthlyButtonLabel", AddToEndSingleStrategy.class);
      this.title = title;
      this.price = price;
    }

    @Override
    public void apply(PreviewProTrialExpiredView mvpView) {
      mvpView.updateBuyMonthlyButtonLabel(title, price);
    }
  }

  @Override
  public void navigateToPlanOverviewScreen() {
    // Once delivered, this navigation is removed from the queue, so a view attaching afterwards is
    // not sent to the plan overview again.
    SubscriptionPlanOverviewCommand command = new SubscriptionPlanOverviewCommand();
    viewCommands.beforeApply(command);

    if (hasNotView()) return;

    for (PreviewProTrialExpiredView view : views) {
      view.navigateToPlanOverviewScreen();
    }

    viewCommands.afterApply(command);
  }

  public class SubscriptionPlanOverviewCommand extends ViewCommand<PreviewProTrialExpiredView> {
    SubscriptionPlanOverviewCommand() {
      super("navigateToPlanOverviewScreen", OneExecutionStateStrategy.class);
    }

    @Override
    public void apply(PreviewProTrialExpiredView mvpView) {
      mvpView.navigateToPlanOverviewScreen();
    }
  }

  @Override
  public void showRestoreRequiredAlert() {
    // The alert is one-shot, so a screen that attaches after delivery does not show it a second
    // time.
    SubscriptionRestoreRequiredCommand command = new SubscriptionRestoreRequiredCommand();
    viewCommands.beforeApply(command);

    if (hasNotView()) return;

    for (PreviewProTrialExpiredView view : views) {
      view.showRestoreRequiredAlert();
    }

    viewCommands.afterApply(command);
  }

  public class SubscriptionRestoreRequiredCommand extends ViewCommand<PreviewProTrialExpiredView> {
    SubscriptionRestoreRequiredCommand() {
      super("showRestoreRequiredAlert", OneExecutionStateStrategy.class);
    }

    @Override
    public void apply(PreviewProTrialExpiredView mvpView) {
      mvpView.showRestoreRequiredAlert();
    }
  }

  @Override
  public void showRestoreSubscriptionErrorMessage() {
    // It is queued only until one view receives it; later attaches do not repeat the error
    // message.
    SubscriptionRestoreErrorCommand command = new SubscriptionRestoreErrorCommand();
    viewCommands.beforeApply(command);

    if (hasNotView()) return;

    for (PreviewProTrialExpiredView view : views) {
      view.showRestoreSubscriptionErrorMessage();
    }

    viewCommands.afterApply(command);
  }

  public class SubscriptionRestoreErrorCommand extends ViewCommand<PreviewProTrialExpiredView> {
    SubscriptionRestoreErrorCommand() {
      super("showRestoreSubscriptionErrorMessage", OneExecutionStateStrategy.class);
    }

    @Override
    public void apply(PreviewProTrialExpiredView mvpView) {
      mvpView.showRestoreSubscriptionErrorMessage();
    }
  }

  @Override
  public void buyYearlySubscription() {
    SubscriptionBuyYearlyCommand command = new SubscriptionBuyYearlyCommand();
    viewCommands.beforeApply(command);

    if (hasNotView()) return;

    for (PreviewProTrialExpiredView view : views) {
      view.buyYearlySubscription();
    }

    viewCommands.afterApply(command);
  }

  public class SubscriptionBuyYearlyCommand extends ViewCommand<PreviewProTrialExpiredView> {
    SubscriptionBuyYearlyCommand() {
      super("buyYearlySubscription", OneExecutionStateStrategy.class);
    }

    @Override
    public void apply(PreviewProTrialExpiredView mvpView) {
      mvpView.buyYearlySubscription();
    }
  }

  /**
   * Only the newest discount survives: calling with 10 and then 25 while detached replays just 25.
   */
  @Override
  public void updateDiscountLabel(int discount) {
    SubscriptionDiscountLabelCommand command = new SubscriptionDiscountLabelCommand(discount);
    viewCommands.beforeApply(command);

    if (hasNotView()) return;

    for (PreviewProTrialExpiredView view : views) {
      view.updateDiscountLabel(discount);
    }

    viewCommands.afterApply(command);
  }

  public class SubscriptionDiscountLabelCommand extends ViewCommand<PreviewProTrialExpiredView> {
    /**
     * The discount value held for replay, as passed by the caller without range checks.
     */
    public final int discount;

    SubscriptionDiscountLabelCommand(int discount) {
      super("updateDiscountLabel", AddToEndSingleStrategy.class);
      this.discount = discount;
    }

    @Override
    public void apply(PreviewProTrialExpiredView mvpView) {
      mvpView.updateDiscountLabel(discount);
    }
  }

  @Override
  public void restoreSubscription() {
    // The restore request is queued if no screen is attached, and handed to the first screen that
    // attaches, then dropped.
    SubscriptionRestoreCommand command = new SubscriptionRestoreCommand();
    viewCommands.beforeApply(command);

    if (hasNotView()) return;

    for (PreviewProTrialExpiredView view : views) {
      view.restoreSubscription();
    }

    viewCommands.afterApply(command);
  }

  public class SubscriptionRestoreCommand extends ViewCommand<PreviewProTrialExpiredView> {
    SubscriptionRestoreCommand() {
      super("restoreSubscription", OneExecutionStateStrategy.class);
    }

    @Override
    public void apply(PreviewProTrialExpiredView mvpView) {
      mvpView.restoreSubscription();
    }
  }

  @Override
  public void initView(ExpiredScreenResolver.ExpiredState data) {
    // Replacing a same-class command also moves it to the end of the queue. For example, initView,
    // then updateDiscountLabel, then initView again replays the discount label before initView.
    SubscriptionInitViewCommand command = new SubscriptionInitViewCommand(data);
    viewCommands.beforeApply(command);

    if (hasNotView()) return;

    for (PreviewProTrialExpiredView view : views) {
      view.initView(data);
    }

    viewCommands.afterApply(command);
  }

  public class SubscriptionInitViewCommand extends ViewCommand<PreviewProTrialExpiredView> {
    /**
     * The reference given at call time, passed as is to each replay, including null.
     */
    public final ExpiredScreenResolver.ExpiredState data;

    SubscriptionInitViewCommand(ExpiredScreenResolver.ExpiredState data) {
      super("initView", AddToEndSingleStrategy.class);
      this.data = data;
    }

    @Override
    public void apply(PreviewProTrialExpiredView mvpView) {
      mvpView.initView(data);
    }
  }

  @Override
  public void closeFlow() {
    // If called while detached, closeFlow runs when a view next attaches, after any earlier queued
    // commands.
    SubscriptionCloseFlowCommand command = new SubscriptionCloseFlowCommand();
    viewCommands.beforeApply(command);

    if (hasNotView()) return;

    for (PreviewProTrialExpiredView view : views) {
      view.closeFlow();
    }

    viewCommands.afterApply(command);
  }

  public class SubscriptionCloseFlowCommand extends ViewCommand<PreviewProTrialExpiredView> {
    SubscriptionCloseFlowCommand() {
      super("closeFlow", OneExecutionStateStrategy.class);
    }

    @Override
    public void apply(PreviewProTrialExpiredView mvpView) {
      mvpView.closeFlow();
    }
  }

  @Override
  public void updateBuyYearlyButtonLabel(String title, String price) {
    // Kept separate from the monthly label, so both labels are restored on each attach.
    SubscriptionBuyYearlyLabelCommand command = new SubscriptionBuyYearlyLabelCommand(title, price);
    viewCommands.beforeApply(command);

    if (hasNotView()) return;

    for (PreviewProTrialExpiredView view : views) {
      view.updateBuyYearlyButtonLabel(title, price);
    }

    viewCommands.afterApply(command);
  }

  public class SubscriptionBuyYearlyLabelCommand extends ViewCommand<PreviewProTrialExpiredView> {
    public final String title;
    public final String price;

    SubscriptionBuyYearlyLabelCommand(String title, String price) {
      super("updateBuyYearlyButtonLabel", AddToEndSingleStrategy.class);
      this.title = title;
      this.price = price;
    }

    @Override
    public void apply(PreviewProTrialExpiredView mvpView) {
      mvpView.updateBuyYearlyButtonLabel(title, price);
    }
  }

}
