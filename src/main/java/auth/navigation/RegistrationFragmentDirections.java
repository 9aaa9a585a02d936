/*
 * Builds the navigation actions that leave the registration screen. Three of them carry no
 * arguments and hold only an action id. The login action carries a required sync flag plus an
 * optional email and feature type, set through chainable setters. Its getArguments emits the same
 * three keys that LoginFragmentArgs.fromBundle reads, filling in defaults for the optional ones.
 */
package auth.navigation;

import android.os.Bundle;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.server.auditor.ssh.client.R;

import java.util.HashMap;

public class RegistrationFragmentDirections {
  public static NavDirections actionRegistrationToSingleSignOnFlow() {
    return new ActionOnlyNavDirections(R.id.action_registration_to_single_sign_on_flow);
  }

  public static NavDirections actionRegistrationToProTrialAccountSuccessfullyRegistered(
      ) {
    return new ActionOnlyNavDirections(R.id.action_registration_to_pro_trial_account_successfully_registered);
  }

  /**
   * needSyncKeysAndPasswords is fixed here because the action has no setter for it.
   */
  public static ActionRegistrationToLogin actionRegistrationToLogin(boolean needSyncKeysAndPasswords) {
    return new ActionRegistrationToLogin(needSyncKeysAndPasswords);
  }

  public static NavDirections actionRegistrationToFreeSuccessScreen() {
    return new ActionOnlyNavDirections(R.id.action_registration_to_freeSuccessScreen);
  }

  public static class ActionRegistrationToLogin implements NavDirections {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionRegistrationToLogin(boolean needSyncKeysAndPasswords) {
      // Put in the constructor, so this key is always present and its getter and getArguments
      // always find it.
      arguments.put("needSyncKeysAndPasswords", needSyncKeysAndPasswords);
    }

    @SuppressWarnings("unchecked")
    public ActionRegistrationToLogin setEmail(String email) {
      // Unlike the constructor argument, email is optional, but once set it must not be null.
      if (email == null) {
        throw new IllegalArgumentException("Argument \"email\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("email", email);
      return this;
    }

    @SuppressWarnings("unchecked")
    public ActionRegistrationToLogin setFeatureType(int featureType) {
      // Returns this, so calls chain, e.g.
      // actionRegistrationToLogin(true).setEmail(email).setFeatureType(type).
      this.arguments.put("featureType", featureType);
      return this;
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
      ActionRegistrationToLogin that = (ActionRegistrationToLogin) object;
      // An action whose email was never set differs from one whose email was set explicitly, even
      // to an empty string, although getArguments writes an empty email for the former.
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
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (getEmail() != null ? getEmail().hashCode() : 0);
      // Uses getFeatureType, so an unset feature type contributes 109, the same as setting it to
      // 109, although equals tells those two apart by key presence.
      result = 31 * result + getFeatureType();
      result = 31 * result + (getNeedSyncKeysAndPasswords() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @SuppressWarnings("unchecked")
    public String getEmail() {
      return (String) arguments.get("email");
    }

    @SuppressWarnings("unchecked")
    public int getFeatureType() {
      // 109 is the same fallback getArguments writes, so the getter and the Bundle agree for an
      // unset value.
      if (!arguments.containsKey("featureType")) {
        return 109;
      }
      return (int) arguments.get("featureType");
    }

    @SuppressWarnings("unchecked")
    public boolean getNeedSyncKeysAndPasswords() {
      return (boolean) arguments.get("needSyncKeysAndPasswords");
    }

    @Override
    public int getActionId() {
      return R.id.action_registration_to_login;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      // Example: actionRegistrationToLogin(false) with no setters gives a Bundle with an empty
      // email, featureType 109 and needSyncKeysAndPasswords false.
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
    public String toString() {
      return "ActionRegistrationToLogin(actionId=" + getActionId() + "){"
          + "email=" + getEmail()
          + ", featureType=" + getFeatureType()
          + ", needSyncKeysAndPasswords=" + getNeedSyncKeysAndPasswords()
          + "}";
    }
  }
}
