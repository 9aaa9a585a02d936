/*
 * Holds typed references to the views of the free_success_screen_layout layout, whose root is a
 * NestedScrollView. inflate builds the layout and passes the root to bind, which looks up the
 * children in a fixed order. bind stops at the first required view that is absent and throws a
 * NullPointerException that names its resource id. Two fields are not checked lookups:
 * freeSuccessFlow may be null, and scrollView is the root itself. Every other view field of a
 * returned binding is non-null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;

import app.ui.binding.ViewFinder;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.button.MaterialButton;
import com.server.auditor.ssh.client.R;

public final class FreeSuccessScreenBinding {
  private final NestedScrollView rootView;

  public final Guideline bottomGuide;

  public final LottieAnimationView confettiAnimation;

  public final AppCompatTextView description;

  public final AppCompatImageView devicesIcon;

  public final MaterialButton doneButton;

  public final Guideline endGuide;

  /**
   * May be null, because bind accepts a layout without this view.
   */
  public final Flow freeSuccessFlow;

  /**
   * The same object as the root; bind casts the root instead of looking up a child.
   */
  public final NestedScrollView scrollView;

  public final ConstraintLayout lastPromotionContainer;

  public final AppCompatTextView learnMoreLink;

  public final AppCompatTextView promoMessageView;

  public final Guideline startGuide;

  public final SimpleDraweeView successImage;

  public final AppCompatTextView title;

  public final Guideline topGuide;

  private FreeSuccessScreenBinding(NestedScrollView rootView,
      Guideline bottomGuide, LottieAnimationView confettiAnimation,
      AppCompatTextView description, AppCompatImageView devicesIcon,
      MaterialButton doneButton, Guideline endGuide,
      Flow freeSuccessFlow, NestedScrollView scrollView,
      ConstraintLayout lastPromotionContainer, AppCompatTextView learnMoreLink,
      AppCompatTextView promoMessageView, Guideline startGuide,
      SimpleDraweeView successImage, AppCompatTextView title,
      Guideline topGuide) {
    this.rootView = rootView;
    this.bottomGuide = bottomGuide;
    this.confettiAnimation = confettiAnimation;
    this.description = description;
    this.devicesIcon = devicesIcon;
    this.doneButton = doneButton;
    this.endGuide = endGuide;
    this.freeSuccessFlow = freeSuccessFlow;
    this.scrollView = scrollView;
    this.lastPromotionContainer = lastPromotionContainer;
    this.learnMoreLink = learnMoreLink;
    this.promoMessageView = promoMessageView;
    this.startGuide = startGuide;
    this.successImage = successImage;
    this.title = title;
    this.topGuide = topGuide;
  }

  /**
   * Returns the root NestedScrollView, which is also the object stored in scrollView.
   */
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * The only inflate in this class takes a parent; passing null with attachToParent false inflates
   * without layout parameters from a parent.
   */
  public static FreeSuccessScreenBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The false argument keeps the inflater from attaching, while parent still supplies layout
    // parameters. Attaching is left to addView, which needs a non-null parent when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.free_success_screen_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FreeSuccessScreenBinding bind(View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    // A failed required lookup breaks out of this labelled block with id still naming the view
    // that was not found.
    missingId: {
      id = R.id.bottom_guide;
      Guideline bottomGuide = (Guideline) ViewFinder.findChildViewById(rootView, id);
      if (bottomGuide == null) {
        break missingId;
      }

      id = R.id.confetti_animation;
      LottieAnimationView confettiAnimation = (LottieAnimationView) ViewFinder.findChildViewById(rootView, id);
      if (confettiAnimation == null) {
        break missingId;
      }

      id = R.id.description;
      AppCompatTextView description = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.devices_icon;
      AppCompatImageView devicesIcon = (AppCompatImageView) ViewFinder.findChildViewById(rootView, id);
      if (devicesIcon == null) {
        break missingId;
      }

      id = R.id.done_button;
      MaterialButton doneButton = (MaterialButton) ViewFinder.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      id = R.id.end_guide;
      Guideline endGuide = (Guideline) ViewFinder.findChildViewById(rootView, id);
      if (endGuide == null) {
        break missingId;
      }

      // Optional view: may be absent in some layout variants.
      Flow freeSuccessFlow = (Flow) ViewFinder.findChildViewById(rootView, R.id.free_success_flow);

      // Needs no null check because the root itself is used; the cast throws ClassCastException if
      // the root is not a NestedScrollView.
      NestedScrollView scrollView = (NestedScrollView) rootView;

      id = R.id.last_promotion_container;
      ConstraintLayout lastPromotionContainer = (ConstraintLayout) ViewFinder.findChildViewById(rootView, id);
      if (lastPromotionContainer == null) {
        break missingId;
      }

      id = R.id.learn_more_link;
      AppCompatTextView learnMoreLink = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
      if (learnMoreLink == null) {
        break missingId;
      }

      id = R.id.promo_message_view;
      AppCompatTextView promoMessageView = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
      if (promoMessageView == null) {
        break missingId;
      }

      id = R.id.start_guide;
      Guideline startGuide = (Guideline) ViewFinder.findChildViewById(rootView, id);
      if (startGuide == null) {
        break missingId;
      }

      id = R.id.success_image;
      SimpleDraweeView successImage = (SimpleDraweeView) ViewFinder.findChildViewById(rootView, id);
      if (successImage == null) {
        break missingId;
      }

      // The title id comes from com.facebook.stetho.R rather than from the app's R class, which is
      // used for every other id in this method.
      id = com.facebook.stetho.R.id.title;
      AppCompatTextView title = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.top_guide;
      Guideline topGuide = (Guideline) ViewFinder.findChildViewById(rootView, id);
      if (topGuide == null) {
        break missingId;
      }

      // The root goes in twice: once as rootView and once, already cast, as scrollView.
      return new FreeSuccessScreenBinding((NestedScrollView) rootView, bottomGuide, confettiAnimation,
          description, devicesIcon, doneButton, endGuide, freeSuccessFlow, scrollView,
          lastPromotionContainer, learnMoreLink, promoMessageView, startGuide, successImage, title,
          topGuide);
    }
    // Turns the numeric id into its package:type/entry name for the message. For example, a
    // missing done_button is reported by that name, and only the first missing view in lookup
    // order is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
