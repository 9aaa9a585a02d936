/*
 * Wraps an already inflated action bar view and exposes its back button and title, both found by
 * id; the class has no inflate method. bind requires both children and a ConstraintLayout root,
 * and the desktop promo binding calls it to bind its nested bar.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.ui.binding.ViewFinder;
import com.server.auditor.ssh.client.R;

public final class ActionBarBinding {
    private final ConstraintLayout rootLayout;

    @NonNull
    public final AppCompatImageView actionBarBackButton;

    @NonNull
    public final AppCompatTextView actionBarTitle;

    private ActionBarBinding(ConstraintLayout rootLayout,
            AppCompatImageView actionBarBackButton, AppCompatTextView actionBarTitle) {
        this.rootLayout = rootLayout;
        this.actionBarBackButton = actionBarBackButton;
        this.actionBarTitle = actionBarTitle;
    }

    @NonNull
    public static ActionBarBinding bind(@NonNull View rootView) {
        int id;
        // A null lookup breaks out with id still set to that view, so the message after the block
        // names the first missing child.
        missingId: {
            id = R.id.action_bar_back_button;
            AppCompatImageView actionBarBackButton = ViewFinder.findChildView(rootView, id);
            if (actionBarBackButton == null) {
                break missingId;
            }

            id = com.facebook.stetho.R.id.action_bar_title;
            AppCompatTextView actionBarTitle = ViewFinder.findChildView(rootView, id);
            if (actionBarTitle == null) {
                break missingId;
            }

            // The root cast runs only once both children are found; a root of another type throws
            // ClassCastException here, not the missing-view exception.
            return new ActionBarBinding((ConstraintLayout) rootView, actionBarBackButton,
                    actionBarTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
