/*
 * Binds a password strength bar made of a text label and three segment views, either inflated from
 * password_strength_bar_layout or taken from an existing tree. bind requires all four views,
 * checking the label first and then the segments, and the constructor only stores them.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.ui.binding.ViewFinder;

import com.server.auditor.ssh.client.R;

public final class PasswordStrengthBarBinding {
    private final ConstraintLayout rootView;

    public final AppCompatTextView strengthBarLabel;

    /**
     * segment1, segment2 and segment3 are bound from ids view1, view2 and view3 in that order, so
     * segment numbering follows those ids.
     */
    public final View segment1;

    public final View segment2;

    public final View segment3;

    private PasswordStrengthBarBinding(ConstraintLayout rootView,
            AppCompatTextView strengthBarLabel, View segment1, View segment2, View segment3) {
        this.rootView = rootView;
        this.strengthBarLabel = strengthBarLabel;
        this.segment1 = segment1;
        this.segment2 = segment2;
        this.segment3 = segment3;
    }

    public static PasswordStrengthBarBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Inflates detached and then attaches on request, which needs a non-null parent.
        View root = inflater.inflate(R.layout.password_strength_bar_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static PasswordStrengthBarBinding bind(View rootView) {
        // id names the view being checked, so the exception below reports the first missing one.
        // For example, a tree without view2 reports view2, even if view3 is missing too.
        int id;
        id = R.id.strength_bar_label;
        AppCompatTextView strengthBarLabel = ViewFinder.findView(rootView, R.id.strength_bar_label);
        if (strengthBarLabel != null) {
            id = R.id.view1;
            View segment1 = ViewFinder.findView(rootView, R.id.view1);
            if (segment1 != null) {
                id = R.id.view2;
                View segment2 = ViewFinder.findView(rootView, R.id.view2);
                if (segment2 != null) {
                    id = R.id.view3;
                    View segment3 = ViewFinder.findView(rootView, R.id.view3);
                    if (segment3 != null) {
                        // The cast to ConstraintLayout runs after all four lookups pass, so a
                        // different root type throws ClassCastException here.
                        return new PasswordStrengthBarBinding((ConstraintLayout) rootView, strengthBarLabel, segment1, segment2, segment3);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
