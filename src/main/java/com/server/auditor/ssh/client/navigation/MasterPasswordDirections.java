/*
 * Navigation actions out of the master-password screen. One carries the e-mail, the hex password
 * and two optional tokens in a Bundle; the other goes to the SSO flow with no arguments.
 */
package com.server.auditor.ssh.client.navigation;

import android.os.Bundle;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.server.auditor.ssh.client.R;

/** Navigation actions leaving the master password screen. */
public class MasterPasswordDirections {

  /** To the two-factor code screen; the tokens may be null. */
  public static NavDirections actionMasterPasswordToLogin(String email, String encodedPasswordHex,
      String firebaseToken, String ssoDomainToken) {
    Bundle arguments = new Bundle();
    arguments.putString("email", email);
    arguments.putString("encodedPasswordHex", encodedPasswordHex);
    // putString accepts null, so an absent token is stored as a present key with a null value.
    arguments.putString("firebaseToken", firebaseToken);
    arguments.putString("ssoDomainToken", ssoDomainToken);
    return new NavDirections() {
      @Override
      public int getActionId() {
        return R.id.action_masterPassword_to_login;
      }

      @Override
      public Bundle getArguments() {
        return arguments;
      }
    };
  }

  public static NavDirections actionToSso() {
    // ActionOnlyNavDirections carries only the action id, with an empty argument bundle.
    return new ActionOnlyNavDirections(R.id.action_to_sso);
  }
}
