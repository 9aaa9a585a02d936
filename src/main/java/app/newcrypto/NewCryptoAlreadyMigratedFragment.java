/*
 * Shows a screen saying migration has already happened, with a done button and a message whose
 * highlighted part acts as a link. Both forward their clicks to the presenter shared across the
 * activity. The binding is created in onCreateView and cleared in onDestroyView. onViewCreated
 * fetches the presenter and registers this fragment with it, so setupViews must run while the
 * binding exists or getBinding throws.
 */
package app.newcrypto;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.navigation.notifications.newcrypto.NewCryptoViewModel;

import app.ui.binding.AlreadyMigratedLayoutBinding;

public final class NewCryptoAlreadyMigratedFragment extends Fragment
        implements NewCryptoPresenter.AlreadyMigratedView {

    /**
     * Null before onCreateView and after onDestroyView.
     */
    @Nullable
    private AlreadyMigratedLayoutBinding binding;
    private NewCryptoPresenter presenter;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The provider is scoped to the activity, so every fragment asking it gets the same
        // NewCryptoViewModel instance, used here as the NewCryptoPresenter.
        presenter = new ViewModelProvider(requireActivity()).get(NewCryptoViewModel.class);
        presenter.onAlreadyMigratedViewCreated(this);
    }

    @Override
    public void setupViews() {
        getBinding().doneButton.setOnClickListener(view -> presenter.onDoneClick());
        SpannableStringBuilder alreadyMigratedMessage =
                new SpannableStringBuilder(getString(R.string.new_crypto_already_migrated_message));
        String highlightText =
                getString(R.string.new_crypto_already_migrated_message_here_highlight);
        // Runs when the highlighted part of the message is tapped; it only receives taps because
        // of the movement method set below.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                presenter.onNewEncryptionLinkClick();
            }
        };
        SpanUtils.applySpans(alreadyMigratedMessage, highlightText, clickableSpan);
        getBinding().messageText.setText(alreadyMigratedMessage, TextView.BufferType.SPANNABLE);
        // Without LinkMovementMethod, taps on a TextView are not routed to ClickableSpan.onClick.
        getBinding().messageText.setMovementMethod(LinkMovementMethod.getInstance());
        // Hides the color the link movement method would otherwise draw behind the tapped span.
        getBinding().messageText.setHighlightColor(Color.TRANSPARENT);
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        binding = AlreadyMigratedLayoutBinding.inflate(inflater, container, false);
        return getBinding().getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the views so the fragment, which can outlive its view, does not keep holding them.
        binding = null;
    }

    // The binding is only available between onCreateView and onDestroyView.
    private AlreadyMigratedLayoutBinding getBinding() {
        AlreadyMigratedLayoutBinding binding = this.binding;
        if (binding == null) {
            throw new IllegalStateException();
        }
        return binding;
    }

}
