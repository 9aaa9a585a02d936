/*
 * Binds the registration screen: login and password fields with their input layouts, login and
 * continue-without-account buttons, hint texts, guidelines, and four included sections, three of
 * which are wrapped in their own binding classes. inflate builds registration_fragment unattached,
 * optionally adds it to parent, and passes it to bind. bind walks the IDs in a fixed order and
 * returns a binding only when every checked view is present. Otherwise it throws a
 * NullPointerException with the first absent checked ID. Four guidelines and the content card are
 * looked up without a check, so they may be null in the returned binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.server.auditor.ssh.client.R;

public final class RegistrationFragmentBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds a nested binding built from the included action bar view, not the view itself; its views
   * are reached through this object.
   */
  @NonNull
  public final ActionBarBinding actionBar;

  @NonNull
  public final AppCompatTextView actionBarLoginButton;

  /**
   * May hold null: bind looks this guideline up without checking the result, so a layout lacking
   * bottom_guide still binds.
   */
  @NonNull
  public final Guideline bottomGuide;

  /**
   * Looked up without a null check in bind, so it is null whenever the bound layout has no
   * content_card.
   */
  @NonNull
  public final CardView contentCard;

  @NonNull
  public final MaterialButton continueWithoutAccountButton;

  @NonNull
  public final MaterialEditText editTextLogin;

  @NonNull
  public final MaterialEditText editTextPassword;

  @NonNull
  public final TextInputLayout emailInputLayout;

  @NonNull
  public final Guideline endGuide;

  @NonNull
  public final MaterialButton loginButton;

  @NonNull
  public final TextView orHint;

  /**
   * Nested binding for the passphrase strength include, built by PassphraseStrengthBinding.bind
   * from the view found at passphrase_strength_section.
   */
  @NonNull
  public final PassphraseStrengthBinding passphraseStrengthSection;

  @NonNull
  public final TextInputLayout passwordInputLayout;

  @NonNull
  public final TextView passwordRequirementNote;

  @NonNull
  public final ConstraintLayout registrationContainer;

  @NonNull
  public final NestedScrollView registrationScrollView;

  /**
   * Wraps the view found at sso_buttons_include through SignInButtonsBinding.bind, so callers
   * reach its contents through this object.
   */
  @NonNull
  public final SignInButtonsBinding ssoButtonsInclude;

  @NonNull
  public final LinearLayout ssoButtonsSection;

  @NonNull
  public final Guideline startGuide;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final Guideline topGuide;

  @NonNull
  public final WelcomeFlowExperimentABinding welcomeFlowExperimentALayout;

  /**
   * Only the A variant is wrapped in a nested binding; the B variant is kept as its raw
   * LinearLayoutCompat, and bind requires both to be present.
   */
  @NonNull
  public final LinearLayoutCompat welcomeFlowExperimentBLayout;

  private RegistrationFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ActionBarBinding actionBar, @NonNull AppCompatTextView actionBarLoginButton,
      @NonNull Guideline bottomGuide, @NonNull CardView contentCard,
      @NonNull MaterialButton continueWithoutAccountButton,
      @NonNull MaterialEditText editTextLogin, @NonNull MaterialEditText editTextPassword,
      @NonNull TextInputLayout emailInputLayout, @NonNull Guideline endGuide,
      @NonNull MaterialButton loginButton, @NonNull TextView orHint,
      @NonNull PassphraseStrengthBinding passphraseStrengthSection,
      @NonNull TextInputLayout passwordInputLayout, @NonNull TextView passwordRequirementNote,
      @NonNull ConstraintLayout registrationContainer,
      @NonNull NestedScrollView registrationScrollView, @NonNull SignInButtonsBinding ssoButtonsInclude,
      @NonNull LinearLayout ssoButtonsSection, @NonNull Guideline startGuide,
      @NonNull TextView subtitle, @NonNull Guideline topGuide,
      @NonNull WelcomeFlowExperimentABinding welcomeFlowExperimentALayout,
      @NonNull LinearLayoutCompat welcomeFlowExperimentBLayout) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.actionBarLoginButton = actionBarLoginButton;
    this.bottomGuide = bottomGuide;
    this.contentCard = contentCard;
    this.continueWithoutAccountButton = continueWithoutAccountButton;
    this.editTextLogin = editTextLogin;
    this.editTextPassword = editTextPassword;
    this.emailInputLayout = emailInputLayout;
    this.endGuide = endGuide;
    this.loginButton = loginButton;
    this.orHint = orHint;
    this.passphraseStrengthSection = passphraseStrengthSection;
    this.passwordInputLayout = passwordInputLayout;
    this.passwordRequirementNote = passwordRequirementNote;
    this.registrationContainer = registrationContainer;
    this.registrationScrollView = registrationScrollView;
    this.ssoButtonsInclude = ssoButtonsInclude;
    this.ssoButtonsSection = ssoButtonsSection;
    this.startGuide = startGuide;
    this.subtitle = subtitle;
    this.topGuide = topGuide;
    this.welcomeFlowExperimentALayout = welcomeFlowExperimentALayout;
    this.welcomeFlowExperimentBLayout = welcomeFlowExperimentBLayout;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RegistrationFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the addView below is the only attach path. Passing
    // attachToParent true with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.registration_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RegistrationFragmentBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      // The action bar ID comes from com.facebook.stetho.R rather than the app's own R class; the
      // lookup and the error message both use that same value.
      id = com.facebook.stetho.R.id.action_bar;
      View actionBar = androidx.viewbinding.ViewBindings.findChildViewById(rootView, com.facebook.stetho.R.id.action_bar);
      if (actionBar == null) {
        break missingId;
      }
      // Runs only after the null check, so ActionBarBinding.bind always receives a found view; any
      // exception it throws propagates out of this bind unchanged.
      ActionBarBinding binding_actionBar = ActionBarBinding.bind(actionBar);

      id = R.id.action_bar_login_button;
      AppCompatTextView actionBarLoginButton = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.action_bar_login_button);
      if (actionBarLoginButton == null) {
        break missingId;
      }

      // No id assignment and no check here, so a missing bottom_guide leaves the field null. id
      // still holds action_bar_login_button, but it is overwritten before the next checked lookup,
      // so later errors are still named correctly.
      Guideline bottomGuide = (Guideline) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.bottom_guide);

      // Also unchecked, so the card may be null; the same holds for end_guide, start_guide and
      // top_guide further down.
      CardView contentCard = (CardView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.content_card);

      id = R.id.continue_without_account_button;
      MaterialButton continueWithoutAccountButton = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.continue_without_account_button);
      if (continueWithoutAccountButton == null) {
        break missingId;
      }

      // If editTextLogin is absent, id is R.id.editTextLogin at the break, and the message reads
      // "Missing required view with ID: " followed by that ID's full resource name. The views
      // found before it are discarded.
      id = R.id.editTextLogin;
      MaterialEditText editTextLogin = (MaterialEditText) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.editTextLogin);
      if (editTextLogin == null) {
        break missingId;
      }

      id = R.id.editTextPassword;
      MaterialEditText editTextPassword = (MaterialEditText) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.editTextPassword);
      if (editTextPassword == null) {
        break missingId;
      }

      id = R.id.emailInputLayout;
      TextInputLayout emailInputLayout = (TextInputLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.emailInputLayout);
      if (emailInputLayout == null) {
        break missingId;
      }

      Guideline endGuide = (Guideline) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.end_guide);

      id = R.id.login_button;
      MaterialButton loginButton = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.login_button);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.or_hint;
      TextView orHint = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.or_hint);
      if (orHint == null) {
        break missingId;
      }

      id = R.id.passphrase_strength_section;
      View passphraseStrengthSection = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.passphrase_strength_section);
      if (passphraseStrengthSection == null) {
        break missingId;
      }
      // Same pattern as the action bar: the raw include view is checked for null first, and only
      // the nested binding is passed to the constructor.
      PassphraseStrengthBinding binding_passphraseStrengthSection = PassphraseStrengthBinding.bind(passphraseStrengthSection);

      id = R.id.password_input_layout;
      TextInputLayout passwordInputLayout = (TextInputLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.password_input_layout);
      if (passwordInputLayout == null) {
        break missingId;
      }

      id = R.id.password_requirement_note;
      TextView passwordRequirementNote = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.password_requirement_note);
      if (passwordRequirementNote == null) {
        break missingId;
      }

      id = R.id.registration_container;
      ConstraintLayout registrationContainer = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.registration_container);
      if (registrationContainer == null) {
        break missingId;
      }

      id = R.id.registration_scroll_view;
      NestedScrollView registrationScrollView = (NestedScrollView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.registration_scroll_view);
      if (registrationScrollView == null) {
        break missingId;
      }

      id = R.id.sso_buttons_include;
      View ssoButtonsInclude = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.sso_buttons_include);
      if (ssoButtonsInclude == null) {
        break missingId;
      }
      SignInButtonsBinding binding_ssoButtonsInclude = SignInButtonsBinding.bind(ssoButtonsInclude);

      id = R.id.sso_buttons_section;
      LinearLayout ssoButtonsSection = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.sso_buttons_section);
      if (ssoButtonsSection == null) {
        break missingId;
      }

      Guideline startGuide = (Guideline) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.start_guide);

      id = R.id.subtitle;
      TextView subtitle = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.subtitle);
      if (subtitle == null) {
        break missingId;
      }

      Guideline topGuide = (Guideline) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.top_guide);

      id = R.id.welcome_flow_experiment_a_layout;
      View welcomeFlowExperimentALayout = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.welcome_flow_experiment_a_layout);
      if (welcomeFlowExperimentALayout == null) {
        break missingId;
      }
      // The nested binding is created before the B layout is checked, so it is built even when the
      // next lookup fails and is then discarded with the exception.
      WelcomeFlowExperimentABinding binding_welcomeFlowExperimentALayout = WelcomeFlowExperimentABinding.bind(welcomeFlowExperimentALayout);

      id = R.id.welcome_flow_experiment_b_layout;
      LinearLayoutCompat welcomeFlowExperimentBLayout = (LinearLayoutCompat) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.welcome_flow_experiment_b_layout);
      if (welcomeFlowExperimentBLayout == null) {
        break missingId;
      }

      // The root is cast only at construction, after all checked lookups pass. A
      // non-ConstraintLayout root therefore fails here with ClassCastException rather than with a
      // missing-view message.
      return new RegistrationFragmentBinding((ConstraintLayout) rootView, binding_actionBar,
          actionBarLoginButton, bottomGuide, contentCard, continueWithoutAccountButton,
          editTextLogin, editTextPassword, emailInputLayout, endGuide, loginButton, orHint,
          binding_passphraseStrengthSection, passwordInputLayout, passwordRequirementNote,
          registrationContainer, registrationScrollView, binding_ssoButtonsInclude,
          ssoButtonsSection, startGuide, subtitle, topGuide, binding_welcomeFlowExperimentALayout,
          welcomeFlowExperimentBLayout);
    }
    // Reached only through a break, with id naming the checked view whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
