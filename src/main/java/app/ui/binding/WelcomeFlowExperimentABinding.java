package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;

/** Binding of the registration screen's welcome-flow experiment A section (no views looked up in it). */
public final class WelcomeFlowExperimentABinding {

    @NonNull
    private final View rootView;

    private WelcomeFlowExperimentABinding(@NonNull View rootView) {
        this.rootView = rootView;
    }

    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static WelcomeFlowExperimentABinding bind(@NonNull View rootView) {
        return new WelcomeFlowExperimentABinding(rootView);
    }
}
