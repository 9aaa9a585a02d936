/*
 * Shows an error screen for the new-encryption flow with a close button and a button that asks to
 * enable the new encryption. Each button forwards to the activity-scoped NewCryptoViewModel, used
 * as a NewCryptoPresenter. The fragment hands itself to the presenter in onViewCreated. setupView
 * is called through the OfflineErrorView contract and wires both buttons through the binding.
 * Unlike the landing screen, it does not notify the presenter when its view is destroyed.
 */
package app.newcrypto;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import app.ui.binding.FragmentNewCryptoOfflineErrorBinding;

import com.server.auditor.ssh.client.navigation.notifications.newcrypto.NewCryptoViewModel;

import kotlin.jvm.internal.Intrinsics;

public final class NewCryptoOfflineErrorFragment extends Fragment implements NewCryptoPresenter.OfflineErrorView {
    private NewCryptoPresenter presenter;

    /**
     * Valid only between onCreateView and onDestroyView; getBinding throws outside that span.
     */
    private FragmentNewCryptoOfflineErrorBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        this.binding = FragmentNewCryptoOfflineErrorBinding.inflate(inflater, container, false);
        ConstraintLayout constraintLayout = getBinding().getRoot();
        Intrinsics.checkNotNullExpressionValue(constraintLayout, "binding.root");
        return constraintLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the reference so the fragment does not retain the destroyed view hierarchy.
        this.binding = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        FragmentActivity activity = requireActivity();
        Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
        // Uses the same activity owner as the other screens, so they share one presenter instance
        // and its state.
        NewCryptoPresenter newCryptoPresenter = new ViewModelProvider(activity).get(NewCryptoViewModel.class);
        this.presenter = newCryptoPresenter;
        // throwUninitializedPropertyAccessException throws, so the call below only runs with a
        // non-null presenter.
        if (newCryptoPresenter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("presenter");
            newCryptoPresenter = null;
        }
        newCryptoPresenter.onOfflineErrorViewCreated(this);
    }

    @Override
    public void setupView() {
        // Uses the binding, so the presenter must call this only while the view exists.
        getBinding().closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                NewCryptoOfflineErrorFragment.onCloseErrorClicked(NewCryptoOfflineErrorFragment.this, view);
            }
        });
        getBinding().enableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                NewCryptoOfflineErrorFragment.onEnableNewEncryptionClicked(NewCryptoOfflineErrorFragment.this, view);
            }
        });
    }

    /**
     * Static handler given the fragment explicitly; it relies on onViewCreated having set the
     * presenter.
     */
    public static final void onCloseErrorClicked(NewCryptoOfflineErrorFragment fragment, View view) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        NewCryptoPresenter newCryptoPresenter = fragment.presenter;
        if (newCryptoPresenter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("presenter");
            newCryptoPresenter = null;
        }
        newCryptoPresenter.onCloseErrorScreen();
    }

    /**
     * Sends the same onEnableNewEncryptionClick event as the landing screen's enable button, so
     * the presenter receives one event for both buttons.
     */
    public static final void onEnableNewEncryptionClicked(NewCryptoOfflineErrorFragment fragment, View view) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        NewCryptoPresenter newCryptoPresenter = fragment.presenter;
        if (newCryptoPresenter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("presenter");
            newCryptoPresenter = null;
        }
        newCryptoPresenter.onEnableNewEncryptionClick();
    }

    private final FragmentNewCryptoOfflineErrorBinding getBinding() {
        FragmentNewCryptoOfflineErrorBinding fragmentNewCryptoOfflineErrorBinding = this.binding;
        if (fragmentNewCryptoOfflineErrorBinding != null) {
            return fragmentNewCryptoOfflineErrorBinding;
        }
        // Signals binding access before onCreateView or after onDestroyView.
        throw new IllegalStateException();
    }
}
