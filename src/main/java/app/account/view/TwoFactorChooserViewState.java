/*
 * Buffers and forwards the two-factor chooser's calls through Moxy's view state. It covers
 * showChooseTwoFactorProviderScreen and the initView and navigateUp methods taken from the parent
 * view interface. Each method queues a command before checking for views, so calls made while
 * detached are replayed on attach. The provider screen and navigateUp are one-shot, and initView
 * stays queued, replaced by each newer call.
 */
package app.account.view;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class TwoFactorChooserViewState extends MvpViewState<TwoFactorChooserView> implements TwoFactorChooserView {

  @Override
  public void showChooseTwoFactorProviderScreen(String value) {
    TwoFactorChooserShowProviderScreenCommand command = new TwoFactorChooserShowProviderScreenCommand(value);
    viewCommands.beforeApply(command);

    // Without an attached view, the command stays queued, and the provider value is delivered when
    // a view attaches.
    if (hasNotView()) return;

    for (TwoFactorChooserView view : views) {
      view.showChooseTwoFactorProviderScreen(value);
    }

    viewCommands.afterApply(command);
  }

  public class TwoFactorChooserShowProviderScreenCommand extends ViewCommand<TwoFactorChooserView> {
    /**
     * The provider value passed in, handed back unchanged by apply and not checked for null or
     * empty text.
     */
    public final String value;

    TwoFactorChooserShowProviderScreenCommand(String value) {
      super("showChooseTwoFactorProviderScreen", OneExecutionStateStrategy.class);
      this.value = value;
    }

    @Override
    public void apply(TwoFactorChooserView mvpView) {
      mvpView.showChooseTwoFactorProviderScreen(value);
    }
  }

  @Override
  public void initView() {
    TwoFactorChooserInitViewCommand command = new TwoFactorChooserInitViewCommand();
    viewCommands.beforeApply(command);

    if (hasNotView()) return;

    for (TwoFactorChooserView view : views) {
      view.initView();
    }

    viewCommands.afterApply(command);
  }

  public class TwoFactorChooserInitViewCommand extends ViewCommand<TwoFactorChooserView> {
    TwoFactorChooserInitViewCommand() {
      // Kept after delivery and replaced by each later call, so every attach gets exactly one
      // initView.
      super("initView", AddToEndSingleStrategy.class);
    }

    @Override
    public void apply(TwoFactorChooserView mvpView) {
      mvpView.initView();
    }
  }

  @Override
  public void navigateUp() {
    TwoFactorChooserNavigateUpCommand command = new TwoFactorChooserNavigateUpCommand();
    viewCommands.beforeApply(command);

    if (hasNotView()) return;

    for (TwoFactorChooserView view : views) {
      view.navigateUp();
    }

    viewCommands.afterApply(command);
  }

  public class TwoFactorChooserNavigateUpCommand extends ViewCommand<TwoFactorChooserView> {
    TwoFactorChooserNavigateUpCommand() {
      // Removed after one delivery, so a view attaching later does not navigate up again.
      super("navigateUp", OneExecutionStateStrategy.class);
    }

    @Override
    public void apply(TwoFactorChooserView mvpView) {
      mvpView.navigateUp();
    }
  }

}
