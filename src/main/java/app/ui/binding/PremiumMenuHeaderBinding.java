/*
 * Binds the premium menu header: a notification bell, a profile icon, title and username texts,
 * and a spacer view, all inside a ConstraintLayout. inflate creates the views and hands the root
 * to bind. bind looks up the five children in order and throws as soon as one is missing. Two of
 * the ids used are read from R classes in other packages instead of the app's own R.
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
import com.server.auditor.ssh.client.widget.NotificationBellView;

public final class PremiumMenuHeaderBinding {
  /**
   * Set from the cast View passed to bind, so the header's root must be a ConstraintLayout.
   */
  private final ConstraintLayout rootView;

  /**
   * A NotificationBellView, so the view with this id must be of that class or the assignment in
   * bind fails with a cast error.
   */
  public final NotificationBellView notificationBell;

  public final AppCompatImageView profileIconView;

  public final View spacer;

  public final AppCompatTextView title;

  public final AppCompatTextView username;

  private PremiumMenuHeaderBinding(ConstraintLayout rootView,
      NotificationBellView notificationBell, AppCompatImageView profileIconView,
      View spacer, AppCompatTextView title, AppCompatTextView username) {
    this.rootView = rootView;
    this.notificationBell = notificationBell;
    this.profileIconView = profileIconView;
    this.spacer = spacer;
    this.title = title;
    this.username = username;
  }

  public static PremiumMenuHeaderBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching. parent only provides layout parameters unless attachToParent
    // triggers the addView below.
    View root = inflater.inflate(R.layout.premium_menu_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static PremiumMenuHeaderBinding bind(View rootView) {
    int id;
    // Every step writes id first, so a break leaves the id of the missing view available to the
    // exception code.
    missingId: {
      id = R.id.notification_bell;
      NotificationBellView notificationBell = ViewBindings.findChildViewById(rootView, id);
      if (notificationBell == null) {
        break missingId;
      }

      id = R.id.profile_icon_view;
      AppCompatImageView profileIconView = ViewBindings.findChildViewById(rootView, id);
      if (profileIconView == null) {
        break missingId;
      }

      // This id constant comes from com.amazonaws.services.s3.R. The lookup and any error message
      // use whatever integer that constant holds.
      id = com.amazonaws.services.s3.R.id.spacer;
      View spacer = ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

      // The title id is taken from com.facebook.stetho.R, and is checked like every other id in
      // this method.
      id = com.facebook.stetho.R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.username;
      AppCompatTextView username = ViewBindings.findChildViewById(rootView, id);
      if (username == null) {
        break missingId;
      }

      return new PremiumMenuHeaderBinding((ConstraintLayout) rootView, notificationBell,
          profileIconView, spacer, title, username);
    }
    // Resolves the stored id to its resource name and throws, so no binding is returned with
    // missing views.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
