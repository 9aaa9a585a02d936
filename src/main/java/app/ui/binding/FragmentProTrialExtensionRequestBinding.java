/*
 * Holds typed references to the views of the pro trial extension request layout: three image
 * views, a progress wheel, a title and four guidelines. inflate inflates
 * pro_trial_extension_request and passes the root to bind. bind finds each child in turn and stops
 * at the first missing one with a NullPointerException that names it. container is not searched
 * for; bind sets it to the root view itself.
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

import com.facebook.drawee.view.SimpleDraweeView;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.server.auditor.ssh.client.R;

public final class FragmentProTrialExtensionRequestBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline bottomGuide;

  @NonNull
  public final SimpleDraweeView cloudImageCenter;

  @NonNull
  public final SimpleDraweeView cloudImageLeft;

  @NonNull
  public final SimpleDraweeView cloudImageRight;

  @NonNull
  public final Guideline endGuide;

  @NonNull
  public final ProgressWheel extensionProgress;

  /**
   * The same object as rootView. bind sets both from the root, so this public field gives callers
   * direct access that would otherwise need getRoot.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final Guideline startGuide;

  @NonNull
  public final TextView title;

  @NonNull
  public final Guideline topGuide;

  private FragmentProTrialExtensionRequestBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline bottomGuide, @NonNull SimpleDraweeView cloudImageCenter,
      @NonNull SimpleDraweeView cloudImageLeft, @NonNull SimpleDraweeView cloudImageRight,
      @NonNull Guideline endGuide, @NonNull ProgressWheel extensionProgress,
      @NonNull ConstraintLayout container, @NonNull Guideline startGuide, @NonNull TextView title,
      @NonNull Guideline topGuide) {
    this.rootView = rootView;
    this.bottomGuide = bottomGuide;
    this.cloudImageCenter = cloudImageCenter;
    this.cloudImageLeft = cloudImageLeft;
    this.cloudImageRight = cloudImageRight;
    this.endGuide = endGuide;
    this.extensionProgress = extensionProgress;
    this.container = container;
    this.startGuide = startGuide;
    this.title = title;
    this.topGuide = topGuide;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The root is inflated against parent for its layout params but not attached. It is added to
   * parent only when attachToParent is true, which then requires a non-null parent.
   */
  @NonNull
  public static FragmentProTrialExtensionRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pro_trial_extension_request, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProTrialExtensionRequestBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // id is set before each lookup, so after a break it holds the first id not found.
    missingId: {
      id = R.id.bottom_guide;
      Guideline bottomGuide = ViewBindings.findChildViewById(rootView, id);
      if (bottomGuide == null) {
        break missingId;
      }

      id = R.id.cloud_image_center;
      SimpleDraweeView cloudImageCenter = ViewBindings.findChildViewById(rootView, id);
      if (cloudImageCenter == null) {
        break missingId;
      }

      id = R.id.cloud_image_left;
      SimpleDraweeView cloudImageLeft = ViewBindings.findChildViewById(rootView, id);
      if (cloudImageLeft == null) {
        break missingId;
      }

      id = R.id.cloud_image_right;
      SimpleDraweeView cloudImageRight = ViewBindings.findChildViewById(rootView, id);
      if (cloudImageRight == null) {
        break missingId;
      }

      id = R.id.end_guide;
      Guideline endGuide = ViewBindings.findChildViewById(rootView, id);
      if (endGuide == null) {
        break missingId;
      }

      id = R.id.extension_progress;
      ProgressWheel extensionProgress = ViewBindings.findChildViewById(rootView, id);
      if (extensionProgress == null) {
        break missingId;
      }

      // No lookup or null check is needed here, because findChildViewById never matches the root
      // itself and the root is already known. The cast fails with a ClassCastException if the root
      // is not a ConstraintLayout.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.start_guide;
      Guideline startGuide = ViewBindings.findChildViewById(rootView, id);
      if (startGuide == null) {
        break missingId;
      }

      // This id constant comes from a different R class than the other lookups. The search still
      // runs on this tree by that numeric id.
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

      // Reached only when every lookup succeeded. The root is passed twice, as rootView and as
      // container.
      return new FragmentProTrialExtensionRequestBinding((ConstraintLayout) rootView, bottomGuide,
          cloudImageCenter, cloudImageLeft, cloudImageRight, endGuide, extensionProgress,
          container, startGuide, title, topGuide);
    }
    // The message uses the resource name of the id that failed, not its number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
