/*
 * Reads the two-factor screen's arguments from a bundle, requiring the email and the encoded
 * password and letting both sign-on tokens be absent. fromBundle checks the required keys before
 * building, so an instance never holds a null email or password.
 */
package navargs;

import android.os.Bundle;

import androidx.navigation.NavArgs;

/**
 * Arguments of the two-factor code screen: the account's email, the encoded password (hex), and
 * the single sign-on tokens, which may be null.
 */
public class LoginRequireTwoFactorCodeArgs implements NavArgs {
  private final String email;
  private final String encodedPasswordHex;
  private final String firebaseToken;
  private final String ssoDomainToken;

  private LoginRequireTwoFactorCodeArgs(String email, String encodedPasswordHex, String firebaseToken,
      String ssoDomainToken) {
    this.email = email;
    this.encodedPasswordHex = encodedPasswordHex;
    this.firebaseToken = firebaseToken;
    this.ssoDomainToken = ssoDomainToken;
  }

  public static LoginRequireTwoFactorCodeArgs fromBundle(Bundle bundle) {
    // Sets the class loader the bundle uses if it still has to unparcel its contents, before any
    // value is read.
    bundle.setClassLoader(LoginRequireTwoFactorCodeArgs.class.getClassLoader());
    // Checks the keys in this order, so when both are missing the exception names "email". A key
    // stored with a null value fails the same way as an absent one, since getString returns null
    // for both.
    for (String key : new String[] {"email", "encodedPasswordHex"}) {
      if (bundle.getString(key) == null) {
        throw new IllegalArgumentException("Required argument \"" + key + "\" is missing and does not have an android:defaultValue");
      }
    }
    // The two tokens are read without checks and stay null when absent.
    return new LoginRequireTwoFactorCodeArgs(bundle.getString("email"), bundle.getString("encodedPasswordHex"),
        bundle.getString("firebaseToken"), bundle.getString("ssoDomainToken"));
  }

  public String getEmail() {
    return email;
  }

  public String getEncodedPasswordHex() {
    return encodedPasswordHex;
  }

  public String getFirebaseToken() {
    return firebaseToken;
  }

  public String getSsoDomainToken() {
    return ssoDomainToken;
  }
}
