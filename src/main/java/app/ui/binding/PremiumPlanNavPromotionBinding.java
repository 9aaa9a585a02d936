/*
 * Binds the drawer's single promotion text view. inflate creates the layout without attaching it,
 * adds it to the parent only on request, then calls bind. bind checks that promotion_text exists
 * before the constructor stores it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.server.auditor.ssh.client.R;

/** Binds the promotion line of the drawer (premium_plan_nav_promotion). */
public final class PremiumPlanNavPromotionBinding {
    private final FrameLayout rootView;

    public final TextView promotionText;

    private PremiumPlanNavPromotionBinding(FrameLayout rootView, TextView promotionText) {
        this.rootView = rootView;
        this.promotionText = promotionText;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static PremiumPlanNavPromotionBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                                         boolean attachToParent) {
        // The layout is inflated detached, so bind receives its root. With attachToParent true,
        // parent must not be null.
        View root = inflater.inflate(R.layout.premium_plan_nav_promotion, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static PremiumPlanNavPromotionBinding bind(View rootView) {
        int id = R.id.promotion_text;
        TextView promotionText = ViewFinder.findChildViewById(rootView, id);
        if (promotionText == null) {
            // The id is turned into its resource name, so the exception message identifies the
            // missing view.
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The cast runs after the lookup, so a root of the wrong type fails with
        // ClassCastException only once promotion_text has been found.
        return new PremiumPlanNavPromotionBinding((FrameLayout) rootView, promotionText);
    }
}
