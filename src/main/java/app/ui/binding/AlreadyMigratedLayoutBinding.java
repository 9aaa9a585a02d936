/*
 * Binds a layout made of a message text, a title text and a done button, either to a view inflated
 * here or to one supplied by the caller. inflate builds the layout and hands its root to bind.
 * bind finds the three children in order and throws, naming the resource, at the first one that is
 * absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.server.auditor.ssh.client.R;

public final class AlreadyMigratedLayoutBinding {
  private final ConstraintLayout rootView;

  public final AppCompatTextView messageText;

  public final MaterialButton doneButton;

  public final AppCompatTextView titleText;

  private AlreadyMigratedLayoutBinding(ConstraintLayout rootView, AppCompatTextView messageText,
      MaterialButton doneButton, AppCompatTextView titleText) {
    this.rootView = rootView;
    this.messageText = messageText;
    this.doneButton = doneButton;
    this.titleText = titleText;
  }

  /**
   * Returns the same root view the binding was built from, as cast in bind.
   */
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static AlreadyMigratedLayoutBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.already_migrated_message_text;
      AppCompatTextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.done_button;
      MaterialButton doneButton = ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      id = com.facebook.stetho.R.id.title;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new AlreadyMigratedLayoutBinding((ConstraintLayout) rootView, messageText, doneButton,
          titleText);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so a missing
    // done button is reported under its id/done_button entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static AlreadyMigratedLayoutBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, so the returned view is the layout's own
    // root and not the parent, while the parent can still supply layout params.
    View root = inflater.inflate(R.layout.new_crypto_already_migrated_layout, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must be non-null or addView throws NullPointerException
      // here.
      parent.addView(root);
    }
    return bind(root);
  }
}
