/*
 * Holds typed references to the views of the host_selection_fragment layout, rooted at a
 * ConstraintLayout. inflate builds the tree and gives its root to bind. bind resolves nine
 * children by id, wraps action_bar in an ActionBarSearchBinding, and passes the rest to the
 * private constructor. Every lookup is required, so a returned binding has no null fields; the
 * first child not found ends bind with a NullPointerException naming its id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.stetho.R;

public final class HostSelectionFragmentBinding {
    private final ConstraintLayout rootView;

    /**
     * Nested binding of type ActionBarSearchBinding, built over the action_bar child.
     */
    public final ActionBarSearchBinding actionBar;

    public final Guideline bottomGuideline;

    /**
     * Cast to HorizontalScrollView in bind; if group_path_layout is another type, the cast throws
     * ClassCastException.
     */
    public final HorizontalScrollView groupPathLayout;

    public final RecyclerView hostsRecyclerView;

    public final Guideline leftGuideline;

    public final LinearLayout pathItemsLayout;

    public final ConstraintLayout pathLayout;

    public final Guideline rightGuideline;

    public final Guideline topGuideline;

    /**
     * Private; bind is the only caller, and it passes only non-null views.
     */
    private HostSelectionFragmentBinding(ConstraintLayout rootView,
            ActionBarSearchBinding actionBar, Guideline bottomGuideline,
            HorizontalScrollView groupPathLayout, RecyclerView hostsRecyclerView,
            Guideline leftGuideline, LinearLayout pathItemsLayout, ConstraintLayout pathLayout,
            Guideline rightGuideline, Guideline topGuideline) {
        this.rootView = rootView;
        this.actionBar = actionBar;
        this.bottomGuideline = bottomGuideline;
        this.groupPathLayout = groupPathLayout;
        this.hostsRecyclerView = hostsRecyclerView;
        this.leftGuideline = leftGuideline;
        this.pathItemsLayout = pathItemsLayout;
        this.pathLayout = pathLayout;
        this.rightGuideline = rightGuideline;
        this.topGuideline = topGuideline;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Looks up, in order, action_bar, bottom_guideline, group_path_layout, hosts_recycler_view,
     * left_guideline, path_items_layout, path_layout, right_guideline and top_guideline, stopping
     * at the first null.
     */
    public static HostSelectionFragmentBinding bind(View rootView) {
        int id;
        // Labeled block: a failed null check anywhere in the nest falls to the break, leaving id
        // set to the lookup that failed.
        missingId: {
            id = R.id.action_bar;
            // findChildViewById searches the children of rootView, not rootView itself.
            View actionBar = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (actionBar != null) {
                ActionBarSearchBinding binding_actionBar = ActionBarSearchBinding.bind(actionBar);
                id = com.server.auditor.ssh.client.R.id.bottom_guideline;
                Guideline bottomGuideline = (Guideline) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                if (bottomGuideline != null) {
                    id = com.server.auditor.ssh.client.R.id.group_path_layout;
                    HorizontalScrollView groupPathLayout = (HorizontalScrollView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                    if (groupPathLayout != null) {
                        id = com.server.auditor.ssh.client.R.id.hosts_recycler_view;
                        RecyclerView hostsRecyclerView = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                        if (hostsRecyclerView != null) {
                            id = com.server.auditor.ssh.client.R.id.left_guideline;
                            Guideline leftGuideline = (Guideline) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                            if (leftGuideline != null) {
                                id = com.server.auditor.ssh.client.R.id.path_items_layout;
                                LinearLayout pathItemsLayout = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                if (pathItemsLayout != null) {
                                    id = com.server.auditor.ssh.client.R.id.path_layout;
                                    ConstraintLayout pathLayout = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                    if (pathLayout != null) {
                                        id = com.server.auditor.ssh.client.R.id.right_guideline;
                                        Guideline rightGuideline = (Guideline) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                        if (rightGuideline != null) {
                                            id = com.server.auditor.ssh.client.R.id.top_guideline;
                                            Guideline topGuideline = (Guideline) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                            if (topGuideline != null) {
                                                // rootView is cast to ConstraintLayout only here,
                                                // after all lookups succeed; a root of another type
                                                // throws ClassCastException at this point.
                                                return new HostSelectionFragmentBinding((ConstraintLayout) rootView, binding_actionBar, bottomGuideline, groupPathLayout, hostsRecyclerView, leftGuideline, pathItemsLayout, pathLayout, rightGuideline, topGuideline);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // For example, if hosts_recycler_view is absent, id is R.id.hosts_recycler_view when
            // this runs.
            break missingId;
        }
        String missingId = rootView.getResources().getResourceName(id);
        // Thrown instead of returning null, so callers never receive a partly bound instance.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * With attachToParent false, parent only supplies layout params. With true, parent must be
     * non-null, and the root is added before bind, so it stays attached if bind throws.
     */
    public static HostSelectionFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(com.server.auditor.ssh.client.R.layout.host_selection_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
