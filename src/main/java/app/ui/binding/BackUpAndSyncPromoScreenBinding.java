/*
 * Binds the views of the back-up-and-sync promo layout to typed public fields, so callers reach
 * them without repeated lookups. A caller can call inflate, which builds the view tree from the
 * layout resource and hands it to bind. A caller can also pass an existing tree straight to bind.
 * bind looks each view up by id, wraps the action bar view in its own nested binding, and rejects
 * the tree if a required view is absent. The private constructor only stores what bind found, and
 * every field is final afterwards.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import app.ui.binding.ViewFinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.button.MaterialButton;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.widget.NarrowCroppedCircleGradientView;

public final class BackUpAndSyncPromoScreenBinding {
    /**
     * Kept as a plain View with no cast, unlike the other bindings here, so this binding accepts a
     * root of any view type; getRoot returns it unchanged.
     */
    private final View rootView;

    /**
     * Holds a nested binding built from the included action bar view, not the view itself; the
     * bar's children are reached through its fields.
     */
    public final ActionBarBinding actionBar;

    public final TextView availability;

    public final AppCompatImageView backUpAndSyncPlatformsPromo;

    public final SimpleDraweeView backUpAndSyncPromo;

    /**
     * The same object as the root: bind assigns rootView here instead of looking anything up.
     */
    public final View contentView;

    /**
     * May be null. bind stores this lookup without a check, as it does for bottomSection,
     * gradient, the four inner guides, topBarrier and topGuide, so callers must null-check all
     * nine.
     */
    public final Guideline bottomGuide;

    public final ConstraintLayout bottomSection;

    public final Flow buttonsFlow;

    public final TextView description;

    public final Guideline endGuide;

    public final NarrowCroppedCircleGradientView gradient;

    public final Guideline innerBottomGuide;

    public final Guideline innerEndGuide;

    public final Guideline innerStartGuide;

    public final Guideline innerTopGuide;

    public final MaterialButton learnMoreAboutSecureSyncButton;

    public final MaterialButton setupSecureSyncButton;

    public final Guideline startGuide;

    public final Guideline topBarrier;

    public final Guideline topGuide;

    private BackUpAndSyncPromoScreenBinding(View rootView, ActionBarBinding actionBar,
            TextView availability, AppCompatImageView backUpAndSyncPlatformsPromo,
            SimpleDraweeView backUpAndSyncPromo, View contentView, Guideline bottomGuide,
            ConstraintLayout bottomSection, Flow buttonsFlow, TextView description,
            Guideline endGuide, NarrowCroppedCircleGradientView gradient,
            Guideline innerBottomGuide, Guideline innerEndGuide, Guideline innerStartGuide,
            Guideline innerTopGuide, MaterialButton learnMoreAboutSecureSyncButton,
            MaterialButton setupSecureSyncButton, Guideline startGuide, Guideline topBarrier,
            Guideline topGuide) {
        this.rootView = rootView;
        this.actionBar = actionBar;
        this.availability = availability;
        this.backUpAndSyncPlatformsPromo = backUpAndSyncPlatformsPromo;
        this.backUpAndSyncPromo = backUpAndSyncPromo;
        this.contentView = contentView;
        this.bottomGuide = bottomGuide;
        this.bottomSection = bottomSection;
        this.buttonsFlow = buttonsFlow;
        this.description = description;
        this.endGuide = endGuide;
        this.gradient = gradient;
        this.innerBottomGuide = innerBottomGuide;
        this.innerEndGuide = innerEndGuide;
        this.innerStartGuide = innerStartGuide;
        this.innerTopGuide = innerTopGuide;
        this.learnMoreAboutSecureSyncButton = learnMoreAboutSecureSyncButton;
        this.setupSecureSyncButton = setupSecureSyncButton;
        this.startGuide = startGuide;
        this.topBarrier = topBarrier;
        this.topGuide = topGuide;
    }

    public View getRoot() {
        return rootView;
    }

    public static BackUpAndSyncPromoScreenBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Always inflates with attachToParent false, so the inflater still uses parent to build
        // the root's layout params, and then adds the root itself only when asked.
        View root = inflater.inflate(R.layout.back_up_and_sync_promo_screen, parent, false);
        // When attachToParent is true, parent must be non-null or addView fails.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any attach, so if a required view is missing, the exception is thrown
        // with the root already added to parent.
        return bind(root);
    }

    public static BackUpAndSyncPromoScreenBinding bind(View rootView) {
        // id always holds the id of the last required view looked up, so a failed check leaves it
        // naming exactly the missing view. Optional lookups leave id unchanged because their
        // results are never checked.
        int id;
        id = R.id.action_bar;
        // Required views are checked in this nesting order and bind stops at the first one
        // missing. Only one id is reported, even when several views are absent.
        View actionBar = ViewFinder.findView(rootView, R.id.action_bar);
        if (actionBar != null) {
            ActionBarBinding binding2 = ActionBarBinding.bind(actionBar);
            id = R.id.availability;
            TextView availability = ViewFinder.findView(rootView, R.id.availability);
            if (availability != null) {
                id = R.id.back_up_and_sync_platforms_promo;
                AppCompatImageView backUpAndSyncPlatformsPromo = ViewFinder.findView(rootView, R.id.back_up_and_sync_platforms_promo);
                if (backUpAndSyncPlatformsPromo != null) {
                    id = R.id.back_up_and_sync_promo;
                    SimpleDraweeView backUpAndSyncPromo = ViewFinder.findView(rootView, R.id.back_up_and_sync_promo);
                    if (backUpAndSyncPromo != null) {
                        View contentView = rootView;
                        // These two optional lookups neither set id nor stop binding; a null
                        // result is stored as is.
                        Guideline bottomGuide = ViewFinder.findView(rootView, R.id.bottom_guide);
                        ConstraintLayout bottomSection = ViewFinder.findView(rootView, R.id.bottom_section);
                        id = R.id.buttons_flow;
                        Flow buttonsFlow = ViewFinder.findView(rootView, R.id.buttons_flow);
                        if (buttonsFlow != null) {
                            id = R.id.description;
                            TextView description = ViewFinder.findView(rootView, R.id.description);
                            if (description != null) {
                                id = R.id.end_guide;
                                Guideline endGuide = ViewFinder.findView(rootView, R.id.end_guide);
                                if (endGuide != null) {
                                    // The gradient and the four inner guides are optional, like
                                    // bottomGuide, and may be stored as null.
                                    NarrowCroppedCircleGradientView gradient = ViewFinder.findView(rootView, R.id.gradient);
                                    Guideline innerBottomGuide = ViewFinder.findView(rootView, R.id.inner_bottom_guide);
                                    Guideline innerEndGuide = ViewFinder.findView(rootView, R.id.inner_end_guide);
                                    Guideline innerStartGuide = ViewFinder.findView(rootView, R.id.inner_start_guide);
                                    Guideline innerTopGuide = ViewFinder.findView(rootView, R.id.inner_top_guide);
                                    id = R.id.learn_more_about_secure_sync_button;
                                    MaterialButton learnMoreAboutSecureSyncButton = ViewFinder.findView(rootView, R.id.learn_more_about_secure_sync_button);
                                    if (learnMoreAboutSecureSyncButton != null) {
                                        id = R.id.setup_secure_sync_button;
                                        MaterialButton setupSecureSyncButton = ViewFinder.findView(rootView, R.id.setup_secure_sync_button);
                                        if (setupSecureSyncButton != null) {
                                            id = R.id.start_guide;
                                            Guideline startGuide = ViewFinder.findView(rootView, R.id.start_guide);
                                            if (startGuide != null) {
                                                // topBarrier and topGuide are the last optional
                                                // lookups and may be null.
                                                Guideline topBarrier = ViewFinder.findView(rootView, R.id.top_barrier);
                                                Guideline topGuide = ViewFinder.findView(rootView, R.id.top_guide);
                                                // Reached only after all ten required lookups have
                                                // succeeded: action bar, availability, both promo
                                                // images, buttonsFlow, description, endGuide, both
                                                // buttons and startGuide.
                                                return new BackUpAndSyncPromoScreenBinding(rootView, binding2, availability, backUpAndSyncPlatformsPromo, backUpAndSyncPromo, contentView, bottomGuide, bottomSection, buttonsFlow, description, endGuide, gradient, innerBottomGuide, innerEndGuide, innerStartGuide, innerTopGuide, learnMoreAboutSecureSyncButton, setupSecureSyncButton, startGuide, topBarrier, topGuide);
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
        // Example: if setupSecureSyncButton is absent, id was set to R.id.setup_secure_sync_button
        // just before its lookup. The message therefore ends with that id's full resource name as
        // returned by getResourceName.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
