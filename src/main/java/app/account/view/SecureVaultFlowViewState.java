/*
 * Routes SecureVaultFlowView calls through Moxy's view state so that calls survive moments when no
 * view is attached. Every method queues a command, forwards it to attached views, and then lets
 * its strategy decide whether to keep it. The two navigation commands and finishFlow use
 * OneExecutionStateStrategy and are dropped after one delivery. initView uses
 * AddToEndSingleStrategy, which keeps a single copy that is replayed on every attach.
 */
package app.account.view;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class SecureVaultFlowViewState extends MvpViewState<SecureVaultFlowView> implements SecureVaultFlowView {

  @Override
  public void navigateToSecureVaultScreen() {
    SecureVaultFlowVaultNavigateCommand command = new SecureVaultFlowVaultNavigateCommand();
    // The command is queued before the view check, so a navigation requested while detached is
    // delivered when a view attaches.
    viewCommands.beforeApply(command);

    if (hasNotView()) return;

    for (SecureVaultFlowView view : views) {
      view.navigateToSecureVaultScreen();
    }

    viewCommands.afterApply(command);
  }

  public class SecureVaultFlowVaultNavigateCommand extends ViewCommand<SecureVaultFlowView> {
    SecureVaultFlowVaultNavigateCommand() {
      // Queued one-shot commands replay in call order. For example, navigateToSecureVaultScreen
      // then finishFlow while detached reaches the view as vault navigation followed by finish.
      super("navigateToSecureVaultScreen", OneExecutionStateStrategy.class);
    }

    @Override
    public void apply(SecureVaultFlowView mvpView) {
      mvpView.navigateToSecureVaultScreen();
    }
  }

  @Override
  public void navigateToSecureSyncSetupScreen() {
    SecureVaultFlowSetupNavigateCommand command = new SecureVaultFlowSetupNavigateCommand();
    viewCommands.beforeApply(command);

    if (hasNotView()) return;

    for (SecureVaultFlowView view : views) {
      view.navigateToSecureSyncSetupScreen();
    }

    viewCommands.afterApply(command);
  }

  public class SecureVaultFlowSetupNavigateCommand extends ViewCommand<SecureVaultFlowView> {
    SecureVaultFlowSetupNavigateCommand() {
      super("navigateToSecureSyncSetupScreen", OneExecutionStateStrategy.class);
    }

    @Override
    public void apply(SecureVaultFlowView mvpView) {
      mvpView.navigateToSecureSyncSetupScreen();
    }
  }

  @Override
  public void initView() {
    SecureVaultFlowInitViewCommand command = new SecureVaultFlowInitViewCommand();
    viewCommands.beforeApply(command);

    if (hasNotView()) return;

    for (SecureVaultFlowView view : views) {
      view.initView();
    }

    viewCommands.afterApply(command);
  }

  public class SecureVaultFlowInitViewCommand extends ViewCommand<SecureVaultFlowView> {
    SecureVaultFlowInitViewCommand() {
      // Because this command stays after afterApply, a view attaching after finishFlow was
      // delivered still receives initView.
      super("initView", AddToEndSingleStrategy.class);
    }

    @Override
    public void apply(SecureVaultFlowView mvpView) {
      mvpView.initView();
    }
  }

  @Override
  public void finishFlow() {
    SecureVaultFlowFinishCommand command = new SecureVaultFlowFinishCommand();
    viewCommands.beforeApply(command);

    // With no view attached, afterApply is skipped and the finish command waits for the next
    // attach.
    if (hasNotView()) return;

    for (SecureVaultFlowView view : views) {
      view.finishFlow();
    }

    viewCommands.afterApply(command);
  }

  public class SecureVaultFlowFinishCommand extends ViewCommand<SecureVaultFlowView> {
    SecureVaultFlowFinishCommand() {
      super("finishFlow", OneExecutionStateStrategy.class);
    }

    @Override
    public void apply(SecureVaultFlowView mvpView) {
      mvpView.finishFlow();
    }
  }

}
