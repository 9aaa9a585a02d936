/*
 * Holds typed references to the views of team_key_management_fragment, rooted at a
 * ConstraintLayout. inflate builds the tree and passes its root to bind. bind requires four
 * children by id and wraps app_toolbar in a ToolbarLayoutBinding; a missing child makes bind throw
 * a NullPointerException naming its id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.server.auditor.ssh.client.R;

public final class TeamKeyManagementBinding {
    private final ConstraintLayout rootView;

    /**
     * Nested binding over the app_toolbar child, built before the other lookups.
     */
    public final ToolbarLayoutBinding appToolbar;

    public final RecyclerView keysRecycler;

    public final SwipeRefreshLayout keysSwipeRefreshLayout;

    public final FrameLayout toolbarFrame;

    private TeamKeyManagementBinding(ConstraintLayout rootView,
            ToolbarLayoutBinding appToolbar, RecyclerView keysRecycler,
            SwipeRefreshLayout keysSwipeRefreshLayout, FrameLayout toolbarFrame) {
        this.rootView = rootView;
        this.appToolbar = appToolbar;
        this.keysRecycler = keysRecycler;
        this.keysSwipeRefreshLayout = keysSwipeRefreshLayout;
        this.toolbarFrame = toolbarFrame;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Checks app_toolbar, keys_recycler, keys_swipe_refresh_layout and toolbar_frame in that
     * order. id is updated before each lookup, so the failure message names the first one missing.
     */
    public static TeamKeyManagementBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.app_toolbar;
            View appToolbar = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (appToolbar != null) {
                ToolbarLayoutBinding binding_appToolbar = ToolbarLayoutBinding.bind(appToolbar);
                id = R.id.keys_recycler;
                RecyclerView keysRecycler = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                if (keysRecycler != null) {
                    id = R.id.keys_swipe_refresh_layout;
                    SwipeRefreshLayout keysSwipeRefreshLayout = (SwipeRefreshLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                    if (keysSwipeRefreshLayout != null) {
                        id = R.id.toolbar_frame;
                        FrameLayout toolbarFrame = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                        if (toolbarFrame != null) {
                            // rootView is cast here, so a root that is not a ConstraintLayout
                            // throws ClassCastException only after all four lookups succeed.
                            return new TeamKeyManagementBinding((ConstraintLayout) rootView, binding_appToolbar,
                                    keysRecycler, keysSwipeRefreshLayout, toolbarFrame);
                        }
                    }
                }
            }
            break missingId;
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * parent must be non-null when attachToParent is true. The root is added before bind, so a
     * bind failure leaves it attached.
     */
    public static TeamKeyManagementBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.team_key_management_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
