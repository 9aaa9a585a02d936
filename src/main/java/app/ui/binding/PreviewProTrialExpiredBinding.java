/*
 * Binds the preview_pro_trial_expired layout, whose root is a NestedScrollView, to typed fields
 * for its guidelines, two ProgressButton purchase buttons, a learn-more button and several text
 * views. inflate creates the tree and calls bind, which looks the children up by id. Thirteen
 * lookups are required and break to a NullPointerException naming the first missing id.
 * content_section, inner_end_guide, monitor_image and phone_image are stored as returned, possibly
 * null. scrollView is not looked up at all: it is the root itself, so it and getRoot give the same
 * object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.button.MaterialButton;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.widget.ProgressButton;

import app.ui.binding.ViewFinder;

public final class PreviewProTrialExpiredBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final Guideline bottomGuide;

  @NonNull
  public final ProgressButton buyMonthlyButton;

  @NonNull
  public final ProgressButton buyYearlyButton;

  /**
   * Nullable: bind stores this without a check, so callers must test for null before use. The same
   * holds for innerEndGuide, monitorImage and phoneImage.
   */
  @Nullable
  public final ConstraintLayout contentSection;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView discountLabel;

  @NonNull
  public final Guideline endGuide;

  @NonNull
  public final TextView firstPremiumFeatureDescription;

  @Nullable
  public final Guideline innerEndGuide;

  @NonNull
  public final MaterialButton learnMoreButton;

  @Nullable
  public final SimpleDraweeView monitorImage;

  @Nullable
  public final SimpleDraweeView phoneImage;

  /**
   * Same object as rootView. bind fills it by casting the root, not by an id lookup.
   */
  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final TextView secondPremiumFeatureDescription;

  @NonNull
  public final Guideline startGuide;

  @NonNull
  public final TextView thirdPremiumFeatureDescription;

  @NonNull
  public final TextView title;

  @NonNull
  public final Guideline topGuide;

  private PreviewProTrialExpiredBinding(@NonNull NestedScrollView rootView,
      @NonNull Guideline bottomGuide, @NonNull ProgressButton buyMonthlyButton,
      @NonNull ProgressButton buyYearlyButton, @Nullable ConstraintLayout contentSection,
      @NonNull TextView description, @NonNull TextView discountLabel, @NonNull Guideline endGuide,
      @NonNull TextView firstPremiumFeatureDescription, @Nullable Guideline innerEndGuide,
      @NonNull MaterialButton learnMoreButton, @Nullable SimpleDraweeView monitorImage,
      @Nullable SimpleDraweeView phoneImage, @NonNull NestedScrollView scrollView,
      @NonNull TextView secondPremiumFeatureDescription, @NonNull Guideline startGuide,
      @NonNull TextView thirdPremiumFeatureDescription, @NonNull TextView title,
      @NonNull Guideline topGuide) {
    this.rootView = rootView;
    this.bottomGuide = bottomGuide;
    this.buyMonthlyButton = buyMonthlyButton;
    this.buyYearlyButton = buyYearlyButton;
    this.contentSection = contentSection;
    this.description = description;
    this.discountLabel = discountLabel;
    this.endGuide = endGuide;
    this.firstPremiumFeatureDescription = firstPremiumFeatureDescription;
    this.innerEndGuide = innerEndGuide;
    this.learnMoreButton = learnMoreButton;
    this.monitorImage = monitorImage;
    this.phoneImage = phoneImage;
    this.scrollView = scrollView;
    this.secondPremiumFeatureDescription = secondPremiumFeatureDescription;
    this.startGuide = startGuide;
    this.thirdPremiumFeatureDescription = thirdPremiumFeatureDescription;
    this.title = title;
    this.topGuide = topGuide;
  }

  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static PreviewProTrialExpiredBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view the layout root, which bind casts to
    // NestedScrollView. Attaching is done separately below.
    View root = inflater.inflate(R.layout.preview_pro_trial_expired, parent, false);
    // With attachToParent true, parent must not be null, since addView is invoked on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PreviewProTrialExpiredBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    // Views that may be absent from the layout are looked up without a check.
    int id;
    // Required lookups set id before the call, so a break reports that id. With bottom_guide
    // present and buy_monthly_button absent, the message names buy_monthly_button and the later
    // views are not looked up.
    missingId: {
      id = R.id.bottom_guide;
      Guideline bottomGuide = (Guideline) ViewFinder.find(rootView, id);
      if (bottomGuide == null) {
        break missingId;
      }

      id = R.id.buy_monthly_button;
      ProgressButton buyMonthlyButton = (ProgressButton) ViewFinder.find(rootView, id);
      if (buyMonthlyButton == null) {
        break missingId;
      }

      id = R.id.buy_yearly_button;
      ProgressButton buyYearlyButton = (ProgressButton) ViewFinder.find(rootView, id);
      if (buyYearlyButton == null) {
        break missingId;
      }

      // This is an optional lookup: id is left untouched and no break is taken. A missing
      // content_section therefore never produces the exception and ends up null in the binding.
      ConstraintLayout contentSection =
          (ConstraintLayout) ViewFinder.find(rootView, R.id.content_section);

      id = R.id.description;
      TextView description = (TextView) ViewFinder.find(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.discount_label;
      TextView discountLabel = (TextView) ViewFinder.find(rootView, id);
      if (discountLabel == null) {
        break missingId;
      }

      id = R.id.end_guide;
      Guideline endGuide = (Guideline) ViewFinder.find(rootView, id);
      if (endGuide == null) {
        break missingId;
      }

      id = R.id.first_premium_feature_description;
      TextView firstPremiumFeatureDescription = (TextView) ViewFinder.find(rootView, id);
      if (firstPremiumFeatureDescription == null) {
        break missingId;
      }

      // Another optional lookup; a null result here passes straight into the innerEndGuide field.
      Guideline innerEndGuide = (Guideline) ViewFinder.find(rootView, R.id.inner_end_guide);

      id = R.id.learn_more_button;
      MaterialButton learnMoreButton = (MaterialButton) ViewFinder.find(rootView, id);
      if (learnMoreButton == null) {
        break missingId;
      }

      // monitor_image and phone_image are both optional and take the same no-check path.
      SimpleDraweeView monitorImage =
          (SimpleDraweeView) ViewFinder.find(rootView, R.id.monitor_image);

      SimpleDraweeView phoneImage = (SimpleDraweeView) ViewFinder.find(rootView, R.id.phone_image);

      // The root doubles as scrollView. This cast, and the later one for rootView, throw a
      // ClassCastException if the root is not a NestedScrollView. This one runs before the
      // remaining required lookups.
      NestedScrollView scrollView = (NestedScrollView) rootView;

      id = R.id.second_premium_feature_description;
      TextView secondPremiumFeatureDescription = (TextView) ViewFinder.find(rootView, id);
      if (secondPremiumFeatureDescription == null) {
        break missingId;
      }

      id = R.id.start_guide;
      Guideline startGuide = (Guideline) ViewFinder.find(rootView, id);
      if (startGuide == null) {
        break missingId;
      }

      id = R.id.third_premium_feature_description;
      TextView thirdPremiumFeatureDescription = (TextView) ViewFinder.find(rootView, id);
      if (thirdPremiumFeatureDescription == null) {
        break missingId;
      }

      // This id is read from com.facebook.stetho.R rather than the app's R class, so the lookup
      // matches a view carrying whatever value that field holds.
      id = com.facebook.stetho.R.id.title;
      TextView title = (TextView) ViewFinder.find(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.top_guide;
      Guideline topGuide = (Guideline) ViewFinder.find(rootView, id);
      if (topGuide == null) {
        break missingId;
      }

      // scrollView and the first argument refer to the same root object.
      return new PreviewProTrialExpiredBinding((NestedScrollView) rootView, bottomGuide,
          buyMonthlyButton, buyYearlyButton, contentSection, description, discountLabel, endGuide,
          firstPremiumFeatureDescription, innerEndGuide, learnMoreButton, monitorImage, phoneImage,
          scrollView, secondPremiumFeatureDescription, startGuide,
          thirdPremiumFeatureDescription, title, topGuide);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
