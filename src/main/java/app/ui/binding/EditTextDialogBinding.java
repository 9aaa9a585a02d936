/*
 * Binds a dialog layout made of a description text and a MaterialEditText, both required. bind
 * returns a binding only when both children are found under the root, and callers can create the
 * layout through either inflate overload.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.server.auditor.ssh.client.R;

public final class EditTextDialogBinding {
  private final LinearLayout rootView;

  public final TextView description;

  public final MaterialEditText editTextDialog;

  private EditTextDialogBinding(LinearLayout rootView, TextView description,
      MaterialEditText editTextDialog) {
    this.rootView = rootView;
    this.description = description;
    this.editTextDialog = editTextDialog;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * description is looked up first, so when both views are absent the exception names description.
   */
  public static EditTextDialogBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.editTextDialog;
      MaterialEditText editTextDialog = ViewBindings.findChildViewById(rootView, id);
      if (editTextDialog == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; a root of another type throws ClassCastException.
      return new EditTextDialogBinding((LinearLayout) rootView, description, editTextDialog);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Inflates with no parent and no attachment, so the root gets no layout params from a parent.
   */
  public static EditTextDialogBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static EditTextDialogBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.edit_text_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
