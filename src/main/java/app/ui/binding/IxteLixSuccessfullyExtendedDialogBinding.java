/*
 * Holds typed references to the dialog views of the team_trial_successfully_extended_dialog
 * layout: guides, a confetti animation, an image, texts and a continue button. Either inflate
 * overload builds the tree and passes its root to bind. bind resolves each child by id in a fixed
 * order and throws on the first required one that is absent. The content section may be absent and
 * is then stored as null, so code using it must check it first.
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
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.button.MaterialButton;
import com.server.auditor.ssh.client.R;

public final class IxteLixSuccessfullyExtendedDialogBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline bottomGuide;

  @NonNull
  public final LottieAnimationView confettiAnimation;

  /**
   * Null when the inflated layout has no content section, and bind does not fail in that case.
   */
  @Nullable
  public final ConstraintLayout contentSection;

  @NonNull
  public final MaterialButton continueButton;

  @NonNull
  public final Guideline endGuide;

  @NonNull
  public final Guideline startGuide;

  /**
   * Same object as rootView, cast from the root passed to bind.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final TextView title;

  @NonNull
  public final Guideline topGuide;

  @NonNull
  public final TextView trialExtendedByDateInfo;

  @NonNull
  public final SimpleDraweeView trialExtendedImage;

  private IxteLixSuccessfullyExtendedDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline bottomGuide, @NonNull LottieAnimationView confettiAnimation,
      @Nullable ConstraintLayout contentSection, @NonNull MaterialButton continueButton,
      @NonNull Guideline endGuide, @NonNull Guideline startGuide,
      @NonNull ConstraintLayout rootLayout, @NonNull TextView title, @NonNull Guideline topGuide,
      @NonNull TextView trialExtendedByDateInfo, @NonNull SimpleDraweeView trialExtendedImage) {
    this.rootView = rootView;
    this.bottomGuide = bottomGuide;
    this.confettiAnimation = confettiAnimation;
    this.contentSection = contentSection;
    this.continueButton = continueButton;
    this.endGuide = endGuide;
    this.startGuide = startGuide;
    this.rootLayout = rootLayout;
    this.title = title;
    this.topGuide = topGuide;
    this.trialExtendedByDateInfo = trialExtendedByDateInfo;
    this.trialExtendedImage = trialExtendedImage;
  }

  @NonNull
  public ConstraintLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static IxteLixSuccessfullyExtendedDialogBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached, so the
    // caller must add it somewhere itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IxteLixSuccessfullyExtendedDialogBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. When attachToParent is true, parent must be
    // non-null because addView is called on it.
    View root = inflater.inflate(R.layout.team_trial_successfully_extended_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IxteLixSuccessfullyExtendedDialogBinding bind(@NonNull View rootView) {
    // A missing required view leaves the block with its id kept for the error message;
    // the content section is optional.
    int id;
    missingId: {
      // Required views are checked in this order, and when several are missing the message names
      // only the first. The order is bottom guide, confetti, continue button, end guide, start
      // guide, title, top guide, date info, image.
      id = R.id.bottom_guide;
      Guideline bottomGuide = ViewBindings.findChildViewById(rootView, id);
      if (bottomGuide == null) {
        break missingId;
      }

      id = R.id.confetti_animation;
      LottieAnimationView confettiAnimation = ViewBindings.findChildViewById(rootView, id);
      if (confettiAnimation == null) {
        break missingId;
      }

      // This optional lookup passes its id inline and leaves id untouched, so a later break still
      // reports a required id. A null result is kept rather than ending the lookups.
      ConstraintLayout contentSection = ViewBindings.findChildViewById(rootView,
          R.id.content_section);

      id = R.id.continue_button;
      MaterialButton continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.end_guide;
      Guideline endGuide = ViewBindings.findChildViewById(rootView, id);
      if (endGuide == null) {
        break missingId;
      }

      id = R.id.start_guide;
      Guideline startGuide = ViewBindings.findChildViewById(rootView, id);
      if (startGuide == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException here. That happens after
      // the earlier required views were found but before the title is searched.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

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

      id = R.id.trial_extended_by_date_info;
      TextView trialExtendedByDateInfo = ViewBindings.findChildViewById(rootView, id);
      if (trialExtendedByDateInfo == null) {
        break missingId;
      }

      id = R.id.trial_extended_image;
      SimpleDraweeView trialExtendedImage = ViewBindings.findChildViewById(rootView, id);
      if (trialExtendedImage == null) {
        break missingId;
      }

      return new IxteLixSuccessfullyExtendedDialogBinding((ConstraintLayout) rootView,
          bottomGuide, confettiAnimation, contentSection, continueButton, endGuide, startGuide,
          rootLayout, title, topGuide, trialExtendedByDateInfo, trialExtendedImage);
    }
    // Builds the message from the package:type/entry name of the id that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
