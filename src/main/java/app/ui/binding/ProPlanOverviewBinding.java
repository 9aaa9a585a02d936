/*
 * Binds a plan card layout whose root is a CardView. Three TextViews are optional and nineteen
 * further fields are required. The optional views are looked up without any check and may be
 * stored as null, while the required ones go through the same nested check chain as the other
 * bindings and stop at the first missing id. The root is exposed twice, through getRoot and as the
 * public card field. inflate inflates pro_plan_overview_page unattached and delegates to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import app.ui.binding.ViewFinder;

import com.google.android.material.button.MaterialButton;
import com.server.auditor.ssh.client.R;

/**
 * Binding class for {@code pro_plan_overview_page} layout file.
 */
public final class ProPlanOverviewBinding {

    @NonNull
    private final CardView rootView;

    /**
     * Nullable, so callers must check it before use. bind stores whatever ViewFinder.find
     * returned, so a layout without annually_price yields null here and not an exception.
     */
    @Nullable
    public final TextView annuallyPrice;

    @Nullable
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
    public final TextView planName;

    /**
     * Also nullable. Unlike the two price views above, it is looked up only after plan_name
     * succeeds, so a failure earlier in the chain means it is never searched.
     */
    @Nullable
    public final TextView priceDescription;

    /**
     * The same object as the private rootView, exposed publicly. getRoot and card return one view.
     */
    @NonNull
    public final CardView card;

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

    @NonNull
    public final MaterialButton tryForFreeButton;

    /**
     * Argument order mixes Nullable and NonNull TextViews of the same type. Swapping two of them
     * in the call from bind would still compile and would store the wrong views.
     */
    private ProPlanOverviewBinding(@NonNull CardView rootView, @Nullable TextView annuallyPrice,
                                   @Nullable TextView annuallyPriceDescription,
                                   @NonNull MaterialButton buyMonthlyButton,
                                   @NonNull MaterialButton buyYearlyButton,
                                   @NonNull TextView discountLabel, @NonNull Guideline endGuide,
                                   @NonNull TextView firstProFeatureArgument,
                                   @NonNull Guideline innerBottomGuide,
                                   @NonNull Guideline innerEndGuide,
                                   @NonNull ConstraintLayout innerProPlanCard,
                                   @NonNull Guideline innerStartGuide,
                                   @NonNull Guideline innerTopGuide,
                                   @NonNull TextView planDescription, @NonNull TextView planName,
                                   @Nullable TextView priceDescription, @NonNull CardView card,
                                   @NonNull TextView recommendedLabel,
                                   @NonNull TextView secondProFeatureArgument,
                                   @NonNull Guideline startGuide,
                                   @NonNull TextView thirdProFeatureArgument,
                                   @NonNull Guideline topGuide,
                                   @NonNull MaterialButton tryForFreeButton) {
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
        this.planName = planName;
        this.priceDescription = priceDescription;
        this.card = card;
        this.recommendedLabel = recommendedLabel;
        this.secondProFeatureArgument = secondProFeatureArgument;
        this.startGuide = startGuide;
        this.thirdProFeatureArgument = thirdProFeatureArgument;
        this.topGuide = topGuide;
        this.tryForFreeButton = tryForFreeButton;
    }

    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static ProPlanOverviewBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup parent,
                                                 boolean attachToParent) {
        // attachToRoot is false, so this returns the CardView root and not parent, and bind can
        // cast it. Attaching with addView afterwards requires a non-null parent.
        View root = inflater.inflate(R.layout.pro_plan_overview_page, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ProPlanOverviewBinding bind(@NonNull View rootView) {
        // Left unassigned until the first required lookup. The optional lookups never set it, and
        // every path to the throw passes the buy_monthly_button step, so it always holds a value
        // when it is read.
        @IdRes int missingId;
        // These views are optional and may be null.
        TextView annuallyPrice =
                (TextView) ViewFinder.find(rootView, R.id.annually_price);
        TextView annuallyPriceDescription =
                (TextView) ViewFinder.find(rootView, R.id.annually_price_description);

        // First required lookup. If buy_monthly_button is absent, the error names it even if the
        // optional views were also absent.
        missingId = R.id.buy_monthly_button;
        MaterialButton buyMonthlyButton =
                (MaterialButton) ViewFinder.find(rootView, R.id.buy_monthly_button);
        if (buyMonthlyButton != null) {
            missingId = R.id.buy_yearly_button;
            MaterialButton buyYearlyButton =
                    (MaterialButton) ViewFinder.find(rootView, R.id.buy_yearly_button);
            if (buyYearlyButton != null) {
                missingId = R.id.discount_label;
                TextView discountLabel =
                        (TextView) ViewFinder.find(rootView, R.id.discount_label);
                if (discountLabel != null) {
                    missingId = R.id.end_guide;
                    Guideline endGuide =
                            (Guideline) ViewFinder.find(rootView, R.id.end_guide);
                    if (endGuide != null) {
                        // Fifth required lookup. Reaching it means both buy buttons, the discount
                        // label and end_guide were found.
                        missingId = R.id.first_pro_feature_argument;
                        TextView firstProFeatureArgument =
                                (TextView) ViewFinder.find(rootView, R.id.first_pro_feature_argument);
                        if (firstProFeatureArgument != null) {
                            missingId = R.id.inner_bottom_guide;
                            Guideline innerBottomGuide =
                                    (Guideline) ViewFinder.find(rootView, R.id.inner_bottom_guide);
                            if (innerBottomGuide != null) {
                                missingId = R.id.inner_end_guide;
                                Guideline innerEndGuide =
                                        (Guideline) ViewFinder.find(rootView, R.id.inner_end_guide);
                                if (innerEndGuide != null) {
                                    // This is a ConstraintLayout inside the card, looked up by id,
                                    // and it is distinct from the CardView root.
                                    missingId = R.id.inner_pro_plan_card;
                                    ConstraintLayout innerProPlanCard =
                                            (ConstraintLayout) ViewFinder.find(rootView, R.id.inner_pro_plan_card);
                                    if (innerProPlanCard != null) {
                                        missingId = R.id.inner_start_guide;
                                        Guideline innerStartGuide =
                                                (Guideline) ViewFinder.find(rootView, R.id.inner_start_guide);
                                        if (innerStartGuide != null) {
                                            missingId = R.id.inner_top_guide;
                                            Guideline innerTopGuide =
                                                    (Guideline) ViewFinder.find(rootView, R.id.inner_top_guide);
                                            if (innerTopGuide != null) {
                                                missingId = R.id.plan_description;
                                                TextView planDescription =
                                                        (TextView) ViewFinder.find(rootView, R.id.plan_description);
                                                if (planDescription != null) {
                                                    // Twelfth required lookup. Once plan_name is found,
                                                    // the code fetches the optional price description
                                                    // and the card before continuing the required
                                                    // checks.
                                                    missingId = R.id.plan_name;
                                                    TextView planName =
                                                            (TextView) ViewFinder.find(rootView, R.id.plan_name);
                                                    if (planName != null) {
                                                        TextView priceDescription =
                                                                (TextView) ViewFinder.find(rootView, R.id.price_description);
                                                        // Casts the root to CardView only after the first
                                                        // twelve required lookups pass. A root of another
                                                        // type fails here with ClassCastException, and the
                                                        // remaining six lookups are skipped.
                                                        CardView card = (CardView) rootView;

                                                        // missingId moves on from plan_name to
                                                        // recommended_label. The optional price lookup just
                                                        // before it did not change missingId.
                                                        missingId = R.id.recommended_label;
                                                        TextView recommendedLabel =
                                                                (TextView) ViewFinder.find(rootView, R.id.recommended_label);
                                                        if (recommendedLabel != null) {
                                                            missingId = R.id.second_pro_feature_argument;
                                                            TextView secondProFeatureArgument =
                                                                    (TextView) ViewFinder.find(rootView, R.id.second_pro_feature_argument);
                                                            if (secondProFeatureArgument != null) {
                                                                missingId = R.id.start_guide;
                                                                Guideline startGuide =
                                                                        (Guideline) ViewFinder.find(rootView, R.id.start_guide);
                                                                if (startGuide != null) {
                                                                    missingId = R.id.third_pro_feature_argument;
                                                                    TextView thirdProFeatureArgument =
                                                                            (TextView) ViewFinder.find(rootView, R.id.third_pro_feature_argument);
                                                                    if (thirdProFeatureArgument != null) {
                                                                        missingId = R.id.top_guide;
                                                                        Guideline topGuide =
                                                                                (Guideline) ViewFinder.find(rootView, R.id.top_guide);
                                                                        if (topGuide != null) {
                                                                            // Eighteenth and last required lookup. Success here
                                                                            // means every NonNull field has a view.
                                                                            missingId = R.id.try_for_free_button;
                                                                            MaterialButton tryForFreeButton =
                                                                                    (MaterialButton) ViewFinder.find(rootView, R.id.try_for_free_button);
                                                                            if (tryForFreeButton != null) {
                                                                                // Both the first argument and card come from casts
                                                                                // of rootView, so the binding holds the root in two
                                                                                // fields.
                                                                                return new ProPlanOverviewBinding(
                                                                                        (CardView) rootView,
                                                                                        annuallyPrice,
                                                                                        annuallyPriceDescription,
                                                                                        buyMonthlyButton,
                                                                                        buyYearlyButton,
                                                                                        discountLabel,
                                                                                        endGuide,
                                                                                        firstProFeatureArgument,
                                                                                        innerBottomGuide,
                                                                                        innerEndGuide,
                                                                                        innerProPlanCard,
                                                                                        innerStartGuide,
                                                                                        innerTopGuide,
                                                                                        planDescription,
                                                                                        planName,
                                                                                        priceDescription,
                                                                                        card,
                                                                                        recommendedLabel,
                                                                                        secondProFeatureArgument,
                                                                                        startGuide,
                                                                                        thirdProFeatureArgument,
                                                                                        topGuide,
                                                                                        tryForFreeButton);
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a required lookup returned null. The three optional views never lead
        // here.
        String missingResourceName = rootView.getResources().getResourceName(missingId);
        // The message names only the first missing required id, found in the order of the checks
        // above.
        throw new NullPointerException("Missing required view with ID: ".concat(missingResourceName));
    }
}
