/*
 * Builds three navigation actions, one NavDirections type per outcome, each carrying the same
 * three arguments: a group name, a host count and a group id. A static factory checks the name and
 * stores the values in a per-instance map. The navigation library then calls getActionId to pick
 * the action and getArguments to copy the map into a Bundle under the same string keys. The three
 * action types share identical code and differ only in the resource id they return, which equals
 * and hashCode also take into account.
 */
package com.server.auditor.ssh.client.navigation;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.server.auditor.ssh.client.R;

import java.util.HashMap;

public class NavGraphDirections {
    public static ActionChooseSharingModeToDoNotShareCredentialsInfo actionChooseSharingModeToDoNotShare(@NonNull String groupName, int hostsCount, long groupId) {
        return new ActionChooseSharingModeToDoNotShareCredentialsInfo(groupName, hostsCount, groupId);
    }

    /**
     * Takes the same arguments as the other factories; only the returned type, and with it the
     * action id, differs.
     */
    public static ActionChooseSharingModeToMultikeyInfo actionChooseSharingModeToMultikey(@NonNull String groupName, int hostsCount, long groupId) {
        return new ActionChooseSharingModeToMultikeyInfo(groupName, hostsCount, groupId);
    }

    /**
     * Returns a new object on every call, and two calls with equal arguments give objects that
     * compare equal.
     */
    public static ActionChooseSharingModeToShareCredentialsInfo actionChooseSharingModeToShareCredentials(@NonNull String groupName, int hostsCount, long groupId) {
        return new ActionChooseSharingModeToShareCredentialsInfo(groupName, hostsCount, groupId);
    }

    public static class ActionChooseSharingModeToDoNotShareCredentialsInfo implements NavDirections {
        /**
         * Raw map from argument name to boxed value; only the constructor writes to it, and it
         * fills all three keys.
         */
        private final HashMap arguments = new HashMap();

        @SuppressWarnings("unchecked")
        private ActionChooseSharingModeToDoNotShareCredentialsInfo(@NonNull String groupName, int hostsCount, long groupId) {
            // The check runs before any put, so no value is stored for a rejected call.
            if (groupName == null) {
                throw new IllegalArgumentException("Argument \"groupName\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("groupName", groupName);
            // Primitives are boxed to fit the map, and the getters unbox them again; this cannot
            // meet null because these puts always run.
            this.arguments.put("hostsCount", Integer.valueOf(hostsCount));
            this.arguments.put("groupId", Long.valueOf(groupId));
        }

        @Override
        @SuppressWarnings("unchecked")
        public Bundle getArguments() {
            // A new Bundle is built on every call, so callers can change the result without
            // affecting this object.
            Bundle __result = new Bundle();
            // These containsKey guards always pass for objects made by the constructor, which
            // stores all three keys; a key is skipped only if it is absent from the map.
            if (arguments.containsKey("groupName")) {
                String groupName = (String) arguments.get("groupName");
                __result.putString("groupName", groupName);
            }
            if (arguments.containsKey("hostsCount")) {
                int hostsCount = (Integer) arguments.get("hostsCount");
                __result.putInt("hostsCount", hostsCount);
            }
            if (arguments.containsKey("groupId")) {
                long groupId = (Long) arguments.get("groupId");
                __result.putLong("groupId", groupId);
            }
            return __result;
        }

        @Override
        public int getActionId() {
            // Resource id of this action in the navigation graph; it is the only value that tells
            // the three classes apart at navigation time.
            return R.id.action_choose_sharing_mode_to_do_not_share_credentials_info;
        }

        public String getGroupName() {
            return (String) this.arguments.get("groupName");
        }

        public int getHostsCount() {
            return (Integer) this.arguments.get("hostsCount");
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
            // getClass is used rather than instanceof, so an object of one of the other action
            // classes is never equal to this one, even with the same name, count and id.
            if (object == null || this.getClass() != object.getClass()) {
                return false;
            }
            ActionChooseSharingModeToDoNotShareCredentialsInfo that = (ActionChooseSharingModeToDoNotShareCredentialsInfo) object;
            // Key presence is compared before values, so a missing key and a stored null are told
            // apart; objects built by the constructor always have every key on both sides.
            if (this.arguments.containsKey("groupName") != that.arguments.containsKey("groupName")) {
                return false;
            }
            if (this.getGroupName() != null ? !this.getGroupName().equals(that.getGroupName()) : that.getGroupName() != null) {
                return false;
            }
            if (this.arguments.containsKey("hostsCount") != that.arguments.containsKey("hostsCount")) {
                return false;
            }
            if (this.getHostsCount() != that.getHostsCount()) {
                return false;
            }
            if (this.arguments.containsKey("groupId") != that.arguments.containsKey("groupId")) {
                return false;
            }
            if (this.getGroupId() != that.getGroupId()) {
                return false;
            }
            // Both sides are the same class at this point, so this check always passes; it keeps
            // equals in step with hashCode, which also mixes in the action id.
            if (this.getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            int result = 1;
            // Standard 31-based hash fold: for groupName "A" (hash 65) the result becomes 31 * 1 +
            // 65 = 96 before the count is added.
            result = 31 * result + (getGroupName() != null ? getGroupName().hashCode() : 0);
            result = 31 * result + getHostsCount();
            // A long is folded into an int by XOR-ing its high and low halves: groupId
            // 0x1_0000_0002 gives 0x1_0000_0002 ^ 0x1 = 0x1_0000_0003, whose low 32 bits are 3.
            result = 31 * result + (int) (getGroupId() ^ (getGroupId() >>> 32));
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            // Example output:
            // ActionChooseSharingModeToDoNotShareCredentialsInfo(actionId=<id>){groupName=Ops,
            // hostsCount=3, groupId=42}, with the id printed as its integer value.
            return "ActionChooseSharingModeToDoNotShareCredentialsInfo(actionId=" + getActionId() + "){" +
                    "groupName=" + getGroupName() +
                    ", hostsCount=" + getHostsCount() +
                    ", groupId=" + getGroupId() +
                    "}";
        }
    }

    /**
     * Multikey variant, with the same arguments, null check, Bundle keys and equality rules as the
     * class above but its own action id.
     */
    public static class ActionChooseSharingModeToMultikeyInfo implements NavDirections {
        private final HashMap arguments = new HashMap();

        @SuppressWarnings("unchecked")
        private ActionChooseSharingModeToMultikeyInfo(@NonNull String groupName, int hostsCount, long groupId) {
            if (groupName == null) {
                throw new IllegalArgumentException("Argument \"groupName\" is marked as non-null but was passed a null value.");
            }
            // These three keys must match the string literals used in getArguments and the
            // getters, so renaming one means changing every place that uses it.
            this.arguments.put("groupName", groupName);
            this.arguments.put("hostsCount", Integer.valueOf(hostsCount));
            this.arguments.put("groupId", Long.valueOf(groupId));
        }

        @Override
        @SuppressWarnings("unchecked")
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            if (arguments.containsKey("groupName")) {
                String groupName = (String) arguments.get("groupName");
                __result.putString("groupName", groupName);
            }
            if (arguments.containsKey("hostsCount")) {
                int hostsCount = (Integer) arguments.get("hostsCount");
                // The Bundle holds hostsCount as an int and groupId as a long, so readers must use
                // getInt and getLong to get these values back.
                __result.putInt("hostsCount", hostsCount);
            }
            if (arguments.containsKey("groupId")) {
                long groupId = (Long) arguments.get("groupId");
                __result.putLong("groupId", groupId);
            }
            return __result;
        }

        @Override
        public int getActionId() {
            return R.id.action_choose_sharing_mode_to_multikey_info;
        }

        public String getGroupName() {
            return (String) this.arguments.get("groupName");
        }

        public int getHostsCount() {
            // The map value is cast to Integer and auto-unboxed; it cannot be null because the
            // constructor always stores hostsCount.
            return (Integer) this.arguments.get("hostsCount");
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
            // A null or any other class returns false here, before the cast below could fail.
            if (object == null || this.getClass() != object.getClass()) {
                return false;
            }
            ActionChooseSharingModeToMultikeyInfo that = (ActionChooseSharingModeToMultikeyInfo) object;
            if (this.arguments.containsKey("groupName") != that.arguments.containsKey("groupName")) {
                return false;
            }
            // Null-aware comparison of the names; because the constructor rejects null, both sides
            // are non-null and this comes down to String.equals.
            if (this.getGroupName() != null ? !this.getGroupName().equals(that.getGroupName()) : that.getGroupName() != null) {
                return false;
            }
            if (this.arguments.containsKey("hostsCount") != that.arguments.containsKey("hostsCount")) {
                return false;
            }
            if (this.getHostsCount() != that.getHostsCount()) {
                return false;
            }
            if (this.arguments.containsKey("groupId") != that.arguments.containsKey("groupId")) {
                return false;
            }
            if (this.getGroupId() != that.getGroupId()) {
                return false;
            }
            if (this.getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            int result = 1;
            result = 31 * result + (getGroupName() != null ? getGroupName().hashCode() : 0);
            result = 31 * result + getHostsCount();
            // Equal objects get equal hashes because every value mixed in here is also compared in
            // equals.
            result = 31 * result + (int) (getGroupId() ^ (getGroupId() >>> 32));
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionChooseSharingModeToMultikeyInfo(actionId=" + getActionId() + "){" +
                    "groupName=" + getGroupName() +
                    ", hostsCount=" + getHostsCount() +
                    ", groupId=" + getGroupId() +
                    "}";
        }
    }

    /**
     * Share-credentials variant, which behaves like the two classes above apart from its action
     * id; the three classes are separate copies, so a change made to one is not picked up by the
     * others.
     */
    public static class ActionChooseSharingModeToShareCredentialsInfo implements NavDirections {
        private final HashMap arguments = new HashMap();

        @SuppressWarnings("unchecked")
        private ActionChooseSharingModeToShareCredentialsInfo(@NonNull String groupName, int hostsCount, long groupId) {
            if (groupName == null) {
                throw new IllegalArgumentException("Argument \"groupName\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("groupName", groupName);
            this.arguments.put("hostsCount", Integer.valueOf(hostsCount));
            this.arguments.put("groupId", Long.valueOf(groupId));
        }

        @Override
        @SuppressWarnings("unchecked")
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            if (arguments.containsKey("groupName")) {
                String groupName = (String) arguments.get("groupName");
                __result.putString("groupName", groupName);
            }
            if (arguments.containsKey("hostsCount")) {
                int hostsCount = (Integer) arguments.get("hostsCount");
                __result.putInt("hostsCount", hostsCount);
            }
            if (arguments.containsKey("groupId")) {
                long groupId = (Long) arguments.get("groupId");
                __result.putLong("groupId", groupId);
            }
            return __result;
        }

        @Override
        public int getActionId() {
            return R.id.action_choose_sharing_mode_to_share_credentials_info;
        }

        public String getGroupName() {
            return (String) this.arguments.get("groupName");
        }

        public int getHostsCount() {
            return (Integer) this.arguments.get("hostsCount");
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
            // As in the other classes, exact class equality keeps this type from matching the two
            // sibling actions.
            if (object == null || this.getClass() != object.getClass()) {
                return false;
            }
            ActionChooseSharingModeToShareCredentialsInfo that = (ActionChooseSharingModeToShareCredentialsInfo) object;
            if (this.arguments.containsKey("groupName") != that.arguments.containsKey("groupName")) {
                return false;
            }
            if (this.getGroupName() != null ? !this.getGroupName().equals(that.getGroupName()) : that.getGroupName() != null) {
                return false;
            }
            if (this.arguments.containsKey("hostsCount") != that.arguments.containsKey("hostsCount")) {
                return false;
            }
            if (this.getHostsCount() != that.getHostsCount()) {
                return false;
            }
            if (this.arguments.containsKey("groupId") != that.arguments.containsKey("groupId")) {
                return false;
            }
            if (this.getGroupId() != that.getGroupId()) {
                return false;
            }
            if (this.getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            int result = 1;
            result = 31 * result + (getGroupName() != null ? getGroupName().hashCode() : 0);
            // hostsCount is added unchanged: with a running result r and a count of 3, this step
            // gives 31 * r + 3.
            result = 31 * result + getHostsCount();
            result = 31 * result + (int) (getGroupId() ^ (getGroupId() >>> 32));
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionChooseSharingModeToShareCredentialsInfo(actionId=" + getActionId() + "){" +
                    "groupName=" + getGroupName() +
                    ", hostsCount=" + getHostsCount() +
                    ", groupId=" + getGroupId() +
                    "}";
        }
    }
}
