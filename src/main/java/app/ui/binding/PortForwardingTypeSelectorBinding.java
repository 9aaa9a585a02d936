/*
 * Holds typed references to the views of the port forwarding type selector layout: the action bar
 * binding, four guidelines, the continue and skip buttons, three animation views, a description
 * text, a scroll view and a tab layout. inflate creates the tree from the layout without attaching
 * it, adds it to the parent if asked, and passes the root to bind. bind checks thirteen required
 * views one after another. It returns a binding only when all of them are present, and otherwise
 * throws a NullPointerException naming the first missing id. The binding keeps the views and adds
 * no logic of its own.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.stetho.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;

import app.ui.binding.ViewFinder;

public final class PortForwardingTypeSelectorBinding {

    /**
     * The root passed to bind, kept as a ConstraintLayout and returned unchanged by getRoot.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Built from the action_bar view by ActionBarBinding.bind, so the bar's children are reached
     * through this nested binding rather than directly.
     */
    @NonNull
    public final ActionBarBinding actionBar;

    /**
     * The guideline fields are held like the other views; bind requires all four, but the binding
     * does not position anything itself.
     */
    @NonNull
    public final Guideline bottomGuideline;

    @NonNull
    public final MaterialButton continueButton;

    @NonNull
    public final LottieAnimationView dynamicRuleAnimation;

    @NonNull
    public final Guideline leftGuideline;

    @NonNull
    public final LottieAnimationView localRuleAnimation;

    @NonNull
    public final LottieAnimationView remoteRuleAnimation;

    @NonNull
    public final Guideline rightGuideline;

    @NonNull
    public final AppCompatTextView ruleTypeDescription;

    @NonNull
    public final ScrollView scrollableContent;

    @NonNull
    public final MaterialButton skipButton;

    @NonNull
    public final Guideline topGuideline;

    /**
     * The tab layout is the last view bind checks; if it alone is missing, its id is the one named
     * in the error.
     */
    @NonNull
    public final TabLayout typeTabLayout;

    /**
     * Private constructor: bind is the only way in, and it calls this only after every lookup has
     * returned non-null.
     */
    private PortForwardingTypeSelectorBinding(@NonNull ConstraintLayout rootView,
            @NonNull ActionBarBinding actionBar, @NonNull Guideline bottomGuideline,
            @NonNull MaterialButton continueButton, @NonNull LottieAnimationView dynamicRuleAnimation,
            @NonNull Guideline leftGuideline, @NonNull LottieAnimationView localRuleAnimation,
            @NonNull LottieAnimationView remoteRuleAnimation, @NonNull Guideline rightGuideline,
            @NonNull AppCompatTextView ruleTypeDescription, @NonNull ScrollView scrollableContent,
            @NonNull MaterialButton skipButton, @NonNull Guideline topGuideline,
            @NonNull TabLayout typeTabLayout) {
        this.rootView = rootView;
        this.actionBar = actionBar;
        this.bottomGuideline = bottomGuideline;
        this.continueButton = continueButton;
        this.dynamicRuleAnimation = dynamicRuleAnimation;
        this.leftGuideline = leftGuideline;
        this.localRuleAnimation = localRuleAnimation;
        this.remoteRuleAnimation = remoteRuleAnimation;
        this.rightGuideline = rightGuideline;
        this.ruleTypeDescription = ruleTypeDescription;
        this.scrollableContent = scrollableContent;
        this.skipButton = skipButton;
        this.topGuideline = topGuideline;
        this.typeTabLayout = typeTabLayout;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * The layout is inflated with attachToRoot false, so parent only lends layout parameters. When
     * attachToParent is true, the view is added afterwards, which needs a non-null parent.
     */
    @NonNull
    public static PortForwardingTypeSelectorBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(com.server.auditor.ssh.client.R.layout.port_forwarding_type_selector, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PortForwardingTypeSelectorBinding bind(@NonNull View rootView) {
        // Id of the last looked-up view, named in the error if that view is missing
        int id;
        // Each step stores the id it is about to look up, then nests the rest under a null check.
        // The first null lookup skips all deeper blocks and falls out of the label with id naming
        // that view. For example, if left_guideline is missing, the three earlier lookups succeed,
        // id is set to left_guideline, its check fails, and the error message is built from that
        // id.
        missingId: {
            id = R.id.action_bar;
            View actionBar = ViewFinder.findChildViewById(rootView, id);
            if (actionBar != null) {
                // The action bar's nested binding is created right after its view is found, before
                // any other view is checked.
                ActionBarBinding binding_actionBar = ActionBarBinding.bind(actionBar);
                id = com.server.auditor.ssh.client.R.id.bottom_guideline;
                // The casts assume the declared type; a view with the right id but another type
                // throws ClassCastException instead of the missing-view error.
                Guideline bottomGuideline = (Guideline) ViewFinder.findChildViewById(rootView, id);
                if (bottomGuideline != null) {
                    id = com.server.auditor.ssh.client.R.id.continue_button;
                    MaterialButton continueButton = (MaterialButton) ViewFinder.findChildViewById(rootView, id);
                    if (continueButton != null) {
                        id = com.server.auditor.ssh.client.R.id.dynamic_rule_animation;
                        LottieAnimationView dynamicRuleAnimation = (LottieAnimationView) ViewFinder.findChildViewById(rootView, id);
                        if (dynamicRuleAnimation != null) {
                            id = com.server.auditor.ssh.client.R.id.left_guideline;
                            Guideline leftGuideline = (Guideline) ViewFinder.findChildViewById(rootView, id);
                            if (leftGuideline != null) {
                                id = com.server.auditor.ssh.client.R.id.local_rule_animation;
                                LottieAnimationView localRuleAnimation = (LottieAnimationView) ViewFinder.findChildViewById(rootView, id);
                                if (localRuleAnimation != null) {
                                    id = com.server.auditor.ssh.client.R.id.remote_rule_animation;
                                    LottieAnimationView remoteRuleAnimation = (LottieAnimationView) ViewFinder.findChildViewById(rootView, id);
                                    if (remoteRuleAnimation != null) {
                                        id = com.server.auditor.ssh.client.R.id.right_guideline;
                                        Guideline rightGuideline = (Guideline) ViewFinder.findChildViewById(rootView, id);
                                        if (rightGuideline != null) {
                                            id = com.server.auditor.ssh.client.R.id.rule_type_description;
                                            AppCompatTextView ruleTypeDescription = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
                                            if (ruleTypeDescription != null) {
                                                id = com.server.auditor.ssh.client.R.id.scrollable_content;
                                                ScrollView scrollableContent = (ScrollView) ViewFinder.findChildViewById(rootView, id);
                                                if (scrollableContent != null) {
                                                    id = com.server.auditor.ssh.client.R.id.skip_button;
                                                    MaterialButton skipButton = (MaterialButton) ViewFinder.findChildViewById(rootView, id);
                                                    if (skipButton != null) {
                                                        id = com.server.auditor.ssh.client.R.id.top_guideline;
                                                        Guideline topGuideline = (Guideline) ViewFinder.findChildViewById(rootView, id);
                                                        if (topGuideline != null) {
                                                            id = com.server.auditor.ssh.client.R.id.type_tab_layout;
                                                            TabLayout typeTabLayout = (TabLayout) ViewFinder.findChildViewById(rootView, id);
                                                            if (typeTabLayout != null) {
                                                                // Reached only when all thirteen views were found.
                                                                // The root is cast to ConstraintLayout here, so a
                                                                // root of another type fails at this point.
                                                                return new PortForwardingTypeSelectorBinding((ConstraintLayout) rootView, binding_actionBar, bottomGuideline,
                                                                        continueButton, dynamicRuleAnimation,
                                                                        leftGuideline, localRuleAnimation, remoteRuleAnimation,
                                                                        rightGuideline, ruleTypeDescription, scrollableContent,
                                                                        skipButton, topGuideline, typeTabLayout);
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
        // getResourceName turns the numeric id into its package:type/entry form, and the
        // NullPointerException carries that text.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
