/*
 * Binds the edit form for a biometric SSH key entry, all of whose children are required under a
 * ConstraintLayout root. Those children are a title input with its layout, a public key label and
 * value, and a copy button. bind looks each one up by id and throws a NullPointerException naming
 * the first id it does not find. The two inflate overloads build the layout and pass its root to
 * bind. The one-argument overload produces a detached view with no parent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.server.auditor.ssh.client.R;

public final class EditBiometricSshKeyBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton copyPublicKeyButton;

  @NonNull
  public final TextInputEditText keyTitleEdit;

  @NonNull
  public final TextInputLayout keyTitleLayout;

  @NonNull
  public final AppCompatTextView sshPublicKeyLabel;

  @NonNull
  public final AppCompatTextView sshPublicKeyValue;

  private EditBiometricSshKeyBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton copyPublicKeyButton, @NonNull TextInputEditText keyTitleEdit,
      @NonNull TextInputLayout keyTitleLayout, @NonNull AppCompatTextView sshPublicKeyLabel,
      @NonNull AppCompatTextView sshPublicKeyValue) {
    this.rootView = rootView;
    this.copyPublicKeyButton = copyPublicKeyButton;
    this.keyTitleEdit = keyTitleEdit;
    this.keyTitleLayout = keyTitleLayout;
    this.sshPublicKeyLabel = sshPublicKeyLabel;
    this.sshPublicKeyValue = sshPublicKeyValue;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditBiometricSshKeyBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: each null lookup breaks to the throw below with id still set to the view that
    // was absent.
    missingId: {
      id = R.id.copy_public_key_button;
      MaterialButton copyPublicKeyButton = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (copyPublicKeyButton == null) {
        break missingId;
      }

      id = R.id.key_title_edit;
      TextInputEditText keyTitleEdit = (TextInputEditText) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (keyTitleEdit == null) {
        break missingId;
      }

      id = R.id.key_title_layout;
      TextInputLayout keyTitleLayout = (TextInputLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (keyTitleLayout == null) {
        break missingId;
      }

      id = R.id.ssh_public_key_label;
      AppCompatTextView sshPublicKeyLabel = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (sshPublicKeyLabel == null) {
        break missingId;
      }

      id = R.id.ssh_public_key_value;
      AppCompatTextView sshPublicKeyValue = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (sshPublicKeyValue == null) {
        break missingId;
      }

      // The root is cast only after all five children were found, so a non-ConstraintLayout root
      // fails here with ClassCastException.
      return new EditBiometricSshKeyBinding((ConstraintLayout) rootView, copyPublicKeyButton,
          keyTitleEdit, keyTitleLayout, sshPublicKeyLabel, sshPublicKeyValue);
    }
    // Turns the int id into its resource name, so the message says which layout child was absent
    // rather than giving a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static EditBiometricSshKeyBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the returned root has no parent and takes no layout
    // params from one until a caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditBiometricSshKeyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false makes inflate return the layout root itself, which is what bind
    // needs, even when a parent is given.
    View root = inflater.inflate(R.layout.edit_biometric_ssh_key, parent, false);
    // With attachToParent true, parent must be non-null, because addView is called on it without a
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
