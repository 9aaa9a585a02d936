/*
 * Binds the views of the create_default_shared_group_layout resource to typed final fields, so
 * callers reach each widget without repeated lookups. inflate builds the view tree without
 * attaching it, adds it to the parent if asked, and hands it to bind. bind looks up every required
 * child by id, casts it to its widget class and passes them all to the private constructor. If any
 * lookup returns null, bind stops at that id and throws a NullPointerException naming its
 * resource, so a returned binding never has a null field. The fields are final and never change
 * after construction.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.server.auditor.ssh.client.R;

import app.ui.binding.ViewFinder;

/**
 * Instances come only from inflate or bind, because the constructor is private; every public field
 * holds a view found from rootView by ViewFinder.findView.
 */
public final class CreateDefaultSharedGroupBinding {
  /**
   * Kept private and exposed through getRootView. bind casts the supplied view to RelativeLayout
   * only after all children are found, so a root of another class fails with ClassCastException at
   * the very end.
   */
  private final RelativeLayout rootView;

  public final MaterialButton addAnotherMemberButton;

  public final AppCompatTextView doneButton;

  /**
   * Only the RecyclerView widget is bound; its adapter and layout manager must be set by the
   * caller, as must those of the other two lists.
   */
  public final RecyclerView emailsList;

  /**
   * A zero-size ConstraintLayout Guideline, but bind still requires its id, so removing it from
   * the layout makes bind throw.
   */
  public final Guideline endMarginGuide;

  public final AppCompatTextView existedMembersTitle;

  public final RecyclerView existingEmailsList;

  /**
   * A ConstraintLayout Group, which references other widgets rather than containing them; setting
   * its visibility sets theirs.
   */
  public final Group existingMembersList;

  public final AppCompatTextView fetchingTeamErrorText;

  /**
   * A non-drawing ConstraintLayout Barrier whose position follows the widgets it references; like
   * every field here, its id must be present or bind fails.
   */
  public final Barrier fetchingTeamInfoBottomBarrier;

  /**
   * The same kind of Group as existingMembersList, so toggling it shows or hides all the widgets
   * it references at once.
   */
  public final Group fetchingTeamInfoGroup;

  public final ProgressBar fetchingTeamInfoProgress;

  public final AppCompatTextView fetchingTeamInfoStatus;

  public final AppCompatTextView inviteMembersTitle;

  public final Group invitingMembersList;

  /**
   * The role choices are not set here; the caller must give the spinner an adapter before it shows
   * anything.
   */
  public final AppCompatSpinner memberRoleSpinner;

  public final TextInputEditText newTeamMemberField;

  /**
   * The wrapper around newTeamMemberField; the two are bound as separate fields, so hint or error
   * text is set on this one and typed text is read from the field.
   */
  public final TextInputLayout newTeamMemberInputLayout;

  public final NestedScrollView scrollView;

  public final AppCompatTextView seatsCountText;

  public final RecyclerView sharedGroupsList;

  public final Guideline startMarginGuide;

  public final AppCompatTextView subtitleText;

  public final AppCompatTextView titleText;

  /**
   * Stores the views exactly as given, with no null checks of its own; non-null fields depend on
   * bind having checked each lookup first.
   */
  private CreateDefaultSharedGroupBinding(RelativeLayout rootView,
      MaterialButton addAnotherMemberButton, AppCompatTextView doneButton,
      RecyclerView emailsList, Guideline endMarginGuide, AppCompatTextView existedMembersTitle,
      RecyclerView existingEmailsList, Group existingMembersList,
      AppCompatTextView fetchingTeamErrorText, Barrier fetchingTeamInfoBottomBarrier,
      Group fetchingTeamInfoGroup, ProgressBar fetchingTeamInfoProgress,
      AppCompatTextView fetchingTeamInfoStatus, AppCompatTextView inviteMembersTitle,
      Group invitingMembersList, AppCompatSpinner memberRoleSpinner,
      TextInputEditText newTeamMemberField, TextInputLayout newTeamMemberInputLayout,
      NestedScrollView scrollView, AppCompatTextView seatsCountText,
      RecyclerView sharedGroupsList, Guideline startMarginGuide, AppCompatTextView subtitleText,
      AppCompatTextView titleText) {
    this.rootView = rootView;
    this.addAnotherMemberButton = addAnotherMemberButton;
    this.doneButton = doneButton;
    this.emailsList = emailsList;
    this.endMarginGuide = endMarginGuide;
    this.existedMembersTitle = existedMembersTitle;
    this.existingEmailsList = existingEmailsList;
    this.existingMembersList = existingMembersList;
    this.fetchingTeamErrorText = fetchingTeamErrorText;
    this.fetchingTeamInfoBottomBarrier = fetchingTeamInfoBottomBarrier;
    this.fetchingTeamInfoGroup = fetchingTeamInfoGroup;
    this.fetchingTeamInfoProgress = fetchingTeamInfoProgress;
    this.fetchingTeamInfoStatus = fetchingTeamInfoStatus;
    this.inviteMembersTitle = inviteMembersTitle;
    this.invitingMembersList = invitingMembersList;
    this.memberRoleSpinner = memberRoleSpinner;
    this.newTeamMemberField = newTeamMemberField;
    this.newTeamMemberInputLayout = newTeamMemberInputLayout;
    this.scrollView = scrollView;
    this.seatsCountText = seatsCountText;
    this.sharedGroupsList = sharedGroupsList;
    this.startMarginGuide = startMarginGuide;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
  }

  /**
   * Returns the same RelativeLayout that was passed to bind; when inflate was called with
   * attachToParent false, this is the view the caller must add to a parent.
   */
  public RelativeLayout getRootView() {
    return rootView;
  }

  /**
   * attachToParent true requires a non-null parent, because parent.addView is then called
   * directly.
   */
  public static CreateDefaultSharedGroupBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from the parent
    // without attaching, so the later addView keeps those params.
    View view = inflater.inflate(R.layout.create_default_shared_group_layout, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    // bind runs even after the view was attached, so a missing id throws while the view is already
    // inside the parent.
    return bind(view);
  }

  /**
   * Works on any view whose tree holds these ids, not only one made by inflate. Lookups run in
   * field order and stop at the first null: if done_button is absent, add_another_member_button is
   * found, id is left at R.id.done_button, the break skips the return, and the exception names
   * done_button while the later 21 ids go unchecked.
   */
  public static CreateDefaultSharedGroupBinding bind(View rootView) {
    // Holds the id currently being looked up, so the code after the block knows which one failed.
    int id;
    // Each break jumps to the first statement after this labelled block; the only other way out is
    // the return.
    missingId: {
      id = R.id.add_another_member_button;
      // If a view with this id exists but is of another class, the cast throws ClassCastException
      // instead of the NullPointerException below; the same holds for every cast in this method.
      MaterialButton addAnotherMemberButton = (MaterialButton) ViewFinder.findView(rootView, id);
      if (addAnotherMemberButton == null) {
        break missingId;
      }

      id = R.id.done_button;
      AppCompatTextView doneButton = (AppCompatTextView) ViewFinder.findView(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      id = R.id.emails_list;
      RecyclerView emailsList = (RecyclerView) ViewFinder.findView(rootView, id);
      if (emailsList == null) {
        break missingId;
      }

      id = R.id.end_margin_guide;
      Guideline endMarginGuide = (Guideline) ViewFinder.findView(rootView, id);
      if (endMarginGuide == null) {
        break missingId;
      }

      id = R.id.existed_members_title;
      AppCompatTextView existedMembersTitle = (AppCompatTextView) ViewFinder.findView(rootView, id);
      if (existedMembersTitle == null) {
        break missingId;
      }

      id = R.id.existing_emails_list;
      RecyclerView existingEmailsList = (RecyclerView) ViewFinder.findView(rootView, id);
      if (existingEmailsList == null) {
        break missingId;
      }

      id = R.id.existing_members_list;
      Group existingMembersList = (Group) ViewFinder.findView(rootView, id);
      if (existingMembersList == null) {
        break missingId;
      }

      id = R.id.fetching_team_error_text;
      AppCompatTextView fetchingTeamErrorText = (AppCompatTextView) ViewFinder.findView(rootView, id);
      if (fetchingTeamErrorText == null) {
        break missingId;
      }

      id = R.id.fetching_team_info_bottom_barrier;
      Barrier fetchingTeamInfoBottomBarrier = (Barrier) ViewFinder.findView(rootView, id);
      if (fetchingTeamInfoBottomBarrier == null) {
        break missingId;
      }

      id = R.id.fetching_team_info_group;
      Group fetchingTeamInfoGroup = (Group) ViewFinder.findView(rootView, id);
      if (fetchingTeamInfoGroup == null) {
        break missingId;
      }

      id = R.id.fetching_team_info_progress;
      ProgressBar fetchingTeamInfoProgress = (ProgressBar) ViewFinder.findView(rootView, id);
      if (fetchingTeamInfoProgress == null) {
        break missingId;
      }

      id = R.id.fetching_team_info_status;
      AppCompatTextView fetchingTeamInfoStatus = (AppCompatTextView) ViewFinder.findView(rootView, id);
      if (fetchingTeamInfoStatus == null) {
        break missingId;
      }

      id = R.id.invite_members_title;
      AppCompatTextView inviteMembersTitle = (AppCompatTextView) ViewFinder.findView(rootView, id);
      if (inviteMembersTitle == null) {
        break missingId;
      }

      id = R.id.inviting_members_list;
      Group invitingMembersList = (Group) ViewFinder.findView(rootView, id);
      if (invitingMembersList == null) {
        break missingId;
      }

      id = R.id.member_role_spinner;
      AppCompatSpinner memberRoleSpinner = (AppCompatSpinner) ViewFinder.findView(rootView, id);
      if (memberRoleSpinner == null) {
        break missingId;
      }

      id = R.id.new_team_member_field;
      TextInputEditText newTeamMemberField = (TextInputEditText) ViewFinder.findView(rootView, id);
      if (newTeamMemberField == null) {
        break missingId;
      }

      id = R.id.new_team_member_input_layout;
      TextInputLayout newTeamMemberInputLayout = (TextInputLayout) ViewFinder.findView(rootView, id);
      if (newTeamMemberInputLayout == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      NestedScrollView scrollView = (NestedScrollView) ViewFinder.findView(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.seats_count_text;
      AppCompatTextView seatsCountText = (AppCompatTextView) ViewFinder.findView(rootView, id);
      if (seatsCountText == null) {
        break missingId;
      }

      id = R.id.shared_groups_list;
      RecyclerView sharedGroupsList = (RecyclerView) ViewFinder.findView(rootView, id);
      if (sharedGroupsList == null) {
        break missingId;
      }

      id = R.id.start_margin_guide;
      Guideline startMarginGuide = (Guideline) ViewFinder.findView(rootView, id);
      if (startMarginGuide == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      AppCompatTextView subtitleText = (AppCompatTextView) ViewFinder.findView(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.title_text;
      AppCompatTextView titleText = (AppCompatTextView) ViewFinder.findView(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Reached only when all 23 lookups returned a view.
      return new CreateDefaultSharedGroupBinding((RelativeLayout) rootView, addAnotherMemberButton,
          doneButton, emailsList, endMarginGuide, existedMembersTitle, existingEmailsList,
          existingMembersList, fetchingTeamErrorText, fetchingTeamInfoBottomBarrier,
          fetchingTeamInfoGroup, fetchingTeamInfoProgress, fetchingTeamInfoStatus,
          inviteMembersTitle, invitingMembersList, memberRoleSpinner, newTeamMemberField,
          newTeamMemberInputLayout, scrollView, seatsCountText, sharedGroupsList, startMarginGuide,
          subtitleText, titleText);
    }
    // getResourceName turns the numeric id back into its package:type/entry name, so the message
    // names the missing view in readable form.
    String missingId = rootView.getResources().getResourceName(id);
    // The same exception type is thrown for every missing id, so only the message tells which view
    // was absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
