/*
 * Gives typed access to a comparison-table section header: a title and two column labels. inflate
 * creates the layout detached, optionally adds it to a parent, and hands it to bind. bind reads
 * the three ids from the root and stores them without checking them.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.server.auditor.ssh.client.R;

/**
 * Typed references to a section header of the plan comparison table (layout
 * plan_overview_feature_header): the section title and the two plan column labels.
 */
public final class PlanOverviewFeatureHeaderBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView title;

  @NonNull
  public final AppCompatTextView hobbyPlanLabel;

  @NonNull
  public final AppCompatTextView proPlanLabel;

  private PlanOverviewFeatureHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView title, @NonNull AppCompatTextView hobbyPlanLabel,
      @NonNull AppCompatTextView proPlanLabel) {
    this.rootView = rootView;
    this.title = title;
    this.hobbyPlanLabel = hobbyPlanLabel;
    this.proPlanLabel = proPlanLabel;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlanOverviewFeatureHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false for attaching, so the returned view is the layout's own root,
    // which bind needs. When attachToParent is true, parent must be non-null because addView is
    // called on it.
    View root = inflater.inflate(R.layout.plan_overview_feature_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlanOverviewFeatureHeaderBinding bind(@NonNull View rootView) {
    // The root is cast to LinearLayout. The three children come from plain findViewById, so an
    // absent id leaves a null field instead of throwing.
    return new PlanOverviewFeatureHeaderBinding((LinearLayout) rootView,
        rootView.findViewById(R.id.title), rootView.findViewById(R.id.hobby_plan_label),
        rootView.findViewById(R.id.pro_plan_label));
  }
}
