/*
 * Gives typed access to six views of move_chain_hosts_success_fragment_layout: title and subtitle
 * texts, a group list, a nested scroll container, a divider and a done button. inflate builds the
 * view tree from that layout and passes its root to bind. bind finds each child by id and
 * constructs the binding, or throws a NullPointerException naming the first missing id. The root
 * stays private and is read back through getRoot.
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

import app.ui.binding.ViewFinder;

public final class MoveChainHostsSuccessBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View bottomDivider;

  @NonNull
  public final MaterialButton doneButton;

  @NonNull
  public final RecyclerView groupListView;

  @NonNull
  public final NestedScrollView scrollContent;

  @NonNull
  public final AppCompatTextView subtitleText;

  @NonNull
  public final AppCompatTextView titleText;

  private MoveChainHostsSuccessBinding(@NonNull ConstraintLayout rootView,
      @NonNull View bottomDivider, @NonNull MaterialButton doneButton,
      @NonNull RecyclerView groupListView, @NonNull NestedScrollView scrollContent,
      @NonNull AppCompatTextView subtitleText, @NonNull AppCompatTextView titleText) {
    this.rootView = rootView;
    this.bottomDivider = bottomDivider;
    this.doneButton = doneButton;
    this.groupListView = groupListView;
    this.scrollContent = scrollContent;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MoveChainHostsSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false lets parent supply layout parameters without adding the
    // view. The add is done explicitly below, so bind always receives the inflated root itself
    // rather than the parent.
    View root = inflater.inflate(R.layout.move_chain_hosts_success_fragment_layout, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MoveChainHostsSuccessBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Each null lookup breaks here to the throw, with id holding that view's id. So a layout
    // lacking both scroll_content and title_text reports scroll_content, the earlier of the two.
    missingId: {
      id = R.id.bottom_divider;
      View bottomDivider = ViewFinder.find(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      id = R.id.done_button;
      MaterialButton doneButton = (MaterialButton) ViewFinder.find(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      id = R.id.group_list_view;
      RecyclerView groupListView = (RecyclerView) ViewFinder.find(rootView, id);
      if (groupListView == null) {
        break missingId;
      }

      id = R.id.scroll_content;
      NestedScrollView scrollContent = (NestedScrollView) ViewFinder.find(rootView, id);
      if (scrollContent == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      AppCompatTextView subtitleText = (AppCompatTextView) ViewFinder.find(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.title_text;
      AppCompatTextView titleText = (AppCompatTextView) ViewFinder.find(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new MoveChainHostsSuccessBinding((ConstraintLayout) rootView, bottomDivider,
          doneButton, groupListView, scrollContent, subtitleText, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
