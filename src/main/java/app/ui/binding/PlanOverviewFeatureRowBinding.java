/*
 * Binds one feature row of the plan_overview_feature_row layout into typed references. bind looks
 * up the Flow helper, the section name and the two availability icons by id, and uses the root
 * itself as rowLayout. It throws with the resource name of the first required child it cannot
 * find, and otherwise returns a binding with every field set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.server.auditor.ssh.client.R;

public final class PlanOverviewFeatureRowBinding {
  /**
   * The same object as rowLayout; both come from the view given to bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Flow is a ConstraintLayout helper that positions the views it references; it is found by id
   * like any other child.
   */
  @NonNull
  public final Flow featureComparisonItemFlow;

  @NonNull
  public final AppCompatTextView featureSectionName;

  @NonNull
  public final AppCompatImageView hobbyPlanTypeAvailability;

  /**
   * Not looked up by id; bind fills it by casting the root.
   */
  @NonNull
  public final ConstraintLayout rowLayout;

  @NonNull
  public final AppCompatImageView proPlanTypeAvailability;

  /**
   * Private, so instances come only from bind with all children checked.
   */
  private PlanOverviewFeatureRowBinding(@NonNull ConstraintLayout rootView,
      @NonNull Flow featureComparisonItemFlow, @NonNull AppCompatTextView featureSectionName,
      @NonNull AppCompatImageView hobbyPlanTypeAvailability, @NonNull ConstraintLayout rowLayout,
      @NonNull AppCompatImageView proPlanTypeAvailability) {
    this.rootView = rootView;
    this.featureComparisonItemFlow = featureComparisonItemFlow;
    this.featureSectionName = featureSectionName;
    this.hobbyPlanTypeAvailability = hobbyPlanTypeAvailability;
    this.rowLayout = rowLayout;
    this.proPlanTypeAvailability = proPlanTypeAvailability;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlanOverviewFeatureRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attachToParent true requires a non-null parent, or
    // addView throws NullPointerException.
    View root = inflater.inflate(R.layout.plan_overview_feature_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlanOverviewFeatureRowBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Checks run in field order, so with both feature_section_name and pro_plan_type_availability
    // absent, feature_section_name is reported.
    missingId: {
      id = R.id.feature_comparison_item_flow;
      @NonNull
      Flow featureComparisonItemFlow = BindingHelpers.ViewFinder.find(rootView, R.id.feature_comparison_item_flow);
      if (featureComparisonItemFlow == null) {
        break missingId;
      }

      id = R.id.feature_section_name;
      @NonNull
      AppCompatTextView featureSectionName = BindingHelpers.ViewFinder.find(rootView, R.id.feature_section_name);
      if (featureSectionName == null) {
        break missingId;
      }

      id = R.id.hobby_plan_type_availability;
      @NonNull
      AppCompatImageView hobbyPlanTypeAvailability = BindingHelpers.ViewFinder.find(rootView, R.id.hobby_plan_type_availability);
      if (hobbyPlanTypeAvailability == null) {
        break missingId;
      }

      // Placed between lookups, so a root of the wrong type throws ClassCastException only after
      // the first three children were found.
      ConstraintLayout rowLayout = (ConstraintLayout) rootView;

      id = R.id.pro_plan_type_availability;
      @NonNull
      AppCompatImageView proPlanTypeAvailability = BindingHelpers.ViewFinder.find(rootView, R.id.pro_plan_type_availability);
      if (proPlanTypeAvailability == null) {
        break missingId;
      }

      // rootView and rowLayout receive the same object here.
      return new PlanOverviewFeatureRowBinding((ConstraintLayout) rootView,
          featureComparisonItemFlow, featureSectionName, hobbyPlanTypeAvailability, rowLayout,
          proPlanTypeAvailability);
    }
    // getResourceName gives the package:type/entry name of the id the break left in id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
