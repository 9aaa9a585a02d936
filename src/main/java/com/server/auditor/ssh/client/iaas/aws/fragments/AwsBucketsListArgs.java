/*
 * Carries the buckets list screen's one argument, an array of HostBucketWrapper, read from a
 * navigation Bundle. fromBundle is the only way to build an instance, since the constructor is
 * private. It stores the array in a map under buckets_array, and the getter, equals, hashCode and
 * toString all read it back from there.
 */
package com.server.auditor.ssh.client.iaas.aws.fragments;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavArgs;

import com.server.auditor.ssh.client.models.HostBucketWrapper;

import java.util.Arrays;
import java.util.HashMap;

public class AwsBucketsListArgs implements NavArgs {
    private final HashMap arguments = new HashMap();

    private AwsBucketsListArgs() {
    }

    /**
     * Throws IllegalArgumentException when the key is absent or holds null, so a returned instance
     * always has a non-null array, though it may be empty.
     */
    public static AwsBucketsListArgs fromBundle(Bundle bundle) {
        AwsBucketsListArgs __result = new AwsBucketsListArgs();
        // Without this class loader the Bundle could not unmarshal the parcelled HostBucketWrapper
        // items.
        bundle.setClassLoader(AwsBucketsListArgs.class.getClassLoader());
        if (bundle.containsKey("buckets_array")) {
            HostBucketWrapper[] bucketsArray;
            Parcelable[] __array = bundle.getParcelableArray("buckets_array");
            if (__array != null) {
                // getParcelableArray returns Parcelable[], which cannot be cast to
                // HostBucketWrapper[], so the elements are copied into a correctly typed array of
                // the same length.
                bucketsArray = new HostBucketWrapper[__array.length];
                System.arraycopy(__array, 0, bucketsArray, 0, __array.length);
            } else {
                bucketsArray = null;
            }
            if (bucketsArray == null) {
                throw new IllegalArgumentException("Argument \"buckets_array\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("buckets_array", bucketsArray);
        } else {
            throw new IllegalArgumentException("Required argument \"buckets_array\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        AwsBucketsListArgs that = (AwsBucketsListArgs) object;
        // Presence is compared first; if both lack the key, both getters return null and
        // Arrays.equals treats them as equal.
        if (this.arguments.containsKey("buckets_array") != that.arguments.containsKey("buckets_array")) {
            return false;
        }
        if (!Arrays.equals(getBucketsArray(), that.getBucketsArray())) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "AwsBucketsListScreenArgs{bucketsArray=" + getBucketsArray() + "}";
    }

    public HostBucketWrapper[] getBucketsArray() {
        return (HostBucketWrapper[]) this.arguments.get("buckets_array");
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode gives 0 for a null array, so that case hashes to 31; equal contents give
        // equal hashes, which matches equals.
        return (31 * 1) + Arrays.hashCode(getBucketsArray());
    }
}
