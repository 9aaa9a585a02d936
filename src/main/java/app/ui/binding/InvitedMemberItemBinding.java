/*
 * Binds a list item for an invited member: an email text, a result message text and a user image
 * under a ConstraintLayout root. bind finds the three required views by id in that order and
 * throws a NullPointerException with the resource name of the first one missing. inflate builds
 * the item layout, optionally adds it to a parent, and then calls bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.server.auditor.ssh.client.R;

public final class InvitedMemberItemBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView memberEmail;

  @NonNull
  public final AppCompatTextView resultMessage;

  @NonNull
  public final AppCompatImageView userImage;

  private InvitedMemberItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView memberEmail, @NonNull AppCompatTextView resultMessage,
      @NonNull AppCompatImageView userImage) {
    this.rootView = rootView;
    this.memberEmail = memberEmail;
    this.resultMessage = resultMessage;
    this.userImage = userImage;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InvitedMemberItemBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: a null lookup breaks out with id left on that view, and the message below
    // names it; for example, a missing user_image reports the user_image resource.
    missingId: {
      id = R.id.member_email;
      AppCompatTextView memberEmail = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (memberEmail == null) {
        break missingId;
      }

      id = R.id.result_message;
      AppCompatTextView resultMessage = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (resultMessage == null) {
        break missingId;
      }

      id = R.id.user_image;
      AppCompatImageView userImage = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (userImage == null) {
        break missingId;
      }

      // The root is cast only once all three children exist, so a root of another class fails here
      // rather than at a lookup.
      return new InvitedMemberItemBinding((ConstraintLayout) rootView, memberEmail, resultMessage,
          userImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static InvitedMemberItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so that inflate returns the item root rather than parent; parent only
    // supplies layout params, and it must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.invited_member_with_role_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
