/*
 * Holds typed references to the views of one screen layout so callers do not repeat id lookups.
 * inflate builds the view tree and passes its root to bind. bind searches each child by id in
 * field order, passes the action bar view through ActionBarBinding.bind, and hands everything to
 * the private constructor. The content card and first card layout may be absent and are stored as
 * null. Any other missing view makes bind throw before an object exists, and every field is final,
 * so the references never change after binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBindings;

import com.facebook.stetho.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.rengwuxian.materialedittext.MaterialEditText;

public final class CreateIxteLixNewGroupBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ActionBarBinding actionBar;

  @NonNull
  public final View bottomDivider;

  @NonNull
  public final Guideline bottomGuide;

  @NonNull
  public final ConstraintLayout bottomLayout;

  /**
   * Nullable because bind never checks this lookup; callers must test for null before touching it.
   */
  @Nullable
  public final CardView contentCard;

  @NonNull
  public final MaterialButton continueButton;

  @NonNull
  public final Guideline endGuide;

  /**
   * Also unchecked in bind, so it can be null in the same way as contentCard.
   */
  @Nullable
  public final ConstraintLayout firstCardLayout;

  @NonNull
  public final MaterialEditText groupNameEditField;

  @NonNull
  public final TextInputLayout groupNameInputLayout;

  @NonNull
  public final AppCompatTextView groupNoteText;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final Guideline startGuide;

  @NonNull
  public final AppCompatTextView subtitleText;

  @NonNull
  public final AppCompatTextView teamSubtitleText;

  @NonNull
  public final Guideline topGuide;

  /**
   * Only bind calls this, and only after every required lookup succeeded, so each NonNull field
   * holds a real view.
   */
  private CreateIxteLixNewGroupBinding(@NonNull ConstraintLayout rootView,
      @NonNull ActionBarBinding actionBar, @NonNull View bottomDivider,
      @NonNull Guideline bottomGuide, @NonNull ConstraintLayout bottomLayout,
      @Nullable CardView contentCard, @NonNull MaterialButton continueButton,
      @NonNull Guideline endGuide, @Nullable ConstraintLayout firstCardLayout,
      @NonNull MaterialEditText groupNameEditField,
      @NonNull TextInputLayout groupNameInputLayout, @NonNull AppCompatTextView groupNoteText,
      @NonNull NestedScrollView scrollView, @NonNull Guideline startGuide,
      @NonNull AppCompatTextView subtitleText, @NonNull AppCompatTextView teamSubtitleText,
      @NonNull Guideline topGuide) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.bottomDivider = bottomDivider;
    this.bottomGuide = bottomGuide;
    this.bottomLayout = bottomLayout;
    this.contentCard = contentCard;
    this.continueButton = continueButton;
    this.endGuide = endGuide;
    this.firstCardLayout = firstCardLayout;
    this.groupNameEditField = groupNameEditField;
    this.groupNameInputLayout = groupNameInputLayout;
    this.groupNoteText = groupNoteText;
    this.scrollView = scrollView;
    this.startGuide = startGuide;
    this.subtitleText = subtitleText;
    this.teamSubtitleText = teamSubtitleText;
    this.topGuide = topGuide;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The inflater is called with attach set to false, so the parent only supplies layout parameters
   * for the root; attaching happens afterwards through addView. When attachToParent is true the
   * parent must not be null, since addView on null throws a NullPointerException. bind runs in
   * both cases.
   */
  @NonNull
  public static CreateIxteLixNewGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(com.server.auditor.ssh.client.R.layout.create_team_trial_new_group,
        parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each id is written to id just before its search, so a break leaves the id that failed.
   * Example: if end_guide is absent, the lookups from action_bar through continue_button succeed,
   * id becomes end_guide, the search returns null, and the exception names end_guide.
   */
  @NonNull
  public static CreateIxteLixNewGroupBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing required view.
    int id;
    // Only the return at the end leaves this block normally; every break drops through to the
    // exception after it.
    missingId: {
      id = R.id.action_bar;
      View actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }
      ActionBarBinding binding_actionBar = ActionBarBinding.bind(actionBar);

      id = com.server.auditor.ssh.client.R.id.bottom_divider;
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      id = com.server.auditor.ssh.client.R.id.bottom_guide;
      Guideline bottomGuide = ViewBindings.findChildViewById(rootView, id);
      if (bottomGuide == null) {
        break missingId;
      }

      id = com.server.auditor.ssh.client.R.id.bottom_layout;
      ConstraintLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      // No null check: a missing card is accepted and stored as null. The id set here is
      // overwritten by continue_button before any break can read it, so the error message never
      // names an optional view.
      id = com.server.auditor.ssh.client.R.id.content_card;
      CardView contentCard = ViewBindings.findChildViewById(rootView, id);

      id = com.server.auditor.ssh.client.R.id.continue_button;
      MaterialButton continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = com.server.auditor.ssh.client.R.id.end_guide;
      Guideline endGuide = ViewBindings.findChildViewById(rootView, id);
      if (endGuide == null) {
        break missingId;
      }

      // Optional like contentCard; group_name_edit_field replaces this id before the next possible
      // break.
      id = com.server.auditor.ssh.client.R.id.first_card_layout;
      ConstraintLayout firstCardLayout = ViewBindings.findChildViewById(rootView, id);

      id = com.server.auditor.ssh.client.R.id.group_name_edit_field;
      MaterialEditText groupNameEditField = ViewBindings.findChildViewById(rootView, id);
      if (groupNameEditField == null) {
        break missingId;
      }

      id = com.server.auditor.ssh.client.R.id.group_name_input_layout;
      TextInputLayout groupNameInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (groupNameInputLayout == null) {
        break missingId;
      }

      id = com.server.auditor.ssh.client.R.id.group_note_text;
      AppCompatTextView groupNoteText = ViewBindings.findChildViewById(rootView, id);
      if (groupNoteText == null) {
        break missingId;
      }

      id = com.server.auditor.ssh.client.R.id.scroll_view;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = com.server.auditor.ssh.client.R.id.start_guide;
      Guideline startGuide = ViewBindings.findChildViewById(rootView, id);
      if (startGuide == null) {
        break missingId;
      }

      id = com.server.auditor.ssh.client.R.id.subtitle_text;
      AppCompatTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = com.server.auditor.ssh.client.R.id.team_subtitle_text;
      AppCompatTextView teamSubtitleText = ViewBindings.findChildViewById(rootView, id);
      if (teamSubtitleText == null) {
        break missingId;
      }

      id = com.server.auditor.ssh.client.R.id.top_guide;
      Guideline topGuide = ViewBindings.findChildViewById(rootView, id);
      if (topGuide == null) {
        break missingId;
      }

      // The cast assumes a ConstraintLayout root; any other root type throws ClassCastException
      // here even when every child was found.
      return new CreateIxteLixNewGroupBinding((ConstraintLayout) rootView, binding_actionBar,
          bottomDivider, bottomGuide, bottomLayout, contentCard, continueButton, endGuide,
          firstCardLayout, groupNameEditField, groupNameInputLayout, groupNoteText, scrollView,
          startGuide, subtitleText, teamSubtitleText, topGuide);
    }
    // getResourceName yields the full package:type/entry form, for example pkg:id/top_guide, and
    // throws Resources.NotFoundException for an id the resources do not know.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never receive a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
