/*
 * fromBundle fills a private map with the sharing-data value taken from a Bundle, and the getter,
 * equals, hashCode and toString all read that one entry back. Construction fails with
 * IllegalArgumentException when the key is absent or its value is null. It fails with
 * UnsupportedOperationException when the type is neither Parcelable nor Serializable.
 */
package app.navigation.ixtelix;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavArgs;

import com.server.auditor.ssh.client.contracts.ixtelix.CreateIxteLixSharingData;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Arguments read by the offline team-trial screen. The single CreateIxteLixSharingData value is
 * required and must be non-null.
 */
public class CreateIxteLixOfflineArgs implements NavArgs {
  private final HashMap arguments = new HashMap();

  private CreateIxteLixOfflineArgs() {
  }

  @SuppressWarnings("unchecked")
  public static CreateIxteLixOfflineArgs fromBundle(Bundle bundle) {
    CreateIxteLixOfflineArgs __result = new CreateIxteLixOfflineArgs();
    // The class loader must be set before bundle.get, so that a parcelled CreateIxteLixSharingData
    // can be rebuilt from this app's classes.
    bundle.setClassLoader(CreateIxteLixOfflineArgs.class.getClassLoader());
    if (bundle.containsKey("createIxteLixSharingData")) {
      CreateIxteLixSharingData createIxteLixSharingData;
      // The check runs on the declared type, so it passes for every Bundle or fails for every one.
      // The value is then fetched untyped and cast, so an object of another class under this key
      // throws ClassCastException instead.
      if (Parcelable.class.isAssignableFrom(CreateIxteLixSharingData.class) || Serializable.class.isAssignableFrom(CreateIxteLixSharingData.class)) {
        createIxteLixSharingData = (CreateIxteLixSharingData) bundle.get("createIxteLixSharingData");
      } else {
        throw new UnsupportedOperationException(CreateIxteLixSharingData.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
      if (createIxteLixSharingData == null) {
        throw new IllegalArgumentException("Argument \"createIxteLixSharingData\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("createIxteLixSharingData", createIxteLixSharingData);
    } else {
      throw new IllegalArgumentException("Required argument \"createIxteLixSharingData\" is missing and does not have an android:defaultValue");
    }
    return __result;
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
    CreateIxteLixOfflineArgs that = (CreateIxteLixOfflineArgs) object;
    // Every instance holds this key after fromBundle, so this comparison never decides the result;
    // equality comes from the data's own equals.
    if (arguments.containsKey("createIxteLixSharingData") != that.arguments.containsKey("createIxteLixSharingData")) {
      return false;
    }
    if (getCreateIxteLixSharingData() != null ? !getCreateIxteLixSharingData().equals(that.getCreateIxteLixSharingData()) : that.getCreateIxteLixSharingData() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    result = 31 * result + (getCreateIxteLixSharingData() != null ? getCreateIxteLixSharingData().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "CreateIxteLixOfflineArgs{"
        + "createIxteLixSharingData=" + getCreateIxteLixSharingData()
        + "}";
  }
}
