/*
 * Binds a layout holding a gradient background view, a center anchor, a progress wheel, a
 * guideline and a title inside a ConstraintLayout root. inflate creates the tree from its layout
 * resource and calls bind. bind requires all five children and throws, naming the first one it
 * could not find, before any binding object is built.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.server.auditor.ssh.client.R;

public final class MultipleGroupSharingProcessBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed only as View, so callers get no widget-specific methods through it; the same holds for
   * centerAnchor.
   */
  @NonNull
  public final View backgroundCircleGradient;

  @NonNull
  public final View centerAnchor;

  @NonNull
  public final ProgressWheel checkingProgress;

  /**
   * Found under the guide1 id, although the field name has no digit.
   */
  @NonNull
  public final Guideline guide;

  @NonNull
  public final AppCompatTextView title;

  private MultipleGroupSharingProcessBinding(@NonNull ConstraintLayout rootView,
      @NonNull View backgroundCircleGradient, @NonNull View centerAnchor,
      @NonNull ProgressWheel checkingProgress, @NonNull Guideline guide,
      @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.backgroundCircleGradient = backgroundCircleGradient;
    this.centerAnchor = centerAnchor;
    this.checkingProgress = checkingProgress;
    this.guide = guide;
    this.title = title;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without attaching so the parent only resolves layout parameters, then adds the root
   * by hand if asked. The parent must be non-null when attachToParent is true.
   */
  @NonNull
  public static MultipleGroupSharingProcessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.multiple_group_sharing_process_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MultipleGroupSharingProcessBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing required view.
    int id;
    // Checks run in field order. For example, if both center_anchor and title are missing, the
    // exception names center_anchor, because the break happens at that earlier failed lookup and
    // title is never searched.
    missingId: {
      id = R.id.background_circle_gradient;
      View backgroundCircleGradient = ViewBindings.findChildViewById(rootView, id);
      if (backgroundCircleGradient == null) {
        break missingId;
      }

      id = R.id.center_anchor;
      View centerAnchor = ViewBindings.findChildViewById(rootView, id);
      if (centerAnchor == null) {
        break missingId;
      }

      id = R.id.checking_progress;
      ProgressWheel checkingProgress = ViewBindings.findChildViewById(rootView, id);
      if (checkingProgress == null) {
        break missingId;
      }

      id = R.id.guide1;
      Guideline guide = ViewBindings.findChildViewById(rootView, id);
      if (guide == null) {
        break missingId;
      }

      id = com.facebook.stetho.R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast to ConstraintLayout comes only after every lookup succeeded, so a wrong root type
      // shows up as ClassCastException rather than the missing-view message.
      return new MultipleGroupSharingProcessBinding((ConstraintLayout) rootView,
          backgroundCircleGradient, centerAnchor, checkingProgress, guide, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
