/*
 * Holds references to the views of a dialog layout whose root is a NestedScrollView, split into
 * required and optional children. bind walks the ids in a fixed order: a required view that is
 * absent ends the search. Eight optional views are looked up without a check and may stay null in
 * the built binding. The root is exposed twice, through getRoot and as scrollView, both pointing
 * at the same object. inflate builds the layout from its resource and passes the new root to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.button.MaterialButton;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.widget.ProgressButton;

public final class IxteLixExpiredDialogBinding {
  private final NestedScrollView rootView;

  /**
   * May be null; bind does not require this view.
   */
  public final View bottomDivider;

  public final Guideline bottomGuide;

  public final ConstraintLayout bottomSection;

  public final ProgressButton deactivateTeamButton;

  public final TextView dialogTitle;

  /**
   * May be null, as may dudeImage, monitorImage and phoneImage; bind accepts their absence.
   */
  public final SimpleDraweeView doggoImage;

  public final SimpleDraweeView dudeImage;

  public final Guideline endGuide;

  public final TextView firstItem;

  /**
   * May be null, as may innerEndGuide and innerStartGuide, whereas the outer guides are required.
   */
  public final Guideline innerBottomGuide;

  public final Guideline innerEndGuide;

  public final Guideline innerStartGuide;

  public final SimpleDraweeView monitorImage;

  public final SimpleDraweeView phoneImage;

  public final MaterialButton requestExtensionButton;

  public final TextView secondItem;

  public final Guideline startGuide;

  /**
   * The root view itself, not a child; it holds the same reference as the private rootView field.
   */
  public final NestedScrollView scrollView;

  public final TextView thirdItem;

  public final Guideline topGuide;

  public final ConstraintLayout topSection;

  public final TextView trialExpiredDescription;

  private IxteLixExpiredDialogBinding(NestedScrollView rootView, View bottomDivider,
      Guideline bottomGuide, ConstraintLayout bottomSection, ProgressButton deactivateTeamButton,
      TextView dialogTitle, SimpleDraweeView doggoImage, SimpleDraweeView dudeImage,
      Guideline endGuide, TextView firstItem, Guideline innerBottomGuide, Guideline innerEndGuide,
      Guideline innerStartGuide, SimpleDraweeView monitorImage, SimpleDraweeView phoneImage,
      MaterialButton requestExtensionButton, TextView secondItem, Guideline startGuide,
      NestedScrollView scrollView, TextView thirdItem, Guideline topGuide,
      ConstraintLayout topSection, TextView trialExpiredDescription) {
    this.rootView = rootView;
    this.bottomDivider = bottomDivider;
    this.bottomGuide = bottomGuide;
    this.bottomSection = bottomSection;
    this.deactivateTeamButton = deactivateTeamButton;
    this.dialogTitle = dialogTitle;
    this.doggoImage = doggoImage;
    this.dudeImage = dudeImage;
    this.endGuide = endGuide;
    this.firstItem = firstItem;
    this.innerBottomGuide = innerBottomGuide;
    this.innerEndGuide = innerEndGuide;
    this.innerStartGuide = innerStartGuide;
    this.monitorImage = monitorImage;
    this.phoneImage = phoneImage;
    this.requestExtensionButton = requestExtensionButton;
    this.secondItem = secondItem;
    this.startGuide = startGuide;
    this.scrollView = scrollView;
    this.thirdItem = thirdItem;
    this.topGuide = topGuide;
    this.topSection = topSection;
    this.trialExpiredDescription = trialExpiredDescription;
  }

  /**
   * Returns the NestedScrollView passed to bind, the same object as scrollView.
   */
  public NestedScrollView getRoot() {
    return rootView;
  }

  public static IxteLixExpiredDialogBinding bind(View rootView) {
    int id;
    // Only required lookups assign id, so after a break it names a required view; optional lookups
    // pass their ids inline and never change it.
    missingId: {
      // Optional view, may be null
      View bottomDivider = ViewBindings.findChildViewById(rootView, R.id.bottom_divider);

      // If bottom_guide is absent, the exception names it and no later view is looked up.
      id = R.id.bottom_guide;
      Guideline bottomGuide = ViewBindings.findChildViewById(rootView, id);
      if (bottomGuide == null) {
        break missingId;
      }

      id = R.id.bottom_section;
      ConstraintLayout bottomSection = ViewBindings.findChildViewById(rootView, id);
      if (bottomSection == null) {
        break missingId;
      }

      id = R.id.deactivate_team_button;
      ProgressButton deactivateTeamButton = ViewBindings.findChildViewById(rootView, id);
      if (deactivateTeamButton == null) {
        break missingId;
      }

      id = R.id.dialog_title;
      TextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitle == null) {
        break missingId;
      }

      // Optional views, may be null
      SimpleDraweeView doggoImage = ViewBindings.findChildViewById(rootView, R.id.doggo_image);
      // An absent optional view leaves null here without stopping the bind.
      SimpleDraweeView dudeImage = ViewBindings.findChildViewById(rootView, R.id.dude_image);

      id = R.id.end_guide;
      Guideline endGuide = ViewBindings.findChildViewById(rootView, id);
      if (endGuide == null) {
        break missingId;
      }

      id = R.id.first_item;
      TextView firstItem = ViewBindings.findChildViewById(rootView, id);
      if (firstItem == null) {
        break missingId;
      }

      // Optional views, may be null
      Guideline innerBottomGuide = ViewBindings.findChildViewById(rootView, R.id.inner_bottom_guide);
      Guideline innerEndGuide = ViewBindings.findChildViewById(rootView, R.id.inner_end_guide);
      Guideline innerStartGuide = ViewBindings.findChildViewById(rootView, R.id.inner_start_guide);
      SimpleDraweeView monitorImage = ViewBindings.findChildViewById(rootView, R.id.monitor_image);
      SimpleDraweeView phoneImage = ViewBindings.findChildViewById(rootView, R.id.phone_image);

      id = R.id.request_extension_button;
      MaterialButton requestExtensionButton = ViewBindings.findChildViewById(rootView, id);
      if (requestExtensionButton == null) {
        break missingId;
      }

      id = R.id.second_item;
      TextView secondItem = ViewBindings.findChildViewById(rootView, id);
      if (secondItem == null) {
        break missingId;
      }

      id = R.id.start_guide;
      Guideline startGuide = ViewBindings.findChildViewById(rootView, id);
      if (startGuide == null) {
        break missingId;
      }

      // The cast runs before third_item is searched, so a root of another type throws
      // ClassCastException here, after the earlier lookups have run.
      NestedScrollView scrollView = (NestedScrollView) rootView;

      id = R.id.third_item;
      TextView thirdItem = ViewBindings.findChildViewById(rootView, id);
      if (thirdItem == null) {
        break missingId;
      }

      id = R.id.top_guide;
      Guideline topGuide = ViewBindings.findChildViewById(rootView, id);
      if (topGuide == null) {
        break missingId;
      }

      id = R.id.top_section;
      ConstraintLayout topSection = ViewBindings.findChildViewById(rootView, id);
      if (topSection == null) {
        break missingId;
      }

      id = R.id.trial_expired_clarification_dialog_description;
      TextView trialExpiredDescription = ViewBindings.findChildViewById(rootView, id);
      if (trialExpiredDescription == null) {
        break missingId;
      }

      // scrollView fills both the root parameter and the scrollView field.
      return new IxteLixExpiredDialogBinding(scrollView, bottomDivider,
          bottomGuide, bottomSection, deactivateTeamButton, dialogTitle, doggoImage, dudeImage,
          endGuide, firstItem, innerBottomGuide, innerEndGuide, innerStartGuide, monitorImage,
          phoneImage, requestExtensionButton, secondItem, startGuide, scrollView, thirdItem,
          topGuide, topSection, trialExpiredDescription);
    }
    // Reached only through a break; getResourceName turns the last assigned id into its full name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Inflates with no parent and no attachment.
   */
  public static IxteLixExpiredDialogBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static IxteLixExpiredDialogBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching, so root is the layout's own NestedScrollView, which
    // is what the cast in bind expects.
    View root = inflater.inflate(R.layout.team_trial_expired_clarification_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
