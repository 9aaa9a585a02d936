/*
 * Binds the five views of the loading layout inflated from create_team_trial_loading, and treats
 * every one of them as required. inflate builds the tree and delegates to bind. bind checks each
 * lookup in a fixed order, and the constructor only stores the results.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import app.ui.binding.ViewFinder;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.server.auditor.ssh.client.R;

public final class CreateIxteLixLoadingBinding {
    private final ConstraintLayout rootView;

    public final View backgroundCircleGradient;

    public final View centerAnchor;

    public final ProgressWheel checkingProgress;

    /**
     * Bound from id guide1; the field name drops the digit.
     */
    public final Guideline guide;

    public final AppCompatTextView settingUpTitle;

    private CreateIxteLixLoadingBinding(ConstraintLayout rootView, View backgroundCircleGradient,
            View centerAnchor, ProgressWheel checkingProgress, Guideline guide,
            AppCompatTextView settingUpTitle) {
        this.rootView = rootView;
        this.backgroundCircleGradient = backgroundCircleGradient;
        this.centerAnchor = centerAnchor;
        this.checkingProgress = checkingProgress;
        this.guide = guide;
        this.settingUpTitle = settingUpTitle;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static CreateIxteLixLoadingBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Inflates detached so parent still supplies layout params, then attaches manually. parent
        // must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.create_team_trial_loading, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static CreateIxteLixLoadingBinding bind(View rootView) {
        // id tracks the view currently being checked. Every lookup here is required, so the first
        // null ends the chain and its id goes into the exception message.
        int id;
        id = R.id.background_circle_gradient;
        View backgroundCircleGradient = ViewFinder.findView(rootView, R.id.background_circle_gradient);
        if (backgroundCircleGradient != null) {
            id = R.id.center_anchor;
            View centerAnchor = ViewFinder.findView(rootView, R.id.center_anchor);
            if (centerAnchor != null) {
                id = R.id.checking_progress;
                ProgressWheel checkingProgress = ViewFinder.findView(rootView, R.id.checking_progress);
                if (checkingProgress != null) {
                    id = R.id.guide1;
                    Guideline guide = ViewFinder.findView(rootView, R.id.guide1);
                    if (guide != null) {
                        id = R.id.setting_up_title;
                        AppCompatTextView settingUpTitle = ViewFinder.findView(rootView, R.id.setting_up_title);
                        if (settingUpTitle != null) {
                            // The cast to ConstraintLayout runs only after every view is found, so
                            // a tree with another root type passes all lookups and then throws
                            // ClassCastException.
                            return new CreateIxteLixLoadingBinding((ConstraintLayout) rootView, backgroundCircleGradient, centerAnchor, checkingProgress, guide, settingUpTitle);
                        }
                    }
                }
            }
        }
        // Example: if checking_progress is missing, id is R.id.checking_progress at this point,
        // and the message names it.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
