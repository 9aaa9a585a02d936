package app.account.view;

import moxy.viewstate.strategy.alias.OneExecution;

/**
 * initView and navigateUp, which the view state implements, are inherited from DialogView.
 */
public interface TwoFactorChooserView extends DialogView {

  /**
   * Delivered once; the provider id is not replayed afterwards.
   */
  @OneExecution
  void showChooseTwoFactorProviderScreen(String providerId);

}
