/*
 * Holds the login screen's arguments in a raw map keyed by the same strings the Bundle uses, and
 * converts between that map and a Bundle in both directions. fromBundle fills absent optional keys
 * with defaults (an empty email and featureType 109) and requires needSyncKeysAndPasswords. The
 * Builder takes that flag in its constructor and sets nothing else. Getters, equals, hashCode and
 * toString all read the map, so objects from the two paths can report the same values yet hold
 * different key sets.
 */
package auth.navigation;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import java.util.HashMap;

public class LoginFragmentArgs implements NavArgs {
  /**
   * No method writes to this map after construction, so an instance keeps the keys it was built
   * with.
   */
  private final HashMap arguments = new HashMap();

  @SuppressWarnings("unchecked")
  private LoginFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  private LoginFragmentArgs(HashMap argumentsMap) {
    // Entries are copied, so this instance owns its own map rather than sharing the Builder's.
    this.arguments.putAll(argumentsMap);
  }

  @SuppressWarnings("unchecked")
  public static LoginFragmentArgs fromBundle(Bundle bundle) {
    LoginFragmentArgs returnValue = new LoginFragmentArgs();
    // Sets the class loader the Bundle uses when unparcelling its values, before any get call
    // below reads from it.
    bundle.setClassLoader(LoginFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("email")) {
      String email;
      email = bundle.getString("email");
      // A key that is present but holds null is rejected, whereas a missing key falls back to an
      // empty email below.
      if (email == null) {
        throw new IllegalArgumentException("Argument \"email\" is marked as non-null but was passed a null value.");
      }
      returnValue.arguments.put("email", email);
    } else {
      returnValue.arguments.put("email", "");
    }
    if (bundle.containsKey("featureType")) {
      int featureType;
      featureType = bundle.getInt("featureType");
      returnValue.arguments.put("featureType", featureType);
    } else {
      returnValue.arguments.put("featureType", 109);
    }
    if (bundle.containsKey("needSyncKeysAndPasswords")) {
      boolean needSyncKeysAndPasswords;
      needSyncKeysAndPasswords = bundle.getBoolean("needSyncKeysAndPasswords");
      returnValue.arguments.put("needSyncKeysAndPasswords", needSyncKeysAndPasswords);
    } else {
      // This flag has no default, so a Bundle without it produces no arguments at all and the
      // unboxing getter never sees a missing value.
      throw new IllegalArgumentException("Required argument \"needSyncKeysAndPasswords\" is missing and does not have an android:defaultValue");
    }
    return returnValue;
  }

  @SuppressWarnings("unchecked")
  public String getEmail() {
    return (String) arguments.get("email");
  }

  @SuppressWarnings("unchecked")
  public int getFeatureType() {
    // Falls back to 109 when the key is absent, which is the case for every instance built through
    // the Builder.
    return arguments.containsKey("featureType") ? (int) arguments.get("featureType") : 109;
  }

  @SuppressWarnings("unchecked")
  public boolean getNeedSyncKeysAndPasswords() {
    // Both construction paths put this key, so the cast from the boxed map value never meets null.
    return (boolean) arguments.get("needSyncKeysAndPasswords");
  }

  /**
   * Writes defaults for a missing email and featureType, so a Builder-built instance yields a
   * Bundle that fromBundle reads back with all three keys present.
   */
  @SuppressWarnings("unchecked")
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("email")) {
      String email = (String) arguments.get("email");
      __result.putString("email", email);
    } else {
      __result.putString("email", "");
    }
    if (arguments.containsKey("featureType")) {
      int featureType = (int) arguments.get("featureType");
      __result.putInt("featureType", featureType);
    } else {
      __result.putInt("featureType", 109);
    }
    if (arguments.containsKey("needSyncKeysAndPasswords")) {
      boolean needSyncKeysAndPasswords = (boolean) arguments.get("needSyncKeysAndPasswords");
      __result.putBoolean("needSyncKeysAndPasswords", needSyncKeysAndPasswords);
    }
    return __result;
  }

  @Override
  @SuppressWarnings("unchecked")
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    LoginFragmentArgs that = (LoginFragmentArgs) object;
    // Key presence is checked before values, so Builder(true).build() and fromBundle of a Bundle
    // holding only needSyncKeysAndPasswords=true differ here, even though both report featureType
    // 109.
    if (arguments.containsKey("email") != that.arguments.containsKey("email")) {
      return false;
    }
    if (getEmail() != null ? !getEmail().equals(that.getEmail()) : that.getEmail() != null) {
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
    // Example: Builder(true).build() has no email (null, adds 0) and no featureType (getter gives
    // 109), giving 31*1+0=31, then 31*31+109=1070, then 31*1070+1=33171.
    result = 31 * result + (getEmail() != null ? getEmail().hashCode() : 0);
    result = 31 * result + (getFeatureType());
    result = 31 * result + (getNeedSyncKeysAndPasswords() ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    return "LoginArgs{"
        + "email=" + getEmail()
        + ", featureType=" + getFeatureType()
        + ", needSyncKeysAndPasswords=" + getNeedSyncKeysAndPasswords()
        + "}";
  }

  public static final class Builder {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(boolean needSyncKeysAndPasswords) {
      this.arguments.put("needSyncKeysAndPasswords", needSyncKeysAndPasswords);
    }

    @SuppressWarnings("unchecked")
    public LoginFragmentArgs build() {
      LoginFragmentArgs result = new LoginFragmentArgs(arguments);
      return result;
    }
  }
}
