/*
 * Binds a single notification item layout: an indicator image, a time text, title and description
 * texts, and begin and end guidelines, under a ConstraintLayout root. inflate builds the view tree
 * and passes it to bind. bind checks the six children in declaration order and builds the binding
 * only when all are present. Otherwise it throws a NullPointerException carrying the missing
 * view's resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;

import com.server.auditor.ssh.client.R;

public final class RootedNotificationBinding {
  /**
   * Cast from the View given to bind, so the item's root must be a ConstraintLayout.
   */
  private final ConstraintLayout rootView;

  /**
   * The guidelines are bound like any other view, so a layout without either one makes bind fail
   * even though callers may never touch them.
   */
  public final Guideline beginGuideLine;

  public final Guideline endGuideLine;

  public final AppCompatImageView rootedIndicator;

  /**
   * Holds the time text for the item. Formatting the value is left to the code filling this
   * binding.
   */
  public final AppCompatTextView rootedNotificationTime;

  public final AppCompatTextView surveyDescription;

  public final AppCompatTextView surveyTitle;

  private RootedNotificationBinding(ConstraintLayout rootView,
      Guideline beginGuideLine, Guideline endGuideLine,
      AppCompatImageView rootedIndicator,
      AppCompatTextView rootedNotificationTime,
      AppCompatTextView surveyDescription, AppCompatTextView surveyTitle) {
    this.rootView = rootView;
    this.beginGuideLine = beginGuideLine;
    this.endGuideLine = endGuideLine;
    this.rootedIndicator = rootedIndicator;
    this.rootedNotificationTime = rootedNotificationTime;
    this.surveyDescription = surveyDescription;
    this.surveyTitle = surveyTitle;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static RootedNotificationBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflation does not attach. When attachToParent is true, addView attaches the root and parent
    // must not be null.
    View root = inflater.inflate(R.layout.rooted_notification_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static RootedNotificationBinding bind(View rootView) {
    int id;
    // id is updated before each search, so leaving the block early keeps the id that failed.
    missingId: {
      id = R.id.begin_guide_line;
      // The search covers every descendant of rootView's children, so guidelines found here need
      // not be direct children of the root.
      Guideline beginGuideLine = ViewBindings.findChildViewById(rootView, id);
      if (beginGuideLine == null) {
        break missingId;
      }

      id = R.id.end_guide_line;
      Guideline endGuideLine = ViewBindings.findChildViewById(rootView, id);
      if (endGuideLine == null) {
        break missingId;
      }

      id = R.id.rooted_indicator;
      // An AppCompatImageView is expected here, and a view of another class with this id would
      // fail the cast, not the null check.
      AppCompatImageView rootedIndicator = ViewBindings.findChildViewById(rootView, id);
      if (rootedIndicator == null) {
        break missingId;
      }

      id = R.id.rooted_notification_time;
      AppCompatTextView rootedNotificationTime = ViewBindings.findChildViewById(rootView, id);
      if (rootedNotificationTime == null) {
        break missingId;
      }

      id = R.id.survey_description;
      AppCompatTextView surveyDescription = ViewBindings.findChildViewById(rootView, id);
      if (surveyDescription == null) {
        break missingId;
      }

      id = R.id.survey_title;
      AppCompatTextView surveyTitle = ViewBindings.findChildViewById(rootView, id);
      if (surveyTitle == null) {
        break missingId;
      }

      // Each of the six views was found, so all fields of the new binding are non-null.
      return new RootedNotificationBinding((ConstraintLayout) rootView, beginGuideLine,
          endGuideLine, rootedIndicator, rootedNotificationTime, surveyDescription, surveyTitle);
    }
    // The id of the first missing view is turned into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
