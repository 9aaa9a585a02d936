/*
 * Binds an already inflated view to its horizontal scroll view and the linear layout holding path
 * items. Only bind is offered: it checks the two children in order, returns a binding when both
 * are present and otherwise throws naming the first id it could not find.
 */
package app.ui.binding;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.server.auditor.ssh.client.R;

import app.ui.binding.ViewFinder;

public final class HostSelectionPathBinding {
    private final ConstraintLayout rootView;

    public final HorizontalScrollView hostSelectionPathHorizontalScrollView;

    public final LinearLayout hostSelectionPathItemsLayout;

    private HostSelectionPathBinding(ConstraintLayout rootView,
            HorizontalScrollView hostSelectionPathHorizontalScrollView,
            LinearLayout hostSelectionPathItemsLayout) {
        this.rootView = rootView;
        this.hostSelectionPathHorizontalScrollView = hostSelectionPathHorizontalScrollView;
        this.hostSelectionPathItemsLayout = hostSelectionPathItemsLayout;
    }

    public static HostSelectionPathBinding bind(View rootView) {
        // id holds the view being looked up, so a missing one can be named in the exception.
        int id;
        // A break from this block skips the return and reaches the throw with id set to the
        // missing view.
        missingId: {
            id = R.id.host_selection_path_horizontal_ScrollView;
            HorizontalScrollView hostSelectionPathHorizontalScrollView = (HorizontalScrollView) ViewFinder.findChildViewById(rootView, id);
            if (hostSelectionPathHorizontalScrollView == null) {
                break missingId;
            }

            id = R.id.host_selection_path_items_lin_lay;
            LinearLayout hostSelectionPathItemsLayout = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
            if (hostSelectionPathItemsLayout == null) {
                break missingId;
            }

            // Assumes the root is a ConstraintLayout; any other root type fails with
            // ClassCastException.
            return new HostSelectionPathBinding((ConstraintLayout) rootView,
                    hostSelectionPathHorizontalScrollView, hostSelectionPathItemsLayout);
        }
        // getResourceName gives the id's full package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
