/*
 * Holds typed references to the views of a plan-purchase card so callers can reach its buttons,
 * labels and guidelines without repeated lookups. The only entry point is bind, which takes a root
 * that must be a CardView, looks up each child by id through ViewFinder and passes the results to
 * the private constructor. Eight children are required and five are optional. A missing required
 * view stops binding with a NullPointerException that names its id, while a missing optional view
 * leaves its field null. There is no inflate method, so the caller must already have the card's
 * view tree.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.google.android.material.button.MaterialButton;
import com.server.auditor.ssh.client.R;

import app.ui.binding.ViewFinder;

public final class BuyPlanBinding {
    /**
     * Same object as cardViewRoot, because bind casts the one root view for both fields.
     */
    @NonNull
    private final CardView rootView;

    @NonNull
    public final Guideline bottomGuide;

    /**
     * Null when the tree has no view with this id, since bind looks it up without a null check.
     */
    @Nullable
    public final ConstraintLayout buyButtonsContainer;

    @NonNull
    public final MaterialButton buyMonthlyButton;

    @NonNull
    public final MaterialButton buyYearlyButton;

    @NonNull
    public final TextView discountLabel;

    @NonNull
    public final Guideline endGuide;

    /**
     * Like the other three inner guidelines below, this is optional and stays null when bind finds
     * no view with its id.
     */
    @Nullable
    public final Guideline innerBottomGuide;

    @Nullable
    public final Guideline innerEndGuide;

    @Nullable
    public final Guideline innerStartGuide;

    @Nullable
    public final Guideline innerTopGuide;

    /**
     * Not a child lookup: bind casts the root itself, so this field and getRoot return the same
     * CardView.
     */
    @NonNull
    public final CardView cardViewRoot;

    @NonNull
    public final Guideline startGuide;

    @NonNull
    public final TextView title;

    @NonNull
    public final Guideline topGuide;

    /**
     * Only bind calls this, and it stores the arguments as given. The non-null fields hold real
     * views only because bind checks each required lookup before it gets here.
     */
    private BuyPlanBinding(@NonNull CardView rootView, @NonNull Guideline bottomGuide,
            @Nullable ConstraintLayout buyButtonsContainer,
            @NonNull MaterialButton buyMonthlyButton, @NonNull MaterialButton buyYearlyButton,
            @NonNull TextView discountLabel, @NonNull Guideline endGuide,
            @Nullable Guideline innerBottomGuide, @Nullable Guideline innerEndGuide,
            @Nullable Guideline innerStartGuide, @Nullable Guideline innerTopGuide,
            @NonNull CardView cardViewRoot, @NonNull Guideline startGuide,
            @NonNull TextView title, @NonNull Guideline topGuide) {
        this.rootView = rootView;
        this.bottomGuide = bottomGuide;
        this.buyButtonsContainer = buyButtonsContainer;
        this.buyMonthlyButton = buyMonthlyButton;
        this.buyYearlyButton = buyYearlyButton;
        this.discountLabel = discountLabel;
        this.endGuide = endGuide;
        this.innerBottomGuide = innerBottomGuide;
        this.innerEndGuide = innerEndGuide;
        this.innerStartGuide = innerStartGuide;
        this.innerTopGuide = innerTopGuide;
        this.cardViewRoot = cardViewRoot;
        this.startGuide = startGuide;
        this.title = title;
        this.topGuide = topGuide;
    }

    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    /**
     * Each required lookup first writes its id into id, so a break out of the labelled block
     * leaves id naming the missing view. Checks run in field order and stop at the first gap. For
     * example, if buy_monthly_button is absent, bottom_guide passes, id holds buy_monthly_button
     * at the break, and the message ends with a name of the form package:id/buy_monthly_button.
     */
    @NonNull
    public static BuyPlanBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.bottom_guide;
            Guideline bottomGuide = ViewFinder.findChildViewById(rootView, id);
            if (bottomGuide == null) {
                break missingId;
            }

            // Optional: id is not updated before this lookup, so a later failure never reports
            // this view, and a null result is passed through.
            ConstraintLayout buyButtonsContainer = ViewFinder.findChildViewById(rootView,
                    R.id.buy_buttons_container);

            id = R.id.buy_monthly_button;
            MaterialButton buyMonthlyButton = ViewFinder.findChildViewById(rootView, id);
            if (buyMonthlyButton == null) {
                break missingId;
            }

            id = R.id.buy_yearly_button;
            MaterialButton buyYearlyButton = ViewFinder.findChildViewById(rootView, id);
            if (buyYearlyButton == null) {
                break missingId;
            }

            id = R.id.discount_label;
            TextView discountLabel = ViewFinder.findChildViewById(rootView, id);
            if (discountLabel == null) {
                break missingId;
            }

            id = R.id.end_guide;
            Guideline endGuide = ViewFinder.findChildViewById(rootView, id);
            if (endGuide == null) {
                break missingId;
            }

            Guideline innerBottomGuide = ViewFinder.findChildViewById(rootView,
                    R.id.inner_bottom_guide);

            Guideline innerEndGuide = ViewFinder.findChildViewById(rootView, R.id.inner_end_guide);

            Guideline innerStartGuide = ViewFinder.findChildViewById(rootView,
                    R.id.inner_start_guide);

            Guideline innerTopGuide = ViewFinder.findChildViewById(rootView, R.id.inner_top_guide);

            // This cast runs only after the first five required checks pass. A root of another
            // type with those views present therefore fails here with ClassCastException rather
            // than a missing-view error.
            CardView cardViewRoot = (CardView) rootView;

            id = R.id.start_guide;
            Guideline startGuide = ViewFinder.findChildViewById(rootView, id);
            if (startGuide == null) {
                break missingId;
            }

            id = com.facebook.stetho.R.id.title;
            TextView title = ViewFinder.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.top_guide;
            Guideline topGuide = ViewFinder.findChildViewById(rootView, id);
            if (topGuide == null) {
                break missingId;
            }

            // Reached only when every required lookup succeeded. The root is cast again for
            // rootView, which yields the same object as cardViewRoot.
            return new BuyPlanBinding((CardView) rootView, bottomGuide, buyButtonsContainer,
                    buyMonthlyButton, buyYearlyButton, discountLabel, endGuide, innerBottomGuide,
                    innerEndGuide, innerStartGuide, innerTopGuide, cardViewRoot, startGuide, title,
                    topGuide);
        }
        // getResourceName turns the numeric id into its package:type/entry form, so the message
        // names the view instead of showing a bare number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
