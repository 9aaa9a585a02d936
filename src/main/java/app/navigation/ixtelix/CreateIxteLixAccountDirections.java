/*
 * Builds the navigation action that carries one non-null CreateIxteLixSharingData value to the
 * loading destination. The static factory passes the value to a private constructor, which rejects
 * null and stores it in a map. getArguments later writes that value into a new Bundle, and
 * getActionId supplies the action's resource id. equals and hashCode cover both the data and the
 * action id.
 */
package app.navigation.ixtelix;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavDirections;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.contracts.ixtelix.CreateIxteLixSharingData;

import java.io.Serializable;
import java.util.HashMap;

public class CreateIxteLixAccountDirections {
  public static ActionCreateIxteLixAccountToCreateIxteLixLoading actionCreateIxteLixAccountToCreateIxteLixLoading(
      CreateIxteLixSharingData createIxteLixSharingData) {
    return new ActionCreateIxteLixAccountToCreateIxteLixLoading(createIxteLixSharingData);
  }

  /**
   * Instances come only from the factory above, so the map always holds exactly one key, and its
   * value is non-null.
   */
  public static class ActionCreateIxteLixAccountToCreateIxteLixLoading implements NavDirections {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionCreateIxteLixAccountToCreateIxteLixLoading(
        CreateIxteLixSharingData createIxteLixSharingData) {
      if (createIxteLixSharingData == null) {
        throw new IllegalArgumentException("Argument \"createIxteLixSharingData\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("createIxteLixSharingData", createIxteLixSharingData);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      // A new Bundle is built on every call, so changes a caller makes to one returned Bundle do
      // not reach later calls.
      Bundle __result = new Bundle();
      if (arguments.containsKey("createIxteLixSharingData")) {
        CreateIxteLixSharingData createIxteLixSharingData = (CreateIxteLixSharingData) arguments.get("createIxteLixSharingData");
        // Stored as Parcelable when possible, otherwise as Serializable
        if (Parcelable.class.isAssignableFrom(CreateIxteLixSharingData.class) || createIxteLixSharingData == null) {
          __result.putParcelable("createIxteLixSharingData", (Parcelable) Parcelable.class.cast(createIxteLixSharingData));
        } else if (Serializable.class.isAssignableFrom(CreateIxteLixSharingData.class)) {
          __result.putSerializable("createIxteLixSharingData", (Serializable) Serializable.class.cast(createIxteLixSharingData));
        } else {
          throw new UnsupportedOperationException(CreateIxteLixSharingData.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __result;
    }

    @Override
    @SuppressWarnings("unchecked")
    public int getActionId() {
      return R.id.action_createIxteLixAccount_to_createIxteLixLoading;
    }

    @SuppressWarnings("unchecked")
    public CreateIxteLixSharingData getCreateIxteLixSharingData() {
      return (CreateIxteLixSharingData) arguments.get("createIxteLixSharingData");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionCreateIxteLixAccountToCreateIxteLixLoading that = (ActionCreateIxteLixAccountToCreateIxteLixLoading) object;
      if (arguments.containsKey("createIxteLixSharingData") != that.arguments.containsKey("createIxteLixSharingData")) {
        return false;
      }
      if (getCreateIxteLixSharingData() != null ? !getCreateIxteLixSharingData().equals(that.getCreateIxteLixSharingData()) : that.getCreateIxteLixSharingData() != null) {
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
      result = 31 * result + (getCreateIxteLixSharingData() != null ? getCreateIxteLixSharingData().hashCode() : 0);
      // The action id is mixed in after the data hash, giving 31 * (31 + h) + id for a data hash
      // h; a data hash of 2 gives 1023 + id.
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionCreateIxteLixAccountToCreateIxteLixLoading(actionId=" + getActionId() + "){"
          + "createIxteLixSharingData=" + getCreateIxteLixSharingData()
          + "}";
    }
  }
}
