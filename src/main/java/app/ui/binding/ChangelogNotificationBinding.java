/*
 * Binds the three views of a changelog notification to typed fields: a title, a description and an
 * indicator image. inflate creates the layout from its resource and passes the root to bind. bind
 * resolves the children in order. It either returns a binding whose fields are all non-null or
 * throws a NullPointerException naming the first id it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.server.auditor.ssh.client.R;

public final class ChangelogNotificationBinding {
  private final ConstraintLayout rootView;

  public final AppCompatTextView notificationDescription;

  public final AppCompatImageView notificationNewIndicator;

  public final AppCompatTextView notificationTitle;

  private ChangelogNotificationBinding(ConstraintLayout rootView,
      AppCompatTextView notificationDescription, AppCompatImageView notificationNewIndicator,
      AppCompatTextView notificationTitle) {
    this.rootView = rootView;
    this.notificationDescription = notificationDescription;
    this.notificationNewIndicator = notificationNewIndicator;
    this.notificationTitle = notificationTitle;
  }

  /**
   * Gives back the root the binding was made from; it is the object passed to bind, not the result
   * of a new lookup.
   */
  public ConstraintLayout getRootView() {
    return rootView;
  }

  public static ChangelogNotificationBinding bind(View rootView) {
    int id;
    // If notification_new_indicator is absent, id holds that value when the block is left, and the
    // message ends with that resource name.
    missingId: {
      id = R.id.notification_description;
      AppCompatTextView notificationDescription = ViewBindings.findChildViewById(rootView, id);
      if (notificationDescription == null) {
        break missingId;
      }

      id = R.id.notification_new_indicator;
      AppCompatImageView notificationNewIndicator = ViewBindings.findChildViewById(rootView, id);
      if (notificationNewIndicator == null) {
        break missingId;
      }

      id = R.id.notification_title;
      AppCompatTextView notificationTitle = ViewBindings.findChildViewById(rootView, id);
      if (notificationTitle == null) {
        break missingId;
      }

      return new ChangelogNotificationBinding((ConstraintLayout) rootView,
          notificationDescription, notificationNewIndicator, notificationTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static ChangelogNotificationBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The false argument makes the inflater return the layout's own root rather than parent;
    // attaching, if asked for, happens on the next lines.
    View root = inflater.inflate(R.layout.changelog_notification_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
