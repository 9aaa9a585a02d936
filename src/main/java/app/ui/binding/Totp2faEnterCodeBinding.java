/*
 * Binds the TOTP code entry screen: an action bar, a code input with its layout, a description, a
 * confirm button, plus guidelines, a card and a scroll view that may be absent. inflate builds the
 * tree and calls bind. bind requires the action bar, confirm button, input, input layout and
 * description, and leaves the six other views null when they are not found. Callers must
 * null-check those fields before use.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBindings;

import com.facebook.stetho.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class Totp2faEnterCodeBinding {
  /**
   * Plain View, as bind stores the root without a cast, so any root class works for this layout.
   */
  private final View rootView;

  public final ActionBarBinding actionBar;

  /**
   * Null when bind finds no such view. The same applies to contentCard, leftGuideline,
   * rightGuideline, scrollView and topGuideline.
   */
  public final Guideline bottomGuideline;

  public final MaterialButton confirmButton;

  public final CardView contentCard;

  public final Guideline leftGuideline;

  public final Guideline rightGuideline;

  public final NestedScrollView scrollView;

  public final Guideline topGuideline;

  /**
   * Always non-null after bind, like totp2faCodeLayout, confirmButton and
   * totp2faEnterCodeDescription.
   */
  public final TextInputEditText totp2faCodeInput;

  public final TextInputLayout totp2faCodeLayout;

  public final TextView totp2faEnterCodeDescription;

  private Totp2faEnterCodeBinding(View rootView, ActionBarBinding actionBar,
      Guideline bottomGuideline, MaterialButton confirmButton,
      CardView contentCard, Guideline leftGuideline,
      Guideline rightGuideline, NestedScrollView scrollView,
      Guideline topGuideline, TextInputEditText totp2faCodeInput,
      TextInputLayout totp2faCodeLayout,
      TextView totp2faEnterCodeDescription) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.bottomGuideline = bottomGuideline;
    this.confirmButton = confirmButton;
    this.contentCard = contentCard;
    this.leftGuideline = leftGuideline;
    this.rightGuideline = rightGuideline;
    this.scrollView = scrollView;
    this.topGuideline = topGuideline;
    this.totp2faCodeInput = totp2faCodeInput;
    this.totp2faCodeLayout = totp2faCodeLayout;
    this.totp2faEnterCodeDescription = totp2faEnterCodeDescription;
  }

  public View getRoot() {
    return rootView;
  }

  public static Totp2faEnterCodeBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Uses the app's R by full name because R in this file is imported from com.facebook.stetho.
    // Attaching is done through addView, which requires a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(com.server.auditor.ssh.client.R.layout.totp_2fa_enter_code_layout,
        parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static Totp2faEnterCodeBinding bind(View rootView) {
    int id;
    missingId: {
      // R here is the imported com.facebook.stetho.R, so the action bar id comes from that class
      // while the other lookups name the app's R in full.
      id = R.id.action_bar;
      View actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }
      // The action bar is bound first, so a view missing inside it throws from
      // ActionBarBinding.bind before any later check.
      ActionBarBinding binding_actionBar = ActionBarBinding.bind(actionBar);

      // Optional view; may be null.
      Guideline bottomGuideline = ViewBindings.findChildViewById(rootView,
          com.server.auditor.ssh.client.R.id.bottom_guideline);

      // Optional lookups pass their id directly and never assign id, so id is set here again
      // before the next check that can break.
      id = com.server.auditor.ssh.client.R.id.confirm_button;
      MaterialButton confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      // Optional views; may be null.
      CardView contentCard = ViewBindings.findChildViewById(rootView,
          com.server.auditor.ssh.client.R.id.content_card);

      Guideline leftGuideline = ViewBindings.findChildViewById(rootView,
          com.server.auditor.ssh.client.R.id.left_guideline);

      Guideline rightGuideline = ViewBindings.findChildViewById(rootView,
          com.server.auditor.ssh.client.R.id.right_guideline);

      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView,
          com.server.auditor.ssh.client.R.id.scroll_view);

      Guideline topGuideline = ViewBindings.findChildViewById(rootView,
          com.server.auditor.ssh.client.R.id.top_guideline);

      // The input field, its layout and the description are checked in this order, so when several
      // are missing the first in this order is reported.
      id = com.server.auditor.ssh.client.R.id.totp_2fa_code_input_field;
      TextInputEditText totp2faCodeInput = ViewBindings.findChildViewById(rootView, id);
      if (totp2faCodeInput == null) {
        break missingId;
      }

      id = com.server.auditor.ssh.client.R.id.totp_2fa_code_input_layout;
      TextInputLayout totp2faCodeLayout = ViewBindings.findChildViewById(rootView, id);
      if (totp2faCodeLayout == null) {
        break missingId;
      }

      id = com.server.auditor.ssh.client.R.id.totp_2fa_enter_code_description;
      TextView totp2faEnterCodeDescription = ViewBindings.findChildViewById(rootView, id);
      if (totp2faEnterCodeDescription == null) {
        break missingId;
      }

      // rootView is passed without a cast, and the six optional views go in as found, possibly
      // null.
      return new Totp2faEnterCodeBinding(rootView, binding_actionBar, bottomGuideline,
          confirmButton, contentCard, leftGuideline, rightGuideline, scrollView, topGuideline,
          totp2faCodeInput, totp2faCodeLayout, totp2faEnterCodeDescription);
    }
    // Reached only from one of the required checks. The resource name of the id left there becomes
    // the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
