/*
 * Moves the one string argument of the two-factor screens between a Bundle and a typed object.
 * fromBundle reads and checks it, toBundle writes it back under the same "action" key, and Builder
 * makes one directly. Both ways in reject null, so getAction never returns null.
 */
package com.server.auditor.ssh.client.navigation;

import android.os.Bundle;

import androidx.navigation.NavArgs;

/**
 * Arguments of the two-factor screens: the action, "actionTwoFactorEnable" or
 * "actionTwoFactorDisable".
 */
public class RequireTwoFactorAuthArgs implements NavArgs {
  private final String action;

  private RequireTwoFactorAuthArgs(String action) {
    this.action = action;
  }

  public static RequireTwoFactorAuthArgs fromBundle(Bundle bundle) {
    bundle.setClassLoader(RequireTwoFactorAuthArgs.class.getClassLoader());
    // A missing key and a key present but null are told apart: each throws, and the message names
    // which case it was.
    if (!bundle.containsKey("action")) {
      throw new IllegalArgumentException("Required argument \"action\" is missing and does not have an android:defaultValue");
    }
    String action = bundle.getString("action");
    if (action == null) {
      throw new IllegalArgumentException("Argument \"action\" is marked as non-null but was passed a null value.");
    }
    return new RequireTwoFactorAuthArgs(action);
  }

  public String getAction() {
    return action;
  }

  public Bundle toBundle() {
    Bundle result = new Bundle();
    result.putString("action", action);
    return result;
  }

  public static final class Builder {
    private final String action;

    public Builder(String action) {
      if (action == null) {
        throw new IllegalArgumentException("Argument \"action\" is marked as non-null but was passed a null value.");
      }
      this.action = action;
    }

    public RequireTwoFactorAuthArgs build() {
      return new RequireTwoFactorAuthArgs(action);
    }
  }
}
