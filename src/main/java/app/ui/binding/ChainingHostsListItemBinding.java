/*
 * Wraps one list-item layout and keeps typed references to its host icon, icon background, title
 * and remove button, so callers use fields instead of searching the view tree. inflate creates the
 * layout and passes it to bind. bind looks up each child in a fixed order and either returns a
 * fully filled binding or throws naming the first id it could not find. The constructor is private
 * and is reached only after every lookup succeeds, so no field of a returned instance is null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.server.auditor.ssh.client.R;

import app.ui.binding.ViewFinder;

public final class ChainingHostsListItemBinding {
    private final ConstraintLayout rootView;

    public final AppCompatImageView hostIcon;

    public final AppCompatImageView hostIconBackground;

    public final AppCompatTextView hostTitle;

    public final AppCompatImageView removeHostButton;

    private ChainingHostsListItemBinding(ConstraintLayout rootView,
            AppCompatImageView hostIcon, AppCompatImageView hostIconBackground,
            AppCompatTextView hostTitle, AppCompatImageView removeHostButton) {
        this.rootView = rootView;
        this.hostIcon = hostIcon;
        this.hostIconBackground = hostIconBackground;
        this.hostTitle = hostTitle;
        this.removeHostButton = removeHostButton;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ChainingHostsListItemBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false lets the parent supply layout params without
        // attaching the view. The view is added by hand only when attachToParent is true, and in
        // that case parent must be non-null.
        View root = inflater.inflate(R.layout.new_chaining_hosts_list_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ChainingHostsListItemBinding bind(View rootView) {
        // id holds the view being looked up, so a missing one can be named in the exception.
        int id;
        // A break from this block skips the return below and lands on the throw, with id still set
        // to the lookup that failed.
        missingId: {
            id = R.id.host_icon;
            AppCompatImageView hostIcon = (AppCompatImageView) ViewFinder.findChildViewById(rootView, id);
            if (hostIcon == null) {
                break missingId;
            }

            id = R.id.host_icon_background;
            AppCompatImageView hostIconBackground = (AppCompatImageView) ViewFinder.findChildViewById(rootView, id);
            if (hostIconBackground == null) {
                break missingId;
            }

            id = R.id.host_title;
            AppCompatTextView hostTitle = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
            if (hostTitle == null) {
                break missingId;
            }

            id = R.id.remove_host_button;
            AppCompatImageView removeHostButton = (AppCompatImageView) ViewFinder.findChildViewById(rootView, id);
            if (removeHostButton == null) {
                break missingId;
            }

            // The root is cast to ConstraintLayout, so a layout whose root is another type fails
            // here with ClassCastException.
            return new ChainingHostsListItemBinding((ConstraintLayout) rootView, hostIcon,
                    hostIconBackground, hostTitle, removeHostButton);
        }
        // getResourceName turns the numeric id into its full package:type/entry name for the
        // message, and throws Resources.NotFoundException instead if the resources do not know the
        // id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
