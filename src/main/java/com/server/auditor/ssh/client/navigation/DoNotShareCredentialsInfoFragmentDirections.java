/*
 * Builds the navigation action from the credentials-sharing info screen to the success screen. It
 * carries groupName, hostsCount and groupId, plus a sharingMode that is never stored here and so
 * falls back to a fixed default when the Bundle is built. The static factory passes its values to
 * the private constructor, which rejects a null groupName and boxes all three into a map.
 * getArguments turns that map into the Bundle handed to the destination. Equality and hashing also
 * include the action id, so two actions with equal values but different ids are not equal.
 */
package com.server.auditor.ssh.client.navigation;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import com.server.auditor.ssh.client.R;

import java.util.HashMap;

public class DoNotShareCredentialsInfoFragmentDirections {
    /**
     * Callers use this factory; a null groupName makes the constructor throw
     * IllegalArgumentException.
     */
    public static ActionDoNotShareCredentialsInfoToSuccessCredentialsSharing actionToSuccessCredentialsSharing(String groupName,
                                                                                                               int hostsCount, long groupId) {
        return new ActionDoNotShareCredentialsInfoToSuccessCredentialsSharing(groupName, hostsCount,
                groupId);
    }

    public static class ActionDoNotShareCredentialsInfoToSuccessCredentialsSharing implements NavDirections {
        /**
         * Maps argument names to boxed values. No sharingMode key is ever added, so getSharingMode
         * returns null even though the Bundle carries the default.
         */
        private final HashMap arguments = new HashMap();

        @SuppressWarnings("unchecked")
        private ActionDoNotShareCredentialsInfoToSuccessCredentialsSharing(String groupName,
                                                                           int hostsCount, long groupId) {
            if (groupName == null) {
                throw new IllegalArgumentException("Argument \"groupName\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("groupName", groupName);
            this.arguments.put("hostsCount", hostsCount);
            this.arguments.put("groupId", groupId);
        }

        @Override
        public Bundle getArguments() {
            Bundle result = new Bundle();
            // A missing sharingMode is written as "no_credentials_sharing", so the destination
            // always receives that key even though this action never stores it.
            if (arguments.containsKey("sharingMode")) {
                String sharingMode = (String) arguments.get("sharingMode");
                result.putString("sharingMode", sharingMode);
            } else {
                result.putString("sharingMode", "no_credentials_sharing");
            }
            // The other three keys are always present after construction, so each of these
            // branches writes its value.
            if (arguments.containsKey("groupName")) {
                String groupName = (String) arguments.get("groupName");
                result.putString("groupName", groupName);
            }
            if (arguments.containsKey("hostsCount")) {
                int hostsCount = (int) arguments.get("hostsCount");
                result.putInt("hostsCount", hostsCount);
            }
            if (arguments.containsKey("groupId")) {
                long groupId = (long) arguments.get("groupId");
                result.putLong("groupId", groupId);
            }
            return result;
        }

        @Override
        public int getActionId() {
            return R.id.action_do_not_share_credentials_info_to_success_credentials_sharing;
        }

        public String getSharingMode() {
            return (String) arguments.get("sharingMode");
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
            ActionDoNotShareCredentialsInfoToSuccessCredentialsSharing that =
                    (ActionDoNotShareCredentialsInfoToSuccessCredentialsSharing) object;
            // For any two instances built here, sharingMode is absent from both maps, so this
            // check and the null comparison below both pass. The result then rests on the three
            // given values and the action id.
            if (arguments.containsKey("sharingMode") !=
                    that.arguments.containsKey("sharingMode")) {
                return false;
            }
            if (getSharingMode() != null ? !getSharingMode().equals(that.getSharingMode())
                    : that.getSharingMode() != null) {
                return false;
            }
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
            // Mixes the high and low 32 bits of groupId into the hash in the same way
            // Long.hashCode does.
            result = 31 * result + (int) (getGroupId() ^ (getGroupId() >>> 32));
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            // The text form starts with the action id and then lists all four arguments, with
            // sharingMode shown as null.
            return "ActionDoNotShareCredentialsInfoToSuccessCredentialsSharing(actionId=" + getActionId() + "){" +
                    "sharingMode=" + getSharingMode() + ", groupName=" + getGroupName() +
                    ", hostsCount=" + getHostsCount() + ", groupId=" + getGroupId() +
                    "}";
        }
    }
}
