/*
 * Declares the secure vault flow's commands: the navigation and finish calls are one-shot, and
 * initView is replayed.
 */
package app.account.view;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

public interface SecureVaultFlowView extends MvpView {

  @OneExecution
  void navigateToSecureVaultScreen();

  @OneExecution
  void navigateToSecureSyncSetupScreen();


  @AddToEndSingle
  void initView();

  @OneExecution
  void finishFlow();

}
