/*
 * Builds the navigation actions that leave the login screen: one carries no arguments, one carries
 * credentials for a two-factor step, and one carries an auth response model. The static factory
 * methods are the only way to create the argument-carrying actions, because their constructors are
 * private and check required values. Each of these actions stores its values in a raw map and
 * turns it into a Bundle in getArguments, while getActionId supplies the fixed action resource id.
 * Their equals and hashCode include that id as well as the values.
 */
package auth.navigation;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.synchronization.api.models.user.AuthResponseModel;

import java.io.Serializable;
import java.util.HashMap;

public class LoginFragmentDirections {
  /**
   * The returned directions carry only the action id and an empty argument set.
   */
  public static NavDirections actionLoginToSingleSignOnFlow() {
    return new ActionOnlyNavDirections(R.id.action_login_to_single_sign_on_flow);
  }

  /**
   * email and encodedPasswordHex must be non-null or the constructor throws
   * IllegalArgumentException; firebaseToken and ssoDomainToken may be null.
   */
  public static ActionLoginToLoginRequireTwoFactorCode actionLoginToLoginRequireTwoFactorCode(
      String email, String encodedPasswordHex, String firebaseToken,
      String ssoDomainToken) {
    return new ActionLoginToLoginRequireTwoFactorCode(email, encodedPasswordHex, firebaseToken,
        ssoDomainToken);
  }

  /**
   * authResponseModel must be non-null; the constructor throws IllegalArgumentException otherwise.
   */
  public static ActionLoginToTeamSetupRequest actionLoginToTeamSetupRequest(
      AuthResponseModel authResponseModel) {
    return new ActionLoginToTeamSetupRequest(authResponseModel);
  }

  public static class ActionLoginToLoginRequireTwoFactorCode implements NavDirections {
    /**
     * Holds all four keys after construction, possibly with null token values, so every
     * containsKey check in this class is true.
     */
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionLoginToLoginRequireTwoFactorCode(String email,
        String encodedPasswordHex, String firebaseToken, String ssoDomainToken) {
      if (email == null) {
        throw new IllegalArgumentException("Argument \"email\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("email", email);
      if (encodedPasswordHex == null) {
        throw new IllegalArgumentException("Argument \"encodedPasswordHex\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("encodedPasswordHex", encodedPasswordHex);
      // The tokens get no null check, yet their keys are still added, so a null token is stored as
      // a present key with a null value.
      this.arguments.put("firebaseToken", firebaseToken);
      this.arguments.put("ssoDomainToken", ssoDomainToken);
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
      ActionLoginToLoginRequireTwoFactorCode that = (ActionLoginToLoginRequireTwoFactorCode) object;
      // Compares presence and then value for each of the four strings, with null equal only to
      // null, and finally the action id.
      if (arguments.containsKey("email") != that.arguments.containsKey("email")) {
        return false;
      }
      if (getEmail() != null ? !getEmail().equals(that.getEmail()) : that.getEmail() != null) {
        return false;
      }
      if (arguments.containsKey("encodedPasswordHex") != that.arguments.containsKey("encodedPasswordHex")) {
        return false;
      }
      if (getEncodedPasswordHex() != null ? !getEncodedPasswordHex().equals(that.getEncodedPasswordHex()) : that.getEncodedPasswordHex() != null) {
        return false;
      }
      if (arguments.containsKey("firebaseToken") != that.arguments.containsKey("firebaseToken")) {
        return false;
      }
      if (getFirebaseToken() != null ? !getFirebaseToken().equals(that.getFirebaseToken()) : that.getFirebaseToken() != null) {
        return false;
      }
      if (arguments.containsKey("ssoDomainToken") != that.arguments.containsKey("ssoDomainToken")) {
        return false;
      }
      if (getSsoDomainToken() != null ? !getSsoDomainToken().equals(that.getSsoDomainToken()) : that.getSsoDomainToken() != null) {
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
      // Folds each string's hash, or 0 for null, into a running value multiplied by 31 at each
      // step, then the action id, matching the fields equals compares.
      result = 31 * result + (getEmail() != null ? getEmail().hashCode() : 0);
      result = 31 * result + (getEncodedPasswordHex() != null ? getEncodedPasswordHex().hashCode() : 0);
      result = 31 * result + (getFirebaseToken() != null ? getFirebaseToken().hashCode() : 0);
      result = 31 * result + (getSsoDomainToken() != null ? getSsoDomainToken().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @SuppressWarnings("unchecked")
    public String getEmail() {
      return (String) arguments.get("email");
    }

    @SuppressWarnings("unchecked")
    public String getEncodedPasswordHex() {
      return (String) arguments.get("encodedPasswordHex");
    }

    @SuppressWarnings("unchecked")
    public String getFirebaseToken() {
      return (String) arguments.get("firebaseToken");
    }

    @SuppressWarnings("unchecked")
    public String getSsoDomainToken() {
      return (String) arguments.get("ssoDomainToken");
    }

    @Override
    public int getActionId() {
      return R.id.action_login_to_loginRequireTwoFactorCode;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      // Because the constructor adds every key, the Bundle always gets all four entries, and a
      // null token is written as a null string value rather than left out.
      Bundle __result = new Bundle();
      if (arguments.containsKey("email")) {
        String email = (String) arguments.get("email");
        __result.putString("email", email);
      }
      if (arguments.containsKey("encodedPasswordHex")) {
        String encodedPasswordHex = (String) arguments.get("encodedPasswordHex");
        __result.putString("encodedPasswordHex", encodedPasswordHex);
      }
      if (arguments.containsKey("firebaseToken")) {
        String firebaseToken = (String) arguments.get("firebaseToken");
        __result.putString("firebaseToken", firebaseToken);
      }
      if (arguments.containsKey("ssoDomainToken")) {
        String ssoDomainToken = (String) arguments.get("ssoDomainToken");
        __result.putString("ssoDomainToken", ssoDomainToken);
      }
      return __result;
    }

    @Override
    public String toString() {
      return "ActionLoginToLoginRequireTwoFactorCode(actionId=" + getActionId() + "){"
          + "email=" + getEmail()
          + ", encodedPasswordHex=" + getEncodedPasswordHex()
          + ", firebaseToken=" + getFirebaseToken()
          + ", ssoDomainToken=" + getSsoDomainToken()
          + "}";
    }
  }

  public static class ActionLoginToTeamSetupRequest implements NavDirections {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionLoginToTeamSetupRequest(AuthResponseModel authResponseModel) {
      // Rejecting null here means the map always holds a non-null model for the getter, equals,
      // hashCode and getArguments.
      if (authResponseModel == null) {
        throw new IllegalArgumentException("Argument \"authResponseModel\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("authResponseModel", authResponseModel);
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
      ActionLoginToTeamSetupRequest that = (ActionLoginToTeamSetupRequest) object;
      if (arguments.containsKey("authResponseModel") != that.arguments.containsKey("authResponseModel")) {
        return false;
      }
      // Delegates to AuthResponseModel.equals, so whether two actions match depends on how that
      // class defines equality.
      if (getAuthResponseModel() != null ? !getAuthResponseModel().equals(that.getAuthResponseModel()) : that.getAuthResponseModel() != null) {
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
      // Combines the model's hash with the action id in the same 31-based way as the two-factor
      // action.
      result = 31 * result + (getAuthResponseModel() != null ? getAuthResponseModel().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @SuppressWarnings("unchecked")
    public AuthResponseModel getAuthResponseModel() {
      return (AuthResponseModel) arguments.get("authResponseModel");
    }

    @Override
    public int getActionId() {
      return R.id.action_login_to_teamSetupRequest;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // The storage method is chosen from the declared class, not the runtime object: a Parcelable
      // type goes through putParcelable, otherwise a Serializable type goes through
      // putSerializable, and a type that is neither makes getArguments throw
      // UnsupportedOperationException.
      if (arguments.containsKey("authResponseModel")) {
        AuthResponseModel authResponseModel = (AuthResponseModel) arguments.get("authResponseModel");
        // A null model is stored through putParcelable as well
        if (Parcelable.class.isAssignableFrom(AuthResponseModel.class) || authResponseModel == null) {
          // Class.cast checks the model against Parcelable before the Bundle stores it, and passes
          // a null reference through unchanged.
          __result.putParcelable("authResponseModel", (Parcelable) Parcelable.class.cast(authResponseModel));
        } else if (Serializable.class.isAssignableFrom(AuthResponseModel.class)) {
          __result.putSerializable("authResponseModel", (Serializable) Serializable.class.cast(authResponseModel));
        } else {
          throw new UnsupportedOperationException(AuthResponseModel.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __result;
    }

    @Override
    public String toString() {
      return "ActionLoginToTeamSetupRequest(actionId=" + getActionId() + "){"
          + "authResponseModel=" + getAuthResponseModel()
          + "}";
    }
  }
}
