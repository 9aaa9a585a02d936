/*
 * Binds the SFTP local storage picker screen, whose children sit under a ConstraintLayout root.
 * Those children are an action bar held as a nested ActionBarBinding, default-directory and
 * recent-directory entries, a MaterialButton, three dividers, a ViewPager and five guidelines.
 * bind finds all seventeen children by id in field order. Every one of them is required, so the
 * first absent id ends the chain with a NullPointerException naming it. inflate builds the layout
 * and routes its root through bind, so an inflated instance and a bound one hold the same views.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.button.MaterialButton;
import com.server.auditor.ssh.client.R;

public final class SftpLocalStoragePickerBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Nested binding built from the action bar view, not the raw view; the bar's own children are
   * reached through it.
   */
  @NonNull
  public final ActionBarBinding actionBar;

  @NonNull
  public final ViewPager bottomBackground;

  /**
   * Plain View with no cast, so any view class carrying this id is accepted; firstDivider and
   * secondDivider are held the same way.
   */
  @NonNull
  public final View bottomDivider;

  @NonNull
  public final AppCompatTextView defaultDirectoryLabel;

  /**
   * Guideline fields are required here, unlike the nullable guidelines in ChangePasswordBinding,
   * so a layout without any one of them fails bind.
   */
  @NonNull
  public final Guideline endActionBarMarginGuide;

  @NonNull
  public final Guideline endMarginGuide;

  @NonNull
  public final View firstDivider;

  @NonNull
  public final AppCompatTextView openLastPickedTree;

  @NonNull
  public final AppCompatTextView openPrivateDirectory;

  @NonNull
  public final AppCompatTextView openSecondLastPickedTree;

  @NonNull
  public final AppCompatTextView openThirdLastPickedTree;

  @NonNull
  public final MaterialButton pickDirectoryTree;

  @NonNull
  public final AppCompatTextView recentDirectoriesLabel;

  @NonNull
  public final View secondDivider;

  @NonNull
  public final Guideline startActionBarMarginGuide;

  @NonNull
  public final Guideline startMarginGuide;

  @NonNull
  public final Guideline topGuideline;

  private SftpLocalStoragePickerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ActionBarBinding actionBar, @NonNull ViewPager bottomBackground,
      @NonNull View bottomDivider, @NonNull AppCompatTextView defaultDirectoryLabel,
      @NonNull Guideline endActionBarMarginGuide, @NonNull Guideline endMarginGuide,
      @NonNull View firstDivider, @NonNull AppCompatTextView openLastPickedTree,
      @NonNull AppCompatTextView openPrivateDirectory,
      @NonNull AppCompatTextView openSecondLastPickedTree,
      @NonNull AppCompatTextView openThirdLastPickedTree,
      @NonNull MaterialButton pickDirectoryTree,
      @NonNull AppCompatTextView recentDirectoriesLabel, @NonNull View secondDivider,
      @NonNull Guideline startActionBarMarginGuide, @NonNull Guideline startMarginGuide,
      @NonNull Guideline topGuideline) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.bottomBackground = bottomBackground;
    this.bottomDivider = bottomDivider;
    this.defaultDirectoryLabel = defaultDirectoryLabel;
    this.endActionBarMarginGuide = endActionBarMarginGuide;
    this.endMarginGuide = endMarginGuide;
    this.firstDivider = firstDivider;
    this.openLastPickedTree = openLastPickedTree;
    this.openPrivateDirectory = openPrivateDirectory;
    this.openSecondLastPickedTree = openSecondLastPickedTree;
    this.openThirdLastPickedTree = openThirdLastPickedTree;
    this.pickDirectoryTree = pickDirectoryTree;
    this.recentDirectoriesLabel = recentDirectoriesLabel;
    this.secondDivider = secondDivider;
    this.startActionBarMarginGuide = startActionBarMarginGuide;
    this.startMarginGuide = startMarginGuide;
    this.topGuideline = topGuideline;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SftpLocalStoragePickerBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: every lookup below can break out to the shared throw, and only when all
    // seventeen succeed does the return inside run.
    missingId: {
      // The action bar id is read from the Stetho library's R class; the view found under it is
      // wrapped by ActionBarBinding.bind next.
      id = com.facebook.stetho.R.id.action_bar;
      View actionBar = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }
      // The nested bind runs before any other lookup, so anything it throws propagates before the
      // remaining sixteen views are checked.
      ActionBarBinding binding_actionBar = ActionBarBinding.bind(actionBar);

      id = R.id.bottom_background;
      ViewPager bottomBackground = (ViewPager) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (bottomBackground == null) {
        break missingId;
      }

      id = R.id.bottom_divider;
      // No cast is applied to this lookup, so only the view's presence under the root is checked.
      View bottomDivider = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      id = R.id.default_directory_label;
      AppCompatTextView defaultDirectoryLabel = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (defaultDirectoryLabel == null) {
        break missingId;
      }

      id = R.id.end_action_bar_margin_guide;
      Guideline endActionBarMarginGuide = (Guideline) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (endActionBarMarginGuide == null) {
        break missingId;
      }

      id = R.id.end_margin_guide;
      Guideline endMarginGuide = (Guideline) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (endMarginGuide == null) {
        break missingId;
      }

      id = R.id.first_divider;
      View firstDivider = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (firstDivider == null) {
        break missingId;
      }

      id = R.id.open_last_picked_tree;
      AppCompatTextView openLastPickedTree = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (openLastPickedTree == null) {
        break missingId;
      }

      id = R.id.open_private_directory;
      AppCompatTextView openPrivateDirectory = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (openPrivateDirectory == null) {
        break missingId;
      }

      id = R.id.open_second_last_picked_tree;
      AppCompatTextView openSecondLastPickedTree = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (openSecondLastPickedTree == null) {
        break missingId;
      }

      id = R.id.open_third_last_picked_tree;
      AppCompatTextView openThirdLastPickedTree = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (openThirdLastPickedTree == null) {
        break missingId;
      }

      id = R.id.pick_directory_tree;
      MaterialButton pickDirectoryTree = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (pickDirectoryTree == null) {
        break missingId;
      }

      id = R.id.recent_directories_label;
      AppCompatTextView recentDirectoriesLabel = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (recentDirectoriesLabel == null) {
        break missingId;
      }

      id = R.id.second_divider;
      View secondDivider = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (secondDivider == null) {
        break missingId;
      }

      id = R.id.start_action_bar_margin_guide;
      Guideline startActionBarMarginGuide = (Guideline) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (startActionBarMarginGuide == null) {
        break missingId;
      }

      id = R.id.start_margin_guide;
      Guideline startMarginGuide = (Guideline) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (startMarginGuide == null) {
        break missingId;
      }

      id = R.id.top_guideline;
      Guideline topGuideline = (Guideline) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (topGuideline == null) {
        break missingId;
      }

      // The root is cast only after all lookups succeed, so a root that is not a ConstraintLayout
      // fails here with ClassCastException rather than with the missing-id message.
      return new SftpLocalStoragePickerBinding((ConstraintLayout) rootView, binding_actionBar,
          bottomBackground, bottomDivider, defaultDirectoryLabel, endActionBarMarginGuide,
          endMarginGuide, firstDivider, openLastPickedTree, openPrivateDirectory,
          openSecondLastPickedTree, openThirdLastPickedTree, pickDirectoryTree,
          recentDirectoriesLabel, secondDivider, startActionBarMarginGuide, startMarginGuide,
          topGuideline);
    }
    // id holds the last id tried; for example, if only open_third_last_picked_tree is absent, the
    // first nine lookups pass, and the message ends with that view's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static SftpLocalStoragePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so that inflate returns the layout root rather than parent; parent still
    // provides layout params for the root.
    View root = inflater.inflate(R.layout.sftp_local_storage_picker, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
