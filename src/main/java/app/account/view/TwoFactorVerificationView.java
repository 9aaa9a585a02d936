/*
 * Adds two-factor verification calls to DialogView: errors, warnings and navigation are one-shot,
 * while provider details and info messages are kept for replay.
 */
package app.account.view;

import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

public interface TwoFactorVerificationView extends DialogView {

  @OneExecution
  void showErrorMessage(String message);

  @OneExecution
  void showWarningMessage(String message);

  @AddToEndSingle
  void showProviderDetails(String providerId, String redirectUrl, String providerName);

  @AddToEndSingle
  void showInfoMessage(String message);

  @OneExecution
  void navigateToRecovery();

  @OneExecution
  void navigateBack();

}
