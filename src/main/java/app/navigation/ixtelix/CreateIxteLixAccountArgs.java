/*
 * Reads five required arguments from a Bundle into a private map and returns them through typed
 * getters. fromBundle is the only way to build an instance, so every key is present once it
 * succeeds. A missing key or a null string stops it with IllegalArgumentException. equals,
 * hashCode and toString all read the same five values back through the getters.
 */
package app.navigation.ixtelix;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import java.util.HashMap;

public class CreateIxteLixAccountArgs implements NavArgs {
  /**
   * Maps each argument name to its boxed value, using the Bundle keys exactly as written,
   * including "sharing_key" with its underscore; each getter looks up one of these literal
   * strings.
   */
  private final HashMap arguments = new HashMap();

  private CreateIxteLixAccountArgs() {
  }

  @SuppressWarnings("unchecked")
  public static CreateIxteLixAccountArgs fromBundle(Bundle bundle) {
    CreateIxteLixAccountArgs __result = new CreateIxteLixAccountArgs();
    // The class loader is set before the first read, so any class-typed value in the Bundle is
    // rebuilt with this app's classes.
    bundle.setClassLoader(CreateIxteLixAccountArgs.class.getClassLoader());
    // The checks run in a fixed order and stop at the first failure, so a Bundle lacking both
    // "sharing_key" and "groupNameKey" reports only "sharing_key".
    if (bundle.containsKey("sharing_key")) {
      String sharingKey;
      sharingKey = bundle.getString("sharing_key");
      // Bundle.getString returns null both for a stored null and for a value of another type under
      // this key, so both cases end in this error.
      if (sharingKey == null) {
        throw new IllegalArgumentException("Argument \"sharing_key\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("sharing_key", sharingKey);
    } else {
      throw new IllegalArgumentException("Required argument \"sharing_key\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("sharingGroupId")) {
      long sharingGroupId;
      // Bundle.getLong yields 0 rather than failing when the key holds a non-long value, so only a
      // missing key is rejected here. The same holds for getBoolean below, which yields false.
      sharingGroupId = bundle.getLong("sharingGroupId");
      __result.arguments.put("sharingGroupId", sharingGroupId);
    } else {
      throw new IllegalArgumentException("Required argument \"sharingGroupId\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("groupNameKey")) {
      String groupNameKey;
      groupNameKey = bundle.getString("groupNameKey");
      if (groupNameKey == null) {
        throw new IllegalArgumentException("Argument \"groupNameKey\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("groupNameKey", groupNameKey);
    } else {
      throw new IllegalArgumentException("Required argument \"groupNameKey\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("teamNameKey")) {
      String teamNameKey;
      teamNameKey = bundle.getString("teamNameKey");
      if (teamNameKey == null) {
        throw new IllegalArgumentException("Argument \"teamNameKey\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("teamNameKey", teamNameKey);
    } else {
      throw new IllegalArgumentException("Required argument \"teamNameKey\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("isExistingGroupForHost")) {
      boolean isExistingGroupForHost;
      isExistingGroupForHost = bundle.getBoolean("isExistingGroupForHost");
      __result.arguments.put("isExistingGroupForHost", isExistingGroupForHost);
    } else {
      throw new IllegalArgumentException("Required argument \"isExistingGroupForHost\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public String getGroupNameKey() {
    return (String) arguments.get("groupNameKey");
  }

  @SuppressWarnings("unchecked")
  public boolean getIsExistingGroupForHost() {
    // The unboxing cast never meets null, because fromBundle stores this key in every instance
    // before returning it; the same holds for getSharingGroupId.
    return (Boolean) arguments.get("isExistingGroupForHost");
  }

  @SuppressWarnings("unchecked")
  public long getSharingGroupId() {
    return (Long) arguments.get("sharingGroupId");
  }

  @SuppressWarnings("unchecked")
  public String getSharingKey() {
    return (String) arguments.get("sharing_key");
  }

  @SuppressWarnings("unchecked")
  public String getTeamNameKey() {
    return (String) arguments.get("teamNameKey");
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    CreateIxteLixAccountArgs that = (CreateIxteLixAccountArgs) object;
    // fromBundle fills all five keys, so these containsKey comparisons always agree between two
    // instances, and the value checks that follow decide the result.
    if (arguments.containsKey("sharing_key") != that.arguments.containsKey("sharing_key")) {
      return false;
    }
    if (getSharingKey() != null ? !getSharingKey().equals(that.getSharingKey()) : that.getSharingKey() != null) {
      return false;
    }
    if (arguments.containsKey("sharingGroupId") != that.arguments.containsKey("sharingGroupId")) {
      return false;
    }
    if (getSharingGroupId() != that.getSharingGroupId()) {
      return false;
    }
    if (arguments.containsKey("groupNameKey") != that.arguments.containsKey("groupNameKey")) {
      return false;
    }
    if (getGroupNameKey() != null ? !getGroupNameKey().equals(that.getGroupNameKey()) : that.getGroupNameKey() != null) {
      return false;
    }
    if (arguments.containsKey("teamNameKey") != that.arguments.containsKey("teamNameKey")) {
      return false;
    }
    if (getTeamNameKey() != null ? !getTeamNameKey().equals(that.getTeamNameKey()) : that.getTeamNameKey() != null) {
      return false;
    }
    if (arguments.containsKey("isExistingGroupForHost") != that.arguments.containsKey("isExistingGroupForHost")) {
      return false;
    }
    if (getIsExistingGroupForHost() != that.getIsExistingGroupForHost()) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    result = 31 * result + (getSharingKey() != null ? getSharingKey().hashCode() : 0);
    // Folds the 64-bit id into 32 bits by XOR-ing its two halves. An id of 5 gives 5, while
    // 4294967297 (high half 1, low half 1) gives 0.
    result = 31 * result + (int) (getSharingGroupId() ^ (getSharingGroupId() >>> 32));
    result = 31 * result + (getGroupNameKey() != null ? getGroupNameKey().hashCode() : 0);
    result = 31 * result + (getTeamNameKey() != null ? getTeamNameKey().hashCode() : 0);
    // Starting from 1 and multiplying by 31 at each step makes field order matter; the flag adds 1
    // when true and 0 when false.
    result = 31 * result + (getIsExistingGroupForHost() ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    return "CreateIxteLixAccountArgs{"
        + "sharingKey=" + getSharingKey()
        + ", sharingGroupId=" + getSharingGroupId()
        + ", groupNameKey=" + getGroupNameKey()
        + ", teamNameKey=" + getTeamNameKey()
        + ", isExistingGroupForHost=" + getIsExistingGroupForHost()
        + "}";
  }
}
