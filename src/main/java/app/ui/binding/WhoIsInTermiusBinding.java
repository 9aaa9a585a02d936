/*
 * Holds typed references to seven child views of its layout, rooted at a ConstraintLayout, with no
 * nested bindings. inflate builds the tree and gives its root to bind. bind looks up each child by
 * id, casts it to its field type, and passes all of them to the private constructor. Every lookup
 * is required: the first one not found makes bind throw a NullPointerException naming that id, so
 * a returned instance has no null fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.widget.ProgressButton;

public final class WhoIsInTermiusBinding {
    private final ConstraintLayout rootView;

    /**
     * Plain View, so bind stores it without a cast.
     */
    public final View bottomDivider;

    /**
     * Looked up under the id copy_invitation_link, so the field name and the id differ.
     */
    public final ProgressButton copyInvitationLinkButton;

    public final ConstraintLayout copyInvitationLinkSection;

    public final Guideline endGuideline;

    public final RecyclerView presenceList;

    public final Guideline startGuideline;

    public final Guideline topGuideline;

    /**
     * Called only from bind, with views that passed their null checks.
     */
    private WhoIsInTermiusBinding(ConstraintLayout rootView, View bottomDivider,
            ProgressButton copyInvitationLinkButton, ConstraintLayout copyInvitationLinkSection,
            Guideline endGuideline, RecyclerView presenceList, Guideline startGuideline,
            Guideline topGuideline) {
        this.rootView = rootView;
        this.bottomDivider = bottomDivider;
        this.copyInvitationLinkButton = copyInvitationLinkButton;
        this.copyInvitationLinkSection = copyInvitationLinkSection;
        this.endGuideline = endGuideline;
        this.presenceList = presenceList;
        this.startGuideline = startGuideline;
        this.topGuideline = topGuideline;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Checks, in order, bottom_divider, copy_invitation_link, copy_invitation_link_section,
     * end_guideline, presence_list, start_guideline and top_guideline.
     */
    public static WhoIsInTermiusBinding bind(View rootView) {
        int id;
        // Any failed check falls out to the break, while id still holds that lookup's id.
        missingId: {
            id = R.id.bottom_divider;
            View bottomDivider = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (bottomDivider != null) {
                id = R.id.copy_invitation_link;
                // Cast to ProgressButton; a child of another class under this id throws
                // ClassCastException.
                ProgressButton copyInvitationLinkButton = (ProgressButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                if (copyInvitationLinkButton != null) {
                    id = R.id.copy_invitation_link_section;
                    ConstraintLayout copyInvitationLinkSection = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                    if (copyInvitationLinkSection != null) {
                        id = R.id.end_guideline;
                        Guideline endGuideline = (Guideline) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                        if (endGuideline != null) {
                            id = R.id.presence_list;
                            RecyclerView presenceList = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                            if (presenceList != null) {
                                id = R.id.start_guideline;
                                Guideline startGuideline = (Guideline) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                if (startGuideline != null) {
                                    id = R.id.top_guideline;
                                    Guideline topGuideline = (Guideline) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                    if (topGuideline != null) {
                                        // rootView is cast to ConstraintLayout here, after all
                                        // seven lookups succeed.
                                        return new WhoIsInTermiusBinding((ConstraintLayout) rootView, bottomDivider, copyInvitationLinkButton, copyInvitationLinkSection, endGuideline, presenceList, startGuideline, topGuideline);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // For example, if presence_list is missing, id is R.id.presence_list here.
            break missingId;
        }
        String missingId = rootView.getResources().getResourceName(id);
        // The resource name, not the numeric id, goes into the message.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * parent supplies layout params for the root. When attachToParent is true, parent must be
     * non-null, and the root is added before bind runs.
     */
    public static WhoIsInTermiusBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.who_is_in_termius, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
