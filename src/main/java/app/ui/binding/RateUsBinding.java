/*
 * Binds the rating bottom sheet: two texts, a close control and five rating controls. bind walks
 * one id array in order and fails on the first id it cannot find. It then passes the last five
 * views as an array that the constructor unpacks into separate fields. Both inflate overloads end
 * in bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.server.auditor.ssh.client.R;

/** Typed views of the rate_us_bottom_sheet layout; bind fills every field or throws. */
public final class RateUsBinding {
    private final ConstraintLayout rootView;

    public final TextView titleText;

    public final TextView subtitleText;

    public final View closeButton;

    public final View ratingOneButton;

    public final View ratingTwoButton;

    public final View ratingThreeButton;

    public final View ratingFourButton;

    public final View ratingFiveButton;

    private RateUsBinding(ConstraintLayout rootView, TextView titleText, TextView subtitleText,
            View closeButton, View[] ratingButtons) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.closeButton = closeButton;
        // ratingButtons needs at least five entries. Index 0 through 4 map to rating one through
        // five, so reordering the array swaps which field holds which button.
        this.ratingOneButton = ratingButtons[0];
        this.ratingTwoButton = ratingButtons[1];
        this.ratingThreeButton = ratingButtons[2];
        this.ratingFourButton = ratingButtons[3];
        this.ratingFiveButton = ratingButtons[4];
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Passes a null parent and false, so the sheet is never attached. Root layout parameters from
     * the XML get no parent to resolve against.
     */
    public static RateUsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static RateUsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.rate_us_bottom_sheet, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static RateUsBinding bind(View rootView) {
        // The position of each id fixes its role later on. Index 0 and 1 become the titles, 2 the
        // close button, and 3 to 7 ratings one to five. The loop also reports missing ids in this
        // order.
        int[] ids = {R.id.title_text, R.id.subtitle_text, R.id.close_button, R.id.rating_one_button,
                R.id.rating_two_button, R.id.rating_three_button, R.id.rating_four_button,
                R.id.rating_five_button};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewFinder.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                String missingId = rootView.getResources().getResourceName(ids[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        // Only the first two views are cast to TextView. The close and rating controls stay plain
        // View, so any view class is accepted for them.
        return new RateUsBinding((ConstraintLayout) rootView, (TextView) views[0], (TextView) views[1],
                views[2], new View[] {views[3], views[4], views[5], views[6], views[7]});
    }
}
