/*
 * Binds the trial-expiry share-group screen's subtitle, group-name field and two buttons. inflate
 * creates the layout detached, optionally attaches it, then calls bind. bind tries each id in a
 * nested chain and builds the binding only in the innermost branch. Any null falls through to one
 * shared throw.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.server.auditor.ssh.client.R;

/**
 * Binds team_trial_expires_share_group_fragment: the days-left subtitle, the new group's name and
 * the continue and decide-later buttons.
 */
public final class ShareGroupFragmentBinding {
    /**
     * Typed as plain View and never cast, so the layout's root may be any view class.
     */
    private final View rootView;

    public final TextView subtitle;

    public final EditText groupNameEditField;

    public final MaterialButton continueButton;

    public final MaterialButton decideLaterButton;

    private ShareGroupFragmentBinding(View rootView, TextView subtitle, EditText groupNameEditField,
            MaterialButton continueButton, MaterialButton decideLaterButton) {
        this.rootView = rootView;
        this.subtitle = subtitle;
        this.groupNameEditField = groupNameEditField;
        this.continueButton = continueButton;
        this.decideLaterButton = decideLaterButton;
    }

    public View getRoot() {
        return rootView;
    }

    public static ShareGroupFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.team_trial_expires_share_group_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ShareGroupFragmentBinding bind(View rootView) {
        // id is reassigned just before each lookup, so when a branch fails it holds that lookup's
        // id.
        int id = R.id.subtitle;
        TextView subtitle = ViewFinder.findView(rootView, id);
        if (subtitle != null) {
            id = R.id.group_name_edit_field;
            EditText groupNameEditField = ViewFinder.findView(rootView, id);
            if (groupNameEditField != null) {
                id = R.id.continue_button;
                MaterialButton continueButton = ViewFinder.findView(rootView, id);
                if (continueButton != null) {
                    id = R.id.decide_later_button;
                    MaterialButton decideLaterButton = ViewFinder.findView(rootView, id);
                    if (decideLaterButton != null) {
                        return new ShareGroupFragmentBinding(rootView, subtitle, groupNameEditField,
                                continueButton, decideLaterButton);
                    }
                }
            }
        }
        // Reached when any lookup returns null. Example: the subtitle and name field are found but
        // continue_button is not; id is still R.id.continue_button, and that is the name reported.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
