/*
 * Binds a plan comparison card holding basic and pro price texts, a features recycler, titles, a
 * Flow helper and four guidelines. Only bind is provided, so the card must already be inflated.
 * bind requires every child and requires the root to be a CardView. That card is kept twice,
 * privately for getRoot and publicly as comparisonCard.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.ViewFinder;
import com.server.auditor.ssh.client.R;

public final class PlanComparisonBinding {
    private final CardView rootCard;

    /**
     * Unannotated, but bind refuses to build the binding without it; the same holds for the four
     * guide fields.
     */
    public final TextView basicPlanPrice;

    public final Guideline bottomGuide;

    public final Guideline endGuide;

    /**
     * The root card itself rather than a child, so it is the same object getRoot returns.
     */
    @NonNull
    public final CardView comparisonCard;

    @NonNull
    public final RecyclerView featuresComparisonRecyclerView;

    @NonNull
    public final TextView planOverviewFeatureComparisonTitle;

    @NonNull
    public final Flow planPriceFlow;

    @NonNull
    public final TextView pricePlanSection;

    @NonNull
    public final TextView proPlanPrice;

    public final Guideline startGuide;

    public final Guideline topGuide;

    /**
     * Private, so instances come only from bind, which passes rootView as both rootCard and
     * comparisonCard. Several parameters share the TextView and Guideline types, so reordering
     * them would compile but mix up views.
     */
    private PlanComparisonBinding(CardView rootCard, TextView basicPlanPrice, Guideline bottomGuide,
            Guideline endGuide, CardView comparisonCard,
            RecyclerView featuresComparisonRecyclerView,
            TextView planOverviewFeatureComparisonTitle, Flow planPriceFlow,
            TextView pricePlanSection, TextView proPlanPrice, Guideline startGuide,
            Guideline topGuide) {
        this.rootCard = rootCard;
        this.basicPlanPrice = basicPlanPrice;
        this.bottomGuide = bottomGuide;
        this.endGuide = endGuide;
        this.comparisonCard = comparisonCard;
        this.featuresComparisonRecyclerView = featuresComparisonRecyclerView;
        this.planOverviewFeatureComparisonTitle = planOverviewFeatureComparisonTitle;
        this.planPriceFlow = planPriceFlow;
        this.pricePlanSection = pricePlanSection;
        this.proPlanPrice = proPlanPrice;
        this.startGuide = startGuide;
        this.topGuide = topGuide;
    }

    @NonNull
    public CardView getRoot() {
        return rootCard;
    }

    @NonNull
    public static PlanComparisonBinding bind(@NonNull View rootView) {
        int id;
        // id is set before each lookup and a null result breaks out, leaving id on the missing
        // view. For example, a layout without end_guide stops after basic_plan_price and
        // bottom_guide were found and reports end_guide.
        missingId: {
            id = R.id.basic_plan_price;
            TextView basicPlanPrice = ViewFinder.findChildView(rootView, id);
            if (basicPlanPrice == null) {
                break missingId;
            }

            id = R.id.bottom_guide;
            Guideline bottomGuide = ViewFinder.findChildView(rootView, id);
            if (bottomGuide == null) {
                break missingId;
            }

            id = R.id.end_guide;
            Guideline endGuide = ViewFinder.findChildView(rootView, id);
            if (endGuide == null) {
                break missingId;
            }

            // The CardView cast runs after three lookups, so a wrong root type surfaces as
            // ClassCastException only if basic_plan_price, bottom_guide and end_guide exist.
            // Otherwise the missing-view message wins.
            CardView comparisonCard = (CardView) rootView;

            id = R.id.features_comparison_recycler_view;
            RecyclerView featuresComparisonRecyclerView = ViewFinder.findChildView(rootView, id);
            if (featuresComparisonRecyclerView == null) {
                break missingId;
            }

            id = R.id.plan_overview_feature_comparison_title;
            TextView planOverviewFeatureComparisonTitle = ViewFinder.findChildView(rootView, id);
            if (planOverviewFeatureComparisonTitle == null) {
                break missingId;
            }

            id = R.id.plan_price_flow;
            Flow planPriceFlow = ViewFinder.findChildView(rootView, id);
            if (planPriceFlow == null) {
                break missingId;
            }

            id = R.id.price_plan_section;
            TextView pricePlanSection = ViewFinder.findChildView(rootView, id);
            if (pricePlanSection == null) {
                break missingId;
            }

            id = R.id.pro_plan_price;
            TextView proPlanPrice = ViewFinder.findChildView(rootView, id);
            if (proPlanPrice == null) {
                break missingId;
            }

            id = R.id.start_guide;
            Guideline startGuide = ViewFinder.findChildView(rootView, id);
            if (startGuide == null) {
                break missingId;
            }

            id = R.id.top_guide;
            Guideline topGuide = ViewFinder.findChildView(rootView, id);
            if (topGuide == null) {
                break missingId;
            }

            // rootView is cast again here for the private root field; it is the same object
            // already held in comparisonCard.
            return new PlanComparisonBinding((CardView) rootView, basicPlanPrice, bottomGuide,
                    endGuide, comparisonCard, featuresComparisonRecyclerView,
                    planOverviewFeatureComparisonTitle, planPriceFlow, pricePlanSection,
                    proPlanPrice, startGuide, topGuide);
        }
        // Only reached through a break, so id always holds one of the looked-up ids.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
