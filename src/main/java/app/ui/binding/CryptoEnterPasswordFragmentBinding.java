/*
 * Binds a password-entry screen: a ConstraintLayout root whose twelve required children include a
 * password field and its input layout, three buttons, four text views, a progress bar, a scroll
 * view and a divider. Callers either inflate the layout, which forwards the new root to bind, or
 * call bind on an existing view. bind resolves every child by ID and stops at the first one
 * absent, throwing NullPointerException with that ID's resource name. The resulting fields are
 * final and are set only once, in the private constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.server.auditor.ssh.client.R;

public final class CryptoEnterPasswordFragmentBinding {
  /**
   * Returned by getRoot(). It is not exposed as a public field, because no child of this layout is
   * the root itself.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView backButton;

  @NonNull
  public final View bottomDivider;

  @NonNull
  public final MaterialButton continueButton;

  @NonNull
  public final MaterialEditText enterPasswordField;

  @NonNull
  public final TextInputLayout enterPasswordLayout;

  @NonNull
  public final AppCompatTextView errorText;

  @NonNull
  public final MaterialButton forgotPasswordButton;

  @NonNull
  public final AppCompatTextView message;

  @NonNull
  public final AppCompatTextView progressStatus;

  @NonNull
  public final ProgressBar progressView;

  @NonNull
  public final ScrollView scrollContent;

  @NonNull
  public final AppCompatTextView title;

  /**
   * All twelve views are positional. Four are AppCompatTextView and two are MaterialButton, so
   * swapping arguments in bind would still compile but would bind the wrong widget.
   */
  private CryptoEnterPasswordFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView backButton, @NonNull View bottomDivider,
      @NonNull MaterialButton continueButton, @NonNull MaterialEditText enterPasswordField,
      @NonNull TextInputLayout enterPasswordLayout, @NonNull AppCompatTextView errorText,
      @NonNull MaterialButton forgotPasswordButton, @NonNull AppCompatTextView message,
      @NonNull AppCompatTextView progressStatus, @NonNull ProgressBar progressView,
      @NonNull ScrollView scrollContent, @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.bottomDivider = bottomDivider;
    this.continueButton = continueButton;
    this.enterPasswordField = enterPasswordField;
    this.enterPasswordLayout = enterPasswordLayout;
    this.errorText = errorText;
    this.forgotPasswordButton = forgotPasswordButton;
    this.message = message;
    this.progressStatus = progressStatus;
    this.progressView = progressView;
    this.scrollContent = scrollContent;
    this.title = title;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CryptoEnterPasswordFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the new root rather than the parent, which is what bind
    // must search. The parent only supplies layout params.
    View root = inflater.inflate(R.layout.new_crypto_enter_password_fragment_layout, parent, false);
    // A true attachToParent requires a non-null parent; otherwise addView runs on null and throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CryptoEnterPasswordFragmentBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its ID.
    int id;
    // Every field comes from a lookup here. The root's type is checked only by the cast at the
    // end.
    missingId: {
      // The lookups run in field order, so when several children are missing only the first in
      // this order is reported, e.g. back_button before bottom_divider.
      id = R.id.back_button;
      AppCompatImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.bottom_divider;
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      id = R.id.continue_button;
      MaterialButton continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.enter_password_field;
      MaterialEditText enterPasswordField = ViewBindings.findChildViewById(rootView, id);
      if (enterPasswordField == null) {
        break missingId;
      }

      id = R.id.enter_password_layout;
      TextInputLayout enterPasswordLayout = ViewBindings.findChildViewById(rootView, id);
      if (enterPasswordLayout == null) {
        break missingId;
      }

      id = R.id.error_text;
      AppCompatTextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.forgot_password_button;
      MaterialButton forgotPasswordButton = ViewBindings.findChildViewById(rootView, id);
      if (forgotPasswordButton == null) {
        break missingId;
      }

      id = com.amazonaws.services.s3.R.id.message;
      AppCompatTextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.progress_status;
      AppCompatTextView progressStatus = ViewBindings.findChildViewById(rootView, id);
      if (progressStatus == null) {
        break missingId;
      }

      id = R.id.progress_view;
      ProgressBar progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.scroll_content;
      ScrollView scrollContent = ViewBindings.findChildViewById(rootView, id);
      if (scrollContent == null) {
        break missingId;
      }

      id = com.facebook.stetho.R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast only after all twelve lookups succeed. A root that is not a
      // ConstraintLayout therefore throws ClassCastException rather than the missing-view error.
      return new CryptoEnterPasswordFragmentBinding((ConstraintLayout) rootView, backButton,
          bottomDivider, continueButton, enterPasswordField, enterPasswordLayout, errorText,
          forgotPasswordButton, message, progressStatus, progressView, scrollContent, title);
    }
    // id still holds the last ID tried, which is the one that was null. getResourceName yields a
    // "package:id/name" string, so a missing error_text gives a message ending in "id/error_text".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
