/*
 * Binds the one-text row used for a snippet variable, with a LinearLayoutCompat as root. inflate
 * creates the row and delegates to bind, which requires the single TextView and throws with its
 * resource name if it is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBindings;

import com.server.auditor.ssh.client.R;

public final class SnippetVariableHolderBinding {
  /**
   * Set from the cast argument to bind, so the row's root must be a LinearLayoutCompat.
   */
  private final LinearLayoutCompat rootView;

  public final TextView snippetVariable;

  private SnippetVariableHolderBinding(LinearLayoutCompat rootView,
      TextView snippetVariable) {
    this.rootView = rootView;
    this.snippetVariable = snippetVariable;
  }

  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  public static SnippetVariableHolderBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Never attached during inflation. addView does that only when attachToParent is true, with
    // parent then required to be non-null.
    View root = inflater.inflate(R.layout.snippet_variable_recycler_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SnippetVariableHolderBinding bind(View rootView) {
    int id;
    // With one lookup the labeled block still serves as the exit to the error path, where id names
    // the missing view.
    missingId: {
      id = R.id.snippet_variable;
      TextView snippetVariable = ViewBindings.findChildViewById(rootView, id);
      if (snippetVariable == null) {
        break missingId;
      }

      // Reached only when the text view was found.
      return new SnippetVariableHolderBinding((LinearLayoutCompat) rootView, snippetVariable);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
