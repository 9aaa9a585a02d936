/*
 * Binds the no_account_menu_header layout's notification bell and spacer to final fields. inflate
 * builds the tree without attaching it, optionally adds it to the parent, and calls bind. bind
 * looks up both ids in order and throws a NullPointerException naming the first missing one;
 * otherwise it casts the root to ConstraintLayout and builds the binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.widget.NotificationBellView;

import app.ui.binding.ViewFinder;

public final class NoAccountMenuHeaderBinding {
  private final ConstraintLayout rootView;

  public final NotificationBellView notificationBell;

  /**
   * Bound as a plain View, so no cast can fail for it; only its absence makes bind throw.
   */
  public final View spacer;

  private NoAccountMenuHeaderBinding(ConstraintLayout rootView,
      NotificationBellView notificationBell, View spacer) {
    this.rootView = rootView;
    this.notificationBell = notificationBell;
    this.spacer = spacer;
  }

  /**
   * attachToParent true requires a non-null parent because parent.addView is then called directly.
   */
  public static NoAccountMenuHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View view = inflater.inflate(R.layout.no_account_menu_header, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  /**
   * If notification_bell is missing, the spacer is never looked up and the message names the bell;
   * if only the spacer is missing, id holds the spacer id when the block is left.
   */
  public static NoAccountMenuHeaderBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.notification_bell;
      NotificationBellView notificationBell = (NotificationBellView) ViewFinder.findView(rootView, id);
      if (notificationBell == null) {
        break missingId;
      }

      id = com.amazonaws.services.s3.R.id.spacer;
      View spacer = ViewFinder.findView(rootView, id);
      if (spacer == null) {
        break missingId;
      }

      // The root cast comes after both lookups, so a root of another class fails with
      // ClassCastException rather than the missing-view exception.
      return new NoAccountMenuHeaderBinding((ConstraintLayout) rootView, notificationBell, spacer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
