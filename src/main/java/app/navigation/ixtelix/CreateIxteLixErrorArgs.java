/*
 * Reads the arguments of the sharing-error destination from a navigation Bundle into a private map
 * and exposes them through typed getters. The constructor is private, so fromBundle is the only
 * way to build an instance. It requires the sharing data and fills a missing error message with an
 * empty string. equals, hashCode and toString all read through the getters, so they see the same
 * stored values.
 */
package app.navigation.ixtelix;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavArgs;

import com.server.auditor.ssh.client.contracts.ixtelix.CreateIxteLixSharingData;

import java.io.Serializable;
import java.util.HashMap;

public class CreateIxteLixErrorArgs implements NavArgs {
    /**
     * Raw map keyed by the bundle argument names; only fromBundle fills it, and nothing changes it
     * afterwards.
     */
    private final HashMap arguments = new HashMap();

    private CreateIxteLixErrorArgs() {
    }

    public static CreateIxteLixErrorArgs fromBundle(Bundle bundle) {
        CreateIxteLixErrorArgs createIxteLixErrorArgs = new CreateIxteLixErrorArgs();
        // Sets the class loader before any read so the bundle can rebuild
        // CreateIxteLixSharingData from its stored form.
        bundle.setClassLoader(CreateIxteLixErrorArgs.class.getClassLoader());
        // The sharing data has no default, so a bundle without the key fails here instead of
        // yielding args whose getter returns null.
        if (!bundle.containsKey("createIxteLixSharingData")) {
            throw new IllegalArgumentException("Required argument \"createIxteLixSharingData\" is missing and does not have an android:defaultValue");
        } else if (Parcelable.class.isAssignableFrom(CreateIxteLixSharingData.class) || Serializable.class.isAssignableFrom(CreateIxteLixSharingData.class)) {
            CreateIxteLixSharingData createIxteLixSharingData = (CreateIxteLixSharingData) bundle.get("createIxteLixSharingData");
            // A key that is present but mapped to null is rejected just like a missing one.
            if (createIxteLixSharingData == null) {
                throw new IllegalArgumentException("Argument \"createIxteLixSharingData\" is marked as non-null but was passed a null value.");
            }
            createIxteLixErrorArgs.arguments.put("createIxteLixSharingData", createIxteLixSharingData);
            // The error message is optional: an absent key gives "", while a key present with a
            // null value is stored as null, because getString returns null there and no check
            // follows.
            if (bundle.containsKey("errorMessage")) {
                String string = bundle.getString("errorMessage");
                createIxteLixErrorArgs.arguments.put("errorMessage", string);
            } else {
                createIxteLixErrorArgs.arguments.put("errorMessage", "");
            }
            return createIxteLixErrorArgs;
        } else {
            throw new UnsupportedOperationException(CreateIxteLixSharingData.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        CreateIxteLixErrorArgs createIxteLixErrorArgs = (CreateIxteLixErrorArgs) obj;
        // Compares key presence before values, so two instances differ if one lacks a key, even
        // when both getters return null.
        if (this.arguments.containsKey("createIxteLixSharingData") != createIxteLixErrorArgs.arguments.containsKey("createIxteLixSharingData")) {
            return false;
        }
        if (getCreateIxteLixSharingData() == null ? createIxteLixErrorArgs.getCreateIxteLixSharingData() != null : !getCreateIxteLixSharingData().equals(createIxteLixErrorArgs.getCreateIxteLixSharingData())) {
            return false;
        }
        if (this.arguments.containsKey("errorMessage") != createIxteLixErrorArgs.arguments.containsKey("errorMessage")) {
            return false;
        }
        return getErrorMessage() == null ? createIxteLixErrorArgs.getErrorMessage() == null : getErrorMessage().equals(createIxteLixErrorArgs.getErrorMessage());
    }

    @Override
    public int hashCode() {
        // Folds the two hashes with 31; if the sharing data hashes to 1 and the message is ""
        // (hash 0), the result is (1 + 31) * 31 + 0 = 992.
        return (((getCreateIxteLixSharingData() != null ? getCreateIxteLixSharingData().hashCode() : 0) + 31) * 31) + (getErrorMessage() != null ? getErrorMessage().hashCode() : 0);
    }

    @Override
    public String toString() {
        return "CreateIxteLixErrorArgs{createIxteLixSharingData=" + getCreateIxteLixSharingData() + ", errorMessage=" + getErrorMessage() + "}";
    }

    public CreateIxteLixSharingData getCreateIxteLixSharingData() {
        return (CreateIxteLixSharingData) this.arguments.get("createIxteLixSharingData");
    }

    public String getErrorMessage() {
        return (String) this.arguments.get("errorMessage");
    }
}
