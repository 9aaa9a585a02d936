/*
 * Buffers DesktopPromoView calls so that a screen which attaches later, or attaches again, still
 * receives them. Each method wraps its call in a command and queues it in viewCommands. It then
 * forwards the call at once to any attached views and reports delivery. Commands under
 * AddToEndSingleStrategy replace an earlier one of the same class and stay queued for replay.
 * Commands under OneExecutionStateStrategy are dropped once they reach a view.
 */
package app.account.view;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class DesktopPromoViewState extends MvpViewState<DesktopPromoView> implements DesktopPromoView {

  @Override
  public void initView() {
    DesktopPromoInitViewCommand command = new DesktopPromoInitViewCommand();
    // The command is queued first because the method returns below when no view is attached, and
    // the queued copy is what reaches the view when it attaches.
    viewCommands.beforeApply(command);

    if (hasNotView()) return;

    for (DesktopPromoView view : views) {
      view.initView();
    }

    viewCommands.afterApply(command);
  }

  public class DesktopPromoInitViewCommand extends ViewCommand<DesktopPromoView> {
    DesktopPromoInitViewCommand() {
      super("initView", AddToEndSingleStrategy.class);
    }

    @Override
    public void apply(DesktopPromoView mvpView) {
      mvpView.initView();
    }
  }

  @Override
  public void navigateToDesktopPromoScreen() {
    DesktopPromoNavigateCommand command = new DesktopPromoNavigateCommand();
    viewCommands.beforeApply(command);

    // Returning here skips afterApply, so the navigation stays queued and runs once on the next
    // view that attaches.
    if (hasNotView()) return;

    for (DesktopPromoView view : views) {
      view.navigateToDesktopPromoScreen();
    }

    viewCommands.afterApply(command);
  }

  public class DesktopPromoNavigateCommand extends ViewCommand<DesktopPromoView> {
    DesktopPromoNavigateCommand() {
      super("navigateToDesktopPromoScreen", OneExecutionStateStrategy.class);
    }

    @Override
    public void apply(DesktopPromoView mvpView) {
      mvpView.navigateToDesktopPromoScreen();
    }
  }

  @Override
  public void startProgressAnimation() {
    DesktopPromoStartProgressCommand command = new DesktopPromoStartProgressCommand();
    viewCommands.beforeApply(command);

    if (hasNotView()) return;

    for (DesktopPromoView view : views) {
      view.startProgressAnimation();
    }

    viewCommands.afterApply(command);
  }

  public class DesktopPromoStartProgressCommand extends ViewCommand<DesktopPromoView> {
    DesktopPromoStartProgressCommand() {
      super("startProgressAnimation", AddToEndSingleStrategy.class);
    }

    @Override
    public void apply(DesktopPromoView mvpView) {
      mvpView.startProgressAnimation();
    }
  }

}
