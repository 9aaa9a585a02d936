/*
 * Shows the layout termius_is_under_attack_fragment_layout and, once its view exists, hands itself
 * to the activity-scoped PinScreenViewModel. The view model receives it through the
 * LockScreenListener interface.
 */
package app.applock;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.pincode.PinScreenViewModel;

import kotlin.jvm.internal.Intrinsics;

public final class PinScreenFragment extends Fragment implements LockScreenListener.LockViewMarker {
    private LockScreenListener pinPresenter;

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(v, "view");
        super.onViewCreated(v, savedInstanceState);
        FragmentActivity activity = requireActivity();
        Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
        // Scoping to the activity means the fragment gets the same view model instance the host
        // activity uses, rather than one of its own.
        pinPresenter = new ViewModelProvider(activity).get(PinScreenViewModel.class);
        LockScreenListener lockScreenListener = pinPresenter;
        if (lockScreenListener == null) {
            Intrinsics.throwUninitializedPropertyAccessException("pinPresenter");
            lockScreenListener = null;
        }
        lockScreenListener.updateFragmentView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(
                R.layout.termius_is_under_attack_fragment_layout,
                container,
                false
        );
    }
}
