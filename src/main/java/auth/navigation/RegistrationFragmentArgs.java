/*
 * Holds the registration screen's four arguments and converts them to and from a Bundle.
 * fromBundle gives every key a default when it is absent, so its result always holds all four
 * keys. The Builder instead holds only the keys whose setters were called and offers no setter for
 * email. toBundle writes defaults for anything missing, so a Builder result passed through
 * toBundle and then fromBundle comes back complete.
 */
package auth.navigation;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import java.util.HashMap;

/**
 * Arguments for the registration screen, held in a raw map keyed by the same strings used in the
 * Bundle. Getters unbox map values directly; apart from featureType, each read relies on that key
 * being present.
 */
public class RegistrationFragmentArgs implements NavArgs {
  private final HashMap arguments = new HashMap();

  @SuppressWarnings("unchecked")
  private RegistrationFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  private RegistrationFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @SuppressWarnings("unchecked")
  public static RegistrationFragmentArgs fromBundle(Bundle bundle) {
    RegistrationFragmentArgs returnValue = new RegistrationFragmentArgs();
    // Sets the loader the Bundle uses to unparcel values before any read below.
    bundle.setClassLoader(RegistrationFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("featureType")) {
      int featureType;
      featureType = bundle.getInt("featureType");
      returnValue.arguments.put("featureType", featureType);
    } else {
      returnValue.arguments.put("featureType", 109);
    }
    if (bundle.containsKey("email")) {
      String email;
      email = bundle.getString("email");
      // A present but null email is rejected; only an absent key gets the empty-string default.
      if (email == null) {
        throw new IllegalArgumentException("Argument \"email\" is marked as non-null but was passed a null value.");
      }
      returnValue.arguments.put("email", email);
    } else {
      returnValue.arguments.put("email", "");
    }
    if (bundle.containsKey("needTrialAccount")) {
      boolean needTrialAccount;
      needTrialAccount = bundle.getBoolean("needTrialAccount");
      returnValue.arguments.put("needTrialAccount", needTrialAccount);
    } else {
      // Absent flags default to true here, unlike the login arguments, where the sync flag is
      // required.
      returnValue.arguments.put("needTrialAccount", true);
    }
    if (bundle.containsKey("needSyncKeysAndPasswords")) {
      boolean needSyncKeysAndPasswords;
      needSyncKeysAndPasswords = bundle.getBoolean("needSyncKeysAndPasswords");
      returnValue.arguments.put("needSyncKeysAndPasswords", needSyncKeysAndPasswords);
    } else {
      returnValue.arguments.put("needSyncKeysAndPasswords", true);
    }
    return returnValue;
  }

  @SuppressWarnings("unchecked")
  public int getFeatureType() {
    return arguments.containsKey("featureType") ? (int) arguments.get("featureType") : 109;
  }

  @SuppressWarnings("unchecked")
  public String getEmail() {
    // Returns null for a Builder result, since the Builder has no way to add this key.
    return (String) arguments.get("email");
  }

  @SuppressWarnings("unchecked")
  public boolean getNeedTrialAccount() {
    // A Builder result that never called setNeedTrialAccount holds no value here, and unboxing it
    // throws NullPointerException; equals, hashCode and toString call this getter too.
    return (boolean) arguments.get("needTrialAccount");
  }

  @SuppressWarnings("unchecked")
  public boolean getNeedSyncKeysAndPasswords() {
    // The same holds for Builder results that never called setNeedSyncKeysAndPasswords.
    return (boolean) arguments.get("needSyncKeysAndPasswords");
  }

  @SuppressWarnings("unchecked")
  public Bundle toBundle() {
    // Example: new Builder().setNeedTrialAccount(false).build().toBundle() gives featureType 109,
    // an empty email, needTrialAccount false and needSyncKeysAndPasswords true, with featureType,
    // email and the sync flag taken from the else branches.
    Bundle __result = new Bundle();
    if (arguments.containsKey("featureType")) {
      int featureType = (int) arguments.get("featureType");
      __result.putInt("featureType", featureType);
    } else {
      __result.putInt("featureType", 109);
    }
    if (arguments.containsKey("email")) {
      String email = (String) arguments.get("email");
      __result.putString("email", email);
    } else {
      __result.putString("email", "");
    }
    if (arguments.containsKey("needTrialAccount")) {
      boolean needTrialAccount = (boolean) arguments.get("needTrialAccount");
      __result.putBoolean("needTrialAccount", needTrialAccount);
    } else {
      __result.putBoolean("needTrialAccount", true);
    }
    if (arguments.containsKey("needSyncKeysAndPasswords")) {
      boolean needSyncKeysAndPasswords = (boolean) arguments.get("needSyncKeysAndPasswords");
      __result.putBoolean("needSyncKeysAndPasswords", needSyncKeysAndPasswords);
    } else {
      __result.putBoolean("needSyncKeysAndPasswords", true);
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
    RegistrationFragmentArgs that = (RegistrationFragmentArgs) object;
    // Key presence is compared before values, so a fromBundle result never matches a Builder
    // result, since only the former holds an email key.
    if (arguments.containsKey("featureType") != that.arguments.containsKey("featureType")) {
      return false;
    }
    if (getFeatureType() != that.getFeatureType()) {
      return false;
    }
    if (arguments.containsKey("email") != that.arguments.containsKey("email")) {
      return false;
    }
    if (getEmail() != null ? !getEmail().equals(that.getEmail()) : that.getEmail() != null) {
      return false;
    }
    if (arguments.containsKey("needTrialAccount") != that.arguments.containsKey("needTrialAccount")) {
      return false;
    }
    if (getNeedTrialAccount() != that.getNeedTrialAccount()) {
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
    // Example: a Builder result with both flags set to false and nothing else gives 31*1+109=140,
    // then 31*140+0=4340 for the null email, then 134540 and 4170740 for the two false flags.
    result = 31 * result + (getFeatureType());
    result = 31 * result + (getEmail() != null ? getEmail().hashCode() : 0);
    result = 31 * result + (getNeedTrialAccount() ? 1 : 0);
    result = 31 * result + (getNeedSyncKeysAndPasswords() ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    return "RegistrationArgs{"
        + "featureType=" + getFeatureType()
        + ", email=" + getEmail()
        + ", needTrialAccount=" + getNeedTrialAccount()
        + ", needSyncKeysAndPasswords=" + getNeedSyncKeysAndPasswords()
        + "}";
  }

  public static final class Builder {
    /**
     * Starts empty; each setter overwrites its key, so calling a setter twice keeps the last
     * value.
     */
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder() {
    }

    @SuppressWarnings("unchecked")
    public RegistrationFragmentArgs build() {
      // The map is copied into the new instance, so the same Builder can keep being changed and
      // reused without affecting arguments already built.
      RegistrationFragmentArgs result = new RegistrationFragmentArgs(arguments);
      return result;
    }

    @SuppressWarnings("unchecked")
    public RegistrationFragmentArgs.Builder setFeatureType(int featureType) {
      this.arguments.put("featureType", featureType);
      return this;
    }

    @SuppressWarnings("unchecked")
    public RegistrationFragmentArgs.Builder setNeedTrialAccount(boolean needTrialAccount) {
      this.arguments.put("needTrialAccount", needTrialAccount);
      return this;
    }

    @SuppressWarnings("unchecked")
    public RegistrationFragmentArgs.Builder setNeedSyncKeysAndPasswords(boolean needSyncKeysAndPasswords) {
      this.arguments.put("needSyncKeysAndPasswords", needSyncKeysAndPasswords);
      return this;
    }
  }
}
