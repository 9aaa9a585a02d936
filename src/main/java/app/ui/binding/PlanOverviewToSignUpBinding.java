/*
 * Holds typed references to the views of the plan_overview_to_sign_up layout, whose root is a
 * NestedScrollView. bind looks up each required child by id, in field order, and hands three of
 * them (dialog title, comparison card, pro plan slide) to their own binding classes. The first id
 * that is not found stops the search, and its resource name goes into a NullPointerException.
 * inflate builds the layout without attaching it, adds it to the parent only when asked, then
 * binds it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBindings;

import com.server.auditor.ssh.client.R;

public final class PlanOverviewToSignUpBinding {
  private final NestedScrollView rootView;

  public final Guideline bottomGuide;

  public final ContentLoadingProgressBar progressBar;

  public final ActionBarBinding dialogTitle;

  public final Guideline endGuide;

  public final PlanComparisonBinding featureComparingCard;

  /**
   * This is the same object as rootView: bind casts the root itself rather than looking up a
   * child.
   */
  public final NestedScrollView scrollView;

  public final ProPlanOverviewBinding proPlanSlide;

  public final Guideline startGuide;

  private PlanOverviewToSignUpBinding(NestedScrollView rootView, Guideline bottomGuide,
      ContentLoadingProgressBar progressBar, ActionBarBinding dialogTitle, Guideline endGuide,
      PlanComparisonBinding featureComparingCard, NestedScrollView scrollView,
      ProPlanOverviewBinding proPlanSlide, Guideline startGuide) {
    this.rootView = rootView;
    this.bottomGuide = bottomGuide;
    this.progressBar = progressBar;
    this.dialogTitle = dialogTitle;
    this.endGuide = endGuide;
    this.featureComparingCard = featureComparingCard;
    this.scrollView = scrollView;
    this.proPlanSlide = proPlanSlide;
    this.startGuide = startGuide;
  }

  public NestedScrollView getRoot() {
    return rootView;
  }

  public static PlanOverviewToSignUpBinding bind(View rootView) {
    int id;
    // The labelled block lets any failed lookup jump past the constructor call, while id still
    // holds the id that was not found.
    missingId: {
      id = R.id.bottom_guide;
      Guideline bottomGuide = ViewBindings.findChildViewById(rootView, id);
      if (bottomGuide == null) {
        break missingId;
      }

      id = R.id.content_loading_progress;
      ContentLoadingProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.dialog_title;
      View dialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitle == null) {
        break missingId;
      }
      // The view found under dialog_title becomes the root passed to ActionBarBinding.bind.
      ActionBarBinding binding_dialogTitle = ActionBarBinding.bind(dialogTitle);

      id = R.id.end_guide;
      Guideline endGuide = ViewBindings.findChildViewById(rootView, id);
      if (endGuide == null) {
        break missingId;
      }

      id = R.id.feature_comparing_card;
      View featureComparingCard = ViewBindings.findChildViewById(rootView, id);
      if (featureComparingCard == null) {
        break missingId;
      }
      // A missing view inside the card's own layout fails in PlanComparisonBinding.bind, not in
      // this block.
      PlanComparisonBinding binding_featureComparingCard = PlanComparisonBinding.bind(featureComparingCard);

      // No lookup is done here, so the root must itself be a NestedScrollView or the cast throws
      // ClassCastException.
      NestedScrollView scrollView = (NestedScrollView) rootView;

      id = R.id.pro_plan_slide;
      View proPlanSlide = ViewBindings.findChildViewById(rootView, id);
      if (proPlanSlide == null) {
        break missingId;
      }
      ProPlanOverviewBinding binding_proPlanSlide = ProPlanOverviewBinding.bind(proPlanSlide);

      id = R.id.start_guide;
      Guideline startGuide = ViewBindings.findChildViewById(rootView, id);
      if (startGuide == null) {
        break missingId;
      }

      return new PlanOverviewToSignUpBinding((NestedScrollView) rootView, bottomGuide, progressBar,
          binding_dialogTitle, endGuide, binding_featureComparingCard, scrollView,
          binding_proPlanSlide, startGuide);
    }
    // Only a break reaches this line, so id is always the last id tried, whose lookup returned
    // null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static PlanOverviewToSignUpBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout root rather than the parent, which bind needs
    // as its root view.
    View root = inflater.inflate(R.layout.plan_overview_to_sign_up, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
