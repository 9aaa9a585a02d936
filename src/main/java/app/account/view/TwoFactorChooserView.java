package app.account.view;

import moxy.viewstate.strategy.alias.OneExecution;

/**
 * initView and navigateUp, which the view state implements, are inherited from AuthBaseView.
 */
public interface TwoFactorChooserView extends app.auth.views.AuthBaseView {

  /**
   * Delivered once; the provider id is not replayed afterwards.
   */
  @OneExecution
  void showChooseTwoFactorProviderScreen(String providerId);

}
