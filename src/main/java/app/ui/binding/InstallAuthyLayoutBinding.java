/*
 * Holds typed references to the views of the install_authy_layout, including a nested
 * ActionBarBinding for an included action bar. bind splits the children into required views and
 * optional ones. A missing required view throws a NullPointerException naming its id. An optional
 * view is stored as found, possibly null.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;

import com.facebook.stetho.R;
import com.google.android.material.button.MaterialButton;


public final class InstallAuthyLayoutBinding {
  /**
   * Kept as a plain View, so bind does not cast the root to any particular layout type.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ActionBarBinding actionBar;

  @NonNull
  public final MaterialButton approveButton;

  @NonNull
  public final AppCompatImageView authyIcon;

  @NonNull
  public final AppCompatTextView authyInstructionLink;

  /**
   * This field and the five after it may be null, so callers must check them before use.
   */
  @Nullable
  public final Guideline bottomGuideline;

  @Nullable
  public final CardView contentCard;

  @Nullable
  public final Guideline leftGuideline;

  @Nullable
  public final Guideline rightGuideline;

  @Nullable
  public final NestedScrollView scrollView;

  @Nullable
  public final Guideline topGuideline;

  @NonNull
  public final AppCompatTextView twoAuthInfoNote;

  /**
   * Private, so instances come only from bind, after every required view has been found.
   */
  private InstallAuthyLayoutBinding(@NonNull View rootView, @NonNull ActionBarBinding actionBar,
      @NonNull MaterialButton approveButton, @NonNull AppCompatImageView authyIcon,
      @NonNull AppCompatTextView authyInstructionLink, @Nullable Guideline bottomGuideline,
      @Nullable CardView contentCard, @Nullable Guideline leftGuideline,
      @Nullable Guideline rightGuideline, @Nullable NestedScrollView scrollView,
      @Nullable Guideline topGuideline, @NonNull AppCompatTextView twoAuthInfoNote) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.approveButton = approveButton;
    this.authyIcon = authyIcon;
    this.authyInstructionLink = authyInstructionLink;
    this.bottomGuideline = bottomGuideline;
    this.contentCard = contentCard;
    this.leftGuideline = leftGuideline;
    this.rightGuideline = rightGuideline;
    this.scrollView = scrollView;
    this.topGuideline = topGuideline;
    this.twoAuthInfoNote = twoAuthInfoNote;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static InstallAuthyLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout and most ids are read through the fully qualified app R class, while action_bar
    // below is read through the R class imported at the top. As elsewhere, attachToParent true
    // needs a non-null parent or addView throws.
    View root = inflater.inflate(com.server.auditor.ssh.client.R.layout.install_authy_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InstallAuthyLayoutBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    missingId: {
      // The action bar is an included layout. Its root is found here, and ActionBarBinding.bind
      // resolves its own children.
      id = R.id.action_bar;
      View actionBar = ViewBindings.findChildViewById(rootView, R.id.action_bar);
      if (actionBar == null) {
        break missingId;
      }
      // This runs before the remaining lookups, so the included layout is bound even when a later
      // required view turns out to be missing.
      ActionBarBinding binding_actionBar = ActionBarBinding.bind(actionBar);

      id = com.server.auditor.ssh.client.R.id.approve_button;
      MaterialButton approveButton = ViewBindings.findChildViewById(rootView, com.server.auditor.ssh.client.R.id.approve_button);
      if (approveButton == null) {
        break missingId;
      }

      id = com.server.auditor.ssh.client.R.id.authy_icon;
      AppCompatImageView authyIcon = ViewBindings.findChildViewById(rootView, com.server.auditor.ssh.client.R.id.authy_icon);
      if (authyIcon == null) {
        break missingId;
      }

      id = com.server.auditor.ssh.client.R.id.authy_instruction_link;
      AppCompatTextView authyInstructionLink = ViewBindings.findChildViewById(rootView, com.server.auditor.ssh.client.R.id.authy_instruction_link);
      if (authyInstructionLink == null) {
        break missingId;
      }

      // These views are not present in every layout variant, so they may be null.
      Guideline bottomGuideline = ViewBindings.findChildViewById(rootView, com.server.auditor.ssh.client.R.id.bottom_guideline);

      // These lookups record no id and have no null check, so they can never trigger the
      // exception. id keeps the instruction link's value until two_auth_info_note replaces it.
      CardView contentCard = ViewBindings.findChildViewById(rootView, com.server.auditor.ssh.client.R.id.content_card);

      Guideline leftGuideline = ViewBindings.findChildViewById(rootView, com.server.auditor.ssh.client.R.id.left_guideline);

      Guideline rightGuideline = ViewBindings.findChildViewById(rootView, com.server.auditor.ssh.client.R.id.right_guideline);

      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, com.server.auditor.ssh.client.R.id.scroll_view);

      Guideline topGuideline = ViewBindings.findChildViewById(rootView, com.server.auditor.ssh.client.R.id.top_guideline);

      // The last required view is checked after the optional ones. The order only affects which id
      // the message names.
      id = com.server.auditor.ssh.client.R.id.two_auth_info_note;
      AppCompatTextView twoAuthInfoNote = ViewBindings.findChildViewById(rootView, com.server.auditor.ssh.client.R.id.two_auth_info_note);
      if (twoAuthInfoNote == null) {
        break missingId;
      }

      // The optional views are passed on whether or not they were found, so any of the six may be
      // null in the built binding.
      return new InstallAuthyLayoutBinding(rootView, binding_actionBar, approveButton, authyIcon,
          authyInstructionLink, bottomGuideline, contentCard, leftGuideline, rightGuideline,
          scrollView, topGuideline, twoAuthInfoNote);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
