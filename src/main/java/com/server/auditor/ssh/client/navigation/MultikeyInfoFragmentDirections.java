/*
 * Builds navigation directions from the multikey info screen: one action that carries no arguments
 * and one that carries the group name, host count and group id. The argument-carrying action
 * stores its values in a map and turns them into a Bundle on demand. It fills sharingMode with
 * "multikey" whenever the map has no entry for that key.
 */
package com.server.auditor.ssh.client.navigation;

import android.os.Bundle;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.server.auditor.ssh.client.R;

import java.util.HashMap;

public class MultikeyInfoFragmentDirections {

    public static NavDirections actionMultikeyInfoToMultikeyUnavailable(
    ) {
        // The unavailable-screen action passes no arguments, so ActionOnlyNavDirections is enough.
        return new ActionOnlyNavDirections(R.id.action_multikey_info_to_multikey_unavailable);
    }

    /**
     * Takes the three values the success screen needs; sharingMode is not a parameter and falls
     * back to its default in getArguments.
     */
    public static ActionMultikeyInfoToSuccessCredentialsSharing actionMultikeyInfoToSuccessCredentialsSharing(
        String groupName, int hostsCount, long groupId) {
        return new ActionMultikeyInfoToSuccessCredentialsSharing(groupName, hostsCount, groupId);
    }

    public static class ActionMultikeyInfoToSuccessCredentialsSharing implements NavDirections {
        /**
         * Map from argument name to boxed value, filled by the constructor with groupName,
         * hostsCount and groupId.
         */
        private final HashMap arguments = new HashMap();

        /**
         * Private, so instances come only from actionMultikeyInfoToSuccessCredentialsSharing; a
         * null groupName is rejected before anything is stored.
         */
        private ActionMultikeyInfoToSuccessCredentialsSharing(String groupName,
                int hostsCount, long groupId) {
            if (groupName == null) {
                throw new IllegalArgumentException("Argument \"groupName\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("groupName", groupName);
            this.arguments.put("hostsCount", hostsCount);
            this.arguments.put("groupId", groupId);
        }

        @SuppressWarnings("unchecked")
        @Override
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            // With no sharingMode entry in the map, the Bundle still receives "multikey", so the
            // destination always finds that key.
            if (arguments.containsKey("sharingMode")) {
                String sharingMode = (String) arguments.get("sharingMode");
                __result.putString("sharingMode", sharingMode);
            } else {
                __result.putString("sharingMode", "multikey");
            }
            // The containsKey guards skip absent keys; the constructor stores all three, so each
            // one is written here.
            if (arguments.containsKey("groupName")) {
                String groupName = (String) arguments.get("groupName");
                __result.putString("groupName", groupName);
            }
            if (arguments.containsKey("hostsCount")) {
                // Unboxing casts back to the primitive types the constructor put: hostsCount was
                // autoboxed to Integer and groupId to Long.
                int hostsCount = (int) arguments.get("hostsCount");
                __result.putInt("hostsCount", hostsCount);
            }
            if (arguments.containsKey("groupId")) {
                long groupId = (long) arguments.get("groupId");
                __result.putLong("groupId", groupId);
            }
            return __result;
        }

        @Override
        public int getActionId() {
            return R.id.action_multikey_info_to_success_credentials_sharing;
        }

        @SuppressWarnings("unchecked")
        public String getSharingMode() {
            // Returns null when the map has no sharingMode entry, even though getArguments writes
            // "multikey" into the Bundle in that case.
            return (String) arguments.get("sharingMode");
        }

        @SuppressWarnings("unchecked")
        public String getGroupName() {
            return (String) arguments.get("groupName");
        }

        @SuppressWarnings("unchecked")
        public int getHostsCount() {
            return (int) arguments.get("hostsCount");
        }

        @SuppressWarnings("unchecked")
        public long getGroupId() {
            return (long) arguments.get("groupId");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionMultikeyInfoToSuccessCredentialsSharing that = (ActionMultikeyInfoToSuccessCredentialsSharing) object;
            // Arguments are compared by presence and then by value, in the order getArguments
            // writes them, followed by the action id.
            if (arguments.containsKey("sharingMode") != that.arguments.containsKey("sharingMode")) {
                return false;
            }
            if (getSharingMode() != null ? !getSharingMode().equals(that.getSharingMode()) : that.getSharingMode() != null) {
                return false;
            }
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
            if (getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            int result = 1;
            result = 31 * result + (getSharingMode() != null ? getSharingMode().hashCode() : 0);
            result = 31 * result + (getGroupName() != null ? getGroupName().hashCode() : 0);
            result = 31 * result + getHostsCount();
            result = 31 * result + (int) (getGroupId() ^ (getGroupId() >>> 32));
            // Includes the action id and folds groupId with the XOR of its high and low words, so
            // groupId 4294967297 contributes 0.
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionMultikeyInfoToSuccessCredentialsSharing(actionId=" + getActionId() + "){"
                + "sharingMode=" + getSharingMode()
                + ", groupName=" + getGroupName()
                + ", hostsCount=" + getHostsCount()
                + ", groupId=" + getGroupId()
                + "}";
        }
    }
}
