/*
 * Reads and checks the three required navigation arguments of the credentials-sharing info screen
 * from a Bundle, and keeps them in a map that backs the typed getters, equality, hashing and text
 * form. fromBundle is the only way to get an instance because the constructor is private. It
 * throws IllegalArgumentException when any key is absent or when groupName is null, so every
 * instance it returns holds all three values.
 */
package com.server.auditor.ssh.client.navigation;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import java.util.HashMap;

public class DoNotShareCredentialsInfoFragmentArgs implements NavArgs {
    /**
     * Holds boxed values keyed by argument name: a String for groupName, an Integer for hostsCount
     * and a Long for groupId. The getters cast and unbox these, so the types put here must match
     * the casts there.
     */
    private final HashMap arguments = new HashMap();

    private DoNotShareCredentialsInfoFragmentArgs() {
    }

    @SuppressWarnings("unchecked")
    public static DoNotShareCredentialsInfoFragmentArgs fromBundle(Bundle bundle) {
        DoNotShareCredentialsInfoFragmentArgs result = new DoNotShareCredentialsInfoFragmentArgs();
        // Sets this class's loader on the bundle before any value is read from it.
        bundle.setClassLoader(DoNotShareCredentialsInfoFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("groupName")) {
            String groupName;
            groupName = bundle.getString("groupName");
            if (groupName == null) {
                throw new IllegalArgumentException("Argument \"groupName\" is marked as non-null but was passed a null value.");
            }
            result.arguments.put("groupName", groupName);
        } else {
            throw new IllegalArgumentException("Required argument \"groupName\" is missing and does not have an android:defaultValue");
        }
        if (bundle.containsKey("hostsCount")) {
            int hostsCount;
            // hostsCount and groupId get no null check because the primitive getters cannot yield
            // null; only the presence of the key is tested.
            hostsCount = bundle.getInt("hostsCount");
            result.arguments.put("hostsCount", hostsCount);
        } else {
            throw new IllegalArgumentException("Required argument \"hostsCount\" is missing and does not have an android:defaultValue");
        }
        if (bundle.containsKey("groupId")) {
            long groupId;
            groupId = bundle.getLong("groupId");
            result.arguments.put("groupId", groupId);
        } else {
            throw new IllegalArgumentException("Required argument \"groupId\" is missing and does not have an android:defaultValue");
        }
        return result;
    }

    public long getGroupId() {
        return (long) arguments.get("groupId");
    }

    public String getGroupName() {
        return (String) arguments.get("groupName");
    }

    public int getHostsCount() {
        return (int) arguments.get("hostsCount");
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        DoNotShareCredentialsInfoFragmentArgs that =
                (DoNotShareCredentialsInfoFragmentArgs) object;
        // Each field is compared first by whether its key is present and then by value; instances
        // built by fromBundle always hold all three keys.
        if (arguments.containsKey("groupName") !=
                that.arguments.containsKey("groupName")) {
            return false;
        }
        if (getGroupName() != null ? !getGroupName().equals(that.getGroupName())
                : that.getGroupName() != null) {
            return false;
        }
        if (arguments.containsKey("hostsCount") !=
                that.arguments.containsKey("hostsCount")) {
            return false;
        }
        if (getHostsCount() != that.getHostsCount()) {
            return false;
        }
        if (arguments.containsKey("groupId") !=
                that.arguments.containsKey("groupId")) {
            return false;
        }
        if (getGroupId() != that.getGroupId()) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        result = 31 * result + (getGroupName() != null ? getGroupName().hashCode() : 0);
        result = 31 * result + getHostsCount();
        // Folds the 64-bit groupId into an int by XOR of its high and low halves, as Long.hashCode
        // does. For example, groupId 1L<<32 gives (1L<<32)^1, which casts to 1.
        result = 31 * result + (int) (getGroupId() ^ (getGroupId() >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "DoNotShareCredentialsInfoFragmentArgs{" +
                "groupName=" + getGroupName() + ", hostsCount=" +
                getHostsCount() + ", groupId=" + getGroupId() +
                "}";
    }
}
