/*
 * Builds and at once starts an AndroidX biometric prompt tied to an activity, with results
 * delivered to the callback on the given executor.
 */
package app.pincode;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricPrompt;
import androidx.fragment.app.FragmentActivity;

import java.util.concurrent.Executor;

public class BiometricHelper {

    public static void showBiometricPrompt(@NonNull FragmentActivity activity,
                                           @NonNull String subTitle,
                                           @NonNull Executor executor,
                                           @NonNull BiometricPrompt.AuthenticationCallback callback) {
        BiometricPrompt prompt = new BiometricPrompt(activity, executor, callback);
        BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle(subTitle)
                .setNegativeButtonText(activity.getResources().getString(android.R.string.cancel))
                .build();
        prompt.authenticate(promptInfo);
    }
}
