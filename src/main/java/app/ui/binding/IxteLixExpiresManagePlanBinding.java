/*
 * Binds the manage-plan layout inflated from team_trial_expires_manage_plan_fragment: two action
 * buttons, a title and subtitles, two recycler lists with an error text and a progress wheel, and
 * guideline, barrier and container views used for positioning. inflate inflates the layout and
 * hands it to bind. bind requires every listed child to exist and the root to be a
 * ConstraintLayout. The root is stored twice, privately for getRoot and publicly as mainLayout, so
 * both refer to the same object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.ViewFinder;
import com.google.android.material.button.MaterialButton;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.server.auditor.ssh.client.R;

public final class IxteLixExpiresManagePlanBinding {
    private final ConstraintLayout rootLayout;

    @NonNull
    public final MaterialButton accountManagementButton;

    public final ConstraintLayout animatedLayout;

    /**
     * Not a child view: this is the same ConstraintLayout that getRoot returns.
     */
    @NonNull
    public final ConstraintLayout mainLayout;

    public final Guideline bottomGuideline;

    public final ConstraintLayout buttonsLayout;

    @NonNull
    public final MaterialButton decideLaterButton;

    @NonNull
    public final View divider;

    @NonNull
    public final AppCompatTextView expiresInfoSubtitle;

    /**
     * A constraint Barrier rather than a visible widget, yet bind still requires it, so removing
     * it from the layout makes bind throw.
     */
    @NonNull
    public final Barrier groupsListBarrier;

    public final Guideline leftGuideline;

    @NonNull
    public final AppCompatTextView manageBillingSubtitle;

    @NonNull
    public final AppCompatTextView managePlanTitle;

    public final Guideline rightGuideline;

    @NonNull
    public final RecyclerView sharedGroupsList;

    @NonNull
    public final AppCompatTextView sharedTheseGroupsSubtitle;

    @NonNull
    public final AppCompatTextView teamMembersError;

    @NonNull
    public final ProgressWheel teamMembersFetchingProgress;

    @NonNull
    public final RecyclerView teamMembersList;

    @NonNull
    public final AppCompatTextView teamMembersSubtitle;

    public final Guideline topGuideline;

    /**
     * Private, so bind is the only way to build an instance. Several parameters share a type, so
     * swapping two of them in bind's call would compile silently and wire the wrong views.
     */
    private IxteLixExpiresManagePlanBinding(ConstraintLayout rootLayout,
            MaterialButton accountManagementButton, ConstraintLayout animatedLayout,
            ConstraintLayout mainLayout, Guideline bottomGuideline, ConstraintLayout buttonsLayout,
            MaterialButton decideLaterButton, View divider,
            AppCompatTextView expiresInfoSubtitle, Barrier groupsListBarrier,
            Guideline leftGuideline, AppCompatTextView manageBillingSubtitle,
            AppCompatTextView managePlanTitle, Guideline rightGuideline,
            RecyclerView sharedGroupsList, AppCompatTextView sharedTheseGroupsSubtitle,
            AppCompatTextView teamMembersError, ProgressWheel teamMembersFetchingProgress,
            RecyclerView teamMembersList, AppCompatTextView teamMembersSubtitle,
            Guideline topGuideline) {
        this.rootLayout = rootLayout;
        this.accountManagementButton = accountManagementButton;
        this.animatedLayout = animatedLayout;
        this.mainLayout = mainLayout;
        this.bottomGuideline = bottomGuideline;
        this.buttonsLayout = buttonsLayout;
        this.decideLaterButton = decideLaterButton;
        this.divider = divider;
        this.expiresInfoSubtitle = expiresInfoSubtitle;
        this.groupsListBarrier = groupsListBarrier;
        this.leftGuideline = leftGuideline;
        this.manageBillingSubtitle = manageBillingSubtitle;
        this.managePlanTitle = managePlanTitle;
        this.rightGuideline = rightGuideline;
        this.sharedGroupsList = sharedGroupsList;
        this.sharedTheseGroupsSubtitle = sharedTheseGroupsSubtitle;
        this.teamMembersError = teamMembersError;
        this.teamMembersFetchingProgress = teamMembersFetchingProgress;
        this.teamMembersList = teamMembersList;
        this.teamMembersSubtitle = teamMembersSubtitle;
        this.topGuideline = topGuideline;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static IxteLixExpiresManagePlanBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so parent only supplies layout params. When attachToParent is
        // true the root is added by hand, which throws a NullPointerException if parent is null.
        View root = inflater.inflate(R.layout.team_trial_expires_manage_plan_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static IxteLixExpiresManagePlanBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup sets id before searching, so a break leaves id on the first view not found.
        // Checks run in alphabetical id order and stop at the first gap.
        missingId: {
            id = R.id.account_management_button;
            MaterialButton accountManagementButton = ViewFinder.findChildView(rootView, id);
            if (accountManagementButton == null) {
                break missingId;
            }

            id = R.id.animated_layout;
            ConstraintLayout animatedLayout = ViewFinder.findChildView(rootView, id);
            if (animatedLayout == null) {
                break missingId;
            }

            // This cast sits after two lookups, so a root of the wrong type throws
            // ClassCastException only when account_management_button and animated_layout were both
            // found. Otherwise the missing-view exception comes first.
            ConstraintLayout root = (ConstraintLayout) rootView;

            id = R.id.bottom_guideline;
            Guideline bottomGuideline = ViewFinder.findChildView(rootView, id);
            if (bottomGuideline == null) {
                break missingId;
            }

            id = R.id.buttons_layout;
            ConstraintLayout buttonsLayout = ViewFinder.findChildView(rootView, id);
            if (buttonsLayout == null) {
                break missingId;
            }

            id = R.id.decide_later_button;
            MaterialButton decideLaterButton = ViewFinder.findChildView(rootView, id);
            if (decideLaterButton == null) {
                break missingId;
            }

            id = R.id.divider;
            View divider = ViewFinder.findChildView(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.expires_info_subtitle;
            AppCompatTextView expiresInfoSubtitle = ViewFinder.findChildView(rootView, id);
            if (expiresInfoSubtitle == null) {
                break missingId;
            }

            id = R.id.groups_list_barrier;
            Barrier groupsListBarrier = ViewFinder.findChildView(rootView, id);
            if (groupsListBarrier == null) {
                break missingId;
            }

            id = R.id.left_guideline;
            Guideline leftGuideline = ViewFinder.findChildView(rootView, id);
            if (leftGuideline == null) {
                break missingId;
            }

            id = R.id.manage_billing_subtitle;
            AppCompatTextView manageBillingSubtitle = ViewFinder.findChildView(rootView, id);
            if (manageBillingSubtitle == null) {
                break missingId;
            }

            id = R.id.manage_plan_title;
            AppCompatTextView managePlanTitle = ViewFinder.findChildView(rootView, id);
            if (managePlanTitle == null) {
                break missingId;
            }

            id = R.id.right_guideline;
            Guideline rightGuideline = ViewFinder.findChildView(rootView, id);
            if (rightGuideline == null) {
                break missingId;
            }

            id = R.id.shared_groups_list;
            RecyclerView sharedGroupsList = ViewFinder.findChildView(rootView, id);
            if (sharedGroupsList == null) {
                break missingId;
            }

            id = R.id.shared_these_groups_subtitle;
            AppCompatTextView sharedTheseGroupsSubtitle = ViewFinder.findChildView(rootView, id);
            if (sharedTheseGroupsSubtitle == null) {
                break missingId;
            }

            id = R.id.team_members_error;
            AppCompatTextView teamMembersError = ViewFinder.findChildView(rootView, id);
            if (teamMembersError == null) {
                break missingId;
            }

            id = R.id.team_members_fetching_progress;
            ProgressWheel teamMembersFetchingProgress = ViewFinder.findChildView(rootView, id);
            if (teamMembersFetchingProgress == null) {
                break missingId;
            }

            id = R.id.team_members_list;
            RecyclerView teamMembersList = ViewFinder.findChildView(rootView, id);
            if (teamMembersList == null) {
                break missingId;
            }

            id = R.id.team_members_subtitle;
            AppCompatTextView teamMembersSubtitle = ViewFinder.findChildView(rootView, id);
            if (teamMembersSubtitle == null) {
                break missingId;
            }

            id = R.id.top_guideline;
            Guideline topGuideline = ViewFinder.findChildView(rootView, id);
            if (topGuideline == null) {
                break missingId;
            }

            // Reached only after all nineteen lookups succeed; root fills both the rootLayout and
            // mainLayout parameters.
            return new IxteLixExpiresManagePlanBinding(root, accountManagementButton, animatedLayout,
                    root, bottomGuideline, buttonsLayout, decideLaterButton, divider,
                    expiresInfoSubtitle, groupsListBarrier, leftGuideline,
                    manageBillingSubtitle, managePlanTitle, rightGuideline, sharedGroupsList,
                    sharedTheseGroupsSubtitle, teamMembersError, teamMembersFetchingProgress,
                    teamMembersList, teamMembersSubtitle, topGuideline);
        }
        // getResourceName turns the numeric id into package:type/entry form, so an absent
        // team_members_list gives a message ending in :id/team_members_list. It throws
        // Resources.NotFoundException instead if the id cannot be resolved.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
