/*
 * Fragment that shows biometric unlock status: a message, a progress bar for attempts and an error
 * text. When its view is created it fetches the activity-scoped PinScreenViewModel and hands
 * itself over, and the view model then drives the display through the BiometricLockView callbacks.
 * The binding exists only between onCreateView and onDestroyView.
 */
package app.pincode;

import app.applock.LockScreenListener;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.server.auditor.ssh.client.pincode.PinScreenViewModel;

import app.ui.binding.TimedLockBinding;

import kotlin.jvm.internal.Intrinsics;

public final class PinFragment extends Fragment implements LockScreenListener.BiometricLockView {

    private LockScreenListener presenter;
    private TimedLockBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // The view is not attached to the container here, because the fragment manager attaches
        // the returned root.
        this.binding = TimedLockBinding.inflate(inflater, container, false);
        ConstraintLayout root = requireBinding().getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "binding.root");
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the binding releases the views once the view is destroyed, since the fragment
        // instance may live on after that.
        this.binding = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        FragmentActivity activity = requireActivity();
        Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
        // Scoped to the activity, so the same view model instance is shared with other fragments
        // of that activity and outlives this fragment's view.
        LockScreenListener presenter = new ViewModelProvider(activity).get(PinScreenViewModel.class);
        this.presenter = presenter;
        if (presenter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("pinPresenter");
            presenter = null;
        }
        presenter.updateFragmentView(this);
    }

    /**
     * Throws IllegalStateException when called outside the view's lifetime, for example if the
     * view model calls back after onDestroyView.
     */
    private TimedLockBinding requireBinding() {
        TimedLockBinding timedLockBinding = this.binding;
        if (timedLockBinding != null) {
            return timedLockBinding;
        }
        throw new IllegalStateException();
    }

    @Override
    public void showBiometricMessage(String message) {
        Intrinsics.checkNotNullParameter(message, "message");
        requireBinding().messageView.setText(message);
    }

    @Override
    public void setBiometricState(int max) {
        // setBiometricState sets the bar's range and setBiometricAttempts sets its position; for
        // example, a max of 5 with 2 attempts fills two fifths of the bar.
        requireBinding().progressBar.setMax(max);
    }

    @Override
    public void showBiometricError(String remain) {
        Intrinsics.checkNotNullParameter(remain, "remain");
        requireBinding().remainText.setText(remain);
    }

    @Override
    public void setBiometricAttempts(int attempts) {
        requireBinding().progressBar.setProgress(attempts);
    }
}
