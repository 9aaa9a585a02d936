/*
 * Binds the snippet package selector screen: an action bar include wrapped in its own binding, a
 * name field with its input layout, a selection RecyclerView and four guidelines around them.
 * inflate creates snippet_packages_selector_layout without attaching, optionally adds it to
 * parent, then calls bind. bind checks every looked-up child, guidelines included. It either
 * returns a binding whose looked-up views are all non-null or throws a NullPointerException naming
 * the first missing ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.server.auditor.ssh.client.R;

public final class SnippetPackagesSelectorBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Nested binding built from the view at the action bar ID; callers use its fields instead of the
   * raw include view.
   */
  @NonNull
  public final ActionBarBinding actionBar;

  /**
   * All four guideline fields are required: bind breaks out if any of them is absent, so none of
   * them is null in a returned binding.
   */
  @NonNull
  public final Guideline bottomGuideline;

  @NonNull
  public final Guideline leftGuideline;

  @NonNull
  public final TextInputLayout nameEditLayout;

  @NonNull
  public final MaterialEditText nameEditText;

  @NonNull
  public final Guideline rightGuideline;

  @NonNull
  public final RecyclerView selectionRecyclerView;

  @NonNull
  public final Guideline topGuideline;

  private SnippetPackagesSelectorBinding(@NonNull ConstraintLayout rootView,
      @NonNull ActionBarBinding actionBar, @NonNull Guideline bottomGuideline,
      @NonNull Guideline leftGuideline, @NonNull TextInputLayout nameEditLayout,
      @NonNull MaterialEditText nameEditText, @NonNull Guideline rightGuideline,
      @NonNull RecyclerView selectionRecyclerView, @NonNull Guideline topGuideline) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.bottomGuideline = bottomGuideline;
    this.leftGuideline = leftGuideline;
    this.nameEditLayout = nameEditLayout;
    this.nameEditText = nameEditText;
    this.rightGuideline = rightGuideline;
    this.selectionRecyclerView = selectionRecyclerView;
    this.topGuideline = topGuideline;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SnippetPackagesSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so inflation never attaches. Attaching happens only via addView,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.snippet_packages_selector_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SnippetPackagesSelectorBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      // The action bar ID comes from com.facebook.stetho.R; id is set to it first so a missing
      // include is reported under that name.
      id = com.facebook.stetho.R.id.action_bar;
      View actionBar = androidx.viewbinding.ViewBindings.findChildViewById(rootView, com.facebook.stetho.R.id.action_bar);
      if (actionBar == null) {
        break missingId;
      }
      // Created before the remaining checks run, so if a later view is missing, this nested
      // binding is built and then discarded when the exception is thrown.
      ActionBarBinding binding_actionBar = ActionBarBinding.bind(actionBar);

      // The remaining checks run bottom, left, name layout, name text, right, recycler, then top.
      // With both left_guideline and top_guideline missing, left_guideline is reported.
      id = R.id.bottom_guideline;
      Guideline bottomGuideline = (Guideline) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.bottom_guideline);
      if (bottomGuideline == null) {
        break missingId;
      }

      id = R.id.left_guideline;
      Guideline leftGuideline = (Guideline) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.left_guideline);
      if (leftGuideline == null) {
        break missingId;
      }

      id = R.id.name_edit_layout;
      TextInputLayout nameEditLayout = (TextInputLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.name_edit_layout);
      if (nameEditLayout == null) {
        break missingId;
      }

      id = R.id.name_edit_text;
      MaterialEditText nameEditText = (MaterialEditText) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.name_edit_text);
      if (nameEditText == null) {
        break missingId;
      }

      id = R.id.right_guideline;
      Guideline rightGuideline = (Guideline) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.right_guideline);
      if (rightGuideline == null) {
        break missingId;
      }

      id = R.id.selection_recycler_view;
      RecyclerView selectionRecyclerView = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.selection_recycler_view);
      if (selectionRecyclerView == null) {
        break missingId;
      }

      id = R.id.top_guideline;
      Guideline topGuideline = (Guideline) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.top_guideline);
      if (topGuideline == null) {
        break missingId;
      }

      // The root cast is deferred to this point, so a root of the wrong type passes every lookup
      // and then fails with ClassCastException.
      return new SnippetPackagesSelectorBinding((ConstraintLayout) rootView, binding_actionBar,
          bottomGuideline, leftGuideline, nameEditLayout, nameEditText, rightGuideline,
          selectionRecyclerView, topGuideline);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
