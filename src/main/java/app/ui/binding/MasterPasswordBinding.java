/*
 * Collects the views of the master_password layout into typed fields, including a nested
 * ActionBarBinding built from the action_bar child. inflate builds the layout and hands its root
 * to bind, which walks the ids in a fixed order. The action bar and the confirm, email,
 * forgot-password, logout, description, password and enterprise views are required: the first one
 * that is absent makes bind throw a NullPointerException naming its id. The four guidelines, the
 * content card and the scroll view are looked up without checks and may be null in the returned
 * binding. The root is kept as a plain View and is never cast.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;

import app.ui.binding.ViewFinder;

import com.facebook.stetho.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.rengwuxian.materialedittext.MaterialEditText;

public final class MasterPasswordBinding {
  /**
   * Stored as a plain View, so bind accepts a root of any view type.
   */
  private final View rootView;

  /**
   * Built by ActionBarBinding.bind from the action_bar child, so it is present whenever bind
   * returns.
   */
  public final ActionBarBinding actionBar;

  /**
   * Null when the layout has no bottom_guideline; the same holds for contentCard, leftGuideline,
   * rightGuideline, scrollView and topGuideline.
   */
  public final Guideline bottomGuideline;

  public final MaterialButton confirmButton;

  public final CardView contentCard;

  public final MaterialEditText emailInputField;

  public final TextInputLayout emailInputLayout;

  public final Button forgotPasswordButton;

  public final Guideline leftGuideline;

  public final MaterialButton logoutButton;

  public final AppCompatTextView masterPasswordDescription;

  public final MaterialEditText masterPasswordInputField;

  public final TextInputLayout masterPasswordInputLayout;

  public final Guideline rightGuideline;

  /**
   * Looked up as a child with id scroll_view rather than taken from the root, and may be null.
   */
  public final NestedScrollView scrollView;

  public final MaterialButton signInWithEnterprise;

  public final Guideline topGuideline;

  private MasterPasswordBinding(View rootView, ActionBarBinding actionBar,
      Guideline bottomGuideline, MaterialButton confirmButton,
      CardView contentCard, MaterialEditText emailInputField,
      TextInputLayout emailInputLayout, Button forgotPasswordButton,
      Guideline leftGuideline, MaterialButton logoutButton,
      AppCompatTextView masterPasswordDescription,
      MaterialEditText masterPasswordInputField,
      TextInputLayout masterPasswordInputLayout, Guideline rightGuideline,
      NestedScrollView scrollView, MaterialButton signInWithEnterprise,
      Guideline topGuideline) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.bottomGuideline = bottomGuideline;
    this.confirmButton = confirmButton;
    this.contentCard = contentCard;
    this.emailInputField = emailInputField;
    this.emailInputLayout = emailInputLayout;
    this.forgotPasswordButton = forgotPasswordButton;
    this.leftGuideline = leftGuideline;
    this.logoutButton = logoutButton;
    this.masterPasswordDescription = masterPasswordDescription;
    this.masterPasswordInputField = masterPasswordInputField;
    this.masterPasswordInputLayout = masterPasswordInputLayout;
    this.rightGuideline = rightGuideline;
    this.scrollView = scrollView;
    this.signInWithEnterprise = signInWithEnterprise;
    this.topGuideline = topGuideline;
  }

  public View getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching.
   */
  public static MasterPasswordBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static MasterPasswordBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The layout id is written with its full package because the unqualified R in this file refers
    // to the imported com.facebook.stetho.R. The false argument keeps the inflater from attaching;
    // addView below does that and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(com.server.auditor.ssh.client.R.layout.master_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static MasterPasswordBinding bind(View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name;
    // guidelines, the card and the scroll view are optional.
    int id;
    // A failed required lookup breaks out of this labelled block with id still holding that view's
    // id. The optional lookups pass their id directly and leave id untouched, so an optional view
    // can never be the one reported.
    missingId: {
      id = com.server.auditor.ssh.client.R.id.action_bar;
      View actionBar = ViewFinder.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }
      // The nested binding is built only after the action_bar view is found; anything
      // ActionBarBinding.bind throws for that subtree passes up from here.
      ActionBarBinding actionBarBinding = ActionBarBinding.bind(actionBar);

      // Optional, so there is no null check and no change to id.
      Guideline bottomGuideline = (Guideline) ViewFinder.findChildViewById(rootView,
          com.server.auditor.ssh.client.R.id.bottom_guideline);

      id = com.server.auditor.ssh.client.R.id.confirm_button;
      MaterialButton confirmButton = (MaterialButton) ViewFinder.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      CardView contentCard = (CardView) ViewFinder.findChildViewById(rootView,
          com.server.auditor.ssh.client.R.id.content_card);

      id = com.server.auditor.ssh.client.R.id.email_input_field;
      MaterialEditText emailInputField = (MaterialEditText) ViewFinder.findChildViewById(rootView, id);
      if (emailInputField == null) {
        break missingId;
      }

      id = com.server.auditor.ssh.client.R.id.email_input_layout;
      TextInputLayout emailInputLayout = (TextInputLayout) ViewFinder.findChildViewById(rootView, id);
      if (emailInputLayout == null) {
        break missingId;
      }

      id = com.server.auditor.ssh.client.R.id.forgot_password_button;
      Button forgotPasswordButton = (Button) ViewFinder.findChildViewById(rootView, id);
      if (forgotPasswordButton == null) {
        break missingId;
      }

      Guideline leftGuideline = (Guideline) ViewFinder.findChildViewById(rootView,
          com.server.auditor.ssh.client.R.id.left_guideline);

      id = com.server.auditor.ssh.client.R.id.logout_button;
      MaterialButton logoutButton = (MaterialButton) ViewFinder.findChildViewById(rootView, id);
      if (logoutButton == null) {
        break missingId;
      }

      id = com.server.auditor.ssh.client.R.id.master_password_description;
      AppCompatTextView masterPasswordDescription = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
      if (masterPasswordDescription == null) {
        break missingId;
      }

      id = com.server.auditor.ssh.client.R.id.master_password_input_field;
      MaterialEditText masterPasswordInputField = (MaterialEditText) ViewFinder.findChildViewById(rootView, id);
      if (masterPasswordInputField == null) {
        break missingId;
      }

      id = com.server.auditor.ssh.client.R.id.master_password_input_layout;
      TextInputLayout masterPasswordInputLayout = (TextInputLayout) ViewFinder.findChildViewById(rootView, id);
      if (masterPasswordInputLayout == null) {
        break missingId;
      }

      Guideline rightGuideline = (Guideline) ViewFinder.findChildViewById(rootView,
          com.server.auditor.ssh.client.R.id.right_guideline);

      NestedScrollView scrollView = (NestedScrollView) ViewFinder.findChildViewById(rootView,
          com.server.auditor.ssh.client.R.id.scroll_view);

      id = com.server.auditor.ssh.client.R.id.sign_in_with_enterprise;
      MaterialButton signInWithEnterprise = (MaterialButton) ViewFinder.findChildViewById(rootView, id);
      if (signInWithEnterprise == null) {
        break missingId;
      }

      Guideline topGuideline = (Guideline) ViewFinder.findChildViewById(rootView,
          com.server.auditor.ssh.client.R.id.top_guideline);

      // rootView is passed uncast, so this step cannot fail because of the root's type.
      return new MasterPasswordBinding(rootView, actionBarBinding, bottomGuideline, confirmButton,
          contentCard, emailInputField, emailInputLayout, forgotPasswordButton, leftGuideline,
          logoutButton, masterPasswordDescription, masterPasswordInputField,
          masterPasswordInputLayout, rightGuideline, scrollView, signInWithEnterprise, topGuideline
          );
    }
    // getResourceName gives the package:type/entry name of the first missing required view. For
    // example, a layout lacking both logout_button and sign_in_with_enterprise is reported as
    // missing logout_button, the earlier of the two.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
