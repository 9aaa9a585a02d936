/*
 * Reads three required navigation arguments, groupName, hostsCount and groupId, out of a Bundle
 * and exposes them through typed getters. fromBundle is the only way to get an instance. It fails
 * with IllegalArgumentException when any key is missing or groupName is null, so every instance
 * carries all three values.
 */
package com.server.auditor.ssh.client.navigation;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import java.util.HashMap;

public class MultikeyInfoFragmentArgs implements NavArgs {
    /**
     * Raw map from argument name to value; hostsCount and groupId are stored boxed, and the
     * getters cast them back.
     */
    private final HashMap arguments = new HashMap();

    private MultikeyInfoFragmentArgs() {
    }

    public static MultikeyInfoFragmentArgs fromBundle(Bundle bundle) {
        MultikeyInfoFragmentArgs __result = new MultikeyInfoFragmentArgs();
        // The class loader is set before any read, so values are unmarshalled with this class's
        // loader.
        bundle.setClassLoader(MultikeyInfoFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("groupName")) {
            String groupName;
            groupName = bundle.getString("groupName");
            if (groupName == null) {
                throw new IllegalArgumentException("Argument \"groupName\" is marked as non-null but was passed a null value.");
            }

            __result.arguments.put("groupName", groupName);
        } else {
            throw new IllegalArgumentException("Required argument \"groupName\" is missing and does not have an android:defaultValue");
        }

        if (bundle.containsKey("hostsCount")) {
            int hostsCount;
            // containsKey is checked first because getInt returns 0 for an absent key, which would
            // hide a missing argument.
            hostsCount = bundle.getInt("hostsCount");
            __result.arguments.put("hostsCount", Integer.valueOf(hostsCount));
        } else {
            throw new IllegalArgumentException("Required argument \"hostsCount\" is missing and does not have an android:defaultValue");
        }

        if (bundle.containsKey("groupId")) {
            long groupId;
            groupId = bundle.getLong("groupId");
            __result.arguments.put("groupId", Long.valueOf(groupId));
        } else {
            throw new IllegalArgumentException("Required argument \"groupId\" is missing and does not have an android:defaultValue");
        }

        return __result;
    }

    @SuppressWarnings("unchecked")
    public long getGroupId() {
        // Unboxes the stored Long; the key is present because fromBundle requires it.
        return (long) arguments.get("groupId");
    }

    @SuppressWarnings("unchecked")
    public String getGroupName() {
        return (String) arguments.get("groupName");
    }

    @SuppressWarnings("unchecked")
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
        MultikeyInfoFragmentArgs that = (MultikeyInfoFragmentArgs) object;
        // Each argument is compared first by presence and then by value; groupName uses null-safe
        // equals.
        if (arguments.containsKey("groupName") != that.arguments.containsKey("groupName")) {
            return false;
        }
        if (getGroupName() != null ? !getGroupName().equals(that.getGroupName()) : that.getGroupName() != null) {
            return false;
        }
        if (arguments.containsKey("hostsCount") != that.arguments.containsKey("hostsCount")) {
            return false;
        }
        if (getHostsCount() != that.getHostsCount()) {
            return false;
        }
        if (arguments.containsKey("groupId") != that.arguments.containsKey("groupId")) {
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
        // Folds the 64-bit id into 32 bits by XOR of its halves: groupId 4294967297 (high word 1,
        // low word 1) gives 4294967296, which casts to int 0.
        result = 31 * result + (int) (getGroupId() ^ (getGroupId() >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "MultikeyInfoFragmentArgs{"
            + "groupName=" + getGroupName()
            + ", hostsCount=" + getHostsCount()
            + ", groupId=" + getGroupId()
            + "}";
    }
}
