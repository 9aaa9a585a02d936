/*
 * Gives typed access to the views of the pro-trial-extended screen, whose root is a
 * NestedScrollView. inflate creates the layout, optionally adds it to the parent, and hands it to
 * bind. bind looks up each view by ID and stores it in final fields through the private
 * constructor. It throws if a required view is missing. The scroll view is the root itself, so
 * root and scrollView hold the same object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;

import app.ui.binding.BindingHelpers;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.button.MaterialButton;
import com.server.auditor.ssh.client.R;

public final class ProTrialExtendedBinding {
    /**
     * Typed as NestedScrollView and returned by getRoot. It is the same object as scrollView.
     */
    private final NestedScrollView root;

    public final Guideline bottomGuide;

    public final LottieAnimationView confettiAnimation;

    public final ConstraintLayout contentSection;

    public final MaterialButton continueButton;

    public final Guideline endGuide;

    public final SimpleDraweeView phoneImage;

    public final TextView proFeatureArgument;

    public final NestedScrollView scrollView;

    public final Guideline startGuide;

    public final SimpleDraweeView successImage;

    public final TextView title;

    public final Guideline topGuide;

    public final TextView trialExtendedByDateInfo;

    private ProTrialExtendedBinding(NestedScrollView root, Guideline bottomGuide, LottieAnimationView confettiAnimation, ConstraintLayout contentSection, MaterialButton continueButton, Guideline endGuide, SimpleDraweeView phoneImage, TextView proFeatureArgument, NestedScrollView scrollView, Guideline startGuide, SimpleDraweeView successImage, TextView title, Guideline topGuide, TextView trialExtendedByDateInfo) {
        this.root = root;
        this.bottomGuide = bottomGuide;
        this.confettiAnimation = confettiAnimation;
        this.contentSection = contentSection;
        this.continueButton = continueButton;
        this.endGuide = endGuide;
        this.phoneImage = phoneImage;
        this.proFeatureArgument = proFeatureArgument;
        this.scrollView = scrollView;
        this.startGuide = startGuide;
        this.successImage = successImage;
        this.title = title;
        this.topGuide = topGuide;
        this.trialExtendedByDateInfo = trialExtendedByDateInfo;
    }

    public NestedScrollView getRoot() {
        return this.root;
    }

    /**
     * Every looked-up view except contentSection is required. rootView itself must be a
     * NestedScrollView, or the cast throws ClassCastException.
     */
    public static ProTrialExtendedBinding bind(View rootView) {
        // id tracks the required view being tried, so the message names the first missing one. If
        // the confetti animation is absent, id holds the confetti_animation ID at the break.
        int id = R.id.bottom_guide;
        // A missing required view leaves this block and ends in the exception below
        lookup: {
            Guideline bottomGuide = (Guideline) BindingHelpers.findView(rootView, id);
            if(bottomGuide == null) {
                break lookup;
            }
            id = R.id.confetti_animation;
            LottieAnimationView confettiAnimation = (LottieAnimationView) BindingHelpers.findView(rootView, id);
            if(confettiAnimation == null) {
                break lookup;
            }
            // contentSection is not null-checked and does not touch id, so it may be null without
            // failing bind.
            ConstraintLayout contentSection = (ConstraintLayout) BindingHelpers.findView(rootView, R.id.content_section);
            id = R.id.continue_button;
            MaterialButton continueButton = (MaterialButton) BindingHelpers.findView(rootView, id);
            if(continueButton == null) {
                break lookup;
            }
            id = R.id.end_guide;
            Guideline endGuide = (Guideline) BindingHelpers.findView(rootView, id);
            if(endGuide == null) {
                break lookup;
            }
            id = R.id.phone_image;
            SimpleDraweeView phoneImage = (SimpleDraweeView) BindingHelpers.findView(rootView, id);
            if(phoneImage == null) {
                break lookup;
            }
            id = R.id.pro_feature_argument;
            TextView proFeatureArgument = (TextView) BindingHelpers.findView(rootView, id);
            if(proFeatureArgument == null) {
                break lookup;
            }
            // The scroll view is not found by ID. It is rootView cast directly, and this step does
            // not change id.
            NestedScrollView scrollView = (NestedScrollView) rootView;
            id = R.id.start_guide;
            Guideline startGuide = (Guideline) BindingHelpers.findView(rootView, id);
            if(startGuide == null) {
                break lookup;
            }
            id = R.id.success_image;
            SimpleDraweeView successImage = (SimpleDraweeView) BindingHelpers.findView(rootView, id);
            if(successImage == null) {
                break lookup;
            }
            // The title ID comes from a different R class than the other IDs. The lookup and null
            // check work the same way.
            id = com.facebook.stetho.R.id.title;
            TextView title = (TextView) BindingHelpers.findView(rootView, id);
            if(title == null) {
                break lookup;
            }
            id = R.id.top_guide;
            Guideline topGuide = (Guideline) BindingHelpers.findView(rootView, id);
            if(topGuide == null) {
                break lookup;
            }
            id = R.id.trial_extended_by_date_info;
            TextView trialExtendedByDateInfo = (TextView) BindingHelpers.findView(rootView, id);
            if(trialExtendedByDateInfo == null) {
                break lookup;
            }
            // scrollView fills both the root and the scrollView slots.
            return new ProTrialExtendedBinding(scrollView, bottomGuide, confettiAnimation, contentSection, continueButton, endGuide, phoneImage, proFeatureArgument, scrollView, startGuide, successImage, title, topGuide, trialExtendedByDateInfo);
        }
        // getResourceName turns the tracked numeric ID into a resource name for the message.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * The layout is inflated with attachToRoot false and added to the parent only when
     * attachToParent is true, which needs a non-null parent. bind then checks the new view tree.
     */
    public static ProTrialExtendedBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.pro_trial_successfully_extended, parent, false);
        if(attachToParent) {
            parent.addView(root);
        }
        return ProTrialExtendedBinding.bind(root);
    }
}
