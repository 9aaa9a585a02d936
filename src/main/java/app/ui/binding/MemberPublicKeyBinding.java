/*
 * Binds the member public key row layout: an email text, a status text and an image used for
 * sending a notification email, all under a ConstraintLayout root. inflate creates the views and
 * calls bind. bind returns a binding only when all three are found, and otherwise throws with the
 * missing id's name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.server.auditor.ssh.client.R;

public final class MemberPublicKeyBinding {
  /**
   * Cast from the View passed to bind, so the row's root must be a ConstraintLayout.
   */
  private final ConstraintLayout rootView;

  public final AppCompatTextView memberEmail;

  public final ImageView sendNotificationEmail;

  public final AppCompatTextView statusText;

  private MemberPublicKeyBinding(ConstraintLayout rootView,
      AppCompatTextView memberEmail, ImageView sendNotificationEmail,
      AppCompatTextView statusText) {
    this.rootView = rootView;
    this.memberEmail = memberEmail;
    this.sendNotificationEmail = sendNotificationEmail;
    this.statusText = statusText;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static MemberPublicKeyBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching. parent supplies layout parameters, and attaching is left to the
    // addView call when attachToParent is true.
    View root = inflater.inflate(R.layout.member_public_key_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static MemberPublicKeyBinding bind(View rootView) {
    int id;
    // id is always set before each search, so after a break it identifies the missing view.
    missingId: {
      id = R.id.member_email;
      AppCompatTextView memberEmail = ViewBindings.findChildViewById(rootView, id);
      if (memberEmail == null) {
        break missingId;
      }

      id = R.id.send_notification_email;
      // An ImageView, not a button, so any click handling for sending the email is attached by the
      // code using this binding.
      ImageView sendNotificationEmail = ViewBindings.findChildViewById(rootView, id);
      if (sendNotificationEmail == null) {
        break missingId;
      }

      id = R.id.status_text;
      AppCompatTextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      // Reached only after all three lookups succeed.
      return new MemberPublicKeyBinding((ConstraintLayout) rootView, memberEmail,
          sendNotificationEmail, statusText);
    }
    // Turns the last searched id into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
