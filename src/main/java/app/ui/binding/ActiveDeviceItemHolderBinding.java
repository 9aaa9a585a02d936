/*
 * Holds direct references to the children of an inflated device-row layout whose root is a
 * ConstraintLayout, so callers skip repeated lookups. Instances come only from bind. bind looks up
 * six required children in a fixed order and throws if any is absent. inflate builds the view tree
 * from the layout resource and then passes it to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.server.auditor.ssh.client.R;

import app.ui.binding.ViewFinder;

public final class ActiveDeviceItemHolderBinding {
    private final ConstraintLayout rootView;

    /**
     * This is the same object as rootView, because bind casts the root view into both.
     */
    public final ConstraintLayout layout;

    public final AppCompatTextView description;

    public final AppCompatImageView errorIcon;

    public final AppCompatImageView icon;

    public final ProgressBar progressBar;

    public final AppCompatTextView signOutButton;

    public final AppCompatTextView title;

    /**
     * The constructor is private, so bind is the only way to build an instance, and every argument
     * it receives has already passed its null check.
     */
    private ActiveDeviceItemHolderBinding(
            ConstraintLayout rootView,
            ConstraintLayout layout,
            AppCompatTextView description,
            AppCompatImageView errorIcon,
            AppCompatImageView icon,
            ProgressBar progressBar,
            AppCompatTextView signOutButton,
            AppCompatTextView title) {
        this.rootView = rootView;
        this.layout = layout;
        this.description = description;
        this.errorIcon = errorIcon;
        this.icon = icon;
        this.progressBar = progressBar;
        this.signOutButton = signOutButton;
        this.title = title;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * rootView must itself be a ConstraintLayout, or the first cast throws ClassCastException
     * before any child is looked up. id always holds the id being tried, so a null result leaves
     * the block with that id, and only the first missing view is reported even if later ones are
     * also absent.
     */
    public static ActiveDeviceItemHolderBinding bind(View rootView) {
        int id;
        missingId: {
            ConstraintLayout layout = (ConstraintLayout) rootView;

            id = R.id.description;
            AppCompatTextView description = (AppCompatTextView) ViewFinder.find(rootView, id);
            if (description == null) {
                break missingId;
            }

            id = R.id.error_icon;
            AppCompatImageView errorIcon = (AppCompatImageView) ViewFinder.find(rootView, id);
            if (errorIcon == null) {
                break missingId;
            }

            // This id and the one for title come from a different package's R class than the other
            // lookups, so the layout must use those shared id names.
            id = com.facebook.stetho.R.id.icon;
            AppCompatImageView icon = (AppCompatImageView) ViewFinder.find(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = R.id.progress_bar;
            ProgressBar progressBar = (ProgressBar) ViewFinder.find(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.sign_out_button;
            AppCompatTextView signOutButton = (AppCompatTextView) ViewFinder.find(rootView, id);
            if (signOutButton == null) {
                break missingId;
            }

            id = com.facebook.stetho.R.id.title;
            AppCompatTextView title = (AppCompatTextView) ViewFinder.find(rootView, id);
            if (title == null) {
                break missingId;
            }

            return new ActiveDeviceItemHolderBinding((ConstraintLayout) rootView, layout, description,
                errorIcon, icon, progressBar, signOutButton, title);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static ActiveDeviceItemHolderBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot) {
        // The view is inflated without attaching so that the returned view is the layout's own
        // root rather than the parent; bind needs that root. Attaching is then done by hand, which
        // means passing attachToRoot as true needs a non-null root.
        View view = inflater.inflate(R.layout.active_device_item_holder, root, false);
        if (attachToRoot) {
            root.addView(view);
        }
        return bind(view);
    }
}
