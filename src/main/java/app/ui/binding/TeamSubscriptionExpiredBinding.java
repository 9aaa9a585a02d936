/*
 * Binds the screen shown when a team subscription has expired. All of its children are required
 * under a ConstraintLayout root: an action button, a bottom panel and its barrier, a logout
 * button, a title and a message. bind looks them up by id in that order and throws a
 * NullPointerException naming the first id it cannot find. The one-argument inflate delegates with
 * no parent. The three-argument one inflates detached, optionally adds the view to parent, and
 * then binds it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.server.auditor.ssh.client.R;

public final class TeamSubscriptionExpiredBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton actionButton;

  @NonNull
  public final View bottomPanel;

  /**
   * Plain View with no cast, like bottomPanel, so only the presence of a view with this id is
   * checked.
   */
  @NonNull
  public final View bottomPanelBarrier;

  @NonNull
  public final MaterialButton logoutButton;

  /**
   * Cast to TextView, so any TextView subclass carrying this id is accepted.
   */
  @NonNull
  public final TextView screenTitle;

  @NonNull
  public final TextView teamSubscriptionExpiredMessage;

  private TeamSubscriptionExpiredBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton actionButton, @NonNull View bottomPanel,
      @NonNull View bottomPanelBarrier, @NonNull MaterialButton logoutButton,
      @NonNull TextView screenTitle, @NonNull TextView teamSubscriptionExpiredMessage) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.bottomPanel = bottomPanel;
    this.bottomPanelBarrier = bottomPanelBarrier;
    this.logoutButton = logoutButton;
    this.screenTitle = screenTitle;
    this.teamSubscriptionExpiredMessage = teamSubscriptionExpiredMessage;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TeamSubscriptionExpiredBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: a null lookup breaks out with id still set to that view, and the throw below
    // reports it by resource name.
    missingId: {
      id = R.id.action_button;
      MaterialButton actionButton = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.bottom_panel;
      View bottomPanel = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (bottomPanel == null) {
        break missingId;
      }

      id = R.id.bottom_panel_barrier;
      View bottomPanelBarrier = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (bottomPanelBarrier == null) {
        break missingId;
      }

      id = R.id.logout_button;
      MaterialButton logoutButton = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (logoutButton == null) {
        break missingId;
      }

      id = R.id.screen_title;
      TextView screenTitle = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (screenTitle == null) {
        break missingId;
      }

      id = R.id.team_subscription_expired_message;
      TextView teamSubscriptionExpiredMessage = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (teamSubscriptionExpiredMessage == null) {
        break missingId;
      }

      // The root is cast after all six lookups succeed, so a root of another class fails here with
      // ClassCastException.
      return new TeamSubscriptionExpiredBinding((ConstraintLayout) rootView, actionButton,
          bottomPanel, bottomPanelBarrier, logoutButton, screenTitle,
          teamSubscriptionExpiredMessage);
    }
    // Turns the int id into its resource name; for example, an absent logout_button is reported by
    // the logout_button resource once the three lookups before it have passed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static TeamSubscriptionExpiredBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and false give a root with no parent and no layout params taken from one, ready
    // to be set as content or added later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TeamSubscriptionExpiredBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach false makes inflate return the layout's own root, which bind needs, while parent
    // still supplies layout params.
    View root = inflater.inflate(R.layout.team_subscription_expired_activity_layout, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
