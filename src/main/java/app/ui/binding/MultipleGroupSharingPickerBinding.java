/*
 * Binds the views of the multiple group sharing picker layout: an action bar, a query field inside
 * its text input layout, a list, a share button, a subtitle, a divider and two margin guides.
 * inflate produces the view tree and passes it to bind. bind requires all nine lookups to succeed
 * and wraps the action bar view in its own binding. It then hands everything to the private
 * constructor, which only stores the references.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.ViewFinder;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.server.auditor.ssh.client.R;

public final class MultipleGroupSharingPickerBinding {
    private final ConstraintLayout rootView;

    /**
     * Holds a nested binding built from the included action bar view, not the view itself.
     */
    public final ActionBarBinding actionBar;

    public final View bottomDivider;

    public final Guideline endMarginGuide;

    public final RecyclerView pickGroupsList;

    public final TextInputEditText queryInput;

    public final TextInputLayout queryLayout;

    public final MaterialButton shareGroupsButton;

    public final Guideline startMarginGuide;

    public final AppCompatTextView subtitleText;

    private MultipleGroupSharingPickerBinding(ConstraintLayout rootView,
            ActionBarBinding actionBar, View bottomDivider, Guideline endMarginGuide,
            RecyclerView pickGroupsList, TextInputEditText queryInput, TextInputLayout queryLayout,
            MaterialButton shareGroupsButton, Guideline startMarginGuide,
            AppCompatTextView subtitleText) {
        this.rootView = rootView;
        this.actionBar = actionBar;
        this.bottomDivider = bottomDivider;
        this.endMarginGuide = endMarginGuide;
        this.pickGroupsList = pickGroupsList;
        this.queryInput = queryInput;
        this.queryLayout = queryLayout;
        this.shareGroupsButton = shareGroupsButton;
        this.startMarginGuide = startMarginGuide;
        this.subtitleText = subtitleText;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static MultipleGroupSharingPickerBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Inflates detached so parent still supplies layout params, then attaches manually. A true
        // attachToParent needs a non-null parent.
        View root = inflater.inflate(R.layout.multiple_group_sharing_picker_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static MultipleGroupSharingPickerBinding bind(View rootView) {
        // id is updated before each lookup and every lookup is checked, so on failure it holds the
        // id of the first missing view in this order.
        int id;
        id = R.id.action_bar;
        View actionBar = ViewFinder.findView(rootView, R.id.action_bar);
        if (actionBar != null) {
            // The action bar's binding is built before the remaining lookups, so a tree missing a
            // later view still runs ActionBarBinding.bind before failing.
            ActionBarBinding binding2 = ActionBarBinding.bind(actionBar);
            id = R.id.bottom_divider;
            View bottomDivider = ViewFinder.findView(rootView, R.id.bottom_divider);
            if (bottomDivider != null) {
                id = R.id.end_margin_guide;
                Guideline endMarginGuide = ViewFinder.findView(rootView, R.id.end_margin_guide);
                if (endMarginGuide != null) {
                    id = R.id.pick_groups_list;
                    RecyclerView pickGroupsList = ViewFinder.findView(rootView, R.id.pick_groups_list);
                    if (pickGroupsList != null) {
                        id = R.id.query_input;
                        // queryInput is checked before queryLayout, so a tree missing both reports
                        // query_input.
                        TextInputEditText queryInput = ViewFinder.findView(rootView, R.id.query_input);
                        if (queryInput != null) {
                            id = R.id.query_layout;
                            TextInputLayout queryLayout = ViewFinder.findView(rootView, R.id.query_layout);
                            if (queryLayout != null) {
                                id = R.id.share_groups_button;
                                MaterialButton shareGroupsButton = ViewFinder.findView(rootView, R.id.share_groups_button);
                                if (shareGroupsButton != null) {
                                    id = R.id.start_margin_guide;
                                    Guideline startMarginGuide = ViewFinder.findView(rootView, R.id.start_margin_guide);
                                    if (startMarginGuide != null) {
                                        id = R.id.subtitle_text;
                                        AppCompatTextView subtitleText = ViewFinder.findView(rootView, R.id.subtitle_text);
                                        if (subtitleText != null) {
                                            // The root is cast to ConstraintLayout only here,
                                            // after all nine views are found; any other root type
                                            // throws ClassCastException at this point.
                                            return new MultipleGroupSharingPickerBinding((ConstraintLayout) rootView, binding2, bottomDivider, endMarginGuide, pickGroupsList, queryInput, queryLayout, shareGroupsButton, startMarginGuide, subtitleText);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: a tree holding every view except pick_groups_list passes three checks and fails
        // the fourth, with id set to R.id.pick_groups_list, so the message names the list.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
