/*
 * Wraps an existing LinearLayout tree that holds a strength bar, a warning, two suggestion texts,
 * and texts plus a progress row named for hibp. There is no inflate method, so callers must
 * already hold the view and pass its root to bind. bind looks up eight children by id, treats
 * every one as required, and exposes the root twice, through getRoot and as container.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBindings;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.widget.PasswordStrengthBar;

public final class PassphraseStrengthBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView checkPasswordHibpEvents;

  /**
   * A LinearLayout group found by id, not the root; it is separate from container.
   */
  @NonNull
  public final LinearLayout hibpCheckingProgress;

  @NonNull
  public final AppCompatTextView hibpCheckingText;

  @NonNull
  public final AppCompatTextView hibpInfo;

  /**
   * Not looked up by id: it is the root itself, so container and getRoot return the same object.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final PasswordStrengthBar passwordStrengthBar;

  @NonNull
  public final AppCompatTextView passwordStrengthSuggestion1;

  @NonNull
  public final AppCompatTextView passwordStrengthSuggestion2;

  @NonNull
  public final AppCompatTextView passwordStrengthWarning;

  private PassphraseStrengthBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView checkPasswordHibpEvents,
      @NonNull LinearLayout hibpCheckingProgress, @NonNull AppCompatTextView hibpCheckingText,
      @NonNull AppCompatTextView hibpInfo, @NonNull LinearLayout container,
      @NonNull PasswordStrengthBar passwordStrengthBar,
      @NonNull AppCompatTextView passwordStrengthSuggestion1,
      @NonNull AppCompatTextView passwordStrengthSuggestion2,
      @NonNull AppCompatTextView passwordStrengthWarning) {
    this.rootView = rootView;
    this.checkPasswordHibpEvents = checkPasswordHibpEvents;
    this.hibpCheckingProgress = hibpCheckingProgress;
    this.hibpCheckingText = hibpCheckingText;
    this.hibpInfo = hibpInfo;
    this.container = container;
    this.passwordStrengthBar = passwordStrengthBar;
    this.passwordStrengthSuggestion1 = passwordStrengthSuggestion1;
    this.passwordStrengthSuggestion2 = passwordStrengthSuggestion2;
    this.passwordStrengthWarning = passwordStrengthWarning;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Every view is required here, so any missing child throws. Example: if
   * password_strength_suggestion2 is absent, checks pass through suggestion1, id becomes
   * suggestion2, the null result breaks out, and the message names password_strength_suggestion2.
   * password_strength_warning is never searched.
   */
  @NonNull
  public static PassphraseStrengthBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing required view.
    int id;
    missingId: {
      id = R.id.check_password_hibp_events;
      AppCompatTextView checkPasswordHibpEvents = ViewBindings.findChildViewById(rootView, id);
      if (checkPasswordHibpEvents == null) {
        break missingId;
      }

      id = R.id.hibp_checking_progress;
      LinearLayout hibpCheckingProgress = ViewBindings.findChildViewById(rootView, id);
      if (hibpCheckingProgress == null) {
        break missingId;
      }

      id = R.id.hibp_checking_text;
      AppCompatTextView hibpCheckingText = ViewBindings.findChildViewById(rootView, id);
      if (hibpCheckingText == null) {
        break missingId;
      }

      id = R.id.hibp_info;
      AppCompatTextView hibpInfo = ViewBindings.findChildViewById(rootView, id);
      if (hibpInfo == null) {
        break missingId;
      }

      // Taken between the hibp lookups and the bar lookup with no check. id still reads hibp_info
      // at this point, but it is reassigned before the next possible break.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.password_strength_bar;
      PasswordStrengthBar passwordStrengthBar = ViewBindings.findChildViewById(rootView, id);
      if (passwordStrengthBar == null) {
        break missingId;
      }

      id = R.id.password_strength_suggestion1;
      AppCompatTextView passwordStrengthSuggestion1 = ViewBindings.findChildViewById(rootView, id);
      if (passwordStrengthSuggestion1 == null) {
        break missingId;
      }

      id = R.id.password_strength_suggestion2;
      AppCompatTextView passwordStrengthSuggestion2 = ViewBindings.findChildViewById(rootView, id);
      if (passwordStrengthSuggestion2 == null) {
        break missingId;
      }

      id = R.id.password_strength_warning;
      AppCompatTextView passwordStrengthWarning = ViewBindings.findChildViewById(rootView, id);
      if (passwordStrengthWarning == null) {
        break missingId;
      }

      // The cast repeats the one done for container, so a non-LinearLayout root has already failed
      // before this line.
      return new PassphraseStrengthBinding((LinearLayout) rootView, checkPasswordHibpEvents,
          hibpCheckingProgress, hibpCheckingText, hibpInfo, container, passwordStrengthBar,
          passwordStrengthSuggestion1, passwordStrengthSuggestion2, passwordStrengthWarning);
    }
    // Only a break reaches this line, so id always holds the last id assigned before a failed
    // lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
