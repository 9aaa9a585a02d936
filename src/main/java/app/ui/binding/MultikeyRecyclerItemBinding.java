/*
 * Binds one list item layout that has a ConstraintLayout root with an icon, a subtitle and a
 * title. inflate inflates multikey_recycler_item without attaching it and passes the root to bind.
 * bind exposes the root itself as layout, then looks up the three children in order and throws
 * with the first missing id.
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
 * Binding class for {@code multikey_recycler_item} layout file.
 */
public final class MultikeyRecyclerItemBinding {

    @NonNull
    private final ConstraintLayout rootView;

    /**
     * The same object as the private rootView. bind assigns it from the root cast, not from an id
     * lookup.
     */
    @NonNull
    public final ConstraintLayout layout;

    @NonNull
    public final AppCompatImageView itemIcon;

    @NonNull
    public final AppCompatTextView subtitle;

    @NonNull
    public final AppCompatTextView title;

    private MultikeyRecyclerItemBinding(@NonNull ConstraintLayout rootView,
                                        @NonNull ConstraintLayout layout,
                                        @NonNull AppCompatImageView itemIcon,
                                        @NonNull AppCompatTextView subtitle,
                                        @NonNull AppCompatTextView title) {
        this.rootView = rootView;
        this.layout = layout;
        this.itemIcon = itemIcon;
        this.subtitle = subtitle;
        this.title = title;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MultikeyRecyclerItemBinding inflate(@NonNull LayoutInflater inflater,
                                                      @Nullable ViewGroup parent,
                                                      boolean attachToParent) {
        // attachToRoot is false, so this returns the item root and not parent. When attachToParent
        // is true, the root is added afterwards with addView, so parent must not be null.
        View root = inflater.inflate(R.layout.multikey_recycler_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MultikeyRecyclerItemBinding bind(@NonNull View rootView) {
        @IdRes int missingId;
        // Cast before any lookup, so a root of another type fails here with ClassCastException
        // before any child id is checked.
        ConstraintLayout layout = (ConstraintLayout) rootView;

        missingId = R.id.item_icon;
        AppCompatImageView itemIcon =
                (AppCompatImageView) ViewFinder.find(rootView, R.id.item_icon);
        if (itemIcon != null) {
            missingId = R.id.subtitle;
            AppCompatTextView subtitle =
                    (AppCompatTextView) ViewFinder.find(rootView, R.id.subtitle);
            if (subtitle != null) {
                // The title id comes from a library's R class rather than the app's R. The same
                // constant is used for the lookup and for missingId, so the error names the id
                // that was actually searched.
                missingId = com.facebook.stetho.R.id.title;
                AppCompatTextView title =
                        (AppCompatTextView) ViewFinder.find(rootView, com.facebook.stetho.R.id.title);
                if (title != null) {
                    // rootView and layout are both this root, so getRoot and layout return the
                    // same view.
                    return new MultikeyRecyclerItemBinding((ConstraintLayout) rootView, layout,
                            itemIcon, subtitle, title);
                }
            }
        }
        // Reached when the icon, subtitle or title was null. The message carries the resolved name
        // of the first one missing.
        String missingResourceName = rootView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingResourceName));
    }
}
