/*
 * Binds a plan overview screen whose root is a NestedScrollView. Its children include plain views
 * and included layouts that get their own bindings. bind looks views up through
 * BindingHelpers.findView, checks the required ones in a fixed order and leaves the rest nullable.
 * For an included layout it finds the container view and passes it to that layout's own bind,
 * which can throw for its own missing children. The root is stored as both root and scrollView.
 * inflate builds the layout and hands the new root to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager2.widget.ViewPager2;

import app.ui.binding.BindingHelpers;

import com.google.android.material.tabs.TabLayout;
import com.server.auditor.ssh.client.R;

public final class PlanOverviewBinding {
    private final NestedScrollView root;

    public final Guideline bottomGuide;

    public final ContentLoadingProgressBar contentLoadingProgress;

    /**
     * Nested binding for the included action bar, built by ActionBarBinding.bind, so all of its
     * fields are set whenever this object exists.
     */
    public final ActionBarBinding dialogTitle;

    public final TabLayout dotIndicator;

    public final Guideline endGuide;

    /**
     * Required: bind fails when the container view for this card or for footerCard is absent.
     */
    public final PlanComparisonBinding featureComparingCard;

    public final BuyPlanBinding footerCard;

    /**
     * May be null, as may innerStartGuide; bind does not check either.
     */
    public final Guideline innerEndGuide;

    public final Guideline innerStartGuide;

    public final NestedScrollView scrollView;

    public final TextView planOverviewDescription;

    /**
     * May be null; it is looked up without a check.
     */
    public final ConstraintLayout planOverviewPagesContainer;

    public final ViewPager2 planViewPager;

    /**
     * Null when its container view is absent, otherwise bound from it; staticHobbyPlanPage and
     * staticProPlanPage follow the same rule.
     */
    public final ProPlanCardBinding proPlanOverviewHorizontalPage;

    public final Guideline startGuide;

    public final HobbyPlanOverviewPageBinding staticHobbyPlanPage;

    public final ProPlanOverviewBinding staticProPlanPage;

    /**
     * May be null; no check is made for this flow helper.
     */
    public final Flow tabletStaticPlanPagesFlow;

    public final Guideline topGuide;

    private PlanOverviewBinding(NestedScrollView root, Guideline bottomGuide, ContentLoadingProgressBar contentLoadingProgress, ActionBarBinding dialogTitle, TabLayout dotIndicator, Guideline endGuide, PlanComparisonBinding featureComparingCard, BuyPlanBinding footerCard, Guideline innerEndGuide, Guideline innerStartGuide, NestedScrollView scrollView, TextView planOverviewDescription, ConstraintLayout planOverviewPagesContainer, ViewPager2 planViewPager, ProPlanCardBinding proPlanOverviewHorizontalPage, Guideline startGuide, HobbyPlanOverviewPageBinding staticHobbyPlanPage, ProPlanOverviewBinding staticProPlanPage, Flow tabletStaticPlanPagesFlow, Guideline topGuide) {
        this.root = root;
        this.bottomGuide = bottomGuide;
        this.contentLoadingProgress = contentLoadingProgress;
        this.dialogTitle = dialogTitle;
        this.dotIndicator = dotIndicator;
        this.endGuide = endGuide;
        this.featureComparingCard = featureComparingCard;
        this.footerCard = footerCard;
        this.innerEndGuide = innerEndGuide;
        this.innerStartGuide = innerStartGuide;
        this.scrollView = scrollView;
        this.planOverviewDescription = planOverviewDescription;
        this.planOverviewPagesContainer = planOverviewPagesContainer;
        this.planViewPager = planViewPager;
        this.proPlanOverviewHorizontalPage = proPlanOverviewHorizontalPage;
        this.startGuide = startGuide;
        this.staticHobbyPlanPage = staticHobbyPlanPage;
        this.staticProPlanPage = staticProPlanPage;
        this.tabletStaticPlanPagesFlow = tabletStaticPlanPagesFlow;
        this.topGuide = topGuide;
    }

    public NestedScrollView getRoot() {
        return this.root;
    }

    public static PlanOverviewBinding bind(View rootView) {
        // id starts at the first required id and is reassigned before each later required lookup,
        // so the exception names whichever one failed; optional lookups pass their ids inline and
        // leave it unchanged.
        int id = R.id.bottom_guide;
        // A missing required view leaves this block and ends in the exception below
        lookup: {
            // The cast is applied to the helper's result before the null check; a null result
            // passes through, but a view of another type throws ClassCastException instead.
            Guideline bottomGuide = (Guideline) BindingHelpers.findView(rootView, id);
            if(bottomGuide == null) {
                break lookup;
            }
            id = R.id.content_loading_progress;
            ContentLoadingProgressBar contentLoadingProgress = (ContentLoadingProgressBar) BindingHelpers.findView(rootView, id);
            if(contentLoadingProgress == null) {
                break lookup;
            }
            id = R.id.dialog_title;
            View dialogTitleView = BindingHelpers.findView(rootView, id);
            if(dialogTitleView == null) {
                break lookup;
            }
            // A failure inside the nested bind throws its own NullPointerException naming the
            // action bar's missing child, not an id of this layout.
            ActionBarBinding dialogTitle = ActionBarBinding.bind(dialogTitleView);
            id = R.id.dot_indicator;
            TabLayout dotIndicator = (TabLayout) BindingHelpers.findView(rootView, id);
            if(dotIndicator == null) {
                break lookup;
            }
            id = R.id.end_guide;
            Guideline endGuide = (Guideline) BindingHelpers.findView(rootView, id);
            if(endGuide == null) {
                break lookup;
            }
            id = R.id.feature_comparing_card;
            View featureComparingCardView = BindingHelpers.findView(rootView, id);
            if(featureComparingCardView == null) {
                break lookup;
            }
            // The card is fully bound before footer_card is searched, so a nested failure here
            // surfaces ahead of any problem with the footer.
            PlanComparisonBinding featureComparingCard = PlanComparisonBinding.bind(featureComparingCardView);
            id = R.id.footer_card;
            View footerCardView = BindingHelpers.findView(rootView, id);
            if(footerCardView == null) {
                break lookup;
            }
            BuyPlanBinding footerCard = BuyPlanBinding.bind(footerCardView);
            Guideline innerEndGuide = (Guideline) BindingHelpers.findView(rootView, R.id.inner_end_guide);
            Guideline innerStartGuide = (Guideline) BindingHelpers.findView(rootView, R.id.inner_start_guide);
            // The root itself is cast; a root that is not a NestedScrollView throws
            // ClassCastException here, after the earlier lookups and nested binds have run.
            NestedScrollView scrollView = (NestedScrollView) rootView;
            id = R.id.plan_overview_description;
            TextView planOverviewDescription = (TextView) BindingHelpers.findView(rootView, id);
            if(planOverviewDescription == null) {
                break lookup;
            }
            // Optional container with no null check, so it can be null in the binding.
            ConstraintLayout planOverviewPagesContainer = (ConstraintLayout) BindingHelpers.findView(rootView, R.id.plan_overview_pages_container);
            id = R.id.plan_view_pager;
            ViewPager2 planViewPager = (ViewPager2) BindingHelpers.findView(rootView, id);
            if(planViewPager == null) {
                break lookup;
            }
            // Optional included page; when it is present it is bound, and that nested bind may
            // still throw for its own children.
            View proPlanPageView = BindingHelpers.findView(rootView, R.id.pro_plan_overview_horizontal_page);
            ProPlanCardBinding proPlanOverviewHorizontalPage = null;
            if(proPlanPageView == null) {
                proPlanOverviewHorizontalPage = null;
            }
            else {
                proPlanOverviewHorizontalPage = ProPlanCardBinding.bind(proPlanPageView);
            }
            id = R.id.start_guide;
            Guideline startGuide = (Guideline) BindingHelpers.findView(rootView, id);
            if(startGuide == null) {
                break lookup;
            }
            // Same optional pattern as the horizontal page: null when absent, bound otherwise.
            View staticHobbyPlanPageView = BindingHelpers.findView(rootView, R.id.static_hobby_plan_page);
            HobbyPlanOverviewPageBinding staticHobbyPlanPage = null;
            if(staticHobbyPlanPageView == null) {
                staticHobbyPlanPage = null;
            }
            else {
                staticHobbyPlanPage = HobbyPlanOverviewPageBinding.bind(staticHobbyPlanPageView);
            }
            View staticProPlanPageView = BindingHelpers.findView(rootView, R.id.static_pro_plan_page);
            ProPlanOverviewBinding staticProPlanPage = null;
            if(staticProPlanPageView == null) {
                staticProPlanPage = null;
            }
            else {
                staticProPlanPage = ProPlanOverviewBinding.bind(staticProPlanPageView);
            }
            // Optional flow helper, stored as found, including null.
            Flow tabletStaticPlanPagesFlow = (Flow) BindingHelpers.findView(rootView, R.id.tablet_static_plan_pages_flow);
            id = R.id.top_guide;
            Guideline topGuide = (Guideline) BindingHelpers.findView(rootView, id);
            if(topGuide == null) {
                break lookup;
            }
            // scrollView fills both the root and the scrollView parameters.
            return new PlanOverviewBinding(scrollView, bottomGuide, contentLoadingProgress, dialogTitle, dotIndicator, endGuide, featureComparingCard, footerCard, innerEndGuide, innerStartGuide, scrollView, planOverviewDescription, planOverviewPagesContainer, planViewPager, proPlanOverviewHorizontalPage, startGuide, staticHobbyPlanPage, staticProPlanPage, tabletStaticPlanPagesFlow, topGuide);
        }
        // If plan_view_pager is absent, id holds that value from the assignment just before it,
        // and the message reports its resource name.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static PlanOverviewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // false makes the inflater return the layout's own root rather than parent; attaching
        // happens by hand only when asked for.
        View root = inflater.inflate(R.layout.plan_overview, parent, false);
        if(attachToParent) {
            parent.addView(root);
        }
        return PlanOverviewBinding.bind(root);
    }
}
