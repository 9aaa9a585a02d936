/*
 * Holds typed references to the views of the debug_panel_fragment_layout, whose root is a
 * ConstraintLayout. Both inflate overloads end in bind, which looks up ten required views by id in
 * a fixed order. It builds the binding only when every lookup succeeds; otherwise it throws a
 * NullPointerException naming the first id that was not found. Callers then reach the buttons,
 * check boxes and layout helpers through the public final fields.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.google.android.material.button.MaterialButton;
import com.server.auditor.ssh.client.R;


public final class DebugPanelFragmentBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Guidelines and the barrier are layout helpers, yet bind treats them as required, just like the
   * buttons and check boxes.
   */
  @NonNull
  public final Guideline endMarginGuide;

  @NonNull
  public final Barrier flagWasSharedBarrier;

  /**
   * Several field names differ from their ids, for example this one is found under
   * is_logged_with_enterprise_sso. Search by the id in bind when editing the layout.
   */
  @NonNull
  public final AppCompatCheckBox isLoggedWithEnterpriseSsoBox;

  @NonNull
  public final MaterialButton removeWasSharedFlagButton;

  @NonNull
  public final MaterialButton resetWasAddToSnippetDisplayedButton;

  @NonNull
  public final MaterialButton setRootedButton;

  @NonNull
  public final MaterialButton startConnectionFlowProgressPrototypeButton;

  @NonNull
  public final Guideline startMarginGuide;

  @NonNull
  public final MaterialButton unshareEverythingButton;

  @NonNull
  public final AppCompatCheckBox wasGroupsSharedBox;

  /**
   * Private, so a binding can only come from bind, which passes in nothing but non-null views.
   */
  private DebugPanelFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline endMarginGuide, @NonNull Barrier flagWasSharedBarrier,
      @NonNull AppCompatCheckBox isLoggedWithEnterpriseSsoBox,
      @NonNull MaterialButton removeWasSharedFlagButton,
      @NonNull MaterialButton resetWasAddToSnippetDisplayedButton,
      @NonNull MaterialButton setRootedButton,
      @NonNull MaterialButton startConnectionFlowProgressPrototypeButton,
      @NonNull Guideline startMarginGuide, @NonNull MaterialButton unshareEverythingButton,
      @NonNull AppCompatCheckBox wasGroupsSharedBox) {
    this.rootView = rootView;
    this.endMarginGuide = endMarginGuide;
    this.flagWasSharedBarrier = flagWasSharedBarrier;
    this.isLoggedWithEnterpriseSsoBox = isLoggedWithEnterpriseSsoBox;
    this.removeWasSharedFlagButton = removeWasSharedFlagButton;
    this.resetWasAddToSnippetDisplayedButton = resetWasAddToSnippetDisplayedButton;
    this.setRootedButton = setRootedButton;
    this.startConnectionFlowProgressPrototypeButton = startConnectionFlowProgressPrototypeButton;
    this.startMarginGuide = startMarginGuide;
    this.unshareEverythingButton = unshareEverythingButton;
    this.wasGroupsSharedBox = wasGroupsSharedBox;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent with attaching off, so the root gets no layout params from a parent and
   * addView is never reached.
   */
  @NonNull
  public static DebugPanelFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DebugPanelFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching, so parent only shapes the layout params. It is
    // then added manually when attachToParent is true, which requires a non-null parent or addView
    // throws a NullPointerException.
    View root = inflater.inflate(R.layout.debug_panel_fragment_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DebugPanelFragmentBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    // The lookups follow the order of the fields, and id is set before each one. If both
    // set_rooted and unshare_everything were absent, the message would name only set_rooted,
    // because the block exits at the first null.
    missingId: {
      id = R.id.end_margin_guide;
      Guideline endMarginGuide = ViewBindings.findChildViewById(rootView, R.id.end_margin_guide);
      if (endMarginGuide == null) {
        break missingId;
      }

      id = R.id.flag_was_shared_barrier;
      Barrier flagWasSharedBarrier = ViewBindings.findChildViewById(rootView, R.id.flag_was_shared_barrier);
      if (flagWasSharedBarrier == null) {
        break missingId;
      }

      id = R.id.is_logged_with_enterprise_sso;
      AppCompatCheckBox isLoggedWithEnterpriseSsoBox = ViewBindings.findChildViewById(rootView, R.id.is_logged_with_enterprise_sso);
      if (isLoggedWithEnterpriseSsoBox == null) {
        break missingId;
      }

      id = R.id.remove_was_shared_flag_button;
      MaterialButton removeWasSharedFlagButton = ViewBindings.findChildViewById(rootView, R.id.remove_was_shared_flag_button);
      if (removeWasSharedFlagButton == null) {
        break missingId;
      }

      id = R.id.reset_was_add_to_snippet_displayed;
      MaterialButton resetWasAddToSnippetDisplayedButton = ViewBindings.findChildViewById(rootView, R.id.reset_was_add_to_snippet_displayed);
      if (resetWasAddToSnippetDisplayedButton == null) {
        break missingId;
      }

      id = R.id.set_rooted;
      MaterialButton setRootedButton = ViewBindings.findChildViewById(rootView, R.id.set_rooted);
      if (setRootedButton == null) {
        break missingId;
      }

      id = R.id.start_connection_flow_progress_prototype;
      MaterialButton startConnectionFlowProgressPrototypeButton = ViewBindings.findChildViewById(rootView, R.id.start_connection_flow_progress_prototype);
      if (startConnectionFlowProgressPrototypeButton == null) {
        break missingId;
      }

      id = R.id.start_margin_guide;
      Guideline startMarginGuide = ViewBindings.findChildViewById(rootView, R.id.start_margin_guide);
      if (startMarginGuide == null) {
        break missingId;
      }

      id = R.id.unshare_everything;
      MaterialButton unshareEverythingButton = ViewBindings.findChildViewById(rootView, R.id.unshare_everything);
      if (unshareEverythingButton == null) {
        break missingId;
      }

      id = R.id.was_groups_shared;
      AppCompatCheckBox wasGroupsSharedBox = ViewBindings.findChildViewById(rootView, R.id.was_groups_shared);
      if (wasGroupsSharedBox == null) {
        break missingId;
      }

      // All ten references are non-null by this point. The root must be a ConstraintLayout, or the
      // cast throws a ClassCastException.
      return new DebugPanelFragmentBinding((ConstraintLayout) rootView, endMarginGuide,
          flagWasSharedBarrier, isLoggedWithEnterpriseSsoBox, removeWasSharedFlagButton,
          resetWasAddToSnippetDisplayedButton, setRootedButton,
          startConnectionFlowProgressPrototypeButton, startMarginGuide, unshareEverythingButton,
          wasGroupsSharedBox);
    }
    // getResourceName turns the stored id into its full resource name for the message. A missing
    // view raises this exception instead of returning null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
