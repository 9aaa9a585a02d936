/*
 * Binds one member list-item layout to typed references for a first-letter text, a header text and
 * a drawee image. inflate creates the layout and passes it to bind. bind checks the three ids in
 * order and either returns a binding with no null field or throws naming the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.server.auditor.ssh.client.R;

import app.ui.binding.ViewFinder;

public final class WhoIsInTermiusMemberItemBinding {
    private final ConstraintLayout rootView;

    public final AppCompatTextView firstLetter;

    public final AppCompatTextView headerText;

    public final SimpleDraweeView image;

    private WhoIsInTermiusMemberItemBinding(ConstraintLayout rootView,
            AppCompatTextView firstLetter, AppCompatTextView headerText,
            SimpleDraweeView image) {
        this.rootView = rootView;
        this.firstLetter = firstLetter;
        this.headerText = headerText;
        this.image = image;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static WhoIsInTermiusMemberItemBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Inflating against parent with attachToRoot false takes layout params from parent; the
        // view is attached by hand afterwards only if attachToParent is true.
        View root = inflater.inflate(R.layout.who_is_in_termius_member_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static WhoIsInTermiusMemberItemBinding bind(View rootView) {
        // id holds the view being looked up, so a missing one can be named in the exception.
        int id;
        // A break skips the return and falls to the throw, with id naming the failed lookup.
        missingId: {
            id = R.id.first_letter;
            AppCompatTextView firstLetter = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
            if (firstLetter == null) {
                break missingId;
            }

            id = R.id.header_text;
            AppCompatTextView headerText = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
            if (headerText == null) {
                break missingId;
            }

            // The id constant comes from the com.facebook.stetho R class rather than the app's own
            // R.
            id = com.facebook.stetho.R.id.image;
            // A non-null view of another class here fails the SimpleDraweeView cast with
            // ClassCastException.
            SimpleDraweeView image = (SimpleDraweeView) ViewFinder.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            return new WhoIsInTermiusMemberItemBinding((ConstraintLayout) rootView, firstLetter,
                    headerText, image);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
