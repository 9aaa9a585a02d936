/*
 * Navigation directions from the credentials-entry screen to the S3 bucket list, carrying the
 * fetched buckets as one required argument. actionToS3BucketsList builds the action. Its
 * constructor rejects a null array and stores it in a map under "buckets_array", and getArguments
 * copies that entry into a Bundle as a parcelable array for the destination. equals and hashCode
 * compare the array by content together with the action id.
 */
package com.server.auditor.ssh.client.iaas.aws.fragments;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.models.HostBucketWrapper;

import java.util.Arrays;
import java.util.HashMap;

public class AwsEnterCredentialsDirections {

    public static ActionAwsEnterCredentialsToS3BucketsList actionToS3BucketsList(
            HostBucketWrapper[] bucketsArray) {
        return new ActionAwsEnterCredentialsToS3BucketsList(bucketsArray);
    }

    public static class ActionAwsEnterCredentialsToS3BucketsList implements NavDirections {
        /**
         * Raw map keyed by argument name; the only key ever put is "buckets_array", which the
         * constructor sets.
         */
        private final HashMap arguments = new HashMap();

        private ActionAwsEnterCredentialsToS3BucketsList(HostBucketWrapper[] bucketsArray) {
            if (bucketsArray == null) {
                throw new IllegalArgumentException("Argument \"buckets_array\" is marked as non-null but was passed a null value.");
            }
            arguments.put("buckets_array", bucketsArray);
        }

        @SuppressWarnings("unchecked")
        @Override
        public Bundle getArguments() {
            Bundle __outBundle = new Bundle();
            // Holds for every instance built through the constructor, since the constructor stores
            // the key unconditionally.
            if (arguments.containsKey("buckets_array")) {
                HostBucketWrapper[] bucketsArray = (HostBucketWrapper[]) arguments.get("buckets_array");
                __outBundle.putParcelableArray("buckets_array", bucketsArray);
            }
            return __outBundle;
        }

        @Override
        public int getActionId() {
            return R.id.action_aws_enter_credentials_to_s3_buckets_list;
        }

        @SuppressWarnings("unchecked")
        public HostBucketWrapper[] getBucketsArray() {
            return (HostBucketWrapper[]) arguments.get("buckets_array");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionAwsEnterCredentialsToS3BucketsList that = (ActionAwsEnterCredentialsToS3BucketsList) object;
            // Presence is compared before content because get returns null both for an absent key
            // and for a stored null.
            if (arguments.containsKey("buckets_array") != that.arguments.containsKey("buckets_array")) {
                return false;
            }
            // Arrays.equals compares element by element, so two actions carrying distinct arrays
            // with equal wrappers are equal.
            if (!Arrays.equals(getBucketsArray(), that.getBucketsArray())) {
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
            // Arrays.hashCode is element-based, matching the equals check above, and the 31
            // multiplier folds in the action id.
            result = 31 * result + Arrays.hashCode(getBucketsArray());
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            // The array is concatenated directly, so it prints in its identity form rather than
            // listing its elements.
            return "ActionAwsEnterCredentialsToS3BucketsList(actionId=" + getActionId() + "){"
                    + "bucketsArray=" + getBucketsArray()
                    + "}";
        }
    }
}
