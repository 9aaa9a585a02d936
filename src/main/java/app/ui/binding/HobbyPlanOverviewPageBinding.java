/*
 * Wraps the views of a hobby-plan overview card in typed fields, built either by inflating the
 * hobby_plan_overview_page layout or by binding an existing tree. inflate creates the view,
 * optionally attaches it, and then calls bind. bind looks up each child by id through ViewFinder
 * and hands the results to the private constructor. Thirteen children are required and three are
 * optional, and the first missing required child ends binding with a NullPointerException that
 * carries its resource name. The root must be a CardView, and it is exposed both through getRoot
 * and through the cardView field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.google.android.material.button.MaterialButton;
import com.server.auditor.ssh.client.R;

import app.ui.binding.ViewFinder;

public final class HobbyPlanOverviewPageBinding {
    /**
     * Same object as cardView, because bind casts the one root for both.
     */
    @NonNull
    private final CardView rootView;

    @NonNull
    public final MaterialButton downgradeButton;

    @NonNull
    public final Guideline endGuide;

    @NonNull
    public final TextView firstHobbyFeatureArgument;

    /**
     * Optional: bind looks this up without checking it, so it is null when the tree has no
     * free_price_subtitle view.
     */
    @Nullable
    public final TextView freePriceSubtitle;

    /**
     * The root itself, cast rather than searched for.
     */
    @NonNull
    public final CardView cardView;

    @NonNull
    public final Guideline innerBottomGuide;

    /**
     * Optional like innerHobbyPlanCard below: it is null when no view with this id exists, and its
     * absence never causes a bind failure.
     */
    @Nullable
    public final ConstraintLayout innerCard;

    @NonNull
    public final Guideline innerEndGuide;

    @Nullable
    public final ConstraintLayout innerHobbyPlanCard;

    @NonNull
    public final Guideline innerStartGuide;

    @NonNull
    public final Guideline innerTopGuide;

    @NonNull
    public final TextView planDescription;

    @NonNull
    public final TextView planName;

    @NonNull
    public final TextView secondHobbyFeatureArgument;

    @NonNull
    public final Guideline startGuide;

    @NonNull
    public final TextView thirdHobbyFeatureArgument;

    @NonNull
    public final Guideline topGuide;

    /**
     * Called only from bind, after every non-null argument has been checked. The constructor
     * itself performs no checks.
     */
    private HobbyPlanOverviewPageBinding(@NonNull CardView rootView,
            @NonNull MaterialButton downgradeButton, @NonNull Guideline endGuide,
            @NonNull TextView firstHobbyFeatureArgument, @Nullable TextView freePriceSubtitle,
            @NonNull CardView cardView, @NonNull Guideline innerBottomGuide,
            @Nullable ConstraintLayout innerCard, @NonNull Guideline innerEndGuide,
            @Nullable ConstraintLayout innerHobbyPlanCard, @NonNull Guideline innerStartGuide,
            @NonNull Guideline innerTopGuide, @NonNull TextView planDescription,
            @NonNull TextView planName, @NonNull TextView secondHobbyFeatureArgument,
            @NonNull Guideline startGuide, @NonNull TextView thirdHobbyFeatureArgument,
            @NonNull Guideline topGuide) {
        this.rootView = rootView;
        this.downgradeButton = downgradeButton;
        this.endGuide = endGuide;
        this.firstHobbyFeatureArgument = firstHobbyFeatureArgument;
        this.freePriceSubtitle = freePriceSubtitle;
        this.cardView = cardView;
        this.innerBottomGuide = innerBottomGuide;
        this.innerCard = innerCard;
        this.innerEndGuide = innerEndGuide;
        this.innerHobbyPlanCard = innerHobbyPlanCard;
        this.innerStartGuide = innerStartGuide;
        this.innerTopGuide = innerTopGuide;
        this.planDescription = planDescription;
        this.planName = planName;
        this.secondHobbyFeatureArgument = secondHobbyFeatureArgument;
        this.startGuide = startGuide;
        this.thirdHobbyFeatureArgument = thirdHobbyFeatureArgument;
        this.topGuide = topGuide;
    }

    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    /**
     * The inflater receives parent but with attach set to false, so the new view can take layout
     * parameters from parent without being added to it. When attachToParent is true, this method
     * adds the view itself, and parent must then be non-null or addView throws
     * NullPointerException. Binding runs after the attach, so a bind failure can leave the view
     * already inside parent.
     */
    @NonNull
    public static HobbyPlanOverviewPageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.hobby_plan_overview_page, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Uses the labelled-block pattern: each required lookup sets id first, and a null result
     * breaks out with id still naming that view. For example, if plan_name is absent, the eight
     * checks before it pass, id holds plan_name at the break, and the message ends with
     * package:id/plan_name. The second, start, third and top lookups after it are never made.
     */
    @NonNull
    public static HobbyPlanOverviewPageBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.downgrade_button;
            MaterialButton downgradeButton_ = ViewFinder.findChildViewById(rootView, id);
            if (downgradeButton_ == null) {
                break missingId;
            }

            id = R.id.end_guide;
            Guideline endGuide_ = ViewFinder.findChildViewById(rootView, id);
            if (endGuide_ == null) {
                break missingId;
            }

            id = R.id.first_hobby_feature_argument;
            TextView firstHobbyFeatureArgument_ = ViewFinder.findChildViewById(rootView, id);
            if (firstHobbyFeatureArgument_ == null) {
                break missingId;
            }

            // Optional: id keeps its previous value, and null is allowed through.
            TextView freePriceSubtitle_ = ViewFinder.findChildViewById(rootView,
                    R.id.free_price_subtitle);

            // Runs before inner_bottom_guide is checked. A root that is not a CardView but has the
            // first three required views therefore fails here with ClassCastException instead of a
            // missing-view error.
            CardView cardView = (CardView) rootView;

            id = R.id.inner_bottom_guide;
            Guideline innerBottomGuide_ = ViewFinder.findChildViewById(rootView, id);
            if (innerBottomGuide_ == null) {
                break missingId;
            }

            ConstraintLayout innerCard_ = ViewFinder.findChildViewById(rootView, R.id.inner_card);

            id = R.id.inner_end_guide;
            Guideline innerEndGuide_ = ViewFinder.findChildViewById(rootView, id);
            if (innerEndGuide_ == null) {
                break missingId;
            }

            ConstraintLayout innerHobbyPlanCard_ = ViewFinder.findChildViewById(rootView,
                    R.id.inner_hobby_plan_card);

            id = R.id.inner_start_guide;
            Guideline innerStartGuide_ = ViewFinder.findChildViewById(rootView, id);
            if (innerStartGuide_ == null) {
                break missingId;
            }

            id = R.id.inner_top_guide;
            Guideline innerTopGuide_ = ViewFinder.findChildViewById(rootView, id);
            if (innerTopGuide_ == null) {
                break missingId;
            }

            id = R.id.plan_description;
            TextView planDescription_ = ViewFinder.findChildViewById(rootView, id);
            if (planDescription_ == null) {
                break missingId;
            }

            id = R.id.plan_name;
            TextView planName_ = ViewFinder.findChildViewById(rootView, id);
            if (planName_ == null) {
                break missingId;
            }

            id = R.id.second_hobby_feature_argument;
            TextView secondHobbyFeatureArgument_ = ViewFinder.findChildViewById(rootView, id);
            if (secondHobbyFeatureArgument_ == null) {
                break missingId;
            }

            id = R.id.start_guide;
            Guideline startGuide_ = ViewFinder.findChildViewById(rootView, id);
            if (startGuide_ == null) {
                break missingId;
            }

            id = R.id.third_hobby_feature_argument;
            TextView thirdHobbyFeatureArgument_ = ViewFinder.findChildViewById(rootView, id);
            if (thirdHobbyFeatureArgument_ == null) {
                break missingId;
            }

            id = R.id.top_guide;
            Guideline topGuide_ = ViewFinder.findChildViewById(rootView, id);
            if (topGuide_ == null) {
                break missingId;
            }

            // rootView and cardView receive the same root, cast twice to CardView.
            return new HobbyPlanOverviewPageBinding((CardView) rootView, downgradeButton_,
                    endGuide_, firstHobbyFeatureArgument_, freePriceSubtitle_, cardView,
                    innerBottomGuide_, innerCard_, innerEndGuide_, innerHobbyPlanCard_,
                    innerStartGuide_, innerTopGuide_, planDescription_, planName_,
                    secondHobbyFeatureArgument_, startGuide_, thirdHobbyFeatureArgument_,
                    topGuide_);
        }
        // Reached only through a break. getResourceName converts the failing id to its
        // package:type/entry name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
