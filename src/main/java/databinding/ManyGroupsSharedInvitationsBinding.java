/*
 * Wraps the many_groups_shared_invitations layout as typed fields: the shared-groups count and
 * list, the seats text, the invite form and the members list. inflate builds the tree detached and
 * adds it to the parent only when asked. The constructor resolves all eight fields through
 * RequiredViews.find.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.server.auditor.ssh.client.R;

/** Binding of layout many_groups_shared_invitations: the groups just shared, the team's seats and the colleagues invited to them. */
public final class ManyGroupsSharedInvitationsBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView sharedGroupsCount;

  @NonNull
  public final RecyclerView sharedGroupsList;

  @NonNull
  public final TextView seatsText;

  @NonNull
  public final EditText emailField;

  @NonNull
  public final Spinner roleSpinner;

  @NonNull
  public final Button inviteButton;

  @NonNull
  public final RecyclerView membersList;

  @NonNull
  public final Button cancelButton;

  /**
   * Lookups run against rootView in field order, one per id; the two RecyclerView fields use
   * different ids, shared_groups_list and members_list, so each list gets its own view.
   */
  private ManyGroupsSharedInvitationsBinding(@NonNull View rootView) {
    this.rootView = rootView;
    this.sharedGroupsCount = RequiredViews.find(rootView, R.id.shared_groups_count);
    this.sharedGroupsList = RequiredViews.find(rootView, R.id.shared_groups_list);
    this.seatsText = RequiredViews.find(rootView, R.id.seats_text);
    this.emailField = RequiredViews.find(rootView, R.id.email_field);
    this.roleSpinner = RequiredViews.find(rootView, R.id.role_spinner);
    this.inviteButton = RequiredViews.find(rootView, R.id.invite_button);
    this.membersList = RequiredViews.find(rootView, R.id.members_list);
    this.cancelButton = RequiredViews.find(rootView, R.id.cancel_button);
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ManyGroupsSharedInvitationsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent false keeps the returned view as this layout's root; it is added to parent
    // only afterwards, and that requires parent to be non-null.
    View root = inflater.inflate(R.layout.many_groups_shared_invitations, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new ManyGroupsSharedInvitationsBinding(root);
  }
}
