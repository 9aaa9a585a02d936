/*
 * Holds typed references for the single_sign_on_sign_in layout. It centres on a passphrase input
 * field with its text layout, a hint, a logo, a continue button and a forgot-passphrase button,
 * plus a nested action bar binding. bind resolves each child by id. Seven children are required
 * and throw when absent, while four guides, a content card and a scroll view may be missing and
 * are stored as null. The root stays a plain View, so no cast is made.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.stetho.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.rengwuxian.materialedittext.MaterialEditText;

public final class SingleSignOnSignInBinding {
  /**
   * Plain View, so bind accepts any root type without a cast.
   */
  @NonNull
  private final View rootView;

  /**
   * This is not a view but the binding of the included action bar, built by ActionBarBinding.bind
   * from the found view.
   */
  @NonNull
  public final ActionBarBinding actionBar;

  /**
   * All four guides are nullable in this binding, so code that positions content by them must
   * check each one.
   */
  @Nullable
  public final Guideline bottomGuide;

  @Nullable
  public final CardView contentCard;

  @NonNull
  public final MaterialButton continueButton;

  @NonNull
  public final SimpleDraweeView dataEncryptionLogo;

  @Nullable
  public final Guideline endGuide;

  @NonNull
  public final Button forgotPassphraseButton;

  @NonNull
  public final TextView hint;

  @NonNull
  public final MaterialEditText passphraseInputField;

  @NonNull
  public final TextInputLayout passphraseInputLayout;

  /**
   * Null when the inflated layout has no scroll view, so callers must check before scrolling.
   */
  @Nullable
  public final NestedScrollView scrollView;

  @Nullable
  public final Guideline startGuide;

  @Nullable
  public final Guideline topGuide;

  private SingleSignOnSignInBinding(@NonNull View rootView, @NonNull ActionBarBinding actionBar,
      @Nullable Guideline bottomGuide, @Nullable CardView contentCard,
      @NonNull MaterialButton continueButton, @NonNull SimpleDraweeView dataEncryptionLogo,
      @Nullable Guideline endGuide, @NonNull Button forgotPassphraseButton, @NonNull TextView hint,
      @NonNull MaterialEditText passphraseInputField,
      @NonNull TextInputLayout passphraseInputLayout, @Nullable NestedScrollView scrollView,
      @Nullable Guideline startGuide, @Nullable Guideline topGuide) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.bottomGuide = bottomGuide;
    this.contentCard = contentCard;
    this.continueButton = continueButton;
    this.dataEncryptionLogo = dataEncryptionLogo;
    this.endGuide = endGuide;
    this.forgotPassphraseButton = forgotPassphraseButton;
    this.hint = hint;
    this.passphraseInputField = passphraseInputField;
    this.passphraseInputLayout = passphraseInputLayout;
    this.scrollView = scrollView;
    this.startGuide = startGuide;
    this.topGuide = topGuide;
  }

  @NonNull
  public View getRootView() {
    return rootView;
  }

  @NonNull
  public static SingleSignOnSignInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies only layout params. When attachToParent is true, parent must be non-null
    // because addView is called on it.
    View root = inflater.inflate(com.server.auditor.ssh.client.R.layout.single_sign_on_sign_in,
        parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SingleSignOnSignInBinding bind(@NonNull View rootView) {
    // A missing required view leaves the block with its id kept for the error message;
    // the guides, the content card and the scroll view are optional.
    int id;
    missingId: {
      id = com.server.auditor.ssh.client.R.id.action_bar;
      View actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }
      // Built before the remaining lookups, so the nested binding exists even when a later
      // required view is missing and bind throws.
      ActionBarBinding binding_actionBar = ActionBarBinding.bind(actionBar);

      // Optional lookups like this one pass their id inline and keep id unchanged, so the message
      // after a break always names a required view.
      Guideline bottomGuide = ViewBindings.findChildViewById(rootView,
          com.server.auditor.ssh.client.R.id.bottom_guide);

      CardView contentCard = ViewBindings.findChildViewById(rootView,
          com.server.auditor.ssh.client.R.id.content_card);

      // Required views are checked in this order, and the message names only the first one
      // missing: continue button, logo, forgot button, hint, input field, input layout.
      id = com.server.auditor.ssh.client.R.id.continue_button;
      MaterialButton continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = com.server.auditor.ssh.client.R.id.data_encryption_logo;
      SimpleDraweeView dataEncryptionLogo = ViewBindings.findChildViewById(rootView, id);
      if (dataEncryptionLogo == null) {
        break missingId;
      }

      Guideline endGuide = ViewBindings.findChildViewById(rootView,
          com.server.auditor.ssh.client.R.id.end_guide);

      id = com.server.auditor.ssh.client.R.id.forgot_passphrase_button;
      Button forgotPassphraseButton = ViewBindings.findChildViewById(rootView, id);
      if (forgotPassphraseButton == null) {
        break missingId;
      }

      id = com.server.auditor.ssh.client.R.id.hint;
      TextView hint = ViewBindings.findChildViewById(rootView, id);
      if (hint == null) {
        break missingId;
      }

      id = com.server.auditor.ssh.client.R.id.passphrase_input_field;
      MaterialEditText passphraseInputField = ViewBindings.findChildViewById(rootView, id);
      if (passphraseInputField == null) {
        break missingId;
      }

      id = com.server.auditor.ssh.client.R.id.passphrase_input_layout;
      TextInputLayout passphraseInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (passphraseInputLayout == null) {
        break missingId;
      }

      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView,
          com.server.auditor.ssh.client.R.id.scroll_view);

      Guideline startGuide = ViewBindings.findChildViewById(rootView,
          com.server.auditor.ssh.client.R.id.start_guide);

      Guideline topGuide = ViewBindings.findChildViewById(rootView,
          com.server.auditor.ssh.client.R.id.top_guide);

      // Only the required fields are guaranteed non-null here. Each of the six optional ones may
      // be null.
      return new SingleSignOnSignInBinding(rootView, binding_actionBar, bottomGuide, contentCard,
          continueButton, dataEncryptionLogo, endGuide, forgotPassphraseButton, hint,
          passphraseInputField, passphraseInputLayout, scrollView, startGuide, topGuide);
    }
    // Resolves the failing id to its package:type/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
