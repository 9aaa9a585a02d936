/*
 * Wraps the views of the create_biometric_ssh_key layout in one object, so callers can reach its
 * note, error text, title input and key size and type rows as typed fields. Either inflate builds
 * the layout and passes its root to bind. bind looks up each of the eight child views in a fixed
 * order and hands them to the private constructor. If any lookup finds nothing, bind stops at that
 * view and throws a NullPointerException naming its resource id, so a binding that is returned
 * never holds a null child field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.ui.binding.ViewFinder;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.server.auditor.ssh.client.R;

public final class CreateBiometricSshKeyBinding {
  /**
   * The inflated or supplied root, cast to ConstraintLayout by bind; a root of another type makes
   * bind fail with ClassCastException before the constructor runs.
   */
  private final ConstraintLayout rootView;

  public final AppCompatTextView biometricKeyCreateNote;

  public final AppCompatTextView errorNotEnrolledBiometric;

  public final TextInputEditText keyTitleEdit;

  public final TextInputLayout keyTitleLayout;

  public final AppCompatTextView sshKeySizeLabel;

  public final AppCompatTextView sshKeySizeValue;

  public final AppCompatTextView sshKeyTypeLabel;

  public final AppCompatTextView sshKeyTypeValue;

  private CreateBiometricSshKeyBinding(ConstraintLayout rootView,
      AppCompatTextView biometricKeyCreateNote,
      AppCompatTextView errorNotEnrolledBiometric,
      TextInputEditText keyTitleEdit, TextInputLayout keyTitleLayout,
      AppCompatTextView sshKeySizeLabel, AppCompatTextView sshKeySizeValue,
      AppCompatTextView sshKeyTypeLabel, AppCompatTextView sshKeyTypeValue) {
    this.rootView = rootView;
    this.biometricKeyCreateNote = biometricKeyCreateNote;
    this.errorNotEnrolledBiometric = errorNotEnrolledBiometric;
    this.keyTitleEdit = keyTitleEdit;
    this.keyTitleLayout = keyTitleLayout;
    this.sshKeySizeLabel = sshKeySizeLabel;
    this.sshKeySizeValue = sshKeySizeValue;
    this.sshKeyTypeLabel = sshKeyTypeLabel;
    this.sshKeyTypeValue = sshKeyTypeValue;
  }

  public ConstraintLayout getRootView() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the root gets no layout parameters from a
   * parent.
   */
  public static CreateBiometricSshKeyBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static CreateBiometricSshKeyBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The inflater is always given false, so it never attaches the view itself; addView below does
    // the attaching, and it needs parent to be non-null when attachToParent is true, or it throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.create_biometric_ssh_key, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static CreateBiometricSshKeyBinding bind(View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    // Each failed lookup breaks out of this labelled block with id still set to the view that was
    // not found. The label lives in a separate namespace from the local String of the same name
    // below, so the two do not clash.
    missingId: {
      id = R.id.biometric_key_create_note;
      AppCompatTextView biometricKeyCreateNote = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
      if (biometricKeyCreateNote == null) {
        break missingId;
      }

      id = R.id.error_not_enrolled_biometric;
      AppCompatTextView errorNotEnrolledBiometric = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
      if (errorNotEnrolledBiometric == null) {
        break missingId;
      }

      id = R.id.key_title_edit;
      TextInputEditText keyTitleEdit = (TextInputEditText) ViewFinder.findChildViewById(rootView, id);
      if (keyTitleEdit == null) {
        break missingId;
      }

      id = R.id.key_title_layout;
      TextInputLayout keyTitleLayout = (TextInputLayout) ViewFinder.findChildViewById(rootView, id);
      if (keyTitleLayout == null) {
        break missingId;
      }

      id = R.id.ssh_key_size_label;
      AppCompatTextView sshKeySizeLabel = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
      if (sshKeySizeLabel == null) {
        break missingId;
      }

      id = R.id.ssh_key_size_value;
      AppCompatTextView sshKeySizeValue = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
      if (sshKeySizeValue == null) {
        break missingId;
      }

      id = R.id.ssh_key_type_label;
      AppCompatTextView sshKeyTypeLabel = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
      if (sshKeyTypeLabel == null) {
        break missingId;
      }

      id = R.id.ssh_key_type_value;
      AppCompatTextView sshKeyTypeValue = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
      if (sshKeyTypeValue == null) {
        break missingId;
      }

      // Reached only when all eight lookups found their view.
      return new CreateBiometricSshKeyBinding((ConstraintLayout) rootView, biometricKeyCreateNote,
          errorNotEnrolledBiometric, keyTitleEdit, keyTitleLayout, sshKeySizeLabel, sshKeySizeValue,
          sshKeyTypeLabel, sshKeyTypeValue);
    }
    // getResourceName gives the full package:type/entry name, so a missing key_title_edit is
    // reported by that name rather than by a raw integer. If both key_title_edit and
    // key_title_layout are missing, only key_title_edit is named, because it comes first in lookup
    // order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
