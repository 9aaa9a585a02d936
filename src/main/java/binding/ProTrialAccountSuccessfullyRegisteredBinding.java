/*
 * Inflates pro_trial_account_successfully_registered and wraps its root, close button and confetti
 * animation. There is no bind method for an existing view. The two children are fetched with
 * findViewById and stored as returned, with no missing-view check of the kind the other bindings
 * here perform.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.button.MaterialButton;
import com.server.auditor.ssh.client.R;

/** Binding of pro_trial_account_successfully_registered: the confetti and the close button. */
public final class ProTrialAccountSuccessfullyRegisteredBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final MaterialButton closeButton;

    @NonNull
    public final LottieAnimationView confettiAnimation;

    private ProTrialAccountSuccessfullyRegisteredBinding(@NonNull LinearLayout rootView,
            @NonNull MaterialButton closeButton, @NonNull LottieAnimationView confettiAnimation) {
        this.rootView = rootView;
        this.closeButton = closeButton;
        this.confettiAnimation = confettiAnimation;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ProTrialAccountSuccessfullyRegisteredBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so that root is the layout's own root; it is added to parent
        // afterwards only when asked. attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.pro_trial_account_successfully_registered, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The layout root must be a LinearLayout for this cast. The generic findViewById takes its
        // type from the constructor parameters.
        return new ProTrialAccountSuccessfullyRegisteredBinding((LinearLayout) root,
                root.findViewById(R.id.close_button), root.findViewById(R.id.confetti_animation));
    }
}
