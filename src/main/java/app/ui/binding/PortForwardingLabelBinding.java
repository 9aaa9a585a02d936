/*
 * Holds typed references for the port_forwarding_label layout: a nested action bar binding, its
 * surrounding layout, a scroll view, a label input with its text layout, a subtitle and a done
 * button. inflate creates the tree and bind resolves every child by id. All seven children are
 * required, so bind either returns a fully populated instance or throws. The root must be a
 * CoordinatorLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBindings;

import com.facebook.stetho.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

public final class PortForwardingLabelBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    /**
     * This is not a view but the binding of the included action bar, created by passing the found
     * view to ActionBarBinding.bind.
     */
    @NonNull
    public final ActionBarBinding actionBar;

    @NonNull
    public final ConstraintLayout actionBarLayout;

    @NonNull
    public final MaterialButton doneButton;

    @NonNull
    public final TextInputLayout labelLayout;

    @NonNull
    public final AppCompatEditText labelTextEdit;

    @NonNull
    public final AppCompatTextView localRuleSubtitle;

    @NonNull
    public final NestedScrollView scrollView;

    private PortForwardingLabelBinding(@NonNull CoordinatorLayout rootView,
            @NonNull ActionBarBinding actionBar, @NonNull ConstraintLayout actionBarLayout,
            @NonNull MaterialButton doneButton, @NonNull TextInputLayout labelLayout,
            @NonNull AppCompatEditText labelTextEdit,
            @NonNull AppCompatTextView localRuleSubtitle, @NonNull NestedScrollView scrollView) {
        this.rootView = rootView;
        this.actionBar = actionBar;
        this.actionBarLayout = actionBarLayout;
        this.doneButton = doneButton;
        this.labelLayout = labelLayout;
        this.labelTextEdit = labelTextEdit;
        this.localRuleSubtitle = localRuleSubtitle;
        this.scrollView = scrollView;
    }

    @NonNull
    public CoordinatorLayout getRootView() {
        return rootView;
    }

    @NonNull
    public static PortForwardingLabelBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent supplies only layout params here. Attaching is done separately below and needs a
        // non-null parent.
        View root = inflater.inflate(com.server.auditor.ssh.client.R.layout.port_forwarding_label,
                parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PortForwardingLabelBinding bind(@NonNull View rootView) {
        // A missing required view leaves the block with its id kept for the error message.
        int id;
        missingId: {
            id = R.id.action_bar;
            // The included action bar is found as a plain View and only then wrapped, so its own
            // children are resolved by the nested binding, not here.
            View actionBar = ViewBindings.findChildViewById(rootView, id);
            if (actionBar == null) {
                break missingId;
            }
            // Wrapping happens before the remaining lookups, so the nested binding is built even
            // if a later required view is missing and bind throws.
            ActionBarBinding binding_actionBar = ActionBarBinding.bind(actionBar);

            // Each remaining lookup sets id and then checks for null, so the message names the
            // first view missing in this order: layout, done button, label layout, edit text,
            // subtitle, scroll view.
            id = com.server.auditor.ssh.client.R.id.action_bar_layout;
            ConstraintLayout actionBarLayout = ViewBindings.findChildViewById(rootView, id);
            if (actionBarLayout == null) {
                break missingId;
            }

            id = com.server.auditor.ssh.client.R.id.done_button;
            MaterialButton doneButton = ViewBindings.findChildViewById(rootView, id);
            if (doneButton == null) {
                break missingId;
            }

            id = com.server.auditor.ssh.client.R.id.label_layout;
            TextInputLayout labelLayout = ViewBindings.findChildViewById(rootView, id);
            if (labelLayout == null) {
                break missingId;
            }

            id = com.server.auditor.ssh.client.R.id.label_text_edit;
            AppCompatEditText labelTextEdit = ViewBindings.findChildViewById(rootView, id);
            if (labelTextEdit == null) {
                break missingId;
            }

            id = com.server.auditor.ssh.client.R.id.local_rule_subtitle;
            AppCompatTextView localRuleSubtitle = ViewBindings.findChildViewById(rootView, id);
            if (localRuleSubtitle == null) {
                break missingId;
            }

            id = com.server.auditor.ssh.client.R.id.scroll_view;
            NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            // The cast runs only after every lookup succeeds. A root that holds every child but is
            // not a CoordinatorLayout therefore fails here with ClassCastException.
            return new PortForwardingLabelBinding((CoordinatorLayout) rootView, binding_actionBar,
                    actionBarLayout, doneButton, labelLayout, labelTextEdit, localRuleSubtitle,
                    scrollView);
        }
        // Converts the failing id to its package:type/entry name and throws it as a
        // NullPointerException.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
