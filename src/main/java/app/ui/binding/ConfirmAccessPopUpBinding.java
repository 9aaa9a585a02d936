/*
 * Wraps the views of the confirm_access_pop_up layout in one object with a typed field per view,
 * so callers reach them without doing their own lookups. inflate builds the view tree from the
 * layout resource and hands its root to bind. bind finds each required child by ID, stops at the
 * first one that is absent and throws an exception naming it, and otherwise passes all of them to
 * the private constructor. Because only bind calls the constructor, every view field of a returned
 * instance holds a view that was found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.button.MaterialButton;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.widget.ProgressButton;

public final class ConfirmAccessPopUpBinding {
    /**
     * Root view given to bind; the public layout field refers to this same object.
     */
    private final ConstraintLayout rootView;

    public final AppCompatTextView additionalInfo;

    /**
     * Not looked up by ID: bind fills it with the root itself cast to ConstraintLayout, so it and
     * getRoot return the same view.
     */
    public final ConstraintLayout layout;

    public final ProgressButton confirmButton;

    public final Guideline endGuideline;

    public final AppCompatTextView firstLetter;

    public final AppCompatTextView grantAccessDescription;

    public final AppCompatTextView grantAccessTitle;

    public final LinearLayout grantAccessTitleBar;

    public final AppCompatTextView memberEmail;

    public final ProgressBar memberEmailProgress;

    public final SimpleDraweeView memberIcon;

    public final MaterialButton remindLaterButton;

    public final Guideline startGuideline;

    /**
     * Private, so bind is the only way to create an instance, and bind passes only arguments it
     * has checked for null.
     */
    private ConfirmAccessPopUpBinding(
            ConstraintLayout rootView,
            AppCompatTextView additionalInfo,
            ConstraintLayout layout,
            ProgressButton confirmButton,
            Guideline endGuideline,
            AppCompatTextView firstLetter,
            AppCompatTextView grantAccessDescription,
            AppCompatTextView grantAccessTitle,
            LinearLayout grantAccessTitleBar,
            AppCompatTextView memberEmail,
            ProgressBar memberEmailProgress,
            SimpleDraweeView memberIcon,
            MaterialButton remindLaterButton,
            Guideline startGuideline) {
        this.rootView = rootView;
        this.additionalInfo = additionalInfo;
        this.layout = layout;
        this.confirmButton = confirmButton;
        this.endGuideline = endGuideline;
        this.firstLetter = firstLetter;
        this.grantAccessDescription = grantAccessDescription;
        this.grantAccessTitle = grantAccessTitle;
        this.grantAccessTitleBar = grantAccessTitleBar;
        this.memberEmail = memberEmail;
        this.memberEmailProgress = memberEmailProgress;
        this.memberIcon = memberIcon;
        this.remindLaterButton = remindLaterButton;
        this.startGuideline = startGuideline;
    }

    /**
     * Returns the view that bind received, which is the inflated layout's root when the instance
     * came from inflate.
     */
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ConfirmAccessPopUpBinding bind(View rootView) {
        // Holds the ID of the lookup in progress; when the chain of checks falls through, it still
        // holds the ID of the first view that was not found, and the error message reports that
        // view.
        int id;
        id = R.id.additional_info;
        AppCompatTextView additionalInfo = ViewBindings.findChildViewById(rootView, R.id.additional_info);
        if (additionalInfo != null) {
            // The cast runs only after additional_info is found, so a root of the wrong type that
            // also lacks that child gives the missing-view error, not a ClassCastException.
            ConstraintLayout layout = (ConstraintLayout) rootView;

            id = R.id.confirm_button;
            ProgressButton confirmButton = ViewBindings.findChildViewById(rootView, R.id.confirm_button);
            if (confirmButton != null) {
                id = R.id.end_guideline;
                Guideline endGuideline = ViewBindings.findChildViewById(rootView, R.id.end_guideline);
                if (endGuideline != null) {
                    id = R.id.first_letter;
                    AppCompatTextView firstLetter = ViewBindings.findChildViewById(rootView, R.id.first_letter);
                    if (firstLetter != null) {
                        id = R.id.grant_access_description;
                        AppCompatTextView grantAccessDescription = ViewBindings.findChildViewById(rootView, R.id.grant_access_description);
                        if (grantAccessDescription != null) {
                            id = R.id.grant_access_title;
                            AppCompatTextView grantAccessTitle = ViewBindings.findChildViewById(rootView, R.id.grant_access_title);
                            if (grantAccessTitle != null) {
                                id = R.id.grant_access_title_bar;
                                LinearLayout grantAccessTitleBar = ViewBindings.findChildViewById(rootView, R.id.grant_access_title_bar);
                                if (grantAccessTitleBar != null) {
                                    id = R.id.member_email;
                                    AppCompatTextView memberEmail = ViewBindings.findChildViewById(rootView, R.id.member_email);
                                    if (memberEmail != null) {
                                        id = R.id.member_email_progress;
                                        ProgressBar memberEmailProgress = ViewBindings.findChildViewById(rootView, R.id.member_email_progress);
                                        if (memberEmailProgress != null) {
                                            id = R.id.member_icon;
                                            SimpleDraweeView memberIcon = ViewBindings.findChildViewById(rootView, R.id.member_icon);
                                            if (memberIcon != null) {
                                                id = R.id.remind_later_button;
                                                MaterialButton remindLaterButton = ViewBindings.findChildViewById(rootView, R.id.remind_later_button);
                                                if (remindLaterButton != null) {
                                                    id = R.id.start_guideline;
                                                    Guideline startGuideline = ViewBindings.findChildViewById(rootView, R.id.start_guideline);
                                                    if (startGuideline != null) {
                                                        // layout is passed twice, once as the root and once
                                                        // as the layout field.
                                                        return new ConfirmAccessPopUpBinding(layout, additionalInfo, layout,
                                                                confirmButton, endGuideline, firstLetter, grantAccessDescription, grantAccessTitle,
                                                                grantAccessTitleBar, memberEmail, memberEmailProgress, memberIcon, remindLaterButton,
                                                                startGuideline);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: if additional_info, confirm_button and end_guideline are found but first_letter
        // is not, id was last set to R.id.first_letter, so its full resource name goes into the
        // message. getResourceName throws Resources.NotFoundException if the ID has no name in the
        // app's resources.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Inflates with no parent and no attaching, so the root gets no layout parameters from a
     * container, and the caller decides where to add it.
     */
    public static ConfirmAccessPopUpBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent is passed to inflate only to build the root's layout parameters; attaching is
     * done separately with addView. parent must be non-null whenever attachToParent is true,
     * because addView is called on it.
     */
    public static ConfirmAccessPopUpBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so that inflate returns the layout's own root rather than parent,
        // and bind needs that root.
        View root = inflater.inflate(R.layout.confirm_access_pop_up, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
