/*
 * Binds a LinearLayout that holds two sign-in buttons. The only factory is bind on an already
 * inflated view, which looks up both buttons by id and either constructs the binding or throws
 * naming the first missing one.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

import app.ui.binding.ViewFinder;

import com.google.android.material.button.MaterialButton;
import com.server.auditor.ssh.client.R;

public final class SignInButtonsBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final MaterialButton signInWithAppleButton;

    @NonNull
    public final MaterialButton signInWithGoogleButton;

    private SignInButtonsBinding(@NonNull LinearLayout rootView,
                                 @NonNull MaterialButton signInWithAppleButton,
                                 @NonNull MaterialButton signInWithGoogleButton) {
        this.rootView = rootView;
        this.signInWithAppleButton = signInWithAppleButton;
        this.signInWithGoogleButton = signInWithGoogleButton;
    }

    @NonNull
    public static SignInButtonsBinding bind(@NonNull View rootView) {
        // Set before each lookup, so when the first button is missing, its id is reported and the
        // second is never searched.
        @IdRes int missingId;
        missingId = R.id.sign_in_with_apple_button;
        MaterialButton signInWithAppleButton =
                (MaterialButton) ViewFinder.find(rootView, R.id.sign_in_with_apple_button);
        if (signInWithAppleButton != null) {
            missingId = R.id.sign_in_with_google_button;
            MaterialButton signInWithGoogleButton =
                    (MaterialButton) ViewFinder.find(rootView, R.id.sign_in_with_google_button);
            if (signInWithGoogleButton != null) {
                // The root is cast to LinearLayout only after both buttons are found. A root of
                // another type throws ClassCastException here.
                return new SignInButtonsBinding((LinearLayout) rootView, signInWithAppleButton,
                        signInWithGoogleButton);
            }
        }
        // Resolves the recorded id through rootView's Resources so the message shows its readable
        // name.
        String missingResourceName = rootView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingResourceName));
    }
}
