/*
 * Shows the final screen of the new-encryption flow: a message with a tappable link and a done
 * button, both forwarding to the presenter. The presenter is the NewCryptoViewModel scoped to the
 * host activity, so it is the same instance the other screens of the flow use. The fragment
 * registers itself with the presenter once its view exists. setupView is called through the
 * DoneView contract and then wires the text and the button.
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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import app.ui.binding.FragmentNewCryptoDoneBinding;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.navigation.notifications.newcrypto.NewCryptoViewModel;

import kotlin.jvm.internal.Intrinsics;

public final class NewCryptoDoneFragment extends Fragment implements NewCryptoPresenter.DoneView {
    private NewCryptoPresenter presenter;

    /**
     * Non-null only while the view exists; read it through getBinding, which throws outside that
     * window.
     */
    private FragmentNewCryptoDoneBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        this.binding = FragmentNewCryptoDoneBinding.inflate(inflater, container, false);
        ConstraintLayout constraintLayout = getBinding().getRoot();
        Intrinsics.checkNotNullExpressionValue(constraintLayout, "binding.root");
        return constraintLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view hierarchy, which the fragment instance can outlive on the back stack.
        this.binding = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        FragmentActivity activity = requireActivity();
        Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
        // With the activity as owner, the provider returns the one NewCryptoViewModel shared by
        // all fragments of that activity, used here through its NewCryptoPresenter type.
        NewCryptoPresenter newCryptoPresenter = new ViewModelProvider(activity).get(NewCryptoViewModel.class);
        this.presenter = newCryptoPresenter;
        // throwUninitializedPropertyAccessException throws, so the call below only runs with a
        // non-null presenter.
        if (newCryptoPresenter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("presenter");
            newCryptoPresenter = null;
        }
        newCryptoPresenter.onDoneViewCreated(this);
    }

    @Override
    public void setupView() {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(getString(R.string.new_crypto_done_text));
        String linkText = getString(R.string.new_crypto_done_text_1);
        Intrinsics.checkNotNullExpressionValue(linkText, "getString(R.string.new_crypto_done_text_1)");
        Object linkSpan = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                Intrinsics.checkNotNullParameter(widget, "widget");
                NewCryptoPresenter newCryptoPresenter = NewCryptoDoneFragment.this.presenter;
                if (newCryptoPresenter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("presenter");
                    newCryptoPresenter = null;
                }
                newCryptoPresenter.onNewEncryptionLinkClick();
            }
        };
        // The span goes on the first exact occurrence of the link string inside the full text; if
        // the text does not contain it, no link appears.
        SpanUtils.applySpans(spannableStringBuilder, linkText, linkSpan);
        getBinding().doneText.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE);
        // LinkMovementMethod routes taps to the ClickableSpan, and the transparent highlight hides
        // the colored feedback it would draw while the link is pressed.
        getBinding().doneText.setMovementMethod(LinkMovementMethod.getInstance());
        getBinding().doneText.setHighlightColor(Color.TRANSPARENT);
        getBinding().doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                NewCryptoDoneFragment.onDoneButtonClicked(NewCryptoDoneFragment.this, view);
            }
        });
    }

    /**
     * Static entry for the button listener; the fragment is passed explicitly and must already
     * have its presenter set by onViewCreated.
     */
    public static final void onDoneButtonClicked(NewCryptoDoneFragment fragment, View view) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        NewCryptoPresenter newCryptoPresenter = fragment.presenter;
        if (newCryptoPresenter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("presenter");
            newCryptoPresenter = null;
        }
        newCryptoPresenter.onDoneClick();
    }

    private final FragmentNewCryptoDoneBinding getBinding() {
        FragmentNewCryptoDoneBinding fragmentNewCryptoDoneBinding = this.binding;
        if (fragmentNewCryptoDoneBinding != null) {
            return fragmentNewCryptoDoneBinding;
        }
        // Thrown when the view is accessed before onCreateView or after onDestroyView.
        throw new IllegalStateException();
    }
}
