/*
 * Holds typed references to the views of the chaining-hosts edit layout, so callers can reach them
 * without repeated lookups. A caller either calls inflate, which inflates the layout and passes
 * the new root to bind, or calls bind on a root it already has. bind finds each required child in
 * a fixed order and passes them all to the private constructor, which stores them in final fields.
 * A missing child makes bind throw instead of returning a partly filled binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.facebook.stetho.R;
import com.google.android.material.button.MaterialButton;

public final class ChainingHostsEditBinding {
  /**
   * Root of the bound tree, kept private and exposed through getRoot. bind casts the view it is
   * given to ConstraintLayout, so a root of another type fails there with a ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A nested binding for the action bar subtree rather than the view itself. bind builds it with
   * SnippetActionBarBinding.bind on the view found under action_bar.
   */
  @NonNull
  public final SnippetActionBarBinding actionBar;

  @NonNull
  public final ConstraintLayout addHostLayout;

  @NonNull
  public final MaterialButton addHostToChainButton;

  @NonNull
  public final Guideline bottomGuideline;

  @NonNull
  public final ConstraintLayout chainEditContentLayout;

  @NonNull
  public final ConstraintLayout chainLayout;

  @NonNull
  public final MaterialButton clearButton;

  @NonNull
  public final AppCompatTextView connectionTitle;

  @NonNull
  public final ConstraintLayout finalHost;

  @NonNull
  public final AppCompatImageView finalHostIcon;

  @NonNull
  public final AppCompatTextView finalHostTextView;

  @NonNull
  public final AppCompatImageView finalItemBackground;

  @NonNull
  public final RecyclerView hostsRecyclerView;

  @NonNull
  public final Guideline leftGuideline;

  @NonNull
  public final AppCompatImageView mainArrow;

  @NonNull
  public final Guideline rightGuideline;

  @NonNull
  public final Guideline topGuideline;

  /**
   * Private, so instances come only from bind, which has already checked that every argument was
   * found. The constructor itself only stores references and checks nothing.
   */
  private ChainingHostsEditBinding(@NonNull ConstraintLayout rootView,
      @NonNull SnippetActionBarBinding actionBar, @NonNull ConstraintLayout addHostLayout,
      @NonNull MaterialButton addHostToChainButton, @NonNull Guideline bottomGuideline,
      @NonNull ConstraintLayout chainEditContentLayout, @NonNull ConstraintLayout chainLayout,
      @NonNull MaterialButton clearButton, @NonNull AppCompatTextView connectionTitle,
      @NonNull ConstraintLayout finalHost, @NonNull AppCompatImageView finalHostIcon,
      @NonNull AppCompatTextView finalHostTextView,
      @NonNull AppCompatImageView finalItemBackground, @NonNull RecyclerView hostsRecyclerView,
      @NonNull Guideline leftGuideline, @NonNull AppCompatImageView mainArrow,
      @NonNull Guideline rightGuideline, @NonNull Guideline topGuideline) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.addHostLayout = addHostLayout;
    this.addHostToChainButton = addHostToChainButton;
    this.bottomGuideline = bottomGuideline;
    this.chainEditContentLayout = chainEditContentLayout;
    this.chainLayout = chainLayout;
    this.clearButton = clearButton;
    this.connectionTitle = connectionTitle;
    this.finalHost = finalHost;
    this.finalHostIcon = finalHostIcon;
    this.finalHostTextView = finalHostTextView;
    this.finalItemBackground = finalItemBackground;
    this.hostsRecyclerView = hostsRecyclerView;
    this.leftGuideline = leftGuideline;
    this.mainArrow = mainArrow;
    this.rightGuideline = rightGuideline;
    this.topGuideline = topGuideline;
  }

  /**
   * Returns the same root that was passed to bind; this is the view to hand to whatever hosts the
   * layout.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with parent but attachToParent false, so the root still gets layout params built for
   * parent while the inflater returns the root instead of the parent. Attaching is then done by
   * hand. When attachToParent is true, parent must be non-null, because addView is called on it.
   */
  @NonNull
  public static ChainingHostsEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(com.server.auditor.ssh.client.R.layout.new_chaining_hosts_edit_fragment,
        parent, false);
    if (attachToParent) {
      // Attaching happens before bind, but bind only searches below root, so the lookups see the
      // same tree either way.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each child is found with ViewBindings.findChildViewById, which searches below rootView but
   * does not match rootView itself, and the lookups stop at the first one not found. For example,
   * if every view up to clear_button is present but connection_title is absent, id holds
   * connection_title's id at the break and the message names that resource.
   */
  @NonNull
  public static ChainingHostsEditBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // id is set before each lookup so that, after any break, it still holds the id that failed.
      id = R.id.action_bar;
      View actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }
      // The nested binding is created as soon as its view is found, so anything it throws
      // propagates before any later id is checked.
      SnippetActionBarBinding binding_actionBar = SnippetActionBarBinding.bind(actionBar);

      id = com.server.auditor.ssh.client.R.id.add_host_layout;
      ConstraintLayout addHostLayout = ViewBindings.findChildViewById(rootView, id);
      if (addHostLayout == null) {
        break missingId;
      }

      id = com.server.auditor.ssh.client.R.id.add_host_to_chain_button;
      MaterialButton addHostToChainButton = ViewBindings.findChildViewById(rootView, id);
      if (addHostToChainButton == null) {
        break missingId;
      }

      id = com.server.auditor.ssh.client.R.id.bottom_guideline;
      Guideline bottomGuideline = ViewBindings.findChildViewById(rootView, id);
      if (bottomGuideline == null) {
        break missingId;
      }

      id = com.server.auditor.ssh.client.R.id.chain_edit_content_layout;
      ConstraintLayout chainEditContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (chainEditContentLayout == null) {
        break missingId;
      }

      id = com.server.auditor.ssh.client.R.id.chain_layout;
      ConstraintLayout chainLayout = ViewBindings.findChildViewById(rootView, id);
      if (chainLayout == null) {
        break missingId;
      }

      id = com.server.auditor.ssh.client.R.id.clear_button;
      MaterialButton clearButton = ViewBindings.findChildViewById(rootView, id);
      if (clearButton == null) {
        break missingId;
      }

      id = com.server.auditor.ssh.client.R.id.connection_title;
      AppCompatTextView connectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (connectionTitle == null) {
        break missingId;
      }

      id = com.server.auditor.ssh.client.R.id.finalHost;
      ConstraintLayout finalHost = ViewBindings.findChildViewById(rootView, id);
      if (finalHost == null) {
        break missingId;
      }

      id = com.server.auditor.ssh.client.R.id.final_host_icon;
      AppCompatImageView finalHostIcon = ViewBindings.findChildViewById(rootView, id);
      if (finalHostIcon == null) {
        break missingId;
      }

      id = com.server.auditor.ssh.client.R.id.finalHostTextView;
      AppCompatTextView finalHostTextView = ViewBindings.findChildViewById(rootView, id);
      if (finalHostTextView == null) {
        break missingId;
      }

      id = com.server.auditor.ssh.client.R.id.final_item_background;
      AppCompatImageView finalItemBackground = ViewBindings.findChildViewById(rootView, id);
      if (finalItemBackground == null) {
        break missingId;
      }

      id = com.server.auditor.ssh.client.R.id.hosts_recycler_view;
      RecyclerView hostsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (hostsRecyclerView == null) {
        break missingId;
      }

      id = com.server.auditor.ssh.client.R.id.left_guideline;
      Guideline leftGuideline = ViewBindings.findChildViewById(rootView, id);
      if (leftGuideline == null) {
        break missingId;
      }

      id = com.server.auditor.ssh.client.R.id.main_arrow;
      AppCompatImageView mainArrow = ViewBindings.findChildViewById(rootView, id);
      if (mainArrow == null) {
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

      // Reached only when every lookup succeeded. The root cast comes last, so a missing child is
      // reported before a root of the wrong type.
      return new ChainingHostsEditBinding((ConstraintLayout) rootView, binding_actionBar,
          addHostLayout, addHostToChainButton, bottomGuideline, chainEditContentLayout, chainLayout,
          clearButton, connectionTitle, finalHost, finalHostIcon, finalHostTextView, finalItemBackground,
          hostsRecyclerView, leftGuideline, mainArrow, rightGuideline, topGuideline);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message. The
    // method throws here instead of returning null, which keeps the NonNull contract on bind.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
