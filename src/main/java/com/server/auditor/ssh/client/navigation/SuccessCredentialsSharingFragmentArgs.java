/*
 * Reads a destination's arguments from a Bundle into a value object that the receiving screen
 * reads through getters. fromBundle is the only way to get an instance. It fills sharingMode,
 * using "multikey" when the key is absent, and it requires groupId, throwing when that key is
 * missing. equals, hashCode and toString cover both values, so two parses of matching bundles
 * compare equal.
 */
package com.server.auditor.ssh.client.navigation;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import java.util.HashMap;

public class SuccessCredentialsSharingFragmentArgs implements NavArgs {
    private final HashMap arguments = new HashMap();

    private SuccessCredentialsSharingFragmentArgs() {
    }

    @SuppressWarnings("unchecked")
    public static SuccessCredentialsSharingFragmentArgs fromBundle(Bundle bundle) {
        SuccessCredentialsSharingFragmentArgs __result = new SuccessCredentialsSharingFragmentArgs();
        // The class loader is set before any read, so unparcelling the bundle's contents uses this
        // app's classes.
        bundle.setClassLoader(SuccessCredentialsSharingFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("sharingMode")) {
            String sharingMode;
            sharingMode = bundle.getString("sharingMode");
            // A key that is present with a null value is rejected; only a missing key gets the
            // default, so an explicit null never becomes "multikey".
            if (sharingMode == null) {
                throw new IllegalArgumentException("Argument \"sharingMode\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("sharingMode", sharingMode);
        } else {
            __result.arguments.put("sharingMode", "multikey");
        }
        if (bundle.containsKey("groupId")) {
            long groupId;
            // The long is boxed into the map and unboxed again by getGroupId; because of the
            // throwing else branch, every returned object holds groupId.
            groupId = bundle.getLong("groupId");
            __result.arguments.put("groupId", groupId);
        } else {
            throw new IllegalArgumentException("Required argument \"groupId\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    public String getSharingMode() {
        return (String) this.arguments.get("sharingMode");
    }

    public long getGroupId() {
        return (Long) this.arguments.get("groupId");
    }

    @Override
    @SuppressWarnings("all")
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || this.getClass() != object.getClass()) {
            return false;
        }
        SuccessCredentialsSharingFragmentArgs that = (SuccessCredentialsSharingFragmentArgs) object;
        if (this.arguments.containsKey("sharingMode") != that.arguments.containsKey("sharingMode")) {
            return false;
        }
        if (this.getSharingMode() != null ? !this.getSharingMode().equals(that.getSharingMode()) : that.getSharingMode() != null) {
            return false;
        }
        if (this.arguments.containsKey("groupId") != that.arguments.containsKey("groupId")) {
            return false;
        }
        if (this.getGroupId() != that.getGroupId()) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        result = 31 * result + (getSharingMode() != null ? getSharingMode().hashCode() : 0);
        // A long is folded by XOR-ing its two halves; groupId 42 has zero high bits, so it
        // contributes 42.
        result = 31 * result + (int) (getGroupId() ^ (getGroupId() >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "SuccessCredentialsSharingFragmentArgs{" +
                "sharingMode=" + getSharingMode() +
                ", groupId=" + getGroupId() +
                "}";
    }
}
