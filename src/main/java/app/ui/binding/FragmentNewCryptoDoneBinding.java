/*
 * Binds the text and the button of fragment_new_crypto_done. inflate builds the layout unattached,
 * adds it to the parent if asked, then calls bind. bind finds done_text and then done_button, and
 * throws naming whichever is missing first.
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

/**
 * Holds the views of fragment_new_crypto_done. When bind returns, every field is non-null.
 */
public final class FragmentNewCryptoDoneBinding {
  private final ConstraintLayout rootView;

  public final AppCompatTextView doneText;

  public final MaterialButton doneButton;

  private FragmentNewCryptoDoneBinding(ConstraintLayout rootView, AppCompatTextView doneText, MaterialButton doneButton) {
    this.rootView = rootView;
    this.doneText = doneText;
    this.doneButton = doneButton;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static FragmentNewCryptoDoneBinding bind(View rootView) {
    int id;
    // id is set before each lookup, and the labeled break skips straight to the throw, so the
    // message names the first view not found. If done_text is present but done_button is not, it
    // names done_button.
    missingId: {
      id = R.id.done_text;
      AppCompatTextView doneText = ViewBindings.findChildViewById(rootView, id);
      if (doneText == null) {
        break missingId;
      }

      id = R.id.done_button;
      MaterialButton doneButton = ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast.
      return new FragmentNewCryptoDoneBinding((ConstraintLayout) rootView, doneText, doneButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static FragmentNewCryptoDoneBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Not attached during inflation, so bind receives the layout root rather than the parent.
    View root = inflater.inflate(R.layout.fragment_new_crypto_done, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
