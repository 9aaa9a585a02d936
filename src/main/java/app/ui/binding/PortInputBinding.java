/*
 * Holds typed references to the views of a port entry form: the text input field and its layout, a
 * description, two buttons, a Flow helper and three guidelines. Unlike the other bindings, this
 * class has no inflate method, so the caller must obtain the root view itself and pass it to bind.
 * bind finds every child in a fixed order and builds the binding only if all of them are present;
 * otherwise it throws a NullPointerException that names the first missing id.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.server.auditor.ssh.client.R;

public final class PortInputBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A Flow is a ConstraintLayout helper, yet bind finds it under the root like any other child
   * view.
   */
  @NonNull
  public final Flow buttonsFlow;

  @NonNull
  public final MaterialButton continueButton;

  @NonNull
  public final Guideline endGuide;

  /**
   * The editable field and its enclosing TextInputLayout are found separately under their own ids,
   * and both must be present for bind to succeed.
   */
  @NonNull
  public final TextInputEditText portInputField;

  @NonNull
  public final TextInputLayout portInputLayout;

  @NonNull
  public final AppCompatTextView portNumberDescription;

  @NonNull
  public final MaterialButton saveAndContinueButton;

  @NonNull
  public final Guideline startGuide;

  @NonNull
  public final Guideline topGuide;

  /**
   * Private, so instances come only from bind. It stores the root and nine children and checks
   * nothing.
   */
  private PortInputBinding(@NonNull ConstraintLayout rootView, @NonNull Flow buttonsFlow,
      @NonNull MaterialButton continueButton, @NonNull Guideline endGuide,
      @NonNull TextInputEditText portInputField, @NonNull TextInputLayout portInputLayout,
      @NonNull AppCompatTextView portNumberDescription,
      @NonNull MaterialButton saveAndContinueButton, @NonNull Guideline startGuide,
      @NonNull Guideline topGuide) {
    this.rootView = rootView;
    this.buttonsFlow = buttonsFlow;
    this.continueButton = continueButton;
    this.endGuide = endGuide;
    this.portInputField = portInputField;
    this.portInputLayout = portInputLayout;
    this.portNumberDescription = portNumberDescription;
    this.saveAndContinueButton = saveAndContinueButton;
    this.startGuide = startGuide;
    this.topGuide = topGuide;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * This is the only way to create this binding. The lookups run in field order and stop at the
   * first null, leaving its id in id. For example, if port_input_field is absent, the three
   * earlier lookups succeed and the message names port_input_field.
   */
  @NonNull
  public static PortInputBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.buttons_flow;
      Flow buttonsFlow = ViewBindings.findChildViewById(rootView, id);
      if (buttonsFlow == null) {
        break missingId;
      }

      id = R.id.continue_button;
      MaterialButton continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.end_guide;
      Guideline endGuide = ViewBindings.findChildViewById(rootView, id);
      if (endGuide == null) {
        break missingId;
      }

      id = R.id.port_input_field;
      TextInputEditText portInputField = ViewBindings.findChildViewById(rootView, id);
      if (portInputField == null) {
        break missingId;
      }

      id = R.id.port_input_layout;
      TextInputLayout portInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (portInputLayout == null) {
        break missingId;
      }

      id = R.id.port_number_description;
      AppCompatTextView portNumberDescription = ViewBindings.findChildViewById(rootView, id);
      if (portNumberDescription == null) {
        break missingId;
      }

      id = R.id.save_and_continue_button;
      MaterialButton saveAndContinueButton = ViewBindings.findChildViewById(rootView, id);
      if (saveAndContinueButton == null) {
        break missingId;
      }

      id = R.id.start_guide;
      Guideline startGuide = ViewBindings.findChildViewById(rootView, id);
      if (startGuide == null) {
        break missingId;
      }

      id = R.id.top_guide;
      Guideline topGuide = ViewBindings.findChildViewById(rootView, id);
      if (topGuide == null) {
        break missingId;
      }

      // The root is cast only after every child is found, so a wrong root type surfaces as a
      // ClassCastException here.
      return new PortInputBinding((ConstraintLayout) rootView, buttonsFlow, continueButton,
          endGuide, portInputField, portInputLayout, portNumberDescription, saveAndContinueButton,
          startGuide, topGuide);
    }
    // Converts the failed id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
