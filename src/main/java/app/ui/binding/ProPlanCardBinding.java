/*
 * Binds the children of a card layout rooted at a CardView to typed fields, so callers can set
 * text and handle buttons directly. Only bind creates instances: it takes an already built view,
 * looks up each required child by id, and either returns the binding or throws naming the first
 * missing view. The root is stored twice, as rootView behind getRoot and as the public proPlanCard
 * field.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.google.android.material.button.MaterialButton;
import com.server.auditor.ssh.client.R;

import app.ui.binding.ViewFinder;

/**
 * Instances come only from bind, applied to a card view the caller already has.
 */
public final class ProPlanCardBinding {
    /**
     * Named rootView but serves as the root that getRoot returns; it is the view passed to bind,
     * cast to CardView.
     */
    @NonNull
    private final CardView rootView;

    @NonNull
    public final TextView annuallyPrice;

    @NonNull
    public final TextView annuallyPriceDescription;

    @NonNull
    public final MaterialButton buyMonthlyButton;

    @NonNull
    public final MaterialButton buyYearlyButton;

    @NonNull
    public final TextView discountLabel;

    @NonNull
    public final Guideline endGuide;

    @NonNull
    public final TextView firstProFeatureArgument;

    /**
     * Guidelines draw nothing but are still required; a layout without this one fails bind like
     * any other missing view.
     */
    @NonNull
    public final Guideline innerBottomGuide;

    @NonNull
    public final Guideline innerEndGuide;

    @NonNull
    public final ConstraintLayout innerProPlanCard;

    @NonNull
    public final Guideline innerStartGuide;

    @NonNull
    public final Guideline innerTopGuide;

    @NonNull
    public final TextView planDescription;

    @NonNull
    public final ConstraintLayout planInfoCard;

    @NonNull
    public final TextView planName;

    @NonNull
    public final TextView priceDescription;

    /**
     * Same object as rootView; bind assigns it from the root cast, not from a child lookup.
     */
    @NonNull
    public final CardView proPlanCard;

    @NonNull
    public final TextView recommendedLabel;

    @NonNull
    public final TextView secondProFeatureArgument;

    @NonNull
    public final Guideline startGuide;

    @NonNull
    public final TextView thirdProFeatureArgument;

    @NonNull
    public final Guideline topGuide;

    /**
     * Private and unchecked; bind guarantees every argument is non-null before calling it.
     */
    private ProPlanCardBinding(@NonNull CardView rootView, @NonNull TextView annuallyPrice,
                               @NonNull TextView annuallyPriceDescription,
                               @NonNull MaterialButton buyMonthlyButton,
                               @NonNull MaterialButton buyYearlyButton,
                               @NonNull TextView discountLabel, @NonNull Guideline endGuide,
                               @NonNull TextView firstProFeatureArgument,
                               @NonNull Guideline innerBottomGuide,
                               @NonNull Guideline innerEndGuide,
                               @NonNull ConstraintLayout innerProPlanCard,
                               @NonNull Guideline innerStartGuide,
                               @NonNull Guideline innerTopGuide,
                               @NonNull TextView planDescription,
                               @NonNull ConstraintLayout planInfoCard, @NonNull TextView planName,
                               @NonNull TextView priceDescription, @NonNull CardView proPlanCard,
                               @NonNull TextView recommendedLabel,
                               @NonNull TextView secondProFeatureArgument,
                               @NonNull Guideline startGuide,
                               @NonNull TextView thirdProFeatureArgument,
                               @NonNull Guideline topGuide) {
        this.rootView = rootView;
        this.annuallyPrice = annuallyPrice;
        this.annuallyPriceDescription = annuallyPriceDescription;
        this.buyMonthlyButton = buyMonthlyButton;
        this.buyYearlyButton = buyYearlyButton;
        this.discountLabel = discountLabel;
        this.endGuide = endGuide;
        this.firstProFeatureArgument = firstProFeatureArgument;
        this.innerBottomGuide = innerBottomGuide;
        this.innerEndGuide = innerEndGuide;
        this.innerProPlanCard = innerProPlanCard;
        this.innerStartGuide = innerStartGuide;
        this.innerTopGuide = innerTopGuide;
        this.planDescription = planDescription;
        this.planInfoCard = planInfoCard;
        this.planName = planName;
        this.priceDescription = priceDescription;
        this.proPlanCard = proPlanCard;
        this.recommendedLabel = recommendedLabel;
        this.secondProFeatureArgument = secondProFeatureArgument;
        this.startGuide = startGuide;
        this.thirdProFeatureArgument = thirdProFeatureArgument;
        this.topGuide = topGuide;
    }

    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    /**
     * Performs 21 required lookups in a fixed order and returns only when all succeed; if several
     * views are missing, only the first in this order is named.
     */
    @NonNull
    public static ProPlanCardBinding bind(@NonNull View rootView) {
        // id holds the view looked up last, so a missing one can be named in the error.
        int id;
        // Labeled block: any failed lookup breaks out to the error path after it, while success
        // returns from inside, so leaving the block always means a view was missing.
        missingId: {
            // id is set before each lookup so that the error path reports the view whose find
            // returned null, not the one before it.
            id = R.id.annually_price;
            // The cast is checked at run time: a view with this id but another type throws
            // ClassCastException instead of the missing-view error.
            TextView annuallyPrice = (TextView) ViewFinder.find(rootView, R.id.annually_price);
            if (annuallyPrice == null) {
                break missingId;
            }

            id = R.id.annually_price_description;
            TextView annuallyPriceDescription = (TextView) ViewFinder.find(rootView, R.id.annually_price_description);
            if (annuallyPriceDescription == null) {
                break missingId;
            }

            id = R.id.buy_monthly_button;
            MaterialButton buyMonthlyButton = (MaterialButton) ViewFinder.find(rootView, R.id.buy_monthly_button);
            if (buyMonthlyButton == null) {
                break missingId;
            }

            id = R.id.buy_yearly_button;
            MaterialButton buyYearlyButton = (MaterialButton) ViewFinder.find(rootView, R.id.buy_yearly_button);
            if (buyYearlyButton == null) {
                break missingId;
            }

            id = R.id.discount_label;
            TextView discountLabel = (TextView) ViewFinder.find(rootView, R.id.discount_label);
            if (discountLabel == null) {
                break missingId;
            }

            id = R.id.end_guide;
            Guideline endGuide = (Guideline) ViewFinder.find(rootView, R.id.end_guide);
            if (endGuide == null) {
                break missingId;
            }

            id = R.id.first_pro_feature_argument;
            TextView firstProFeatureArgument = (TextView) ViewFinder.find(rootView, R.id.first_pro_feature_argument);
            if (firstProFeatureArgument == null) {
                break missingId;
            }

            id = R.id.inner_bottom_guide;
            Guideline innerBottomGuide = (Guideline) ViewFinder.find(rootView, R.id.inner_bottom_guide);
            if (innerBottomGuide == null) {
                break missingId;
            }

            id = R.id.inner_end_guide;
            Guideline innerEndGuide = (Guideline) ViewFinder.find(rootView, R.id.inner_end_guide);
            if (innerEndGuide == null) {
                break missingId;
            }

            id = R.id.inner_pro_plan_card;
            ConstraintLayout innerProPlanCard = (ConstraintLayout) ViewFinder.find(rootView, R.id.inner_pro_plan_card);
            if (innerProPlanCard == null) {
                break missingId;
            }

            id = R.id.inner_start_guide;
            Guideline innerStartGuide = (Guideline) ViewFinder.find(rootView, R.id.inner_start_guide);
            if (innerStartGuide == null) {
                break missingId;
            }

            id = R.id.inner_top_guide;
            Guideline innerTopGuide = (Guideline) ViewFinder.find(rootView, R.id.inner_top_guide);
            if (innerTopGuide == null) {
                break missingId;
            }

            id = R.id.plan_description;
            TextView planDescription = (TextView) ViewFinder.find(rootView, R.id.plan_description);
            if (planDescription == null) {
                break missingId;
            }

            id = R.id.plan_info_card;
            ConstraintLayout planInfoCard = (ConstraintLayout) ViewFinder.find(rootView, R.id.plan_info_card);
            if (planInfoCard == null) {
                break missingId;
            }

            id = R.id.plan_name;
            TextView planName = (TextView) ViewFinder.find(rootView, R.id.plan_name);
            if (planName == null) {
                break missingId;
            }

            id = R.id.price_description;
            TextView priceDescription = (TextView) ViewFinder.find(rootView, R.id.price_description);
            if (priceDescription == null) {
                break missingId;
            }

            // No id is set and no lookup done: the root is cast, so bind needs a CardView root,
            // and any other root type throws ClassCastException here, after fifteen lookups have
            // already succeeded.
            CardView proPlanCard = (CardView) rootView;

            id = R.id.recommended_label;
            TextView recommendedLabel = (TextView) ViewFinder.find(rootView, R.id.recommended_label);
            if (recommendedLabel == null) {
                break missingId;
            }

            id = R.id.second_pro_feature_argument;
            TextView secondProFeatureArgument = (TextView) ViewFinder.find(rootView, R.id.second_pro_feature_argument);
            if (secondProFeatureArgument == null) {
                break missingId;
            }

            id = R.id.start_guide;
            Guideline startGuide = (Guideline) ViewFinder.find(rootView, R.id.start_guide);
            if (startGuide == null) {
                break missingId;
            }

            id = R.id.third_pro_feature_argument;
            TextView thirdProFeatureArgument = (TextView) ViewFinder.find(rootView, R.id.third_pro_feature_argument);
            if (thirdProFeatureArgument == null) {
                break missingId;
            }

            id = R.id.top_guide;
            Guideline topGuide = (Guideline) ViewFinder.find(rootView, R.id.top_guide);
            if (topGuide == null) {
                break missingId;
            }

            // The root is cast a second time for the constructor; both casts yield the same
            // object, so proPlanCard and getRoot return one view.
            return new ProPlanCardBinding((CardView) rootView, annuallyPrice, annuallyPriceDescription,
                    buyMonthlyButton, buyYearlyButton, discountLabel, endGuide,
                    firstProFeatureArgument, innerBottomGuide, innerEndGuide, innerProPlanCard,
                    innerStartGuide, innerTopGuide, planDescription, planInfoCard, planName,
                    priceDescription, proPlanCard, recommendedLabel, secondProFeatureArgument,
                    startGuide, thirdProFeatureArgument, topGuide);
        }
        // Worked case: if inner_top_guide is missing, lookups stop right after inner_start_guide
        // succeeds, id holds R.id.inner_top_guide, and the message ends with that resource's full
        // name.
        String missingId = rootView.getResources().getResourceName(id);
        // The exception carries only the first missing id; other absent views further down the
        // order go unreported in this call.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
