/*
 * Binds the snippet variables screen by position: bind lists the six ids, findAll looks them up
 * below the root in that order, and the constructor reads the result by index. The first missing
 * id throws before any field is set. ActionBarBinding binds the action bar the same way, from the
 * view found under action_bar, using the same findAll helper.
 */
package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.server.auditor.ssh.client.R;

/**
 * Binding of layout snippet_variable_setup (the snippet variables screen): the action bar, the
 * script preview, the value field and the next and run buttons.
 */
public final class SnippetVariableSetupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;
  @NonNull
  public final ActionBarBinding actionBar;
  @NonNull
  public final TextView scriptPreview;
  @NonNull
  public final TextInputLayout snippetVariableEditTextLayout;
  @NonNull
  public final TextInputEditText snippetVariableEditText;
  @NonNull
  public final Button actionButton;
  @NonNull
  public final Button runButton;

  private SnippetVariableSetupBinding(@NonNull LinearLayout rootView, @NonNull View[] views) {
    this.rootView = rootView;
    // views[0] is the view found for action_bar; it is bound again as a nested binding, which
    // looks up back_button and title below it.
    this.actionBar = ActionBarBinding.bind(views[0]);
    this.scriptPreview = (TextView) views[1];
    this.snippetVariableEditTextLayout = (TextInputLayout) views[2];
    this.snippetVariableEditText = (TextInputEditText) views[3];
    this.actionButton = (Button) views[4];
    this.runButton = (Button) views[5];
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SnippetVariableSetupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.snippet_variable_setup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SnippetVariableSetupBinding bind(@NonNull View rootView) {
    // The order here fixes the constructor's indices 0 to 5. Reordering it would assign the wrong
    // views to the fields, or throw ClassCastException at the casts.
    int[] ids = {R.id.action_bar, R.id.script_preview, R.id.snippet_variable_edit_text_layout,
        R.id.snippet_variable_edit_text, R.id.action_button, R.id.run_button};
    return new SnippetVariableSetupBinding((LinearLayout) rootView, findAll(rootView, ids));
  }

  /** Looks up each id; the first one missing throws, as generated bindings do. */
  private static View[] findAll(View rootView, int[] ids) {
    // Sized from ids, so any number of ids works; an empty ids array gives an empty result.
    View[] views = new View[ids.length];
    for (int i = 0; i < ids.length; i++) {
      views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
      if (views[i] == null) {
        // For ids {back_button, title} with title absent, the loop fills views[0], finds null at i
        // = 1, and throws naming title. Views found earlier are discarded.
        String missingId = rootView.getResources().getResourceName(ids[i]);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
      }
    }
    return views;
  }

  /** The screen's action bar: back and title. */
  public static final class ActionBarBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final Button backButton;
    @NonNull
    public final TextView title;

    /**
     * views arrives in the order of the ids in bind below: back_button, then title.
     */
    private ActionBarBinding(@NonNull LinearLayout rootView, @NonNull View[] views) {
      this.rootView = rootView;
      this.backButton = (Button) views[0];
      this.title = (TextView) views[1];
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
      return rootView;
    }

    @NonNull
    public static ActionBarBinding bind(@NonNull View rootView) {
      int[] ids = {R.id.back_button, R.id.title};
      // rootView here is the action bar's own root, so findAll searches below it, not below the
      // whole screen.
      return new ActionBarBinding((LinearLayout) rootView, findAll(rootView, ids));
    }
  }
}
