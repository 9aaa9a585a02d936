/*
 * Binds the views of the change-password layout, which contains two nested sections. The action
 * bar and the passphrase strength section are each found by id, passed to their own binding's
 * bind, and stored as those bindings rather than as raw views. bind treats the buttons, inputs and
 * nested sections as required and throws a NullPointerException naming the first one missing. The
 * guidelines, card and scroll view are optional and are stored as null when absent. inflate builds
 * the layout and then calls bind, so both routes yield the same kind of object, whose root getRoot
 * returns as a plain View.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.server.auditor.ssh.client.R;

public final class ChangePasswordBinding {
  @NonNull
  private final View rootView;

  /**
   * Nested binding over the action bar view rather than the view itself; the bar's children are
   * reached through its fields.
   */
  @NonNull
  public final ActionBarBinding actionBar;

  @Nullable
  public final Guideline bottomGuideline;

  @NonNull
  public final MaterialButton changePasswordButton;

  @Nullable
  public final CardView contentCard;

  @Nullable
  public final Guideline leftGuideline;

  @NonNull
  public final MaterialEditText newPassword;

  @NonNull
  public final TextInputLayout newPasswordLayout;

  @NonNull
  public final MaterialEditText oldPassword;

  @NonNull
  public final TextInputLayout oldPasswordLayout;

  /**
   * Holds the PassphraseStrengthBinding built from passphrase_strength_section, not the raw view.
   */
  @NonNull
  public final PassphraseStrengthBinding passphraseStrengthSection;

  @Nullable
  public final Guideline rightGuideline;

  @Nullable
  public final NestedScrollView scrollView;

  @Nullable
  public final Guideline topGuideline;

  private ChangePasswordBinding(@NonNull View rootView, @NonNull ActionBarBinding actionBar,
      @Nullable Guideline bottomGuideline, @NonNull MaterialButton changePasswordButton,
      @Nullable CardView contentCard, @Nullable Guideline leftGuideline,
      @NonNull MaterialEditText newPassword, @NonNull TextInputLayout newPasswordLayout,
      @NonNull MaterialEditText oldPassword, @NonNull TextInputLayout oldPasswordLayout,
      @NonNull PassphraseStrengthBinding passphraseStrengthSection,
      @Nullable Guideline rightGuideline, @Nullable NestedScrollView scrollView,
      @Nullable Guideline topGuideline) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.bottomGuideline = bottomGuideline;
    this.changePasswordButton = changePasswordButton;
    this.contentCard = contentCard;
    this.leftGuideline = leftGuideline;
    this.newPassword = newPassword;
    this.newPasswordLayout = newPasswordLayout;
    this.oldPassword = oldPassword;
    this.oldPasswordLayout = oldPasswordLayout;
    this.passphraseStrengthSection = passphraseStrengthSection;
    this.rightGuideline = rightGuideline;
    this.scrollView = scrollView;
    this.topGuideline = topGuideline;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ChangePasswordBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: a failed required lookup breaks out to the throw below, and success returns
    // from inside.
    missingId: {
      // The action bar id is read from the Stetho library's R class, and the view found under it
      // is handed to ActionBarBinding.bind below.
      id = com.facebook.stetho.R.id.action_bar;
      View actionBar = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }
      // This nested bind runs before the remaining lookups, so anything it throws propagates out
      // of this method before the other required views are checked.
      ActionBarBinding binding_actionBar = ActionBarBinding.bind(actionBar);

      // Optional view: may be absent, so it is not required.
      Guideline bottomGuideline = (Guideline) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.bottom_guideline);

      // id is reassigned only before required lookups, while optional ones pass their id inline;
      // id therefore always holds the last required id, and the error message never names an
      // optional view.
      id = R.id.change_password_button;
      MaterialButton changePasswordButton = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (changePasswordButton == null) {
        break missingId;
      }

      // Optional views: may be absent, so they are not required.
      CardView contentCard = (CardView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.content_card);
      Guideline leftGuideline = (Guideline) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.left_guideline);

      id = R.id.new_password;
      MaterialEditText newPassword = (MaterialEditText) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (newPassword == null) {
        break missingId;
      }

      id = R.id.new_password_layout;
      TextInputLayout newPasswordLayout = (TextInputLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (newPasswordLayout == null) {
        break missingId;
      }

      id = R.id.old_password;
      MaterialEditText oldPassword = (MaterialEditText) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (oldPassword == null) {
        break missingId;
      }

      id = R.id.old_password_layout;
      TextInputLayout oldPasswordLayout = (TextInputLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (oldPasswordLayout == null) {
        break missingId;
      }

      id = R.id.passphrase_strength_section;
      View passphraseStrengthSection = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (passphraseStrengthSection == null) {
        break missingId;
      }
      // As with the action bar, the found view is wrapped by its own binding before the optional
      // lookups that follow run.
      PassphraseStrengthBinding binding_passphraseStrengthSection = PassphraseStrengthBinding.bind(passphraseStrengthSection);

      // Optional views: may be absent, so they are not required.
      Guideline rightGuideline = (Guideline) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.right_guideline);
      NestedScrollView scrollView = (NestedScrollView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.scroll_view);
      Guideline topGuideline = (Guideline) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.top_guideline);

      // rootView goes in uncast, so no particular root class is demanded, unlike the bindings in
      // this package whose roots are cast to ConstraintLayout.
      return new ChangePasswordBinding(rootView, binding_actionBar, bottomGuideline,
          changePasswordButton, contentCard, leftGuideline, newPassword, newPasswordLayout,
          oldPassword, oldPasswordLayout, binding_passphraseStrengthSection, rightGuideline,
          scrollView, topGuideline);
    }
    // Reached only through a break, with id naming the required view that was absent; for example,
    // a missing old_password_layout yields a message ending in its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ChangePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is false here, so inflate returns the layout's own root rather than parent,
    // while parent still supplies layout params; the view is added by hand below when asked.
    View root = inflater.inflate(R.layout.change_password, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind receives the layout's root whether or not it was attached, so the same lookups and the
    // same missing-view error apply on both paths.
    return bind(root);
  }
}
