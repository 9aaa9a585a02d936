/*
 * Wraps the groups_successfully_shared layout as typed fields: texts, the list of shared groups
 * and two buttons. inflate builds the tree detached and adds it to the parent only when asked. The
 * constructor resolves all six fields through RequiredViews.find.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.server.auditor.ssh.client.R;

/** Binding of layout groups_successfully_shared: the groups just shared with the team and what comes next. */
public final class GroupsSuccessfullySharedBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final RecyclerView groupsRecycler;

  @NonNull
  public final TextView addHostsText;

  @NonNull
  public final Button primaryButton;

  @NonNull
  public final Button neutralButton;

  /**
   * Each field comes from one lookup by id under rootView, in field order; an id changed in the
   * layout must be changed here too.
   */
  private GroupsSuccessfullySharedBinding(@NonNull View rootView) {
    this.rootView = rootView;
    this.titleText = RequiredViews.find(rootView, R.id.title_text);
    this.descriptionText = RequiredViews.find(rootView, R.id.description_text);
    this.groupsRecycler = RequiredViews.find(rootView, R.id.groups_recycler);
    this.addHostsText = RequiredViews.find(rootView, R.id.add_hosts_text);
    this.primaryButton = RequiredViews.find(rootView, R.id.primary_button);
    this.neutralButton = RequiredViews.find(rootView, R.id.neutral_button);
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static GroupsSuccessfullySharedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent false keeps the returned view as the layout's root; adding it by hand
    // afterwards requires a non-null parent.
    View root = inflater.inflate(R.layout.groups_successfully_shared, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new GroupsSuccessfullySharedBinding(root);
  }
}
