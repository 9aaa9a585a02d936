/*
 * Binds the move-hosts-and-share screen: two RecyclerViews, two buttons, several message and title
 * texts, a scroll container and a divider, all found under a ConstraintLayout root. inflate
 * creates the tree from group_sharing_move_hosts_fragment_layout without attaching it, optionally
 * adds it to parent, then delegates to bind. bind resolves ten required IDs in a fixed order. It
 * either returns a binding holding every one or throws a NullPointerException that names the first
 * ID it could not find. All fields are final and assigned once by the private constructor, so a
 * binding never changes which views it points at.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.server.auditor.ssh.client.R;

public final class GroupSharingMoveHostsBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Kept as a plain View because bind performs no cast for this lookup, so any view type with this
   * ID is accepted.
   */
  @NonNull
  public final View bottomDivider;

  @NonNull
  public final MaterialButton cancelButton;

  @NonNull
  public final RecyclerView groupListView;

  @NonNull
  public final RecyclerView hostsListView;

  @NonNull
  public final MaterialButton moveAndShareButton;

  @NonNull
  public final AppCompatTextView moveChainHostsMessageView;

  @NonNull
  public final NestedScrollView scrollContent;

  @NonNull
  public final AppCompatTextView shareMessageView;

  @NonNull
  public final AppCompatTextView subtitleText;

  @NonNull
  public final AppCompatTextView titleText;

  private GroupSharingMoveHostsBinding(@NonNull ConstraintLayout rootView,
      @NonNull View bottomDivider, @NonNull MaterialButton cancelButton,
      @NonNull RecyclerView groupListView, @NonNull RecyclerView hostsListView,
      @NonNull MaterialButton moveAndShareButton,
      @NonNull AppCompatTextView moveChainHostsMessageView,
      @NonNull NestedScrollView scrollContent, @NonNull AppCompatTextView shareMessageView,
      @NonNull AppCompatTextView subtitleText, @NonNull AppCompatTextView titleText) {
    this.rootView = rootView;
    this.bottomDivider = bottomDivider;
    this.cancelButton = cancelButton;
    this.groupListView = groupListView;
    this.hostsListView = hostsListView;
    this.moveAndShareButton = moveAndShareButton;
    this.moveChainHostsMessageView = moveChainHostsMessageView;
    this.scrollContent = scrollContent;
    this.shareMessageView = shareMessageView;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GroupSharingMoveHostsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument stays false so attaching happens only through the addView call below.
    // parent must be non-null when attachToParent is true, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.group_sharing_move_hosts_fragment_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GroupSharingMoveHostsBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      // Each ID is stored in id before its lookup so that a break reports the right name. Checks
      // run from bottom_divider to title_text, so if both cancel_button and title_text are
      // missing, the message names cancel_button as a full package:type/entry resource name from
      // getResourceName.
      id = R.id.bottom_divider;
      View bottomDivider = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.bottom_divider);
      if (bottomDivider == null) {
        break missingId;
      }

      id = R.id.cancel_button;
      MaterialButton cancelButton = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.cancel_button);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.group_list_view;
      RecyclerView groupListView = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.group_list_view);
      if (groupListView == null) {
        break missingId;
      }

      id = R.id.hosts_list_view;
      RecyclerView hostsListView = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.hosts_list_view);
      if (hostsListView == null) {
        break missingId;
      }

      id = R.id.move_and_share_button;
      MaterialButton moveAndShareButton = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.move_and_share_button);
      if (moveAndShareButton == null) {
        break missingId;
      }

      id = R.id.move_chain_hosts_message_view;
      AppCompatTextView moveChainHostsMessageView = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.move_chain_hosts_message_view);
      if (moveChainHostsMessageView == null) {
        break missingId;
      }

      id = R.id.scroll_content;
      NestedScrollView scrollContent = (NestedScrollView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.scroll_content);
      if (scrollContent == null) {
        break missingId;
      }

      id = R.id.share_message_view;
      AppCompatTextView shareMessageView = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.share_message_view);
      if (shareMessageView == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      AppCompatTextView subtitleText = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.subtitle_text);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.title_text;
      AppCompatTextView titleText = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.title_text);
      if (titleText == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only here, after all ten children are found. A root
      // of another type therefore gets past every lookup and then fails with ClassCastException.
      return new GroupSharingMoveHostsBinding((ConstraintLayout) rootView, bottomDivider,
          cancelButton, groupListView, hostsListView, moveAndShareButton, moveChainHostsMessageView,
          scrollContent, shareMessageView, subtitleText, titleText);
    }
    // Reached only by a break, when id still holds the ID whose lookup returned null;
    // getResourceName turns it into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
