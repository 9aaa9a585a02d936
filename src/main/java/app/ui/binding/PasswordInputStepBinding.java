/*
 * Builds typed handles to the password step's views from an already inflated root. bind resolves
 * each required id in a fixed order through ViewFinder, and stops at the first absent one. Only
 * after every lookup succeeds does the private constructor run and store them all. getRoot returns
 * that same root, cast to ConstraintLayout.
 */
package app.ui.binding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.server.auditor.ssh.client.R;

/**
 * Typed references to the views of the connection flow's password input step (a ConstraintLayout included in
 * new_connection_flow_dialog). Every view is required.
 */
public final class PasswordInputStepBinding {
  /**
   * Kept private, so callers reach the root only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout formContainer;

  @NonNull
  public final TextInputEditText passwordInputField;

  @NonNull
  public final MaterialButton passwordVisibilityButton;

  @NonNull
  public final AppCompatTextView requestMessageView;

  @NonNull
  public final MaterialButton saveAndContinueButton;

  private PasswordInputStepBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout formContainer, @NonNull TextInputEditText passwordInputField, @NonNull MaterialButton passwordVisibilityButton, @NonNull AppCompatTextView requestMessageView, @NonNull MaterialButton saveAndContinueButton) {
    this.rootView = rootView;
    this.formContainer = formContainer;
    this.passwordInputField = passwordInputField;
    this.passwordVisibilityButton = passwordVisibilityButton;
    this.requestMessageView = requestMessageView;
    this.saveAndContinueButton = saveAndContinueButton;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /** Throws NullPointerException naming the first required view that is missing. */
  @NonNull
  public static PasswordInputStepBinding bind(@NonNull View rootView) {
    // The target type is inferred from the assignment. A view that has the id but is of another
    // class fails here with ClassCastException, not with the missing-id NullPointerException.
    ConstraintLayout formContainer = ViewFinder.findChildViewById(rootView, R.id.form_container);
    if (formContainer == null) {
      // getResourceName turns the numeric id into its full resource name, so the message names the
      // view rather than printing a number.
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.form_container));
    }
    TextInputEditText passwordInputField = ViewFinder.findChildViewById(rootView, R.id.password_input_field);
    if (passwordInputField == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.password_input_field));
    }
    MaterialButton passwordVisibilityButton = ViewFinder.findChildViewById(rootView, R.id.password_visibility_button);
    if (passwordVisibilityButton == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.password_visibility_button));
    }
    AppCompatTextView requestMessageView = ViewFinder.findChildViewById(rootView, R.id.request_message_view);
    if (requestMessageView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.request_message_view));
    }
    MaterialButton saveAndContinueButton = ViewFinder.findChildViewById(rootView, R.id.save_and_continue_button);
    if (saveAndContinueButton == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.save_and_continue_button));
    }
    // The root is cast only after all five lookups succeed. A root that is not a ConstraintLayout
    // therefore gets past every missing-view check and fails here with ClassCastException.
    return new PasswordInputStepBinding((ConstraintLayout) rootView, formContainer, passwordInputField, passwordVisibilityButton, requestMessageView, saveAndContinueButton);
  }
}
