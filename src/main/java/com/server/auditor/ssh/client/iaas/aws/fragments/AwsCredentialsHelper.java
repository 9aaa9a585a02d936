/*
 * Static helpers for dropping the stored AWS credentials. clearCredentials wipes them from the
 * app's key-value storage through AwsCredentialsStore, and showForgetCredentialsDialog asks the
 * user and runs the caller's listener on OK.
 */
package com.server.auditor.ssh.client.iaas.aws.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.TermiusStorage;

import app.data.AwsCredentialsStore;

/** Forgetting the saved AWS credentials: the confirmation dialog and the clearing itself. */
public final class AwsCredentialsHelper {

    /**
     * Only static members, so no instances.
     */
    private AwsCredentialsHelper() {
    }

    public static void clearCredentials() {
        new AwsCredentialsStore(TermiusStorage.getInstance().getKeyValueStorage()).clearAwsCredentials();
    }

    public static void showForgetCredentialsDialog(Context context, DialogInterface.OnClickListener onConfirmed) {
        // Cancel has a null listener and only closes the dialog; nothing is cleared unless
        // onConfirmed does it.
        new AlertDialog.Builder(context)
                .setMessage(R.string.forget_credentials_question)
                .setPositiveButton(R.string.ok, onConfirmed)
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
