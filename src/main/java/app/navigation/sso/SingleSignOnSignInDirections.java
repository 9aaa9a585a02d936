/*
 * Builds the two navigation actions that leave the single sign-on sign-in screen. One goes to the
 * two-factor code screen with four strings, and the other goes to team setup with an
 * AuthResponseModel. Each static factory calls a private constructor that checks the arguments and
 * stores them in a map. getArguments copies that map into a new Bundle, and getActionId returns
 * the action's resource id. equals and hashCode cover every stored argument plus the action id,
 * and toString prints them all.
 */
package app.navigation.sso;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavDirections;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.synchronization.api.models.user.AuthResponseModel;

import java.io.Serializable;
import java.util.HashMap;

public class SingleSignOnSignInDirections {
  public static ActionSingleSignOnSignInToLoginRequireTwoFactorCode actionSingleSignOnSignInToLoginRequireTwoFactorCode(
      String email, String encodedPasswordHex, String firebaseToken, String ssoDomainToken) {
    return new ActionSingleSignOnSignInToLoginRequireTwoFactorCode(email, encodedPasswordHex, firebaseToken, ssoDomainToken);
  }

  public static ActionSingleSignOnSignInToTeamSetupRequest actionSingleSignOnSignInToTeamSetupRequest(
      AuthResponseModel authResponseModel) {
    return new ActionSingleSignOnSignInToTeamSetupRequest(authResponseModel);
  }

  public static class ActionSingleSignOnSignInToLoginRequireTwoFactorCode implements
      NavDirections {
    /**
     * Holds all four keys after construction, including a token that is null, so every containsKey
     * check in this class is true.
     */
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionSingleSignOnSignInToLoginRequireTwoFactorCode(String email,
        String encodedPasswordHex, String firebaseToken, String ssoDomainToken) {
      // Only email and encodedPasswordHex are required, and they are checked in that order. email
      // is stored before the password check runs, but a null password still throws, so the
      // constructor never returns a partly filled instance.
      if (email == null) {
        throw new IllegalArgumentException("Argument \"email\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("email", email);
      if (encodedPasswordHex == null) {
        throw new IllegalArgumentException("Argument \"encodedPasswordHex\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("encodedPasswordHex", encodedPasswordHex);
      // Both tokens are stored without a null check, so null is a legal value for each. It travels
      // through getArguments, equals and hashCode like any other value.
      this.arguments.put("firebaseToken", firebaseToken);
      this.arguments.put("ssoDomainToken", ssoDomainToken);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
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
        // putString accepts null, so a null token still creates its key in the Bundle, holding a
        // null value.
        __result.putString("firebaseToken", firebaseToken);
      }
      if (arguments.containsKey("ssoDomainToken")) {
        String ssoDomainToken = (String) arguments.get("ssoDomainToken");
        __result.putString("ssoDomainToken", ssoDomainToken);
      }
      return __result;
    }

    @Override
    @SuppressWarnings("unchecked")
    public int getActionId() {
      return R.id.action_singleSignOnSignIn_to_loginRequireTwoFactorCode;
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
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionSingleSignOnSignInToLoginRequireTwoFactorCode that = (ActionSingleSignOnSignInToLoginRequireTwoFactorCode) object;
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
      // This null-safe comparison matters for the tokens: two null tokens are equal, while a null
      // and a non-null token are not.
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
      // Each string adds its hashCode, or 0 when null, in declared order, so swapping the two
      // token values usually changes the result.
      result = 31 * result + (getEmail() != null ? getEmail().hashCode() : 0);
      result = 31 * result + (getEncodedPasswordHex() != null ? getEncodedPasswordHex().hashCode() : 0);
      result = 31 * result + (getFirebaseToken() != null ? getFirebaseToken().hashCode() : 0);
      result = 31 * result + (getSsoDomainToken() != null ? getSsoDomainToken().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionSingleSignOnSignInToLoginRequireTwoFactorCode(actionId=" + getActionId() + "){"
          + "email=" + getEmail()
          + ", encodedPasswordHex=" + getEncodedPasswordHex()
          + ", firebaseToken=" + getFirebaseToken()
          + ", ssoDomainToken=" + getSsoDomainToken()
          + "}";
    }
  }

  public static class ActionSingleSignOnSignInToTeamSetupRequest implements NavDirections {
    private final HashMap arguments = new HashMap();

    /**
     * Construction rejects a null AuthResponseModel, so the map's single entry always holds a
     * non-null model.
     */
    @SuppressWarnings("unchecked")
    private ActionSingleSignOnSignInToTeamSetupRequest(AuthResponseModel authResponseModel) {
      if (authResponseModel == null) {
        throw new IllegalArgumentException("Argument \"authResponseModel\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("authResponseModel", authResponseModel);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("authResponseModel")) {
        AuthResponseModel authResponseModel = (AuthResponseModel) arguments.get("authResponseModel");
        // Stored as Parcelable when possible, otherwise as Serializable
        if (Parcelable.class.isAssignableFrom(AuthResponseModel.class) || authResponseModel == null) {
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
    @SuppressWarnings("unchecked")
    public int getActionId() {
      return R.id.action_singleSignOnSignIn_to_teamSetupRequest;
    }

    @SuppressWarnings("unchecked")
    public AuthResponseModel getAuthResponseModel() {
      return (AuthResponseModel) arguments.get("authResponseModel");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionSingleSignOnSignInToTeamSetupRequest that = (ActionSingleSignOnSignInToTeamSetupRequest) object;
      if (arguments.containsKey("authResponseModel") != that.arguments.containsKey("authResponseModel")) {
        return false;
      }
      // Equality defers to AuthResponseModel.equals, so whether two separately built models match
      // depends on that class.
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
      result = 31 * result + (getAuthResponseModel() != null ? getAuthResponseModel().hashCode() : 0);
      // The action id is mixed in last: a model hash h gives 31 * (31 + h) + actionId.
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionSingleSignOnSignInToTeamSetupRequest(actionId=" + getActionId() + "){"
          + "authResponseModel=" + getAuthResponseModel()
          + "}";
    }
  }
}
