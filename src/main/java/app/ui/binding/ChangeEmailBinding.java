/*
 * Holds direct references to the views of the change_email layout so callers avoid repeated id
 * lookups. inflate builds the view tree and passes its root to bind. bind resolves each child by
 * id and wraps the included toolbar in its own binding. It either returns a complete instance or
 * throws, naming the first required view it could not find. Fields marked @Nullable may be null
 * after bind, while every @NonNull field is checked before the instance is built.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.server.auditor.ssh.client.R;

public final class ChangeEmailBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ActionBarBinding toolbar;

  @Nullable
  public final Guideline bottomGuideline;

  @NonNull
  public final AppCompatTextView changeEmailDescription;

  @NonNull
  public final MaterialButton confirmButton;

  @Nullable
  public final CardView contentCard;

  @NonNull
  public final MaterialEditText emailInputField;

  @NonNull
  public final TextInputLayout emailInputLayout;

  @Nullable
  public final Guideline leftGuideline;

  @NonNull
  public final MaterialEditText passwordInputField;

  @NonNull
  public final TextInputLayout passwordInputLayout;

  @Nullable
  public final Guideline rightGuideline;

  @Nullable
  public final NestedScrollView scrollView;

  @Nullable
  public final Guideline topGuideline;

  private ChangeEmailBinding(@NonNull View rootView, @NonNull ActionBarBinding toolbar,
      @Nullable Guideline bottomGuideline, @NonNull AppCompatTextView changeEmailDescription,
      @NonNull MaterialButton confirmButton, @Nullable CardView contentCard,
      @NonNull MaterialEditText emailInputField, @NonNull TextInputLayout emailInputLayout,
      @Nullable Guideline leftGuideline, @NonNull MaterialEditText passwordInputField,
      @NonNull TextInputLayout passwordInputLayout, @Nullable Guideline rightGuideline,
      @Nullable NestedScrollView scrollView, @Nullable Guideline topGuideline) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.bottomGuideline = bottomGuideline;
    this.changeEmailDescription = changeEmailDescription;
    this.confirmButton = confirmButton;
    this.contentCard = contentCard;
    this.emailInputField = emailInputField;
    this.emailInputLayout = emailInputLayout;
    this.leftGuideline = leftGuideline;
    this.passwordInputField = passwordInputField;
    this.passwordInputLayout = passwordInputLayout;
    this.rightGuideline = rightGuideline;
    this.scrollView = scrollView;
    this.topGuideline = topGuideline;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ChangeEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets it supply the root's layout params without
    // attaching; when attachToParent is true the addView below attaches instead, and parent must
    // then be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.change_email, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChangeEmailBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // id is set before each required lookup, so after a break it names the view that was missing.
    // Checks run in field order: with both confirm_button and email_input_field absent,
    // confirm_button is reported because it is checked first.
    missingId: {
      id = com.facebook.stetho.R.id.action_bar;
      View toolbar = BindingHelpers.ViewFinder.find(rootView, com.facebook.stetho.R.id.action_bar);
      if (toolbar == null) {
        break missingId;
      }
      // The toolbar's inner views are resolved by ActionBarBinding.bind, which runs only after the
      // include root itself was found.
      ActionBarBinding binding_toolbar = ActionBarBinding.bind(toolbar);

      // Optional lookup that leaves id untouched, so a missing guideline neither throws nor
      // changes which id a later failure reports.
      @Nullable
      Guideline bottomGuideline = BindingHelpers.ViewFinder.find(rootView, R.id.bottom_guideline);

      id = R.id.change_email_description;
      @NonNull
      AppCompatTextView changeEmailDescription = BindingHelpers.ViewFinder.find(rootView, R.id.change_email_description);
      if (changeEmailDescription == null) {
        break missingId;
      }

      id = R.id.confirm_button;
      @NonNull
      MaterialButton confirmButton = BindingHelpers.ViewFinder.find(rootView, R.id.confirm_button);
      if (confirmButton == null) {
        break missingId;
      }

      @Nullable
      CardView contentCard = BindingHelpers.ViewFinder.find(rootView, R.id.content_card);

      id = R.id.email_input_field;
      @NonNull
      MaterialEditText emailInputField = BindingHelpers.ViewFinder.find(rootView, R.id.email_input_field);
      if (emailInputField == null) {
        break missingId;
      }

      id = R.id.email_input_layout;
      @NonNull
      TextInputLayout emailInputLayout = BindingHelpers.ViewFinder.find(rootView, R.id.email_input_layout);
      if (emailInputLayout == null) {
        break missingId;
      }

      @Nullable
      Guideline leftGuideline = BindingHelpers.ViewFinder.find(rootView, R.id.left_guideline);

      id = R.id.password_input_field;
      @NonNull
      MaterialEditText passwordInputField = BindingHelpers.ViewFinder.find(rootView, R.id.password_input_field);
      if (passwordInputField == null) {
        break missingId;
      }

      id = R.id.password_input_layout;
      @NonNull
      TextInputLayout passwordInputLayout = BindingHelpers.ViewFinder.find(rootView, R.id.password_input_layout);
      if (passwordInputLayout == null) {
        break missingId;
      }

      @Nullable
      Guideline rightGuideline = BindingHelpers.ViewFinder.find(rootView, R.id.right_guideline);

      @Nullable
      NestedScrollView scrollView = BindingHelpers.ViewFinder.find(rootView, R.id.scroll_view);

      @Nullable
      Guideline topGuideline = BindingHelpers.ViewFinder.find(rootView, R.id.top_guideline);

      return new ChangeEmailBinding(rootView, binding_toolbar, bottomGuideline,
          changeEmailDescription, confirmButton, contentCard, emailInputField, emailInputLayout,
          leftGuideline, passwordInputField, passwordInputLayout, rightGuideline, scrollView,
          topGuideline);
    }
    // Reached only through a break; getResourceName turns the numeric id into its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never receive a partly bound instance.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
