/*
 * Holds typed references for the quick_import_option_screen layout: a toolbar binding, guides, two
 * descriptions, an instructions RecyclerView and a start button. bind resolves children by id and
 * throws on the first missing required one. The content card and the top guide may be absent and
 * are then stored as null. The root is kept as a plain View, so any root type is accepted, and it
 * is exposed twice, through getRootView and container.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.facebook.stetho.R;
import com.google.android.material.button.MaterialButton;

public final class QuickImportOptionScreenBinding {
  /**
   * Declared as View rather than a layout class, so bind casts nothing and accepts any root type.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ToolbarLayoutBinding actionBar;

  @NonNull
  public final Guideline bottomGuide;

  /**
   * Null when the inflated layout has no content card, so callers must check it before use.
   */
  @Nullable
  public final CardView contentCard;

  @NonNull
  public final TextView description;

  @NonNull
  public final Guideline endGuide;

  @NonNull
  public final TextView importOptionStepsDescription;

  @NonNull
  public final RecyclerView quickImportInstructionsRecycler;

  /**
   * Same object as rootView, because bind passes the root for both parameters.
   */
  @NonNull
  public final View container;

  @NonNull
  public final Guideline startGuide;

  @NonNull
  public final MaterialButton startImportButton;

  /**
   * Null when the layout has no top guide, unlike the other three guides, which are required.
   */
  @Nullable
  public final Guideline topGuide;

  private QuickImportOptionScreenBinding(@NonNull View rootView,
      @NonNull ToolbarLayoutBinding actionBar, @NonNull Guideline bottomGuide,
      @Nullable CardView contentCard, @NonNull TextView description, @NonNull Guideline endGuide,
      @NonNull TextView importOptionStepsDescription,
      @NonNull RecyclerView quickImportInstructionsRecycler, @NonNull View container,
      @NonNull Guideline startGuide, @NonNull MaterialButton startImportButton,
      @Nullable Guideline topGuide) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.bottomGuide = bottomGuide;
    this.contentCard = contentCard;
    this.description = description;
    this.endGuide = endGuide;
    this.importOptionStepsDescription = importOptionStepsDescription;
    this.quickImportInstructionsRecycler = quickImportInstructionsRecycler;
    this.container = container;
    this.startGuide = startGuide;
    this.startImportButton = startImportButton;
    this.topGuide = topGuide;
  }

  @NonNull
  public View getRootView() {
    return rootView;
  }

  @NonNull
  public static QuickImportOptionScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies only layout params. When attachToParent is true, parent must be non-null
    // because addView is called on it.
    View root = inflater.inflate(com.server.auditor.ssh.client.R.layout.quick_import_option_screen,
        parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuickImportOptionScreenBinding bind(@NonNull View rootView) {
    // A missing required view leaves the block with its id kept for the error message;
    // the content card and the top guide are optional.
    int id;
    missingId: {
      // id is updated before each required lookup, so a break leaves the failing id for the
      // message. The two optional lookups pass their ids inline and never change id.
      id = R.id.action_bar;
      View actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }
      // The toolbar is an included layout whose inner views are resolved by ToolbarLayoutBinding.
      // This wrapper is built before the remaining lookups run.
      ToolbarLayoutBinding binding_actionBar = ToolbarLayoutBinding.bind(actionBar);

      id = com.server.auditor.ssh.client.R.id.bottom_guide;
      Guideline bottomGuide = ViewBindings.findChildViewById(rootView, id);
      if (bottomGuide == null) {
        break missingId;
      }

      // Optional, so a missing card yields null instead of ending the lookups.
      CardView contentCard = ViewBindings.findChildViewById(rootView,
          com.server.auditor.ssh.client.R.id.content_card);

      id = com.server.auditor.ssh.client.R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = com.server.auditor.ssh.client.R.id.end_guide;
      Guideline endGuide = ViewBindings.findChildViewById(rootView, id);
      if (endGuide == null) {
        break missingId;
      }

      id = com.server.auditor.ssh.client.R.id.import_option_steps_description;
      TextView importOptionStepsDescription = ViewBindings.findChildViewById(rootView, id);
      if (importOptionStepsDescription == null) {
        break missingId;
      }

      id = com.server.auditor.ssh.client.R.id.quick_import_instructions_recycler;
      RecyclerView quickImportInstructionsRecycler = ViewBindings.findChildViewById(rootView, id);
      if (quickImportInstructionsRecycler == null) {
        break missingId;
      }

      id = com.server.auditor.ssh.client.R.id.start_guide;
      Guideline startGuide = ViewBindings.findChildViewById(rootView, id);
      if (startGuide == null) {
        break missingId;
      }

      id = com.server.auditor.ssh.client.R.id.start_import_button;
      MaterialButton startImportButton = ViewBindings.findChildViewById(rootView, id);
      if (startImportButton == null) {
        break missingId;
      }

      // A null top guide is passed straight to the constructor.
      Guideline topGuide = ViewBindings.findChildViewById(rootView,
          com.server.auditor.ssh.client.R.id.top_guide);

      return new QuickImportOptionScreenBinding(rootView, binding_actionBar, bottomGuide,
          contentCard, description, endGuide, importOptionStepsDescription,
          quickImportInstructionsRecycler, rootView, startGuide, startImportButton, topGuide);
    }
    // The message carries the package:type/entry name of the first required id that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
