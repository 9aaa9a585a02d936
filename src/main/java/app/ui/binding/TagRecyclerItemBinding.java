/*
 * Gives typed access to a tag list row: its root ConstraintLayout, a header text and a tag icon.
 * The row is built by inflating tag_recycler_item or by binding an existing row. inflate hands the
 * view to bind, which needs both children and throws a NullPointerException naming whichever is
 * absent first.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.server.auditor.ssh.client.R;

import app.ui.binding.ViewFinder;

public final class TagRecyclerItemBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Same object as the private root, taken by casting the row view.
     */
    @NonNull
    public final ConstraintLayout constraintLayout;

    @NonNull
    public final AppCompatTextView headerText;

    @NonNull
    public final AppCompatImageView tagIcon;

    private TagRecyclerItemBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout constraintLayout, @NonNull AppCompatTextView headerText,
            @NonNull AppCompatImageView tagIcon) {
        this.rootView = rootView;
        this.constraintLayout = constraintLayout;
        this.headerText = headerText;
        this.tagIcon = tagIcon;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates detached so the row gets layout parameters from parent, then attaches it only when
     * asked. A null parent with attachToParent true makes addView throw NullPointerException.
     */
    @NonNull
    public static TagRecyclerItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.tag_recycler_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TagRecyclerItemBinding bind(@NonNull View rootView) {
        // The cast happens before any lookup, so a wrong root type fails before either child is
        // checked.
        ConstraintLayout constraintLayout_ = (ConstraintLayout) rootView;

        int id;
        // header_text is checked before tag_icon, so a row missing both reports header_text.
        missingId: {
            id = R.id.header_text;
            AppCompatTextView headerText_ = ViewFinder.findChildViewById(rootView, id);
            if (headerText_ == null) {
                break missingId;
            }

            id = R.id.tag_icon;
            AppCompatImageView tagIcon_ = ViewFinder.findChildViewById(rootView, id);
            if (tagIcon_ == null) {
                break missingId;
            }

            return new TagRecyclerItemBinding((ConstraintLayout) rootView, constraintLayout_,
                    headerText_, tagIcon_);
        }
        // Reached only through a break, with id naming the missing child whose resource name goes
        // into the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
