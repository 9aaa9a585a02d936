/*
 * Builds the action from the offline screen to the loading destination, carrying one required
 * CreateIxteLixSharingData. The static factory hands the value to a private constructor, which
 * throws IllegalArgumentException on null. getArguments writes the value into a new Bundle under
 * "createIxteLixSharingData", and getActionId returns the action's resource id. equals, hashCode
 * and toString combine the data with that id.
 */
package app.navigation.ixtelix;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavDirections;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.contracts.ixtelix.CreateIxteLixSharingData;

import java.io.Serializable;
import java.util.HashMap;

public class CreateIxteLixOfflineDirections {
  public static ActionCreateIxteLixOfflineToCreateIxteLixLoading actionCreateIxteLixOfflineToCreateIxteLixLoading(
      CreateIxteLixSharingData createIxteLixSharingData) {
    return new ActionCreateIxteLixOfflineToCreateIxteLixLoading(createIxteLixSharingData);
  }

  /**
   * Holds only the one key set by the constructor, so the containsKey tests in getArguments and
   * equals are always true.
   */
  public static class ActionCreateIxteLixOfflineToCreateIxteLixLoading implements NavDirections {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionCreateIxteLixOfflineToCreateIxteLixLoading(
        CreateIxteLixSharingData createIxteLixSharingData) {
      if (createIxteLixSharingData == null) {
        throw new IllegalArgumentException("Argument \"createIxteLixSharingData\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("createIxteLixSharingData", createIxteLixSharingData);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      // A new Bundle per call means a caller that changes the returned Bundle does not affect
      // later calls.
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
      return R.id.action_createIxteLixOffline_to_createIxteLixLoading;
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
      ActionCreateIxteLixOfflineToCreateIxteLixLoading that = (ActionCreateIxteLixOfflineToCreateIxteLixLoading) object;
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
      // Starting from 1, a data hash h gives 961 + 31 * h + id; for h = 2 that is 1023 plus the
      // action id.
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionCreateIxteLixOfflineToCreateIxteLixLoading(actionId=" + getActionId() + "){"
          + "createIxteLixSharingData=" + getCreateIxteLixSharingData()
          + "}";
    }
  }
}
