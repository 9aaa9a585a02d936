/*
 * Gives typed access to the eight child views of an action_item row. inflate creates the row and
 * passes its root to bind. bind looks up each view by id in a fixed order and either returns a
 * complete binding or throws, so an instance never holds a missing view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.widget.LinearLayout;
import android.widget.TextView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.server.auditor.ssh.client.widget.ProgressButton;
import androidx.viewbinding.ViewBindings;

import com.server.auditor.ssh.client.R;

/**
 * Handles to action_item, the row of a notification with an action button and the sender's avatar.
 */
public final class ActionItemBinding {
  /**
   * bind casts the root to LinearLayout, so the layout's top element must be one; otherwise
   * ClassCastException is thrown after every lookup has passed.
   */
  private final LinearLayout rootView;

  public final SimpleDraweeView avatar;
  public final TextView avatarLetter;
  public final TextView title;
  public final TextView description;
  public final TextView subtitle;
  public final TextView time;
  public final View notificationNewIndicator;
  public final ProgressButton completeButton;

  /**
   * Private, so instances come only from bind, which has already null-checked every argument.
   */
  private ActionItemBinding(LinearLayout rootView, SimpleDraweeView avatar, TextView avatarLetter, TextView title, TextView description, TextView subtitle, TextView time, View notificationNewIndicator, ProgressButton completeButton) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.avatarLetter = avatarLetter;
    this.title = title;
    this.description = description;
    this.subtitle = subtitle;
    this.time = time;
    this.notificationNewIndicator = notificationNewIndicator;
    this.completeButton = completeButton;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActionItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflated row itself as the return value rather than the parent,
    // while a non-null parent still supplies layout params; attaching is done by hand below.
    View root = inflater.inflate(R.layout.action_item, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent, since addView is called on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActionItemBinding bind(View rootView) {
    int id;
    // Each step writes its id before searching, and a null result breaks out of this labeled
    // block, so the code after it sees the first missing id. If avatar and avatar_letter are found
    // but title is not, id holds R.id.title and the message names title.
    missingId: {
      id = R.id.avatar;
      SimpleDraweeView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.avatar_letter;
      TextView avatarLetter = ViewBindings.findChildViewById(rootView, id);
      if (avatarLetter == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      id = R.id.notification_new_indicator;
      View notificationNewIndicator = ViewBindings.findChildViewById(rootView, id);
      if (notificationNewIndicator == null) {
        break missingId;
      }

      id = R.id.complete_button;
      ProgressButton completeButton = ViewBindings.findChildViewById(rootView, id);
      if (completeButton == null) {
        break missingId;
      }

      return new ActionItemBinding((LinearLayout) rootView, avatar, avatarLetter, title, description, subtitle, time, notificationNewIndicator, completeButton);
    }
    // getResourceName turns the numeric id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
