/*
 * Gives typed access to one picker list row: its root ConstraintLayout, a header text, a footer
 * text and a SwivelCheckView. The row is built by inflating multiple_group_picker_recycler_item or
 * by binding an existing row. inflate delegates to bind, which requires all three children and
 * throws a NullPointerException naming the first one that is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.fragments.hostngroups.SwivelCheckView;

import app.ui.binding.ViewFinder;

public final class MultipleGroupPickerRecyclerItemBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Same object as the private root, cast from the row view rather than looked up by id.
     */
    @NonNull
    public final ConstraintLayout constraintLayout;

    @NonNull
    public final AppCompatTextView footerText;

    @NonNull
    public final AppCompatTextView headerText;

    @NonNull
    public final SwivelCheckView swivelCheck;

    private MultipleGroupPickerRecyclerItemBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout constraintLayout, @NonNull AppCompatTextView footerText,
            @NonNull AppCompatTextView headerText, @NonNull SwivelCheckView swivelCheck) {
        this.rootView = rootView;
        this.constraintLayout = constraintLayout;
        this.footerText = footerText;
        this.headerText = headerText;
        this.swivelCheck = swivelCheck;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without attaching so the row can get layout parameters from parent, then adds it
     * only if asked. A true attachToParent with a null parent makes addView throw
     * NullPointerException.
     */
    @NonNull
    public static MultipleGroupPickerRecyclerItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.multiple_group_picker_recycler_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MultipleGroupPickerRecyclerItemBinding bind(@NonNull View rootView) {
        // The cast runs before any lookup, so a root of another type fails with ClassCastException
        // before any child is checked.
        ConstraintLayout constraintLayout_ = (ConstraintLayout) rootView;

        int id;
        // Checks run in the order footer, header, check. A row that has header_text but no
        // footer_text reports footer_text, because id still holds that value when the block is
        // left.
        missingId: {
            id = R.id.footer_text;
            AppCompatTextView footerText_ = ViewFinder.findChildViewById(rootView, id);
            if (footerText_ == null) {
                break missingId;
            }

            id = R.id.header_text;
            AppCompatTextView headerText_ = ViewFinder.findChildViewById(rootView, id);
            if (headerText_ == null) {
                break missingId;
            }

            id = R.id.swivel_check;
            SwivelCheckView swivelCheck_ = ViewFinder.findChildViewById(rootView, id);
            if (swivelCheck_ == null) {
                break missingId;
            }

            return new MultipleGroupPickerRecyclerItemBinding((ConstraintLayout) rootView,
                    constraintLayout_, footerText_, headerText_, swivelCheck_);
        }
        // Converts the id left by the break into its resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
