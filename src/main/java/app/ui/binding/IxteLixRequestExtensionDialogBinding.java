/*
 * Binds a ConstraintLayout whose required children are four Guidelines, four DashRingViews, three
 * LinearProgressIndicators, four TextViews and a Flow, plus the root itself exposed as container.
 * There are two inflate overloads. The short one passes no parent, and both end in bind. bind
 * resolves the children by ID in a fixed order and throws NullPointerException naming the first ID
 * it cannot find, so a holder either has every reference or is never created. All fields are final
 * and set once in the private constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.widget.DashRingView;

public final class IxteLixRequestExtensionDialogBinding {
  /**
   * The inflated root returned by getRoot(). It is the same object as the public container field.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline bottomGuide;

  @NonNull
  public final DashRingView completeDashRing;

  @NonNull
  public final LinearProgressIndicator completeStepProgress;

  @NonNull
  public final Guideline endGuide;

  @NonNull
  public final TextView groupsCreated;

  @NonNull
  public final DashRingView groupsDashRing;

  @NonNull
  public final LinearProgressIndicator groupsStepProgress;

  @NonNull
  public final TextView hostsCreated;

  @NonNull
  public final DashRingView hostsDashRing;

  @NonNull
  public final LinearProgressIndicator hostsStepProgress;

  @NonNull
  public final DashRingView invitationsDashRing;

  @NonNull
  public final TextView invitationsSent;

  @NonNull
  public final Guideline startGuide;

  /**
   * Not found by ID: bind assigns the cast root here, so it equals getRoot().
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView title;

  @NonNull
  public final Guideline topGuide;

  @NonNull
  public final Flow trialExtensionFlow;

  /**
   * Arguments are positional, and several share a type (four Guidelines, four DashRingViews, three
   * progress indicators). Reordering them in bind would compile yet swap widgets. Note that
   * container sits between startGuide and title.
   */
  private IxteLixRequestExtensionDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline bottomGuide, @NonNull DashRingView completeDashRing,
      @NonNull LinearProgressIndicator completeStepProgress, @NonNull Guideline endGuide,
      @NonNull TextView groupsCreated, @NonNull DashRingView groupsDashRing,
      @NonNull LinearProgressIndicator groupsStepProgress, @NonNull TextView hostsCreated,
      @NonNull DashRingView hostsDashRing, @NonNull LinearProgressIndicator hostsStepProgress,
      @NonNull DashRingView invitationsDashRing, @NonNull TextView invitationsSent,
      @NonNull Guideline startGuide, @NonNull ConstraintLayout container, @NonNull TextView title,
      @NonNull Guideline topGuide, @NonNull Flow trialExtensionFlow) {
    this.rootView = rootView;
    this.bottomGuide = bottomGuide;
    this.completeDashRing = completeDashRing;
    this.completeStepProgress = completeStepProgress;
    this.endGuide = endGuide;
    this.groupsCreated = groupsCreated;
    this.groupsDashRing = groupsDashRing;
    this.groupsStepProgress = groupsStepProgress;
    this.hostsCreated = hostsCreated;
    this.hostsDashRing = hostsDashRing;
    this.hostsStepProgress = hostsStepProgress;
    this.invitationsDashRing = invitationsDashRing;
    this.invitationsSent = invitationsSent;
    this.startGuide = startGuide;
    this.container = container;
    this.title = title;
    this.topGuide = topGuide;
    this.trialExtensionFlow = trialExtensionFlow;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IxteLixRequestExtensionDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so no parent layout params are applied and the returned root
    // is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IxteLixRequestExtensionDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the new root as the inflater's result; with true the parent would come back and
    // bind would search it instead.
    View root = inflater.inflate(R.layout.team_trial_request_extension_dialog, parent, false);
    // A true attachToParent needs a non-null parent, or addView is called on null and throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IxteLixRequestExtensionDialogBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its ID.
    int id;
    missingId: {
      // The lookups follow field order, so if several children are missing, only the earliest in
      // this sequence is reported.
      id = R.id.bottom_guide;
      Guideline bottomGuide = ViewBindings.findChildViewById(rootView, id);
      if (bottomGuide == null) {
        break missingId;
      }

      id = R.id.complete_dash_ring;
      DashRingView completeDashRing = ViewBindings.findChildViewById(rootView, id);
      if (completeDashRing == null) {
        break missingId;
      }

      id = R.id.complete_step_progress;
      LinearProgressIndicator completeStepProgress = ViewBindings.findChildViewById(rootView, id);
      if (completeStepProgress == null) {
        break missingId;
      }

      id = R.id.end_guide;
      Guideline endGuide = ViewBindings.findChildViewById(rootView, id);
      if (endGuide == null) {
        break missingId;
      }

      id = R.id.groups_created;
      TextView groupsCreated = ViewBindings.findChildViewById(rootView, id);
      if (groupsCreated == null) {
        break missingId;
      }

      id = R.id.groups_dash_ring;
      DashRingView groupsDashRing = ViewBindings.findChildViewById(rootView, id);
      if (groupsDashRing == null) {
        break missingId;
      }

      id = R.id.groups_step_progress;
      LinearProgressIndicator groupsStepProgress = ViewBindings.findChildViewById(rootView, id);
      if (groupsStepProgress == null) {
        break missingId;
      }

      id = R.id.hosts_created;
      TextView hostsCreated = ViewBindings.findChildViewById(rootView, id);
      if (hostsCreated == null) {
        break missingId;
      }

      id = R.id.hosts_dash_ring;
      DashRingView hostsDashRing = ViewBindings.findChildViewById(rootView, id);
      if (hostsDashRing == null) {
        break missingId;
      }

      id = R.id.hosts_step_progress;
      LinearProgressIndicator hostsStepProgress = ViewBindings.findChildViewById(rootView, id);
      if (hostsStepProgress == null) {
        break missingId;
      }

      id = R.id.invitations_dash_ring;
      DashRingView invitationsDashRing = ViewBindings.findChildViewById(rootView, id);
      if (invitationsDashRing == null) {
        break missingId;
      }

      id = R.id.invitations_sent;
      TextView invitationsSent = ViewBindings.findChildViewById(rootView, id);
      if (invitationsSent == null) {
        break missingId;
      }

      id = R.id.start_guide;
      Guideline startGuide = ViewBindings.findChildViewById(rootView, id);
      if (startGuide == null) {
        break missingId;
      }

      // The root doubles as container; findChildViewById searches only below the root, so it is
      // cast rather than looked up. A root that is not a ConstraintLayout throws
      // ClassCastException here, after the first thirteen lookups and before title, top_guide and
      // trial_extension_flow are checked.
      ConstraintLayout container = (ConstraintLayout) rootView;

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

      id = R.id.trial_extension_flow;
      Flow trialExtensionFlow = ViewBindings.findChildViewById(rootView, id);
      if (trialExtensionFlow == null) {
        break missingId;
      }

      // rootView is passed twice, once as the private root and once (already cast above) as
      // container, following the constructor's order.
      return new IxteLixRequestExtensionDialogBinding((ConstraintLayout) rootView, bottomGuide,
          completeDashRing, completeStepProgress, endGuide, groupsCreated, groupsDashRing,
          groupsStepProgress, hostsCreated, hostsDashRing, hostsStepProgress, invitationsDashRing,
          invitationsSent, startGuide, container, title, topGuide, trialExtensionFlow);
    }
    // Reached only via a break, with id set to the failed lookup. A missing hosts_created, for
    // instance, gives a message ending in "id/hosts_created".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
