/*
 * Binds the editor action bar's cancel button, save button and title. bind resolves the three ids
 * in turn inside a labeled block and returns the binding from inside it. Any missing id breaks out
 * to one shared throw that names it.
 */
package app.ui.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.server.auditor.ssh.client.R;

/**
 * Binds an editor's action bar (layout snippet_action_bar, included by the editor screens): cancel, title and
 * save. Like ActionBarBinding it has no inflate method; the editor's binding passes the included
 * view to bind.
 */
public final class SnippetActionBarBinding {
  private final ConstraintLayout rootView;

  public final MaterialButton cancelButton;

  public final MaterialButton saveButton;

  public final AppCompatTextView titleView;

  private SnippetActionBarBinding(ConstraintLayout rootView, MaterialButton cancelButton,
      MaterialButton saveButton, AppCompatTextView titleView) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.saveButton = saveButton;
    this.titleView = titleView;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static SnippetActionBarBinding bind(View rootView) {
    int id;
    // break missingId skips the return, so control reaches the throw with id set to the failed
    // lookup.
    missingId: {
      id = R.id.cancel_button;
      MaterialButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.save_button;
      MaterialButton saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.title_view;
      AppCompatTextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // The ConstraintLayout cast comes after all three lookups, so a root of another type fails
      // with ClassCastException rather than a missing-view error.
      return new SnippetActionBarBinding((ConstraintLayout) rootView, cancelButton, saveButton, titleView);
    }
    // Example: if cancel_button is found but save_button is not, id is R.id.save_button here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
