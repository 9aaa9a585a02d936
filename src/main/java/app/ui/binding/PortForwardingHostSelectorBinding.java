/*
 * Binds a ConstraintLayout holding a RecyclerView, an inner ConstraintLayout, four Guidelines and
 * two included sub-layouts. The sub-layouts are not stored as views: each found view is wrapped by
 * its own binding class's bind. inflate creates the root and calls bind, which resolves the eight
 * children in order and throws NullPointerException naming the first missing ID. The constructor
 * then stores everything in final fields.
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
import androidx.viewbinding.ViewBindings;

import com.facebook.stetho.R;

public final class PortForwardingHostSelectorBinding {
  /**
   * Returned by getRoot(); no public field refers to the root itself.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A nested binding rather than a view; callers reach the included layout's children through it.
   */
  @NonNull
  public final ActionBarBinding actionBar;

  @NonNull
  public final Guideline bottomGuideline;

  @NonNull
  public final ConstraintLayout containersList;

  @NonNull
  public final Guideline leftGuideline;

  @NonNull
  public final HostSelectionPathBinding pathForGroups;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Guideline rightGuideline;

  @NonNull
  public final Guideline topGuideline;

  private PortForwardingHostSelectorBinding(@NonNull ConstraintLayout rootView,
      @NonNull ActionBarBinding actionBar, @NonNull Guideline bottomGuideline,
      @NonNull ConstraintLayout containersList, @NonNull Guideline leftGuideline,
      @NonNull HostSelectionPathBinding pathForGroups, @NonNull RecyclerView recyclerView,
      @NonNull Guideline rightGuideline, @NonNull Guideline topGuideline) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.bottomGuideline = bottomGuideline;
    this.containersList = containersList;
    this.leftGuideline = leftGuideline;
    this.pathForGroups = pathForGroups;
    this.recyclerView = recyclerView;
    this.rightGuideline = rightGuideline;
    this.topGuideline = topGuideline;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PortForwardingHostSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout ID names its R class in full, because the imported R is a different class. false
    // keeps the new root as the result, so bind searches it and not the parent.
    View root = inflater.inflate(com.server.auditor.ssh.client.R.layout.port_forwarding_host_selector,
        parent, false);
    // A true attachToParent needs a non-null parent, or addView on null throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PortForwardingHostSelectorBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its ID.
    int id;
    missingId: {
      // R here is the imported com.facebook.stetho.R, so changing that import changes where this
      // ID is read from. The other IDs below name their R class in full.
      id = R.id.action_bar;
      View actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }
      // Only the presence of the included view is checked here. The nested bind handles that
      // view's own children, and any exception it throws propagates as is, bypassing the
      // missing-ID message below.
      ActionBarBinding binding_actionBar = ActionBarBinding.bind(actionBar);

      id = com.server.auditor.ssh.client.R.id.bottom_guideline;
      Guideline bottomGuideline = ViewBindings.findChildViewById(rootView, id);
      if (bottomGuideline == null) {
        break missingId;
      }

      id = com.server.auditor.ssh.client.R.id.containers_list;
      ConstraintLayout containersList = ViewBindings.findChildViewById(rootView, id);
      if (containersList == null) {
        break missingId;
      }

      id = com.server.auditor.ssh.client.R.id.left_guideline;
      Guideline leftGuideline = ViewBindings.findChildViewById(rootView, id);
      if (leftGuideline == null) {
        break missingId;
      }

      id = com.server.auditor.ssh.client.R.id.path_for_groups;
      View pathForGroups = ViewBindings.findChildViewById(rootView, id);
      if (pathForGroups == null) {
        break missingId;
      }
      // Like actionBar, the found view is stored only through its HostSelectionPathBinding
      // wrapper.
      HostSelectionPathBinding binding_pathForGroups = HostSelectionPathBinding.bind(pathForGroups);

      id = com.server.auditor.ssh.client.R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = com.server.auditor.ssh.client.R.id.right_guideline;
      Guideline rightGuideline = ViewBindings.findChildViewById(rootView, id);
      if (rightGuideline == null) {
        break missingId;
      }

      id = com.server.auditor.ssh.client.R.id.top_guideline;
      Guideline topGuideline = ViewBindings.findChildViewById(rootView, id);
      if (topGuideline == null) {
        break missingId;
      }

      // The root is cast only after every lookup succeeds, so a root of the wrong type throws
      // ClassCastException rather than the missing-view error.
      return new PortForwardingHostSelectorBinding((ConstraintLayout) rootView, binding_actionBar,
          bottomGuideline, containersList, leftGuideline, binding_pathForGroups, recyclerView,
          rightGuideline, topGuideline);
    }
    // id holds the ID that was null, e.g. a missing recycler_view gives a message ending in
    // "id/recycler_view".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
