/*
 * Binds the local port-forwarding destination screen, rooted in a CoordinatorLayout, to typed
 * fields for its inputs, texts, image, scroll view and continue button, plus a nested
 * ActionBarBinding. inflate builds the view tree and calls bind. bind checks eleven ids in a fixed
 * order and constructs the instance only after every one is found. The action-bar view is not
 * stored directly; it is passed to ActionBarBinding.bind and the resulting binding is kept. If any
 * other lookup returns null, bind throws a NullPointerException naming that id. The root is cast
 * last, so a missing child is reported before a wrong root type.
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

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.server.auditor.ssh.client.R;

import app.ui.binding.ViewFinder;

public final class PortForwardingLocalDestinationBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    /**
     * A binding for the included action bar, built from the view found under the action_bar id
     * rather than the view itself.
     */
    @NonNull
    public final ActionBarBinding actionBar;

    @NonNull
    public final ConstraintLayout actionBarLayout;

    @NonNull
    public final MaterialButton continueButton;

    @NonNull
    public final AppCompatEditText destinationAddressEditText;

    @NonNull
    public final TextInputLayout destinationAddressLayout;

    @NonNull
    public final AppCompatEditText destinationPortEditText;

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
     * Called only from bind once every lookup is non-null; the fields are final, so the references
     * stay fixed for the instance's lifetime.
     */
    private PortForwardingLocalDestinationBinding(@NonNull CoordinatorLayout rootView,
            @NonNull ActionBarBinding actionBar, @NonNull ConstraintLayout actionBarLayout,
            @NonNull MaterialButton continueButton, @NonNull AppCompatEditText destinationAddressEditText,
            @NonNull TextInputLayout destinationAddressLayout,
            AppCompatEditText destinationPortEditText, @NonNull TextInputLayout destinationPortLayout,
            @NonNull AppCompatTextView localRuleDescription, @NonNull AppCompatTextView localRuleSubtitle,
            @NonNull AppCompatImageView ruleTypeAnimation, @NonNull NestedScrollView scrollView) {
        this.rootView = rootView;
        this.actionBar = actionBar;
        this.actionBarLayout = actionBarLayout;
        this.continueButton = continueButton;
        this.destinationAddressEditText = destinationAddressEditText;
        this.destinationAddressLayout = destinationAddressLayout;
        this.destinationPortEditText = destinationPortEditText;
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

    /**
     * The inflater gets attachToParent false so the parent only supplies layout parameters;
     * addView attaches the root afterwards, which requires a non-null parent when attachToParent
     * is true.
     */
    @NonNull
    public static PortForwardingLocalDestinationBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.port_forwarding_local_destination_host, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PortForwardingLocalDestinationBinding bind(@NonNull View rootView) {
        int id;
        View view;
        // The action-bar id comes from a separate resource class; the view found there is not cast
        // but passed to ActionBarBinding.bind.
        id = com.facebook.stetho.R.id.action_bar;
        view = ViewFinder.find(rootView, id);
        if (view != null) {
            ActionBarBinding actionBar = ActionBarBinding.bind(view);
            id = R.id.action_bar_layout;
            // From here each lookup is cast straight to its widget type before the null test. A
            // cast of null succeeds, so a missing view still reaches the null check, while a view
            // of the wrong type throws ClassCastException at once.
            ConstraintLayout actionBarLayout = (ConstraintLayout) ViewFinder.find(rootView, id);
            if (actionBarLayout != null) {
                id = R.id.continue_button;
                MaterialButton continueButton = (MaterialButton) ViewFinder.find(rootView, id);
                if (continueButton != null) {
                    id = R.id.destination_address_edit_text;
                    AppCompatEditText destinationAddressEditText = (AppCompatEditText) ViewFinder.find(rootView, id);
                    if (destinationAddressEditText != null) {
                        id = R.id.destination_address_layout;
                        TextInputLayout destinationAddressLayout = (TextInputLayout) ViewFinder.find(rootView, id);
                        if (destinationAddressLayout != null) {
                            id = R.id.destination_port_edit_text;
                            AppCompatEditText destinationPortEditText = (AppCompatEditText) ViewFinder.find(rootView, id);
                            if (destinationPortEditText != null) {
                                id = R.id.destination_port_layout;
                                TextInputLayout destinationPortLayout = (TextInputLayout) ViewFinder.find(rootView, id);
                                if (destinationPortLayout != null) {
                                    id = R.id.local_rule_description;
                                    AppCompatTextView localRuleDescription = (AppCompatTextView) ViewFinder.find(rootView, id);
                                    if (localRuleDescription != null) {
                                        id = R.id.local_rule_subtitle;
                                        AppCompatTextView localRuleSubtitle = (AppCompatTextView) ViewFinder.find(rootView, id);
                                        if (localRuleSubtitle != null) {
                                            id = R.id.rule_type_animation;
                                            AppCompatImageView ruleTypeAnimation = (AppCompatImageView) ViewFinder.find(rootView,
                                                    id);
                                            if (ruleTypeAnimation != null) {
                                                id = R.id.scroll_view;
                                                NestedScrollView scrollView = (NestedScrollView) ViewFinder.find(rootView, id);
                                                if (scrollView != null) {
                                                    // rootView is cast to CoordinatorLayout only here,
                                                    // after all eleven lookups have passed.
                                                    return new PortForwardingLocalDestinationBinding((CoordinatorLayout) rootView,
                                                            actionBar, actionBarLayout, continueButton,
                                                            destinationAddressEditText, destinationAddressLayout,
                                                            destinationPortEditText, destinationPortLayout,
                                                            localRuleDescription, localRuleSubtitle,
                                                            ruleTypeAnimation, scrollView);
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
        // id still holds the lookup that failed; if destination_port_layout is absent, for
        // example, the message names it even though the port edit text was found.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
