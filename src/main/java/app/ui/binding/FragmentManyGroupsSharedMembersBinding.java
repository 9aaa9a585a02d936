/*
 * Holds the two subtitles, two lists and done button of many_groups_shared_members_layout. inflate
 * creates the layout and passes its root to the private constructor, which looks up all five views
 * through RequiredViews.find. There is no separate bind method, so a binding can only come from
 * inflate.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.server.auditor.ssh.client.R;

import databinding.RequiredViews;

/** Binding of layout many_groups_shared_members_layout: the groups just shared and the members who have them. */
public final class FragmentManyGroupsSharedMembersBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView sharedGroupsSubtitle;

  @NonNull
  public final RecyclerView sharedGroupsList;

  @NonNull
  public final TextView membersSubtitle;

  @NonNull
  public final RecyclerView membersList;

  @NonNull
  public final Button doneButton;

  /**
   * Lookups run in field order, and whatever RequiredViews.find returns is stored without a check
   * here. The root keeps the plain View type, so no cast is needed.
   */
  private FragmentManyGroupsSharedMembersBinding(@NonNull View rootView) {
    this.rootView = rootView;
    this.sharedGroupsSubtitle = RequiredViews.find(rootView, R.id.shared_groups_subtitle);
    this.sharedGroupsList = RequiredViews.find(rootView, R.id.shared_groups_list);
    this.membersSubtitle = RequiredViews.find(rootView, R.id.members_subtitle);
    this.membersList = RequiredViews.find(rootView, R.id.members_list);
    this.doneButton = RequiredViews.find(rootView, R.id.done_button);
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentManyGroupsSharedMembersBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that the layout's root is returned; a true attachToParent needs a
    // non-null parent for addView.
    View root = inflater.inflate(R.layout.many_groups_shared_members_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new FragmentManyGroupsSharedMembersBinding(root);
  }
}
