/*
 * Shows an error screen with a close button and a retry button, each forwarding to the presenter
 * shared across the activity. The binding lives from onCreateView to onDestroyView, and
 * onViewCreated registers this fragment with the presenter. setClickListeners therefore only works
 * inside that span; outside it getBinding throws.
 */
package app.newcrypto;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.server.auditor.ssh.client.navigation.notifications.newcrypto.NewCryptoViewModel;

import app.ui.binding.OopsErrorBinding;

public final class NewCryptoOopsFragment extends Fragment
        implements NewCryptoPresenter.OopsView {

    private OopsErrorBinding binding;
    private NewCryptoPresenter presenter;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Activity-scoped, so this is the same presenter instance the other screens of the flow
        // obtain from the provider.
        presenter = new ViewModelProvider(requireActivity()).get(NewCryptoViewModel.class);
        presenter.onOopsErrorViewCreated(this);
    }

    @Override
    public void setClickListeners() {
        getBinding().closeButton.setOnClickListener(view -> {
            presenter.onCloseErrorScreen();
        });
        getBinding().retryButton.setOnClickListener(view -> {
            // Retry calls the same presenter entry point as enabling the new encryption, not a
            // separate retry handler.
            presenter.onEnableNewEncryptionClick();
        });
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        binding = OopsErrorBinding.inflate(inflater, container, false);
        return getBinding().getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the views once they are destroyed; any later getBinding call throws.
        binding = null;
    }

    // The binding is only available between onCreateView and onDestroyView.
    private OopsErrorBinding getBinding() {
        OopsErrorBinding binding = this.binding;
        if (binding == null) {
            throw new IllegalStateException();
        }
        return binding;
    }

}
