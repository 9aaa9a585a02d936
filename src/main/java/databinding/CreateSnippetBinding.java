/*
 * Wraps the create_snippet layout and two included sub-layouts as typed fields. bind lists
 * eighteen ids, and findAll resolves them in that order into an array. The private constructor
 * casts each array slot to its field and passes slot 0 and slot 17 to the nested bindings, which
 * repeat the same id-array scheme below their own roots. Because fields are matched by array
 * position, the order of an ids array and the indexes in its constructor must stay in step.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;
import com.server.auditor.ssh.client.R;

/**
 * Binding of layout create_snippet (the snippet editor), with its two included parts: the toolbar
 * shown in the panel terminal and the variables bar at the bottom.
 */
public final class CreateSnippetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;
  @NonNull
  public final ToolbarLayoutBinding toolbarLayout;
  @NonNull
  public final EditText snippetTitleEditText;
  @NonNull
  public final TextInputLayout snippetScriptInputLayout;
  @NonNull
  public final EditText snippetScriptEditText;
  @NonNull
  public final CheckBox closeAfterRunCheckbox;
  @NonNull
  public final LinearLayout defaultHostsContainer;
  @NonNull
  public final TextView defaultHostsText;
  @NonNull
  public final ImageButton clearDefaultsImageButton;
  @NonNull
  public final LinearLayout packageContainer;
  @NonNull
  public final EditText packageEditText;
  @NonNull
  public final ImageButton packageButton;
  @NonNull
  public final LinearLayout sharingModeContainer;
  @NonNull
  public final TextView sharingModeTitle;
  @NonNull
  public final Spinner sharingModeSpinner;
  @NonNull
  public final LinearLayout packageStateContainer;
  @NonNull
  public final TextView packageStateText;
  @NonNull
  public final Button runSnippetButton;
  @NonNull
  public final VariableBottomContainerBinding createSnippetVariableBottomContainer;

  /**
   * Slot i holds the view for ids[i] from bind; for example views[2] is
   * snippet_script_input_layout, cast to TextInputLayout. Inserting an id in the middle of the
   * array shifts every later slot, so each later cast would take the wrong view and could throw
   * ClassCastException.
   */
  private CreateSnippetBinding(@NonNull LinearLayout rootView, @NonNull View[] views) {
    this.rootView = rootView;
    // The included toolbar's root is bound again, so its three children are looked up below that
    // root only.
    this.toolbarLayout = ToolbarLayoutBinding.bind(views[0]);
    this.snippetTitleEditText = (EditText) views[1];
    this.snippetScriptInputLayout = (TextInputLayout) views[2];
    this.snippetScriptEditText = (EditText) views[3];
    this.closeAfterRunCheckbox = (CheckBox) views[4];
    this.defaultHostsContainer = (LinearLayout) views[5];
    this.defaultHostsText = (TextView) views[6];
    this.clearDefaultsImageButton = (ImageButton) views[7];
    this.packageContainer = (LinearLayout) views[8];
    this.packageEditText = (EditText) views[9];
    this.packageButton = (ImageButton) views[10];
    this.sharingModeContainer = (LinearLayout) views[11];
    this.sharingModeTitle = (TextView) views[12];
    this.sharingModeSpinner = (Spinner) views[13];
    this.packageStateContainer = (LinearLayout) views[14];
    this.packageStateText = (TextView) views[15];
    this.runSnippetButton = (Button) views[16];
    // Slot 17, the last id, is the included variables bar, bound the same way below its own root.
    this.createSnippetVariableBottomContainer = VariableBottomContainerBinding.bind(views[17]);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreateSnippetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so bind receives the layout's own LinearLayout root; with attachToParent
    // true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.create_snippet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreateSnippetBinding bind(@NonNull View rootView) {
    int[] ids = {R.id.toolbar_layout, R.id.snippet_title_edit_text,
        R.id.snippet_script_input_layout, R.id.snippet_script_edit_text,
        R.id.close_after_run_checkbox, R.id.default_hosts_container, R.id.default_hosts_text,
        R.id.clear_defaults_image_button, R.id.package_container, R.id.package_edit_text,
        R.id.package_button, R.id.sharing_mode_container, R.id.sharing_mode_title,
        R.id.sharing_mode_spinner, R.id.package_state_container, R.id.package_state_text,
        R.id.run_snippet_button, R.id.create_snippet_variable_bottom_container};
    // Arguments run left to right, so the LinearLayout cast is checked before any lookup, and a
    // root of another type throws ClassCastException at once.
    return new CreateSnippetBinding((LinearLayout) rootView, findAll(rootView, ids));
  }

  /** Looks up each id; the first one missing throws, as generated bindings do. */
  private static View[] findAll(View rootView, int[] ids) {
    // One slot per id, in the same order, which is what the constructors' fixed indexes rely on;
    // the three toolbar ids give a three-slot array.
    View[] views = new View[ids.length];
    for (int i = 0; i < ids.length; i++) {
      // The search covers only views below rootView, and a root that is not a ViewGroup finds
      // nothing, so the nested bindings find their ids inside their included root and not
      // elsewhere in the outer layout.
      views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
      if (views[i] == null) {
        // getResourceName gives the full package:type/entry name, so the message names the layout
        // id that failed rather than its number.
        String missingId = rootView.getResources().getResourceName(ids[i]);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
      }
    }
    return views;
  }

  /** Binding of layout snippet_editor_toolbar: back, title and save. */
  public static final class ToolbarLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final Button backButton;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final Button saveButton;

    /**
     * Slots 0 to 2 follow the ids in bind below: back, title, save.
     */
    private ToolbarLayoutBinding(@NonNull LinearLayout rootView, @NonNull View[] views) {
      this.rootView = rootView;
      this.backButton = (Button) views[0];
      this.titleText = (TextView) views[1];
      this.saveButton = (Button) views[2];
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
      return rootView;
    }

    @NonNull
    public static ToolbarLayoutBinding bind(@NonNull View rootView) {
      int[] ids = {R.id.back_button, R.id.title_text, R.id.save_button};
      // Reuses the outer findAll, which a nested class may call although it is private; rootView
      // must be a LinearLayout.
      return new ToolbarLayoutBinding((LinearLayout) rootView, findAll(rootView, ids));
    }
  }

  /** Binding of layout snippet_variable_bottom_container: the variables bar and the name input. */
  public static final class VariableBottomContainerBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final Button addSnippetVariableButton;
    @NonNull
    public final RecyclerView snippetVariablesRecycler;
    @NonNull
    public final LinearLayout variableInputContainer;
    @NonNull
    public final EditText variableNameEditText;
    @NonNull
    public final Button cancelVariableButton;

    /**
     * Slots 0 to 4 follow the five ids in bind below, in the same order.
     */
    private VariableBottomContainerBinding(@NonNull FrameLayout rootView, @NonNull View[] views) {
      this.rootView = rootView;
      this.addSnippetVariableButton = (Button) views[0];
      this.snippetVariablesRecycler = (RecyclerView) views[1];
      this.variableInputContainer = (LinearLayout) views[2];
      this.variableNameEditText = (EditText) views[3];
      this.cancelVariableButton = (Button) views[4];
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
      return rootView;
    }

    @NonNull
    public static VariableBottomContainerBinding bind(@NonNull View rootView) {
      int[] ids = {R.id.add_snippet_variable_button, R.id.snippet_variables_recycler,
          R.id.variable_input_container, R.id.variable_name_edit_text,
          R.id.cancel_variable_button};
      // rootView must be a FrameLayout, or the cast throws before any lookup runs.
      return new VariableBottomContainerBinding((FrameLayout) rootView, findAll(rootView, ids));
    }
  }
}
