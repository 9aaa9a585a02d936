/*
 * Holds the navigation arguments for a screen that receives an auth response model read from a
 * Bundle. The constructor is private, so fromBundle is the only way to build an instance. It
 * checks that the key is present, that the model type is supported and that the value is non-null,
 * then stores the model in a map. The getter, equals and hashCode all read that same map entry.
 */
package com.server.auditor.ssh.client.fragments.loginregistration;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavArgs;

import com.server.auditor.ssh.client.synchronization.api.models.user.AuthResponseModel;

import java.io.Serializable;
import java.util.HashMap;

public class AuthResponseFragmentArgs implements NavArgs {

    private final HashMap arguments = new HashMap();

    private AuthResponseFragmentArgs() {
    }

    @SuppressWarnings("unchecked")
    public static AuthResponseFragmentArgs fromBundle(Bundle bundle) {
        AuthResponseFragmentArgs __result = new AuthResponseFragmentArgs();
        // Points the bundle at this class's loader so the stored model class can be resolved when
        // the value is read back.
        bundle.setClassLoader(AuthResponseFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("authResponseModel")) {
            // The check is on the class, not the value, so it gives the same result on every call;
            // if the model implemented neither interface, every bundle holding the key would fail
            // here.
            if (Parcelable.class.isAssignableFrom(AuthResponseModel.class)
                    || Serializable.class.isAssignableFrom(AuthResponseModel.class)) {
                AuthResponseModel authResponseModel = (AuthResponseModel) bundle.get("authResponseModel");
                // A key present with a null value is rejected, so an instance from fromBundle
                // always returns a non-null model.
                if (authResponseModel == null) {
                    throw new IllegalArgumentException("Argument \"authResponseModel\" is marked as non-null but was passed a null value.");
                }
                __result.arguments.put("authResponseModel", authResponseModel);
            } else {
                throw new UnsupportedOperationException(AuthResponseModel.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
        } else {
            throw new IllegalArgumentException("Required argument \"authResponseModel\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    public AuthResponseModel getAuthResponseModel() {
        return (AuthResponseModel) arguments.get("authResponseModel");
    }

    @SuppressWarnings("RedundantIfStatement")
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        AuthResponseFragmentArgs that = (AuthResponseFragmentArgs) object;
        // Key presence is compared first, so an instance that stored the model never equals one
        // that did not.
        if (arguments.containsKey("authResponseModel") != that.arguments.containsKey("authResponseModel")) {
            return false;
        }
        if (getAuthResponseModel() != null ? !getAuthResponseModel().equals(that.getAuthResponseModel()) : that.getAuthResponseModel() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Uses the usual 31-based fold over the single argument, with 0 for a null model, which
        // stays consistent with equals.
        result = 31 * result + (getAuthResponseModel() != null ? getAuthResponseModel().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "TeamSetupRequestArgs{"
                + "authResponseModel=" + getAuthResponseModel()
                + "}";
    }
}
