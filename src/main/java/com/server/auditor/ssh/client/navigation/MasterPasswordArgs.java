/*
 * Typed arguments of the master-password screen, with email as the single key. fromBundle reads
 * and checks the value; toBundle and the Builder go the other way.
 */
package com.server.auditor.ssh.client.navigation;

import android.os.Bundle;

import androidx.navigation.NavArgs;

/** Arguments of the master password screen: the email of the account to unlock. */
public class MasterPasswordArgs implements NavArgs {
  private final String email;

  private MasterPasswordArgs(String email) {
    this.email = email;
  }

  public static MasterPasswordArgs fromBundle(Bundle bundle) {
    // The class loader is set before any value is read so the Bundle can unparcel its contents.
    bundle.setClassLoader(MasterPasswordArgs.class.getClassLoader());
    // Only the key's presence is checked. A key stored with a null value passes and yields a null
    // email.
    if (!bundle.containsKey("email")) {
      throw new IllegalArgumentException("Required argument \"email\" is missing and does not have an android:defaultValue");
    }
    return new MasterPasswordArgs(bundle.getString("email"));
  }

  public String getEmail() {
    return email;
  }

  public Bundle toBundle() {
    Bundle result = new Bundle();
    result.putString("email", email);
    return result;
  }

  public static final class Builder {
    private final String email;

    public Builder(String email) {
      this.email = email;
    }

    public MasterPasswordArgs build() {
      return new MasterPasswordArgs(email);
    }
  }
}
