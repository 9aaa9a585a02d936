/*
 * Declares what the expired-trial purchase screen can be told. Purchase, restore, navigation and
 * alert calls are one-shot. Label, discount and initial-state updates are kept so a recreated
 * screen shows the latest ones. Each label takes a title and price pair, and initView receives an
 * ExpiredScreenResolver.ExpiredState.
 */
package app.account.view;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;
import ixtelix.ExpiredScreenResolver;

public interface PreviewProTrialExpiredView extends MvpView {

  @OneExecution
  void buyMonthlySubscription();

  @AddToEndSingle
  void updateDiscountLabelVisibility(boolean b);

  @AddToEndSingle
  void updateBuyMonthlyButtonLabel(String title, String price);

  @OneExecution
  void navigateToPlanOverviewScreen();

  @OneExecution
  void showRestoreRequiredAlert();

  @OneExecution
  void showRestoreSubscriptionErrorMessage();

  @OneExecution
  void buyYearlySubscription();

  @AddToEndSingle
  void updateDiscountLabel(int expirePercentage);

  @OneExecution
  void restoreSubscription();


  @AddToEndSingle
  void initView(ExpiredScreenResolver.ExpiredState data);


  @OneExecution
  void closeFlow();

  @AddToEndSingle
  void updateBuyYearlyButtonLabel(String title, String price);

}
