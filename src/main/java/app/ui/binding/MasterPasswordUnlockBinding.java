/*
 * Binds the master_password_unlock_fragment_layout views to typed final fields and returns the
 * root as a ConstraintLayout through getRoot. inflate builds the tree without attaching it, adds
 * it to the parent when attachToParent is true, and delegates to bind. bind requires seven
 * children and throws a NullPointerException naming the first id it cannot find; otherwise it
 * casts the root and passes all views to the private constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.server.auditor.ssh.client.R;

import app.ui.binding.ViewFinder;

public final class MasterPasswordUnlockBinding {
  private final ConstraintLayout rootView;

  public final AppCompatTextView errorText;

  /**
   * The edit field is a MaterialEditText, while the wrapper below is a Material TextInputLayout;
   * both are bound as separate fields and neither is looked up through the other.
   */
  public final MaterialEditText passwordEditField;

  public final TextInputLayout passwordInputLayout;

  /**
   * Bound together with requestStatus; showing or hiding them is left to the caller.
   */
  public final ProgressBar progressRequest;

  public final AppCompatTextView requestStatus;

  public final AppCompatTextView titleText;

  public final MaterialButton unlockButton;

  /**
   * Stores the views as given without checks of its own; only bind calls it, after every lookup
   * returned a view.
   */
  private MasterPasswordUnlockBinding(ConstraintLayout rootView, AppCompatTextView errorText,
      MaterialEditText passwordEditField, TextInputLayout passwordInputLayout,
      ProgressBar progressRequest, AppCompatTextView requestStatus, AppCompatTextView titleText,
      MaterialButton unlockButton) {
    this.rootView = rootView;
    this.errorText = errorText;
    this.passwordEditField = passwordEditField;
    this.passwordInputLayout = passwordInputLayout;
    this.progressRequest = progressRequest;
    this.requestStatus = requestStatus;
    this.titleText = titleText;
    this.unlockButton = unlockButton;
  }

  /**
   * Named getRoot here, while the other bindings in this package expose their root as getRootView.
   */
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With attachToParent false, parent only provides layout params and the caller adds getRoot
   * itself; with true, parent must not be null because addView is called on it.
   */
  public static MasterPasswordUnlockBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View view = inflater.inflate(R.layout.master_password_unlock_fragment_layout, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  /**
   * Looks up ids in field order and stops at the first null. If password_input_layout is missing,
   * errorText and passwordEditField are found, id is left at R.id.password_input_layout, and the
   * exception names it while the last four ids go unchecked.
   */
  public static MasterPasswordUnlockBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.error_text;
      AppCompatTextView errorText = (AppCompatTextView) ViewFinder.findView(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.password_edit_field;
      MaterialEditText passwordEditField = (MaterialEditText) ViewFinder.findView(rootView, id);
      if (passwordEditField == null) {
        break missingId;
      }

      id = R.id.password_input_layout;
      TextInputLayout passwordInputLayout = (TextInputLayout) ViewFinder.findView(rootView, id);
      if (passwordInputLayout == null) {
        break missingId;
      }

      id = R.id.progress_request;
      ProgressBar progressRequest = (ProgressBar) ViewFinder.findView(rootView, id);
      if (progressRequest == null) {
        break missingId;
      }

      id = R.id.request_status;
      AppCompatTextView requestStatus = (AppCompatTextView) ViewFinder.findView(rootView, id);
      if (requestStatus == null) {
        break missingId;
      }

      id = R.id.title_text;
      AppCompatTextView titleText = (AppCompatTextView) ViewFinder.findView(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.unlock_button;
      MaterialButton unlockButton = (MaterialButton) ViewFinder.findView(rootView, id);
      if (unlockButton == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded; a root that is not a ConstraintLayout fails
      // here with ClassCastException.
      return new MasterPasswordUnlockBinding((ConstraintLayout) rootView, errorText,
          passwordEditField, passwordInputLayout, progressRequest, requestStatus, titleText,
          unlockButton);
    }
    // getResourceName maps the failed numeric id to its package:type/entry name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
