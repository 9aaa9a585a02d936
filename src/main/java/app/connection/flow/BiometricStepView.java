/*
 * Shows the system biometric prompt for the approval step of the connection flow and reports the
 * outcome to the presenter. render builds a BiometricPrompt on the current foreground activity,
 * runs its callbacks on that activity's main executor, and authenticates with the crypto object
 * held in AppStorage, which must be stored before render runs. Every outcome clears that stored
 * object and then calls onBiometricSucceeded or onBiometricFailed. The view binds no listeners,
 * leaves attach and reset to the shared no-op defaults, and runs detach callbacks at once.
 */
package app.connection.flow;

import android.app.Activity;

import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.ActivityLifecycleHandler;
import com.server.auditor.ssh.client.app.AppStorage;
import com.server.auditor.ssh.client.fragments.connection.NewConnectionFlowDialog;
import com.server.auditor.ssh.client.presenters.connection.NewConnectionFlowPresenter;

import java.util.concurrent.Executor;

import app.ui.binding.BiometricUnlockBinding;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class BiometricStepView implements StepView<NewConnectionFlowDialog.ConnectionFlowDialogState.BiometricApproval> {
    private final BiometricUnlockBinding binding;
    private final NewConnectionFlowPresenter presenter;

    public BiometricStepView(BiometricUnlockBinding binding, NewConnectionFlowPresenter presenter) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        Intrinsics.checkNotNullParameter(presenter, "presenter");
        this.binding = binding;
        this.presenter = presenter;
    }

    @Override
    public void render(NewConnectionFlowDialog.ConnectionFlowDialogState.BiometricApproval step) {
        Intrinsics.checkNotNullParameter(step, "step");
        Activity currentActivity = ActivityLifecycleHandler.Companion.getCurrentActivity();
        // With no foreground activity no prompt is shown and no presenter callback fires.
        if (currentActivity != null) {
            Executor globalExecutor = ContextCompat.getMainExecutor(currentActivity);
            // The activity is cast to FragmentActivity, so any other kind of Activity in the
            // foreground throws ClassCastException here.
            androidx.biometric.BiometricPrompt biometricPrompt = new androidx.biometric.BiometricPrompt((FragmentActivity) currentActivity, globalExecutor, new androidx.biometric.BiometricPrompt.AuthenticationCallback() {
                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    Intrinsics.checkNotNullParameter(errString, "errString");
                    AppStorage.getInstance().setCryptoObject(null);
                    BiometricStepView.this.presenter.onBiometricFailed();
                }

                @Override
                public void onAuthenticationFailed() {
                    AppStorage.getInstance().setCryptoObject(null);
                    BiometricStepView.this.presenter.onBiometricFailed();
                }

                @Override
                public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                    Intrinsics.checkNotNullParameter(result, "result");
                    // The result and its crypto object are not read; only the fact of success
                    // reaches the presenter.
                    AppStorage.getInstance().setCryptoObject(null);
                    BiometricStepView.this.presenter.onBiometricSucceeded();
                }
            });
            androidx.biometric.BiometricPrompt.PromptInfo build = new androidx.biometric.BiometricPrompt.PromptInfo.Builder()
                    .setTitle(this.binding.getRoot().getContext().getString(R.string.app_name))
                    .setNegativeButtonText(this.binding.getRoot().getContext().getString(android.R.string.cancel))
                    .setAllowedAuthenticators(15)
                    .build();
            Intrinsics.checkNotNullExpressionValue(build, "Builder()\n              \u2026\n                .build()");
            BiometricPrompt.CryptoObject cryptoObject = AppStorage.getInstance().getCryptoObject();
            // Throws if AppStorage holds no crypto object, for example when render runs again
            // after a callback has already cleared it.
            Intrinsics.checkNotNull(cryptoObject);
            biometricPrompt.authenticate(build, cryptoObject);
        }
    }

    @Override
    public void runOnDetach(Function0<Unit> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        // Unlike the shared default, which drops the callback, this runs it immediately and
        // synchronously.
        callback.invoke();
    }

    @Override
    public void bindListeners() {
    }

    @Override
    public void onAttach() {
        StepView.StepViewDefaults.defaultOnAttach(this);
    }

    @Override
    public void onReset() {
        StepView.StepViewDefaults.defaultOnReset(this);
    }

    @Override
    public void withPasswordField(Function1<? super TextInputEditText, Unit> callback) {
        StepView.StepViewDefaults.defaultWithPasswordField(this, callback);
    }
}
