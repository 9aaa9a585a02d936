/*
 * Builds the navigation action from change password to the two-factor code step. It packs both
 * hex-encoded passwords into a Bundle under the keys encodedOldPasswordHex and
 * encodedNewPasswordHex.
 */
package com.server.auditor.ssh.client.navigation;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.server.auditor.ssh.client.R;

/**
 * Navigation actions leaving the change-password screen: on to the two-factor code, with both
 * passwords as hex strings.
 */
public class ChangePasswordDirections {

    public static NavDirections actionChangePasswordToTwoFactorVerifyCode(
            @NonNull String encodedOldPasswordHex, @NonNull String encodedNewPasswordHex) {
        Bundle arguments = new Bundle();
        arguments.putString("encodedOldPasswordHex", encodedOldPasswordHex);
        arguments.putString("encodedNewPasswordHex", encodedNewPasswordHex);
        return new NavDirections() {
            @Override
            public int getActionId() {
                return R.id.action_changePassword_to_twoFactorVerifyCode;
            }

            @NonNull
            @Override
            public Bundle getArguments() {
                // The same Bundle is returned on every call, so changes a caller makes to it are
                // seen by later calls.
                return arguments;
            }
        };
    }
}
