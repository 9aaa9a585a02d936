/*
 * Wraps the view tree of the back_up_and_sync_progress_screen layout. It holds typed references to
 * the root ConstraintLayout and eight child views, so callers need no repeated id lookups. inflate
 * builds the tree from the layout resource and hands it to bind; bind can also be called directly
 * on a tree inflated elsewhere. bind resolves each child by id in a fixed order. It either returns
 * an instance whose fields are all set or throws on the first id it cannot find, so no instance
 * ever holds a null reference.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.widget.NarrowCroppedCircleGradientView;

public final class BackUpAndSyncProgressBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final Guideline bottomGuide;

  @NonNull
  public final Guideline endGuide;

  @NonNull
  public final NarrowCroppedCircleGradientView gradient;

  @NonNull
  public final AppCompatImageView lockImage;

  @NonNull
  public final Guideline startGuide;

  @NonNull
  public final TextView title;

  @NonNull
  public final Guideline topBarrier;

  @NonNull
  public final Guideline topGuide;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private BackUpAndSyncProgressBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout layout, @NonNull Guideline bottomGuide, @NonNull Guideline endGuide,
      @NonNull NarrowCroppedCircleGradientView gradient, @NonNull AppCompatImageView lockImage,
      @NonNull Guideline startGuide, @NonNull TextView title, @NonNull Guideline topBarrier,
      @NonNull Guideline topGuide) {
    this.rootView = rootView;
    this.layout = layout;
    this.bottomGuide = bottomGuide;
    this.endGuide = endGuide;
    this.gradient = gradient;
    this.lockImage = lockImage;
    this.startGuide = startGuide;
    this.title = title;
    this.topBarrier = topBarrier;
    this.topGuide = topGuide;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BackUpAndSyncProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false lets the inflater build layout params from the parent without
    // attaching; the attach is done by hand below. When attachToParent is true, parent must not be
    // null, or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.back_up_and_sync_progress_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BackUpAndSyncProgressBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a ConstraintLayout fails with
      // ClassCastException rather than with the missing-view message.
      ConstraintLayout layout = (ConstraintLayout) rootView;

      // id is set before each lookup so that after any break it still holds the id that was not
      // found; the message at the end depends on that.
      id = R.id.bottom_guide;
      Guideline bottomGuide = ViewBindings.findChildViewById(rootView, id);
      if (bottomGuide == null) {
        break missingId;
      }

      id = R.id.end_guide;
      Guideline endGuide = ViewBindings.findChildViewById(rootView, id);
      if (endGuide == null) {
        break missingId;
      }

      id = R.id.gradient;
      NarrowCroppedCircleGradientView gradient = ViewBindings.findChildViewById(rootView, id);
      if (gradient == null) {
        break missingId;
      }

      id = R.id.lock_image;
      AppCompatImageView lockImage = ViewBindings.findChildViewById(rootView, id);
      if (lockImage == null) {
        break missingId;
      }

      id = R.id.start_guide;
      Guideline startGuide = ViewBindings.findChildViewById(rootView, id);
      if (startGuide == null) {
        break missingId;
      }

      // This id comes from com.facebook.stetho.R, not from the app's R class, so the layout's view
      // must carry that same id value for the lookup to succeed.
      id = com.facebook.stetho.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.top_barrier;
      Guideline topBarrier = ViewBindings.findChildViewById(rootView, id);
      if (topBarrier == null) {
        break missingId;
      }

      id = R.id.top_guide;
      Guideline topGuide = ViewBindings.findChildViewById(rootView, id);
      if (topGuide == null) {
        break missingId;
      }

      return new BackUpAndSyncProgressBinding((ConstraintLayout) rootView, layout, bottomGuide,
          endGuide, gradient, lockImage, startGuide, title, topBarrier, topGuide);
    }
    // Reached only through a break. Example: if bottom_guide is found but end_guide is not, id
    // still equals R.id.end_guide, getResourceName gives its package-qualified name, and the
    // message reads "Missing required view with ID: " followed by that name; the checks after it
    // never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
