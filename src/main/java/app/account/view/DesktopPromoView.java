/*
 * Declares the desktop promo screen's commands; each annotation sets how its call is kept for
 * views that attach later.
 */
package app.account.view;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

public interface DesktopPromoView extends MvpView {

  @AddToEndSingle
  void initView();


  @OneExecution
  void navigateToDesktopPromoScreen();

  @AddToEndSingle
  void startProgressAnimation();

}
