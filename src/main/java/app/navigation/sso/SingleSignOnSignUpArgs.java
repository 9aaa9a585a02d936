/*
 * Reads five required arguments for the sign-up screen from a Bundle into a private map: two
 * non-null strings, two ints and a boolean. fromBundle checks them in a fixed order and throws
 * IllegalArgumentException on the first missing key or null string, so every instance holds all
 * five. The getters unbox or cast those entries, and equals, hashCode and toString rely on the
 * getters.
 */
package app.navigation.sso;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import java.util.HashMap;

public class SingleSignOnSignUpArgs implements NavArgs {
  private final HashMap arguments = new HashMap();

  private SingleSignOnSignUpArgs() {
  }

  @SuppressWarnings("unchecked")
  public static SingleSignOnSignUpArgs fromBundle(Bundle bundle) {
    SingleSignOnSignUpArgs __result = new SingleSignOnSignUpArgs();
    bundle.setClassLoader(SingleSignOnSignUpArgs.class.getClassLoader());
    if (bundle.containsKey("emailKey")) {
      String emailKey;
      // getString returns null for a stored null and for a value of another type, so both end in
      // the non-null error below.
      emailKey = bundle.getString("emailKey");
      if (emailKey == null) {
        throw new IllegalArgumentException("Argument \"emailKey\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("emailKey", emailKey);
    } else {
      throw new IllegalArgumentException("Required argument \"emailKey\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("firebaseTokenKey")) {
      String firebaseTokenKey;
      firebaseTokenKey = bundle.getString("firebaseTokenKey");
      if (firebaseTokenKey == null) {
        throw new IllegalArgumentException("Argument \"firebaseTokenKey\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("firebaseTokenKey", firebaseTokenKey);
    } else {
      throw new IllegalArgumentException("Required argument \"firebaseTokenKey\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("authType")) {
      int authType;
      // There is no range check: any int is accepted as authType, including the 0 that getInt
      // returns when the key holds another type. The same holds for featureType below.
      authType = bundle.getInt("authType");
      __result.arguments.put("authType", authType);
    } else {
      throw new IllegalArgumentException("Required argument \"authType\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("featureType")) {
      int featureType;
      featureType = bundle.getInt("featureType");
      __result.arguments.put("featureType", featureType);
    } else {
      throw new IllegalArgumentException("Required argument \"featureType\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("needSyncKeysAndPasswords")) {
      boolean needSyncKeysAndPasswords;
      // A non-boolean value under this key reads as false instead of failing.
      needSyncKeysAndPasswords = bundle.getBoolean("needSyncKeysAndPasswords");
      __result.arguments.put("needSyncKeysAndPasswords", needSyncKeysAndPasswords);
    } else {
      throw new IllegalArgumentException("Required argument \"needSyncKeysAndPasswords\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public int getAuthType() {
    // The unboxing never meets null, because fromBundle stores authType in every instance; the
    // same holds for featureType and needSyncKeysAndPasswords.
    return (Integer) arguments.get("authType");
  }

  @SuppressWarnings("unchecked")
  public String getEmailKey() {
    return (String) arguments.get("emailKey");
  }

  @SuppressWarnings("unchecked")
  public int getFeatureType() {
    return (Integer) arguments.get("featureType");
  }

  @SuppressWarnings("unchecked")
  public String getFirebaseTokenKey() {
    return (String) arguments.get("firebaseTokenKey");
  }

  @SuppressWarnings("unchecked")
  public boolean getNeedSyncKeysAndPasswords() {
    return (Boolean) arguments.get("needSyncKeysAndPasswords");
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    SingleSignOnSignUpArgs that = (SingleSignOnSignUpArgs) object;
    if (arguments.containsKey("emailKey") != that.arguments.containsKey("emailKey")) {
      return false;
    }
    if (getEmailKey() != null ? !getEmailKey().equals(that.getEmailKey()) : that.getEmailKey() != null) {
      return false;
    }
    if (arguments.containsKey("firebaseTokenKey") != that.arguments.containsKey("firebaseTokenKey")) {
      return false;
    }
    if (getFirebaseTokenKey() != null ? !getFirebaseTokenKey().equals(that.getFirebaseTokenKey()) : that.getFirebaseTokenKey() != null) {
      return false;
    }
    // After fromBundle both instances hold every key, so each containsKey test agrees, and the
    // primitive comparisons that follow decide equality.
    if (arguments.containsKey("authType") != that.arguments.containsKey("authType")) {
      return false;
    }
    if (getAuthType() != that.getAuthType()) {
      return false;
    }
    if (arguments.containsKey("featureType") != that.arguments.containsKey("featureType")) {
      return false;
    }
    if (getFeatureType() != that.getFeatureType()) {
      return false;
    }
    if (arguments.containsKey("needSyncKeysAndPasswords") != that.arguments.containsKey("needSyncKeysAndPasswords")) {
      return false;
    }
    if (getNeedSyncKeysAndPasswords() != that.getNeedSyncKeysAndPasswords()) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    result = 31 * result + (getEmailKey() != null ? getEmailKey().hashCode() : 0);
    result = 31 * result + (getFirebaseTokenKey() != null ? getFirebaseTokenKey().hashCode() : 0);
    // The ints are added directly, and int overflow wraps without error. Partway through, a
    // running result r and an authType of 3 become 31 * r + 3.
    result = 31 * result + getAuthType();
    result = 31 * result + getFeatureType();
    result = 31 * result + (getNeedSyncKeysAndPasswords() ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    return "SingleSignOnSignUpArgs{"
        + "emailKey=" + getEmailKey()
        + ", firebaseTokenKey=" + getFirebaseTokenKey()
        + ", authType=" + getAuthType()
        + ", featureType=" + getFeatureType()
        + ", needSyncKeysAndPasswords=" + getNeedSyncKeysAndPasswords()
        + "}";
  }
}
