/*
 * Binds the views of the welcome setup screen: an action bar, an animation, two option containers,
 * and single- and multiple-option views that each have a title, a second title, a note and a
 * divider. It also binds continue and login controls, an availability note, a flow and three
 * guides. inflate builds the tree from welcome_pick_your_setup_screen and delegates to bind. bind
 * walks nineteen lookups in a fixed nested order and treats all of them as required except the
 * setup variant flow. It builds the action bar's nested binding and passes every result to the
 * private constructor, which only stores them.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import app.ui.binding.ViewFinder;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.button.MaterialButton;
import com.server.auditor.ssh.client.R;

public final class WelcomePickYourSetupScreenBinding {
    private final ConstraintLayout rootView;

    /**
     * Holds a nested binding built from the included action bar view, not the view itself; the
     * bar's children are reached through its fields.
     */
    public final ActionBarBinding actionBar;

    public final LottieAnimationView animationView;

    public final Guideline bottomGuide;

    public final MaterialButton continueButton;

    public final Guideline endGuide;

    /**
     * Typed as AppCompatTextView, so callers get text-view methods on it, not MaterialButton ones.
     */
    public final AppCompatTextView loginButton;

    public final LinearLayoutCompat optionFree;

    public final LinearLayoutCompat optionSignUp;

    public final View pickOptionMultipleDivider;

    public final AppCompatTextView pickOptionMultipleNote;

    public final AppCompatTextView pickOptionMultipleTitle;

    public final AppCompatTextView pickOptionMultipleTitle2;

    public final View pickOptionSingleDivider;

    public final AppCompatTextView pickOptionSingleNote;

    public final AppCompatTextView pickOptionSingleTitle;

    public final AppCompatTextView pickOptionSingleTitle2;

    /**
     * The only optional field in this binding: bind stores its lookup without a null check, so it
     * may be null.
     */
    public final Flow setupVariantFlow;

    public final Guideline startGuide;

    /**
     * Bound from an id whose name differs from this field's, so look for it in the layout by that
     * id rather than by appAvailableNote.
     */
    public final AppCompatTextView appAvailableNote;

    /**
     * The parameter order must match the call at the end of bind. Many parameters share the type
     * AppCompatTextView, so swapping two of them at either site still compiles but stores the
     * wrong view in a field.
     */
    private WelcomePickYourSetupScreenBinding(ConstraintLayout rootView,
            ActionBarBinding actionBar, LottieAnimationView animationView, Guideline bottomGuide,
            MaterialButton continueButton, Guideline endGuide, AppCompatTextView loginButton,
            LinearLayoutCompat optionFree, LinearLayoutCompat optionSignUp,
            View pickOptionMultipleDivider, AppCompatTextView pickOptionMultipleNote,
            AppCompatTextView pickOptionMultipleTitle, AppCompatTextView pickOptionMultipleTitle2,
            View pickOptionSingleDivider, AppCompatTextView pickOptionSingleNote,
            AppCompatTextView pickOptionSingleTitle, AppCompatTextView pickOptionSingleTitle2,
            Flow setupVariantFlow, Guideline startGuide, AppCompatTextView appAvailableNote) {
        this.rootView = rootView;
        this.actionBar = actionBar;
        this.animationView = animationView;
        this.bottomGuide = bottomGuide;
        this.continueButton = continueButton;
        this.endGuide = endGuide;
        this.loginButton = loginButton;
        this.optionFree = optionFree;
        this.optionSignUp = optionSignUp;
        this.pickOptionMultipleDivider = pickOptionMultipleDivider;
        this.pickOptionMultipleNote = pickOptionMultipleNote;
        this.pickOptionMultipleTitle = pickOptionMultipleTitle;
        this.pickOptionMultipleTitle2 = pickOptionMultipleTitle2;
        this.pickOptionSingleDivider = pickOptionSingleDivider;
        this.pickOptionSingleNote = pickOptionSingleNote;
        this.pickOptionSingleTitle = pickOptionSingleTitle;
        this.pickOptionSingleTitle2 = pickOptionSingleTitle2;
        this.setupVariantFlow = setupVariantFlow;
        this.startGuide = startGuide;
        this.appAvailableNote = appAvailableNote;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static WelcomePickYourSetupScreenBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Inflates detached so parent still supplies layout params, then attaches manually. A true
        // attachToParent needs a non-null parent.
        View root = inflater.inflate(R.layout.welcome_pick_your_setup_screen, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static WelcomePickYourSetupScreenBinding bind(View rootView) {
        // id is set before each required lookup, so on failure it names the first missing view in
        // this nesting order.
        int id;
        id = R.id.action_bar;
        View actionBar = ViewFinder.findView(rootView, R.id.action_bar);
        if (actionBar != null) {
            // The nested action bar binding is built before any other check, so it is created even
            // when a later required view is missing.
            ActionBarBinding binding2 = ActionBarBinding.bind(actionBar);
            id = R.id.animation_view;
            LottieAnimationView animationView = ViewFinder.findView(rootView, R.id.animation_view);
            if (animationView != null) {
                id = R.id.bottom_guide;
                Guideline bottomGuide = ViewFinder.findView(rootView, R.id.bottom_guide);
                if (bottomGuide != null) {
                    id = R.id.continue_button;
                    MaterialButton continueButton = ViewFinder.findView(rootView, R.id.continue_button);
                    if (continueButton != null) {
                        id = R.id.end_guide;
                        Guideline endGuide = ViewFinder.findView(rootView, R.id.end_guide);
                        if (endGuide != null) {
                            id = R.id.login_button;
                            AppCompatTextView loginButton = ViewFinder.findView(rootView, R.id.login_button);
                            if (loginButton != null) {
                                id = R.id.option_free;
                                // Both option containers are required and are checked free first,
                                // then sign-up.
                                LinearLayoutCompat optionFree = ViewFinder.findView(rootView, R.id.option_free);
                                if (optionFree != null) {
                                    id = R.id.option_sign_up;
                                    LinearLayoutCompat optionSignUp = ViewFinder.findView(rootView, R.id.option_sign_up);
                                    if (optionSignUp != null) {
                                        id = R.id.pick_option_multiple_divider;
                                        View pickOptionMultipleDivider = ViewFinder.findView(rootView, R.id.pick_option_multiple_divider);
                                        if (pickOptionMultipleDivider != null) {
                                            id = R.id.pick_option_multiple_note;
                                            // Views for the multiple option are checked before
                                            // those for the single option. Within each group the
                                            // order is divider, note, title, then title2, so a
                                            // tree missing every single-option view reports
                                            // pick_option_single_divider.
                                            AppCompatTextView pickOptionMultipleNote = ViewFinder.findView(rootView, R.id.pick_option_multiple_note);
                                            if (pickOptionMultipleNote != null) {
                                                id = R.id.pick_option_multiple_title;
                                                AppCompatTextView pickOptionMultipleTitle = ViewFinder.findView(rootView, R.id.pick_option_multiple_title);
                                                if (pickOptionMultipleTitle != null) {
                                                    id = R.id.pick_option_multiple_title2;
                                                    AppCompatTextView pickOptionMultipleTitle2 = ViewFinder.findView(rootView, R.id.pick_option_multiple_title2);
                                                    if (pickOptionMultipleTitle2 != null) {
                                                        id = R.id.pick_option_single_divider;
                                                        View pickOptionSingleDivider = ViewFinder.findView(rootView, R.id.pick_option_single_divider);
                                                        if (pickOptionSingleDivider != null) {
                                                            id = R.id.pick_option_single_note;
                                                            AppCompatTextView pickOptionSingleNote = ViewFinder.findView(rootView, R.id.pick_option_single_note);
                                                            if (pickOptionSingleNote != null) {
                                                                id = R.id.pick_option_single_title;
                                                                AppCompatTextView pickOptionSingleTitle = ViewFinder.findView(rootView, R.id.pick_option_single_title);
                                                                if (pickOptionSingleTitle != null) {
                                                                    id = R.id.pick_option_single_title2;
                                                                    AppCompatTextView pickOptionSingleTitle2 = ViewFinder.findView(rootView, R.id.pick_option_single_title2);
                                                                    if (pickOptionSingleTitle2 != null) {
                                                                        // This lookup neither sets id nor checks for null,
                                                                        // so a missing flow neither stops binding nor
                                                                        // changes which id a later failure reports.
                                                                        Flow setupVariantFlow = ViewFinder.findView(rootView, R.id.setup_variant_flow);
                                                                        // id is set only now for start_guide; until this
                                                                        // line it still held pick_option_single_title2.
                                                                        id = R.id.start_guide;
                                                                        Guideline startGuide = ViewFinder.findView(rootView, R.id.start_guide);
                                                                        if (startGuide != null) {
                                                                            id = R.id.termius_available_note;
                                                                            // The last required check; its id differs in name
                                                                            // from the field it fills.
                                                                            AppCompatTextView appAvailableNote = ViewFinder.findView(rootView, R.id.termius_available_note);
                                                                            if (appAvailableNote != null) {
                                                                                // Reached only after eighteen required views are
                                                                                // found. The cast to ConstraintLayout comes last, so
                                                                                // a root of another type passes every lookup and
                                                                                // then throws ClassCastException.
                                                                                return new WelcomePickYourSetupScreenBinding((ConstraintLayout) rootView, binding2,
                                                                                  animationView, bottomGuide, continueButton, endGuide,
                                                                                  loginButton, optionFree, optionSignUp, pickOptionMultipleDivider,
                                                                                  pickOptionMultipleNote, pickOptionMultipleTitle,
                                                                                  pickOptionMultipleTitle2, pickOptionSingleDivider,
                                                                                  pickOptionSingleNote, pickOptionSingleTitle,
                                                                                  pickOptionSingleTitle2, setupVariantFlow, startGuide,
                                                                                  appAvailableNote);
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
        // Example: if only start_guide is missing, every earlier check passes and id is
        // R.id.start_guide, so the message ends with that resource's full name. A missing
        // setup_variant_flow alone never reaches this line.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
