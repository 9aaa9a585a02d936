/*
 * Gives typed access to the four views of the team menu header under a ConstraintLayout root.
 * inflate creates the layout, optionally adds it to the parent, and passes it to bind. bind looks
 * up each view, fails on the first one missing, and stores the results in final fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.ui.binding.BindingHelpers;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.widget.NotificationBellView;
import com.server.auditor.ssh.client.widget.TeamOnlineWidget;

public final class TeamMenuHeaderBinding {
    private final ConstraintLayout root;

    public final NotificationBellView notificationBell;

    public final View spacer;

    public final TeamOnlineWidget teamOnlineView;

    public final AppCompatTextView username;

    private TeamMenuHeaderBinding(ConstraintLayout root, NotificationBellView notificationBell, View spacer, TeamOnlineWidget teamOnlineView, AppCompatTextView username) {
        this.root = root;
        this.notificationBell = notificationBell;
        this.spacer = spacer;
        this.teamOnlineView = teamOnlineView;
        this.username = username;
    }

    /**
     * All four lookups are null-checked, in the order notification bell, spacer, team online view,
     * username. rootView must be a ConstraintLayout for the final cast to work.
     */
    public static TeamMenuHeaderBinding bind(View rootView) {
        int id = R.id.notification_bell;
        // A missing required view leaves this block and ends in the exception below
        lookup: {
            NotificationBellView notificationBell = (NotificationBellView) BindingHelpers.findView(rootView, id);
            if(notificationBell == null) {
                break lookup;
            }
            // The spacer ID is taken from a different R class. It is kept as a plain View, so no
            // cast is needed.
            id = com.amazonaws.services.s3.R.id.spacer;
            View spacer = BindingHelpers.findView(rootView, id);
            if(spacer == null) {
                break lookup;
            }
            id = R.id.team_online_view;
            TeamOnlineWidget teamOnlineView = (TeamOnlineWidget) BindingHelpers.findView(rootView, id);
            if(teamOnlineView == null) {
                break lookup;
            }
            id = R.id.username;
            AppCompatTextView username = (AppCompatTextView) BindingHelpers.findView(rootView, id);
            if(username == null) {
                break lookup;
            }
            return new TeamMenuHeaderBinding((ConstraintLayout) rootView, notificationBell, spacer, teamOnlineView, username);
        }
        // id still holds the ID of the lookup that returned null, which is what the message
        // reports.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * The layout is inflated with attachToRoot false and added manually only when attachToParent
     * is true. In that case parent must not be null.
     */
    public static TeamMenuHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.team_menu_header, parent, false);
        if(attachToParent) {
            parent.addView(root);
        }
        return TeamMenuHeaderBinding.bind(root);
    }
}
