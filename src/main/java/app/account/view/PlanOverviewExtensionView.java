/*
 * Declares the plan overview extension screen's commands: navigation and retry are one-shot, and
 * initView is kept for replay.
 */
package app.account.view;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

public interface PlanOverviewExtensionView extends MvpView {

  @OneExecution
  void navigateToPlanOverviewExtension();

  @OneExecution
  void retryLastRequest();

  @AddToEndSingle
  void initView();

}
