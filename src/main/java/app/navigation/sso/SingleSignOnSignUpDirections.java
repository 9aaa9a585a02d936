/*
 * Returns an argument-free action, by resource id, from the single sign-on sign-up screen to the
 * pro-trial registration success screen.
 */
package app.navigation.sso;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.server.auditor.ssh.client.R;

public class SingleSignOnSignUpDirections {
  public static NavDirections actionSingleSignOnSignUpToProTrialAccountSuccessfullyRegisteredScreen(
      ) {
    return new ActionOnlyNavDirections(R.id.action_singleSignOnSignUp_to_proTrialAccountSuccessfullyRegisteredScreen);
  }
}
