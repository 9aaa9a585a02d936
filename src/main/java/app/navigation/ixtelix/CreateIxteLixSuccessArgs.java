/*
 * Reads the one required long argument, "sharingGroupId", from a Bundle into a private map and
 * returns it through getSharingGroupId. A missing key throws IllegalArgumentException, and equals,
 * hashCode and toString all work from that value.
 */
package app.navigation.ixtelix;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import java.util.HashMap;

public class CreateIxteLixSuccessArgs implements NavArgs {
  private final HashMap arguments = new HashMap();

  private CreateIxteLixSuccessArgs() {
  }

  @SuppressWarnings("unchecked")
  public static CreateIxteLixSuccessArgs fromBundle(Bundle bundle) {
    CreateIxteLixSuccessArgs __result = new CreateIxteLixSuccessArgs();
    bundle.setClassLoader(CreateIxteLixSuccessArgs.class.getClassLoader());
    if (bundle.containsKey("sharingGroupId")) {
      long sharingGroupId;
      // Bundle.getLong gives 0 rather than failing when the key holds a value of another type.
      sharingGroupId = bundle.getLong("sharingGroupId");
      __result.arguments.put("sharingGroupId", sharingGroupId);
    } else {
      throw new IllegalArgumentException("Required argument \"sharingGroupId\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public long getSharingGroupId() {
    return (Long) arguments.get("sharingGroupId");
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    CreateIxteLixSuccessArgs that = (CreateIxteLixSuccessArgs) object;
    if (arguments.containsKey("sharingGroupId") != that.arguments.containsKey("sharingGroupId")) {
      return false;
    }
    if (getSharingGroupId() != that.getSharingGroupId()) {
      return false;
    }
    return true;
  }

  @Override
  public String toString() {
    return "CreateIxteLixSuccessArgs{"
        + "sharingGroupId=" + getSharingGroupId()
        + "}";
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Folds the long's two halves together and adds it to 31 * 1, so an id of 7 hashes to 38.
    result = 31 * result + (int) (getSharingGroupId() ^ (getSharingGroupId() >>> 32));
    return result;
  }
}
