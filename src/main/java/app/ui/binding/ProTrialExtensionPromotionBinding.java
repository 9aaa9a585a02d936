/*
 * Binds a layout with a title, three feature description texts, two buttons and four guidelines,
 * plus nine views that may be absent: a divider, two sections, a scroll container, three inner
 * guidelines and two images. inflate creates the tree and calls bind. bind searches every child by
 * id, but it breaks out and throws only when a required one is missing; optional ones are stored
 * as null. The root is kept as a plain View and is also exposed as container.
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
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.button.MaterialButton;
import com.server.auditor.ssh.client.R;

public final class ProTrialExtensionPromotionBinding {
  @NonNull
  private final View rootView;

  /**
   * Nullable and never checked in bind, like every Nullable field here; each one must be tested
   * before use.
   */
  @Nullable
  public final View bottomDivider;

  @NonNull
  public final Guideline bottomGuide;

  @Nullable
  public final ConstraintLayout bottomSection;

  @Nullable
  public final NestedScrollView contentScrollContainer;

  @Nullable
  public final ConstraintLayout contentSection;

  @NonNull
  public final MaterialButton downgradeButton;

  @NonNull
  public final Guideline endGuide;

  @NonNull
  public final TextView firstPremiumFeatureDescription;

  @Nullable
  public final Guideline innerBottomGuide;

  @Nullable
  public final Guideline innerEndGuide;

  @Nullable
  public final Guideline innerStartGuide;

  /**
   * The image views are optional too, so code that loads images into monitorImage or phoneImage
   * must handle null.
   */
  @Nullable
  public final SimpleDraweeView monitorImage;

  @Nullable
  public final SimpleDraweeView phoneImage;

  /**
   * The root passed to bind, not a lookup result; it is the same object getRoot returns.
   */
  @NonNull
  public final View container;

  @NonNull
  public final MaterialButton requestExtensionButton;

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

  private ProTrialExtensionPromotionBinding(@NonNull View rootView, @Nullable View bottomDivider,
      @NonNull Guideline bottomGuide, @Nullable ConstraintLayout bottomSection,
      @Nullable NestedScrollView contentScrollContainer, @Nullable ConstraintLayout contentSection,
      @NonNull MaterialButton downgradeButton, @NonNull Guideline endGuide,
      @NonNull TextView firstPremiumFeatureDescription, @Nullable Guideline innerBottomGuide,
      @Nullable Guideline innerEndGuide, @Nullable Guideline innerStartGuide,
      @Nullable SimpleDraweeView monitorImage, @Nullable SimpleDraweeView phoneImage,
      @NonNull View container, @NonNull MaterialButton requestExtensionButton,
      @NonNull TextView secondPremiumFeatureDescription, @NonNull Guideline startGuide,
      @NonNull TextView thirdPremiumFeatureDescription, @NonNull TextView title,
      @NonNull Guideline topGuide) {
    this.rootView = rootView;
    this.bottomDivider = bottomDivider;
    this.bottomGuide = bottomGuide;
    this.bottomSection = bottomSection;
    this.contentScrollContainer = contentScrollContainer;
    this.contentSection = contentSection;
    this.downgradeButton = downgradeButton;
    this.endGuide = endGuide;
    this.firstPremiumFeatureDescription = firstPremiumFeatureDescription;
    this.innerBottomGuide = innerBottomGuide;
    this.innerEndGuide = innerEndGuide;
    this.innerStartGuide = innerStartGuide;
    this.monitorImage = monitorImage;
    this.phoneImage = phoneImage;
    this.container = container;
    this.requestExtensionButton = requestExtensionButton;
    this.secondPremiumFeatureDescription = secondPremiumFeatureDescription;
    this.startGuide = startGuide;
    this.thirdPremiumFeatureDescription = thirdPremiumFeatureDescription;
    this.title = title;
    this.topGuide = topGuide;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Inflates without attaching so the parent only resolves layout parameters, then adds the root
   * when attachToParent is true. The parent must be non-null in that case, or addView throws a
   * NullPointerException.
   */
  @NonNull
  public static ProTrialExtensionPromotionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pro_trial_extension_promotion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Required views break on null and optional ones never do. Example: if bottom_divider and
   * downgrade_button are both absent, bottomDivider becomes null without stopping. bottom_guide is
   * found and the three optional section lookups run, then the break at downgrade_button names
   * that id.
   */
  @NonNull
  public static ProTrialExtensionPromotionBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing required view.
    int id;
    missingId: {
      // The first lookup is optional, so id starts as bottom_divider but is replaced by
      // bottom_guide before any break can occur.
      id = R.id.bottom_divider;
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);

      id = R.id.bottom_guide;
      Guideline bottomGuide = ViewBindings.findChildViewById(rootView, id);
      if (bottomGuide == null) {
        break missingId;
      }

      // Three optional lookups in a row; downgrade_button overwrites their ids before the next
      // possible break.
      id = R.id.bottom_section;
      ConstraintLayout bottomSection = ViewBindings.findChildViewById(rootView, id);

      id = R.id.content_scroll_container;
      NestedScrollView contentScrollContainer = ViewBindings.findChildViewById(rootView, id);

      id = R.id.content_section;
      ConstraintLayout contentSection = ViewBindings.findChildViewById(rootView, id);

      id = R.id.downgrade_button;
      MaterialButton downgradeButton = ViewBindings.findChildViewById(rootView, id);
      if (downgradeButton == null) {
        break missingId;
      }

      id = R.id.end_guide;
      Guideline endGuide = ViewBindings.findChildViewById(rootView, id);
      if (endGuide == null) {
        break missingId;
      }

      id = R.id.first_premium_feature_description;
      TextView firstPremiumFeatureDescription = ViewBindings.findChildViewById(rootView, id);
      if (firstPremiumFeatureDescription == null) {
        break missingId;
      }

      // Three inner guidelines and two images follow with no checks. request_extension_button
      // overwrites id before the next break, so an optional id never appears in the message.
      id = R.id.inner_bottom_guide;
      Guideline innerBottomGuide = ViewBindings.findChildViewById(rootView, id);

      id = R.id.inner_end_guide;
      Guideline innerEndGuide = ViewBindings.findChildViewById(rootView, id);

      id = R.id.inner_start_guide;
      Guideline innerStartGuide = ViewBindings.findChildViewById(rootView, id);

      id = R.id.monitor_image;
      SimpleDraweeView monitorImage = ViewBindings.findChildViewById(rootView, id);

      id = R.id.phone_image;
      SimpleDraweeView phoneImage = ViewBindings.findChildViewById(rootView, id);

      // The root doubles as container without a search or cast, so this step cannot fail.
      View container = rootView;

      id = R.id.request_extension_button;
      MaterialButton requestExtensionButton = ViewBindings.findChildViewById(rootView, id);
      if (requestExtensionButton == null) {
        break missingId;
      }

      id = R.id.second_premium_feature_description;
      TextView secondPremiumFeatureDescription = ViewBindings.findChildViewById(rootView, id);
      if (secondPremiumFeatureDescription == null) {
        break missingId;
      }

      id = R.id.start_guide;
      Guideline startGuide = ViewBindings.findChildViewById(rootView, id);
      if (startGuide == null) {
        break missingId;
      }

      id = R.id.third_premium_feature_description;
      TextView thirdPremiumFeatureDescription = ViewBindings.findChildViewById(rootView, id);
      if (thirdPremiumFeatureDescription == null) {
        break missingId;
      }

      // title is looked up under a title id from the stetho R class, unlike the other ids here.
      id = com.facebook.stetho.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.top_guide;
      Guideline topGuide = ViewBindings.findChildViewById(rootView, id);
      if (topGuide == null) {
        break missingId;
      }

      // The root is passed uncast, so no ClassCastException can arise at this step.
      return new ProTrialExtensionPromotionBinding(rootView, bottomDivider, bottomGuide,
          bottomSection, contentScrollContainer, contentSection, downgradeButton, endGuide,
          firstPremiumFeatureDescription, innerBottomGuide, innerEndGuide, innerStartGuide,
          monitorImage, phoneImage, container, requestExtensionButton,
          secondPremiumFeatureDescription, startGuide, thirdPremiumFeatureDescription, title,
          topGuide);
    }
    // Only a break reaches here, so id always names a required view, even though optional lookups
    // also assigned it along the way.
    String missingId = rootView.getResources().getResourceName(id);
    // The concatenated message gives the full resource name, letting a layout that lacks a
    // required view be identified from the exception alone.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
