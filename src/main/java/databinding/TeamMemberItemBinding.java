/*
 * Binds the team member row. Its one bound view is the badge text, resolved through
 * RequiredViews.find when the binding is built. inflate() creates the row from team_member_item
 * and adds it to the parent only on request.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.server.auditor.ssh.client.R;

/** Binding of layout team_member_item: one team member, shown by the initials badge. */
public final class TeamMemberItemBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView badge;

  private TeamMemberItemBinding(@NonNull View rootView) {
    this.rootView = rootView;
    this.badge = RequiredViews.find(rootView, R.id.badge);
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TeamMemberItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent may be null only while attachToParent is false; otherwise addView is called on it.
    View root = inflater.inflate(R.layout.team_member_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new TeamMemberItemBinding(root);
  }
}
