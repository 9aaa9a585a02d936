/*
 * Shows the entry screen of the new-encryption flow, with buttons to enable it now or later and a
 * bold, tappable phrase in the message. Each action is forwarded to the NewCryptoViewModel shared
 * through the host activity, which this fragment reaches as a NewCryptoPresenter. The fragment
 * registers with the presenter in onViewCreated. Unlike the done screen, it also tells the
 * presenter when the view is destroyed. setupView is invoked through the LandingView contract and
 * needs the binding, so it must run while the view exists.
 */
package app.newcrypto;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import app.ui.binding.NewCryptoLandingFragmentBinding;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.navigation.notifications.newcrypto.NewCryptoViewModel;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class NewCryptoLandingFragment extends Fragment implements NewCryptoPresenter.LandingView {
    public static final Companion Companion = new Companion(null);
    private NewCryptoPresenter presenter;

    /**
     * Set in onCreateView and cleared in onDestroyView; getBinding throws while it is null.
     */
    private NewCryptoLandingFragmentBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        this.binding = NewCryptoLandingFragmentBinding.inflate(inflater, container, false);
        ConstraintLayout constraintLayout = getBinding().getRoot();
        Intrinsics.checkNotNullExpressionValue(constraintLayout, "binding.root");
        return constraintLayout;
    }

    @Override
    public void onDestroyView() {
        NewCryptoPresenter newCryptoPresenter = this.presenter;
        if (newCryptoPresenter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("presenter");
            newCryptoPresenter = null;
        }
        // The presenter is notified before super and before the binding is cleared, so it learns
        // of the teardown while the binding is still available.
        newCryptoPresenter.onLandingViewDestroyed();
        super.onDestroyView();
        this.binding = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        FragmentActivity activity = requireActivity();
        Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
        // With the activity as owner, this is the same presenter instance that the done and
        // offline error screens obtain.
        NewCryptoPresenter newCryptoPresenter = new ViewModelProvider(activity).get(NewCryptoViewModel.class);
        this.presenter = newCryptoPresenter;
        // throwUninitializedPropertyAccessException throws, so the call below only runs with a
        // non-null presenter.
        if (newCryptoPresenter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("presenter");
            newCryptoPresenter = null;
        }
        newCryptoPresenter.onLandingViewCreated(this);
    }

    @Override
    public void setupView() {
        // setOnClickListener replaces any earlier listener, so repeated setupView calls do not
        // stack handlers.
        getBinding().enableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                NewCryptoLandingFragment.onEnableNewEncryptionClicked(NewCryptoLandingFragment.this, view);
            }
        });
        getBinding().doItLaterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                NewCryptoLandingFragment.onDoItLaterClicked(NewCryptoLandingFragment.this, view);
            }
        });
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(getString(R.string.new_crypto_landing_text_part1));
        // Both spans land on the first exact match of this string in the message; with no match
        // the message stays plain.
        String linkText = getString(R.string.new_crypto_landing_text_clickable_here);
        Intrinsics.checkNotNullExpressionValue(linkText, "getString(R.string.new_c…ding_text_clickable_here)");
        Object linkSpan = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                Intrinsics.checkNotNullParameter(widget, "widget");
                NewCryptoPresenter newCryptoPresenter = NewCryptoLandingFragment.this.presenter;
                if (newCryptoPresenter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("presenter");
                    newCryptoPresenter = null;
                }
                newCryptoPresenter.onNewEncryptionLinkClick();
            }
        };
        // The link and the bold style cover exactly the same range.
        SpanUtils.applySpans(spannableStringBuilder, linkText, linkSpan, new StyleSpan(Typeface.BOLD));
        getBinding().landingMessage.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE);
        // LinkMovementMethod is what delivers touches to the ClickableSpan; the transparent
        // highlight suppresses the tint shown while the link is pressed.
        getBinding().landingMessage.setMovementMethod(LinkMovementMethod.getInstance());
        getBinding().landingMessage.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * The handlers are static and receive the fragment explicitly; each needs onViewCreated to
     * have set the presenter, or the access check throws.
     */
    public static final void onEnableNewEncryptionClicked(NewCryptoLandingFragment fragment, View view) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        NewCryptoPresenter newCryptoPresenter = fragment.presenter;
        if (newCryptoPresenter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("presenter");
            newCryptoPresenter = null;
        }
        newCryptoPresenter.onEnableNewEncryptionClick();
    }

    /**
     * Forwards the postpone choice; what happens next is up to the presenter.
     */
    public static final void onDoItLaterClicked(NewCryptoLandingFragment fragment, View view) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        NewCryptoPresenter newCryptoPresenter = fragment.presenter;
        if (newCryptoPresenter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("presenter");
            newCryptoPresenter = null;
        }
        newCryptoPresenter.onDoItLaterClick();
    }

    private final NewCryptoLandingFragmentBinding getBinding() {
        NewCryptoLandingFragmentBinding newCryptoLandingFragmentBinding = this.binding;
        if (newCryptoLandingFragmentBinding != null) {
            return newCryptoLandingFragmentBinding;
        }
        // Reached when the binding is read outside the span from onCreateView to onDestroyView.
        throw new IllegalStateException();
    }

    /**
     * Empty holder type; the public constructor ignores its marker argument and calls the private
     * one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
