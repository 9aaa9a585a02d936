/*
 * Holds typed references to the views of the port_forwarding_remote_destination_host layout: an
 * action bar include, a continue button, address and port inputs with their layouts, two rule
 * texts, an image and a scroll view. inflate builds the view tree from that layout and hands its
 * root to bind. bind looks up each required child by id in a fixed order and either returns a
 * fully populated binding or throws an error naming the first view it could not find. All fields
 * are final and set once in the private constructor, so a binding never holds a partial set of
 * views.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import com.facebook.stetho.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

import app.ui.binding.ViewFinder;

public final class PortForwardingHostBinding {
    /**
     * Root of the bound layout, exposed through getRoot. bind casts the root view to
     * CoordinatorLayout, so a layout whose root is another type fails with ClassCastException.
     */
    @NonNull
    private final CoordinatorLayout rootView;

    /**
     * This is not the raw included view but a nested binding that ActionBarBinding.bind builds
     * from the view found under the action_bar id.
     */
    @NonNull
    public final ActionBarBinding actionBar;

    @NonNull
    public final ConstraintLayout actionBarLayout;

    @NonNull
    public final MaterialButton continueButton;

    @NonNull
    public final AppCompatEditText destinationAddressEdit;

    @NonNull
    public final TextInputLayout destinationAddressLayout;

    @NonNull
    public final AppCompatEditText destinationPortEdit;

    @NonNull
    public final TextInputLayout destinationPortLayout;

    @NonNull
    public final AppCompatTextView localRuleDescription;

    @NonNull
    public final AppCompatTextView localRuleSubtitle;

    @NonNull
    public final AppCompatImageView ruleTypeAnimation;

    @NonNull
    public final NestedScrollView scrollView;

    /**
     * The constructor is private, so instances come only from bind, directly or through inflate,
     * and that means every argument was found non-null.
     */
    private PortForwardingHostBinding(@NonNull CoordinatorLayout rootView,
            @NonNull ActionBarBinding actionBar, @NonNull ConstraintLayout actionBarLayout,
            @NonNull MaterialButton continueButton,
            @NonNull AppCompatEditText destinationAddressEdit,
            @NonNull TextInputLayout destinationAddressLayout,
            @NonNull AppCompatEditText destinationPortEdit,
            @NonNull TextInputLayout destinationPortLayout,
            @NonNull AppCompatTextView localRuleDescription,
            @NonNull AppCompatTextView localRuleSubtitle,
            @NonNull AppCompatImageView ruleTypeAnimation, @NonNull NestedScrollView scrollView) {
        this.rootView = rootView;
        this.actionBar = actionBar;
        this.actionBarLayout = actionBarLayout;
        this.continueButton = continueButton;
        this.destinationAddressEdit = destinationAddressEdit;
        this.destinationAddressLayout = destinationAddressLayout;
        this.destinationPortEdit = destinationPortEdit;
        this.destinationPortLayout = destinationPortLayout;
        this.localRuleDescription = localRuleDescription;
        this.localRuleSubtitle = localRuleSubtitle;
        this.ruleTypeAnimation = ruleTypeAnimation;
        this.scrollView = scrollView;
    }

    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PortForwardingHostBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is told not to attach, but parent is still passed so the root can get
        // layout params from it. Attaching is done by hand below because with attach set to true
        // the inflater would return the parent instead of the inflated root that bind needs.
        View root = inflater.inflate(com.server.auditor.ssh.client.R.layout.port_forwarding_remote_destination_host, parent,
                false);
        // If attachToParent is true and parent is null, addView throws NullPointerException, so
        // callers passing true must supply a parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PortForwardingHostBinding bind(@NonNull View rootView) {
        // Set to the id being searched before each lookup. When a lookup returns null and control
        // falls out of the block, id still names the first missing view.
        int id;
        missingId:
        {
            id = R.id.action_bar;
            // Here the view is only checked for presence; it is then bound as a nested
            // ActionBarBinding before any other lookup runs.
            View actionBar = ViewFinder.findChildViewById(rootView, R.id.action_bar);
            if (actionBar != null) {
                ActionBarBinding binding_actionBar = ActionBarBinding.bind(actionBar);
                id = com.server.auditor.ssh.client.R.id.action_bar_layout;
                // Each cast assumes the layout declares the view with that exact class or a
                // subclass. A different widget type with the same id causes ClassCastException
                // instead of the missing-view error.
                ConstraintLayout actionBarLayout = (ConstraintLayout) ViewFinder.findChildViewById(rootView, com.server.auditor.ssh.client.R.id.action_bar_layout);
                if (actionBarLayout != null) {
                    id = com.server.auditor.ssh.client.R.id.continue_button;
                    MaterialButton continueButton = (MaterialButton) ViewFinder.findChildViewById(rootView, com.server.auditor.ssh.client.R.id.continue_button);
                    if (continueButton != null) {
                        id = com.server.auditor.ssh.client.R.id.destination_address_edit_text;
                        AppCompatEditText destinationAddressEdit = (AppCompatEditText) ViewFinder.findChildViewById(rootView, com.server.auditor.ssh.client.R.id.destination_address_edit_text);
                        if (destinationAddressEdit != null) {
                            id = com.server.auditor.ssh.client.R.id.destination_address_layout;
                            TextInputLayout destinationAddressLayout = (TextInputLayout) ViewFinder.findChildViewById(rootView, com.server.auditor.ssh.client.R.id.destination_address_layout);
                            if (destinationAddressLayout != null) {
                                id = com.server.auditor.ssh.client.R.id.destination_port_edit_text;
                                AppCompatEditText destinationPortEdit = (AppCompatEditText) ViewFinder.findChildViewById(rootView, com.server.auditor.ssh.client.R.id.destination_port_edit_text);
                                if (destinationPortEdit != null) {
                                    id = com.server.auditor.ssh.client.R.id.destination_port_layout;
                                    TextInputLayout destinationPortLayout = (TextInputLayout) ViewFinder.findChildViewById(rootView, com.server.auditor.ssh.client.R.id.destination_port_layout);
                                    if (destinationPortLayout != null) {
                                        id = com.server.auditor.ssh.client.R.id.local_rule_description;
                                        AppCompatTextView localRuleDescription = (AppCompatTextView) ViewFinder.findChildViewById(rootView, com.server.auditor.ssh.client.R.id.local_rule_description);
                                        if (localRuleDescription != null) {
                                            id = com.server.auditor.ssh.client.R.id.local_rule_subtitle;
                                            AppCompatTextView localRuleSubtitle = (AppCompatTextView) ViewFinder.findChildViewById(rootView, com.server.auditor.ssh.client.R.id.local_rule_subtitle);
                                            if (localRuleSubtitle != null) {
                                                id = com.server.auditor.ssh.client.R.id.rule_type_animation;
                                                AppCompatImageView ruleTypeAnimation = (AppCompatImageView) ViewFinder.findChildViewById(rootView, com.server.auditor.ssh.client.R.id.rule_type_animation);
                                                if (ruleTypeAnimation != null) {
                                                    id = com.server.auditor.ssh.client.R.id.scroll_view;
                                                    NestedScrollView scrollView = (NestedScrollView) ViewFinder.findChildViewById(rootView, com.server.auditor.ssh.client.R.id.scroll_view);
                                                    if (scrollView != null) {
                                                        // Reached only when all eleven lookups returned
                                                        // non-null views. The root cast also requires a
                                                        // CoordinatorLayout at the top of the layout.
                                                        return new PortForwardingHostBinding((CoordinatorLayout) rootView,
                                                                binding_actionBar,
                                                                actionBarLayout,
                                                                continueButton,
                                                                destinationAddressEdit,
                                                                destinationAddressLayout,
                                                                destinationPortEdit,
                                                                destinationPortLayout,
                                                                localRuleDescription,
                                                                localRuleSubtitle,
                                                                ruleTypeAnimation,
                                                                scrollView);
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
        // Example: if destination_port_layout is absent, every earlier check has passed and id
        // still holds that id. The message then reads "Missing required view with ID: " followed
        // by a name in the form package:id/destination_port_layout.
        String missingId2 = rootView.getResources().getResourceName(id);
        // Throwing here, instead of returning null, makes a layout that is out of step with this
        // class fail at bind time rather than on the first use of a field.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId2));
    }
}
