/*
 * Wraps the simple group sharing screen layout: title, subtitle and message texts, a learn-more
 * link, a group list inside scrollable content, a divider, and share and cancel buttons. inflate
 * turns the layout resource into views and passes the root to bind. bind resolves the nine
 * children in field order and stops at the first one not found, reporting it by resource name. A
 * successful bind returns an object whose fields all point at live views under one
 * ConstraintLayout root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.server.auditor.ssh.client.R;

public final class GroupSharingFragmentBinding {
  /**
   * Typed as ConstraintLayout because bind casts the incoming root. A differently typed root
   * throws ClassCastException only after all nine lookups succeed.
   */
  private final ConstraintLayout rootView;

  /**
   * Kept as a plain View, so any view class with this id satisfies the lookup.
   */
  public final View bottomDivider;

  public final MaterialButton cancelButton;

  public final AppCompatTextView chainHostsLearnMoreLink;

  public final RecyclerView groupListView;

  public final AppCompatTextView messageText;

  /**
   * Held alongside its contents, so callers can scroll or inspect the container directly, separate
   * from the list and texts.
   */
  public final NestedScrollView scrollContent;

  public final MaterialButton shareGroup;

  public final AppCompatTextView subtitleText;

  public final AppCompatTextView titleText;

  private GroupSharingFragmentBinding(ConstraintLayout rootView,
      View bottomDivider, MaterialButton cancelButton,
      AppCompatTextView chainHostsLearnMoreLink, RecyclerView groupListView,
      AppCompatTextView messageText, NestedScrollView scrollContent,
      MaterialButton shareGroup, AppCompatTextView subtitleText,
      AppCompatTextView titleText) {
    this.rootView = rootView;
    this.bottomDivider = bottomDivider;
    this.cancelButton = cancelButton;
    this.chainHostsLearnMoreLink = chainHostsLearnMoreLink;
    this.groupListView = groupListView;
    this.messageText = messageText;
    this.scrollContent = scrollContent;
    this.shareGroup = shareGroup;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static GroupSharingFragmentBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed to the inflater. When true, the later addView does the
    // attaching, and parent must then be non-null.
    View root = inflater.inflate(R.layout.group_sharing_simple_fragment_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static GroupSharingFragmentBinding bind(View rootView) {
    int id;
    // The labeled block acts as one early exit: any null breaks to the code after it, with id
    // still set to the view just searched for.
    missingId: {
      id = R.id.bottom_divider;
      // findChildViewById only looks below rootView, searching every child's subtree. A view
      // nested inside scrollContent is still found from here.
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      id = R.id.cancel_button;
      MaterialButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.chain_hosts_learn_more_link;
      AppCompatTextView chainHostsLearnMoreLink = ViewBindings.findChildViewById(rootView, id);
      if (chainHostsLearnMoreLink == null) {
        break missingId;
      }

      id = R.id.group_list_view;
      RecyclerView groupListView = ViewBindings.findChildViewById(rootView, id);
      if (groupListView == null) {
        break missingId;
      }

      id = R.id.message_text;
      AppCompatTextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.scroll_content;
      // If the scroll container were absent, bind would stop here and report scroll_content, even
      // when views after it in this order exist.
      NestedScrollView scrollContent = ViewBindings.findChildViewById(rootView, id);
      if (scrollContent == null) {
        break missingId;
      }

      id = R.id.share_group;
      MaterialButton shareGroup = ViewBindings.findChildViewById(rootView, id);
      if (shareGroup == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      AppCompatTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.title_text;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Every local is known to be non-null at this point, so the constructor receives a complete
      // set of views.
      return new GroupSharingFragmentBinding((ConstraintLayout) rootView, bottomDivider,
          cancelButton, chainHostsLearnMoreLink, groupListView, messageText, scrollContent,
          shareGroup, subtitleText, titleText);
    }
    // The id left by the failing step is turned into its full resource name, so the exception
    // message identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
