/*
 * Holds typed references to the five child views of one invite-member row with progress, inflated
 * from invite_member_with_progress_item_layout. inflate creates the tree and passes it to bind.
 * bind requires every child and a ConstraintLayout root, and either returns a complete binding or
 * throws on the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.server.auditor.ssh.client.R;

public final class InviteMemberProgressItemBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar gridProgressView;

  @NonNull
  public final AppCompatTextView memberEmail;

  @NonNull
  public final ProgressWheel progressWheel;

  @NonNull
  public final AppCompatTextView resultMessage;

  @NonNull
  public final AppCompatImageView userImage;

  /**
   * Private, so every instance comes through bind with all five views already checked.
   */
  private InviteMemberProgressItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar gridProgressView, @NonNull AppCompatTextView memberEmail,
      @NonNull ProgressWheel progressWheel, @NonNull AppCompatTextView resultMessage,
      @NonNull AppCompatImageView userImage) {
    this.rootView = rootView;
    this.gridProgressView = gridProgressView;
    this.memberEmail = memberEmail;
    this.progressWheel = progressWheel;
    this.resultMessage = resultMessage;
    this.userImage = userImage;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InviteMemberProgressItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; with attachToParent true, parent must be
    // non-null for addView to succeed.
    View root = inflater.inflate(R.layout.invite_member_with_progress_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InviteMemberProgressItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Checks follow field order, so with both member_email and user_image absent, member_email is
    // the one reported.
    missingId: {
      id = R.id.gridProgressView;
      @NonNull
      ProgressBar gridProgressView = BindingHelpers.ViewFinder.find(rootView, R.id.gridProgressView);
      if (gridProgressView == null) {
        break missingId;
      }

      id = R.id.member_email;
      @NonNull
      AppCompatTextView memberEmail = BindingHelpers.ViewFinder.find(rootView, R.id.member_email);
      if (memberEmail == null) {
        break missingId;
      }

      id = R.id.progressWheel;
      @NonNull
      ProgressWheel progressWheel = BindingHelpers.ViewFinder.find(rootView, R.id.progressWheel);
      if (progressWheel == null) {
        break missingId;
      }

      id = R.id.result_message;
      @NonNull
      AppCompatTextView resultMessage = BindingHelpers.ViewFinder.find(rootView, R.id.result_message);
      if (resultMessage == null) {
        break missingId;
      }

      id = R.id.user_image;
      @NonNull
      AppCompatImageView userImage = BindingHelpers.ViewFinder.find(rootView, R.id.user_image);
      if (userImage == null) {
        break missingId;
      }

      // Every child was found, so the only remaining failure is a ClassCastException if the root
      // is not a ConstraintLayout.
      return new InviteMemberProgressItemBinding((ConstraintLayout) rootView, gridProgressView,
          memberEmail, progressWheel, resultMessage, userImage);
    }
    // getResourceName yields the full package:type/entry name of the id the break left in id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
