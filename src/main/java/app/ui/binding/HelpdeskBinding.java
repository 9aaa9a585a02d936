/*
 * Holds typed references to the views of a help screen layout. It covers a set of text titles,
 * five plain views, and link buttons grouped in a nested ConstraintLayout. inflate inflates the
 * layout and calls bind. bind looks up every child by id and either returns a binding in which
 * every field is non-null, or throws naming the first id it could not find. The root must be a
 * ConstraintLayout, which bind checks only by casting after all lookups.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textview.MaterialTextView;
import com.server.auditor.ssh.client.R;

import app.ui.binding.ViewFinder;

/**
 * A view binding for a layout file {@link R.layout#helpdesk_fragment}.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public final class HelpdeskBinding {
    // The view passed to bind; the cast to ConstraintLayout is made only once every child has been
    // found.
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final ImageView imageButtonFacebook;

    @NonNull
    public final MaterialTextView bugReportTitle;

    @NonNull
    public final MaterialTextView changelogTitle;

    @NonNull
    public final MaterialTextView documentationTitle;

    @NonNull
    public final LinearLayout facebookBtn;

    @NonNull
    public final MaterialTextView featureRequestTitle;

    @NonNull
    public final MaterialTextView librariesTitle;

    // Kept as plain Views, with no cast, like line2 through line5.
    @NonNull
    public final View line1;

    @NonNull
    public final View line2;

    @NonNull
    public final View line3;

    @NonNull
    public final View line4;

    @NonNull
    public final View line5;

    @NonNull
    public final LinearLayout mediumBlogBtn;

    @NonNull
    public final LinearLayout shareUsBtn;

    @NonNull
    public final ConstraintLayout socialButtons;

    @NonNull
    public final LinearLayout twitterBtn;

    private HelpdeskBinding(
            @NonNull final ConstraintLayout root,
            @NonNull final ImageView imageButtonFacebook,
            @NonNull final MaterialTextView bugReportTitle,
            @NonNull final MaterialTextView changelogTitle,
            @NonNull final MaterialTextView documentationTitle,
            @NonNull final LinearLayout facebookBtn,
            @NonNull final MaterialTextView featureRequestTitle,
            @NonNull final MaterialTextView librariesTitle,
            @NonNull final View line1,
            @NonNull final View line2,
            @NonNull final View line3,
            @NonNull final View line4,
            @NonNull final View line5,
            @NonNull final LinearLayout mediumBlogBtn,
            @NonNull final LinearLayout shareUsBtn,
            @NonNull final ConstraintLayout socialButtons,
            @NonNull final LinearLayout twitterBtn) {
        this.root = root;
        this.imageButtonFacebook = imageButtonFacebook;
        this.bugReportTitle = bugReportTitle;
        this.changelogTitle = changelogTitle;
        this.documentationTitle = documentationTitle;
        this.facebookBtn = facebookBtn;
        this.featureRequestTitle = featureRequestTitle;
        this.librariesTitle = librariesTitle;
        this.line1 = line1;
        this.line2 = line2;
        this.line3 = line3;
        this.line4 = line4;
        this.line5 = line5;
        this.mediumBlogBtn = mediumBlogBtn;
        this.shareUsBtn = shareUsBtn;
        this.socialButtons = socialButtons;
        this.twitterBtn = twitterBtn;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    // Checks all sixteen children, in the order the fields are declared, and stops at the first
    // one missing. Every lookup here is required; the layout has no optional child that could be
    // stored as null.
    @NonNull
    public static HelpdeskBinding bind(@NonNull final View rootView) {
        // Each lookup stores its id first so that a missing view can be named in the exception.
        int id;
        // A break from any check lands after this block, with id set to the lookup that failed.
        missingId: {
            id = R.id.ImageButtonFacebook;
            final ImageView imageButtonFacebook = (ImageView) ViewFinder.findChild(rootView, R.id.ImageButtonFacebook);
            if (imageButtonFacebook == null) {
                break missingId;
            }

            id = R.id.bug_report_title;
            final MaterialTextView bugReportTitle = (MaterialTextView) ViewFinder.findChild(rootView, R.id.bug_report_title);
            if (bugReportTitle == null) {
                break missingId;
            }

            id = R.id.changelog_title;
            final MaterialTextView changelogTitle = (MaterialTextView) ViewFinder.findChild(rootView, R.id.changelog_title);
            if (changelogTitle == null) {
                break missingId;
            }

            id = R.id.documentation_title;
            final MaterialTextView documentationTitle = (MaterialTextView) ViewFinder.findChild(rootView, R.id.documentation_title);
            if (documentationTitle == null) {
                break missingId;
            }

            id = R.id.facebook_btn;
            final LinearLayout facebookBtn = (LinearLayout) ViewFinder.findChild(rootView, R.id.facebook_btn);
            if (facebookBtn == null) {
                break missingId;
            }

            id = R.id.feature_request_title;
            final MaterialTextView featureRequestTitle = (MaterialTextView) ViewFinder.findChild(rootView, R.id.feature_request_title);
            if (featureRequestTitle == null) {
                break missingId;
            }

            id = R.id.libraries_title;
            final MaterialTextView librariesTitle = (MaterialTextView) ViewFinder.findChild(rootView, R.id.libraries_title);
            if (librariesTitle == null) {
                break missingId;
            }

            // This id comes from the appcompat library's R class rather than the app's. id is set
            // to the same value, so a missing line1 is reported under that id's resource name.
            id = androidx.appcompat.R.id.line1;
            final View line1 = ViewFinder.findChild(rootView, androidx.appcompat.R.id.line1);
            if (line1 == null) {
                break missingId;
            }

            // line2 uses the app's own R class, unlike line1 and line3.
            id = R.id.line2;
            final View line2 = ViewFinder.findChild(rootView, R.id.line2);
            if (line2 == null) {
                break missingId;
            }

            id = androidx.appcompat.R.id.line3;
            final View line3 = ViewFinder.findChild(rootView, androidx.appcompat.R.id.line3);
            if (line3 == null) {
                break missingId;
            }

            id = R.id.line4;
            final View line4 = ViewFinder.findChild(rootView, R.id.line4);
            if (line4 == null) {
                break missingId;
            }

            id = R.id.line5;
            final View line5 = ViewFinder.findChild(rootView, R.id.line5);
            if (line5 == null) {
                break missingId;
            }

            id = R.id.medium_blog_btn;
            final LinearLayout mediumBlogBtn = (LinearLayout) ViewFinder.findChild(rootView, R.id.medium_blog_btn);
            if (mediumBlogBtn == null) {
                break missingId;
            }

            id = R.id.share_us_btn;
            final LinearLayout shareUsBtn = (LinearLayout) ViewFinder.findChild(rootView, R.id.share_us_btn);
            if (shareUsBtn == null) {
                break missingId;
            }

            id = R.id.social_buttons;
            // socialButtons is a nested ConstraintLayout, but the buttons after it are still
            // searched from rootView, not from inside this group.
            final ConstraintLayout socialButtons = (ConstraintLayout) ViewFinder.findChild(rootView, R.id.social_buttons);
            if (socialButtons == null) {
                break missingId;
            }

            id = R.id.twitter_btn;
            final LinearLayout twitterBtn = (LinearLayout) ViewFinder.findChild(rootView, R.id.twitter_btn);
            if (twitterBtn == null) {
                break missingId;
            }

            // rootView is cast only now, after all sixteen lookups; a root of another type throws
            // ClassCastException here.
            return new HelpdeskBinding((ConstraintLayout) rootView, imageButtonFacebook, bugReportTitle, changelogTitle, documentationTitle, facebookBtn, featureRequestTitle, librariesTitle, line1, line2, line3, line4, line5, mediumBlogBtn, shareUsBtn, socialButtons, twitterBtn);
        }
        // Reached only through a break; the numeric id is converted to its resource name for the
        // message.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The layout is inflated with attach set to false so the parent only supplies layout params,
    // then attached with addView when requested. That path needs a non-null parent.
    @NonNull
    public static HelpdeskBinding inflate(
            @NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent,
            final boolean attachToParent) {
        final View root = inflater.inflate(R.layout.helpdesk_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
