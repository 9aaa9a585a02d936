/*
 * Buffers and forwards PlanOverviewExtensionView calls through Moxy's command queue, so calls made
 * while no screen is attached are not lost. Each method follows the same order: build the command,
 * queue it with beforeApply, return if no view is attached, call every attached view, then call
 * afterApply. The constructor arguments pair each command with its method name as tag and with a
 * strategy. That strategy decides whether the command is removed after delivery or kept for later
 * replay.
 */
package app.account.view;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class PlanOverviewExtensionViewState extends MvpViewState<PlanOverviewExtensionView> implements PlanOverviewExtensionView {

  @Override
  public void navigateToPlanOverviewExtension() {
    PlanOverviewExtensionNavigateCommand command = new PlanOverviewExtensionNavigateCommand();
    viewCommands.beforeApply(command);

    if (hasNotView()) return;

    for (PlanOverviewExtensionView view : views) {
      view.navigateToPlanOverviewExtension();
    }

    viewCommands.afterApply(command);
  }

  public class PlanOverviewExtensionNavigateCommand extends ViewCommand<PlanOverviewExtensionView> {
    PlanOverviewExtensionNavigateCommand() {
      super("navigateToPlanOverviewExtension", OneExecutionStateStrategy.class);
    }

    @Override
    public void apply(PlanOverviewExtensionView mvpView) {
      mvpView.navigateToPlanOverviewExtension();
    }
  }

  @Override
  public void retryLastRequest() {
    PlanOverviewExtensionRetryCommand command = new PlanOverviewExtensionRetryCommand();
    viewCommands.beforeApply(command);

    // Two calls made while detached queue two commands, because this strategy appends without
    // removing duplicates, so the view retries twice once it attaches.
    if (hasNotView()) return;

    for (PlanOverviewExtensionView view : views) {
      view.retryLastRequest();
    }

    viewCommands.afterApply(command);
  }

  public class PlanOverviewExtensionRetryCommand extends ViewCommand<PlanOverviewExtensionView> {
    PlanOverviewExtensionRetryCommand() {
      super("retryLastRequest", OneExecutionStateStrategy.class);
    }

    @Override
    public void apply(PlanOverviewExtensionView mvpView) {
      mvpView.retryLastRequest();
    }
  }

  @Override
  public void initView() {
    PlanOverviewExtensionInitViewCommand command = new PlanOverviewExtensionInitViewCommand();
    viewCommands.beforeApply(command);

    if (hasNotView()) return;

    for (PlanOverviewExtensionView view : views) {
      view.initView();
    }

    viewCommands.afterApply(command);
  }

  public class PlanOverviewExtensionInitViewCommand extends ViewCommand<PlanOverviewExtensionView> {
    PlanOverviewExtensionInitViewCommand() {
      // Only the newest initView command is kept. A later call replaces the queued one, and the
      // command survives afterApply, so each view that attaches again is initialised again.
      super("initView", AddToEndSingleStrategy.class);
    }

    @Override
    public void apply(PlanOverviewExtensionView mvpView) {
      mvpView.initView();
    }
  }

}
