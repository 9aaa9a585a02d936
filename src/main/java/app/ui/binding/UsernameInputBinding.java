/*
 * Gives typed access to the views of a username input section whose root is a ConstraintLayout.
 * bind looks up ten views by ID and checks each one for null before the next lookup. It stores the
 * results in final fields through the private constructor. Only bind builds an instance, so
 * callers must supply an already inflated view tree.
 */
package app.ui.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import app.ui.binding.BindingHelpers;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.server.auditor.ssh.client.R;

public final class UsernameInputBinding {
    /**
     * Set from rootView and returned by getRoot.
     */
    private final ConstraintLayout root;

    public final Flow buttonsFlow;

    public final MaterialButton continueButton;

    public final Guideline endGuide;

    public final MaterialButton saveAndContinueButton;

    public final AppCompatImageView selectIdentityButton;

    public final Guideline startGuide;

    public final Guideline topGuide;

    public final TextInputEditText usernameInputField;

    public final TextInputLayout usernameInputLayout;

    public final AppCompatTextView usernameNumberDescription;

    private UsernameInputBinding(ConstraintLayout root, Flow buttonsFlow, MaterialButton continueButton, Guideline endGuide, MaterialButton saveAndContinueButton, AppCompatImageView selectIdentityButton, Guideline startGuide, Guideline topGuide, TextInputEditText usernameInputField, TextInputLayout usernameInputLayout, AppCompatTextView usernameNumberDescription) {
        this.root = root;
        this.buttonsFlow = buttonsFlow;
        this.continueButton = continueButton;
        this.endGuide = endGuide;
        this.saveAndContinueButton = saveAndContinueButton;
        this.selectIdentityButton = selectIdentityButton;
        this.startGuide = startGuide;
        this.topGuide = topGuide;
        this.usernameInputField = usernameInputField;
        this.usernameInputLayout = usernameInputLayout;
        this.usernameNumberDescription = usernameNumberDescription;
    }

    public ConstraintLayout getRoot() {
        return this.root;
    }

    /**
     * All ten views are required, so the first one found missing ends the method with an
     * exception. Each cast throws ClassCastException if the view at that ID has another type.
     */
    public static UsernameInputBinding bind(View rootView) {
        // id is updated before every lookup. For example, if buttons_flow is found but
        // continue_button is not, id equals the continue_button ID at the break. The message then
        // names that resource.
        int id = R.id.buttons_flow;
        // A missing required view leaves this block and ends in the exception below
        lookup: {
            Flow buttonsFlow = (Flow) BindingHelpers.findView(rootView, id);
            if(buttonsFlow == null) {
                break lookup;
            }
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
            id = R.id.save_and_continue_button;
            MaterialButton saveAndContinueButton = (MaterialButton) BindingHelpers.findView(rootView, id);
            if(saveAndContinueButton == null) {
                break lookup;
            }
            id = R.id.select_identity_button;
            AppCompatImageView selectIdentityButton = (AppCompatImageView) BindingHelpers.findView(rootView, id);
            if(selectIdentityButton == null) {
                break lookup;
            }
            id = R.id.start_guide;
            Guideline startGuide = (Guideline) BindingHelpers.findView(rootView, id);
            if(startGuide == null) {
                break lookup;
            }
            id = R.id.top_guide;
            Guideline topGuide = (Guideline) BindingHelpers.findView(rootView, id);
            if(topGuide == null) {
                break lookup;
            }
            id = R.id.username_input_field;
            TextInputEditText usernameInputField = (TextInputEditText) BindingHelpers.findView(rootView, id);
            if(usernameInputField == null) {
                break lookup;
            }
            id = R.id.username_input_layout;
            TextInputLayout usernameInputLayout = (TextInputLayout) BindingHelpers.findView(rootView, id);
            if(usernameInputLayout == null) {
                break lookup;
            }
            id = R.id.username_number_description;
            AppCompatTextView usernameNumberDescription = (AppCompatTextView) BindingHelpers.findView(rootView, id);
            if(usernameNumberDescription == null) {
                break lookup;
            }
            // rootView is cast here, so a root that is not a ConstraintLayout fails with
            // ClassCastException only after every lookup has passed.
            return new UsernameInputBinding((ConstraintLayout) rootView, buttonsFlow, continueButton, endGuide, saveAndContinueButton, selectIdentityButton, startGuide, topGuide, usernameInputField, usernameInputLayout, usernameNumberDescription);
        }
        // getResourceName throws Resources.NotFoundException if the tracked ID has no resource
        // name.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
