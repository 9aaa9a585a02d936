/*
 * Collects the cancel and continue buttons, the text input with its layout, and the prompt text of
 * the keyboard-interactive step. There is no inflate. The caller hands the included
 * ConstraintLayout to bind, which finds the five views by id one after another and throws at the
 * first one that is absent. Otherwise it builds a binding whose final fields all hold found views.
 */
package app.ui.binding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.server.auditor.ssh.client.R;

/**
 * Typed references to the views of the connection flow's keyboard-interactive step (a ConstraintLayout included in
 * new_connection_flow_dialog). Every view is required.
 */
public final class KeyboardInteractiveStepBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton cancelButton;

  @NonNull
  public final MaterialButton continueButton;

  @NonNull
  public final TextInputLayout inputLayout;

  @NonNull
  public final TextInputEditText interactiveInputField;

  @NonNull
  public final AppCompatTextView promptText;

  /**
   * Private, so instances come only from bind after every argument has been checked for null.
   */
  private KeyboardInteractiveStepBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialButton cancelButton, @NonNull MaterialButton continueButton, @NonNull TextInputLayout inputLayout, @NonNull TextInputEditText interactiveInputField, @NonNull AppCompatTextView promptText) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.continueButton = continueButton;
    this.inputLayout = inputLayout;
    this.interactiveInputField = interactiveInputField;
    this.promptText = promptText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /** Throws NullPointerException naming the first required view that is missing. */
  @NonNull
  public static KeyboardInteractiveStepBinding bind(@NonNull View rootView) {
    // Checks run in the order cancel_button, continue_button, input_layout,
    // interactive_input_field, prompt_text, and each failure throws at once. If input_layout is
    // absent, the message names input_layout, and neither interactive_input_field nor prompt_text
    // is looked up.
    MaterialButton cancelButton = ViewFinder.findChildViewById(rootView, R.id.cancel_button);
    if (cancelButton == null) {
      // The message carries the missing id's resource name, which getResourceName resolves from
      // the root's resources.
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.cancel_button));
    }
    MaterialButton continueButton = ViewFinder.findChildViewById(rootView, R.id.continue_button);
    if (continueButton == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.continue_button));
    }
    TextInputLayout inputLayout = ViewFinder.findChildViewById(rootView, R.id.input_layout);
    if (inputLayout == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.input_layout));
    }
    TextInputEditText interactiveInputField = ViewFinder.findChildViewById(rootView, R.id.interactive_input_field);
    if (interactiveInputField == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.interactive_input_field));
    }
    AppCompatTextView promptText = ViewFinder.findChildViewById(rootView, R.id.prompt_text);
    if (promptText == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.prompt_text));
    }
    // Reached only when all five views were found; the cast needs a ConstraintLayout root.
    return new KeyboardInteractiveStepBinding((ConstraintLayout) rootView, cancelButton, continueButton, inputLayout, interactiveInputField, promptText);
  }
}
