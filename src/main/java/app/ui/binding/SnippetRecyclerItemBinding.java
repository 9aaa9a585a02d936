/*
 * Binds one snippet row, the snippet_recycler_item layout, to typed fields. inflate builds the
 * layout and hands its root to bind. bind uses the root itself as the container and looks up the
 * footer text, header text and tag icon below it through ViewFinder, one after another. If any of
 * the three is absent, it throws a NullPointerException naming the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.ui.binding.ViewFinder;

import com.server.auditor.ssh.client.R;

/**
 * Binding class for {@code snippet_recycler_item} layout file.
 */
public final class SnippetRecyclerItemBinding {

    /**
     * Holds the same view as container: bind passes the root, cast to ConstraintLayout, for both.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final AppCompatTextView footerText;

    @NonNull
    public final AppCompatTextView headerText;

    @NonNull
    public final AppCompatImageView tagIcon;

    private SnippetRecyclerItemBinding(@NonNull ConstraintLayout rootView,
                                       @NonNull ConstraintLayout container,
                                       @NonNull AppCompatTextView footerText,
                                       @NonNull AppCompatTextView headerText,
                                       @NonNull AppCompatImageView tagIcon) {
        this.rootView = rootView;
        this.container = container;
        this.footerText = footerText;
        this.headerText = headerText;
        this.tagIcon = tagIcon;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SnippetRecyclerItemBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable ViewGroup parent,
                                                     boolean attachToParent) {
        // attachToRoot is false, so inflate returns the layout's own root rather than the parent,
        // and bind receives the row itself. The parent still supplies layout params. When
        // attachToParent is true, parent must be non-null, since addView is then called on it.
        View root = inflater.inflate(R.layout.snippet_recycler_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SnippetRecyclerItemBinding bind(@NonNull View rootView) {
        // Set to the next id just before each lookup, so that when a lookup returns null the code
        // falls through to the throw below with that id. For example, if footer_text is found but
        // header_text is not, missingId is header_text.
        @IdRes int missingId;
        // The root itself is the container; the cast throws ClassCastException if the layout root
        // is not a ConstraintLayout.
        ConstraintLayout container = (ConstraintLayout) rootView;

        missingId = R.id.footer_text;
        AppCompatTextView footerText =
                (AppCompatTextView) ViewFinder.find(rootView, R.id.footer_text);
        if (footerText != null) {
            missingId = R.id.header_text;
            AppCompatTextView headerText =
                    (AppCompatTextView) ViewFinder.find(rootView, R.id.header_text);
            if (headerText != null) {
                missingId = R.id.tag_icon;
                AppCompatImageView tagIcon =
                        (AppCompatImageView) ViewFinder.find(rootView, R.id.tag_icon);
                if (tagIcon != null) {
                    return new SnippetRecyclerItemBinding((ConstraintLayout) rootView, container,
                            footerText, headerText, tagIcon);
                }
            }
        }
        // Reached only when one of the three lookups returned null. getResourceName gives the full
        // "package:type/name" form for the message.
        String missingResourceName = rootView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingResourceName));
    }
}
