/*
 * Exposes the notifications screen's list, its pull-to-refresh container and two empty-state texts
 * from one ConstraintLayout root. inflate creates the layout and delegates to bind. bind finds the
 * four views in declaration order and constructs the binding only when all exist; a missing one
 * ends in a NullPointerException naming it. The fields are final, so one binding keeps pointing at
 * the same views for its lifetime.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import com.server.auditor.ssh.client.R;

public final class NotificationsFragmentBinding {
  /**
   * The root is the ConstraintLayout, not the SwipeRefreshLayout, which is found as a child by
   * bind.
   */
  private final ConstraintLayout rootView;

  /**
   * checkBackLaterText and youUpToDateText are separate views bound individually. Callers toggle
   * them on their own, for example when the list is empty.
   */
  public final AppCompatTextView checkBackLaterText;

  public final RecyclerView notificationsList;

  public final SwipeRefreshLayout swipeRefreshLayout;

  public final AppCompatTextView youUpToDateText;

  private NotificationsFragmentBinding(ConstraintLayout rootView,
      AppCompatTextView checkBackLaterText, RecyclerView notificationsList,
      SwipeRefreshLayout swipeRefreshLayout,
      AppCompatTextView youUpToDateText) {
    this.rootView = rootView;
    this.checkBackLaterText = checkBackLaterText;
    this.notificationsList = notificationsList;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.youUpToDateText = youUpToDateText;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static NotificationsFragmentBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach. The explicit addView below does that when requested, and
    // requires parent to be non-null in that case.
    View root = inflater.inflate(R.layout.notifications_fragment_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static NotificationsFragmentBinding bind(View rootView) {
    int id;
    // Each id assignment precedes its lookup, so a break out of this block carries the id of the
    // view that could not be found.
    missingId: {
      id = R.id.check_back_later_text;
      AppCompatTextView checkBackLaterText = ViewBindings.findChildViewById(rootView, id);
      if (checkBackLaterText == null) {
        break missingId;
      }

      id = R.id.notifications_list;
      RecyclerView notificationsList = ViewBindings.findChildViewById(rootView, id);
      if (notificationsList == null) {
        break missingId;
      }

      id = R.id.swipe_refresh_layout;
      // Found by searching the root's descendants, so the refresh container may wrap
      // notificationsList without changing how either is located.
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.you_up_to_date_text;
      AppCompatTextView youUpToDateText = ViewBindings.findChildViewById(rootView, id);
      if (youUpToDateText == null) {
        break missingId;
      }

      // All four lookups succeeded, so none of the fields passed here is null.
      return new NotificationsFragmentBinding((ConstraintLayout) rootView, checkBackLaterText,
          notificationsList, swipeRefreshLayout, youUpToDateText);
    }
    // Converts the stored id into its resource name so the exception says which view the layout
    // lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
