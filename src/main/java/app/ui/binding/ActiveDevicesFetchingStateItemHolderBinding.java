/*
 * Wraps an inflated ConstraintLayout row and its four required children (a progress bar, a text
 * view, an image view and a button) in final typed fields. inflate creates the view and hands it
 * to bind. bind looks up each child by ID and either builds the holder or throws
 * NullPointerException naming the first missing ID. Nothing changes after construction, so one
 * instance can be kept for the row's lifetime.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.server.auditor.ssh.client.R;

public final class ActiveDevicesFetchingStateItemHolderBinding {
  /**
   * The inflated root. bind passes this same object again as container, so getRoot() and container
   * refer to one view.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ProgressBar contentLoadingProgress;

  @NonNull
  public final AppCompatTextView description;

  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final MaterialButton tryAgainButton;

  /**
   * Private, so instances come only from bind, which passes a view here only after its null check
   * has passed.
   */
  private ActiveDevicesFetchingStateItemHolderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull ProgressBar contentLoadingProgress,
      @NonNull AppCompatTextView description, @NonNull AppCompatImageView icon,
      @NonNull MaterialButton tryAgainButton) {
    this.rootView = rootView;
    this.container = container;
    this.contentLoadingProgress = contentLoadingProgress;
    this.description = description;
    this.icon = icon;
    this.tryAgainButton = tryAgainButton;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActiveDevicesFetchingStateItemHolderBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching. With true, the inflater would return the parent instead of
    // the new row, and bind would then search the wrong view. The parent is still used to build
    // layout params.
    View root = inflater.inflate(R.layout.active_devices_fetching_state_item_holder, parent, false);
    // A true attachToParent needs a non-null parent; with null, addView is called on null and
    // throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActiveDevicesFetchingStateItemHolderBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its ID.
    int id;
    missingId: {
      // The root itself is the container. findChildViewById searches only below the root, so the
      // root is cast rather than looked up, and a root that is not a ConstraintLayout throws
      // ClassCastException before any lookup.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.content_loading_progress;
      ProgressBar contentLoadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (contentLoadingProgress == null) {
        break missingId;
      }

      id = R.id.description;
      AppCompatTextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = com.facebook.stetho.R.id.icon;
      AppCompatImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.try_again_button;
      MaterialButton tryAgainButton = ViewBindings.findChildViewById(rootView, id);
      if (tryAgainButton == null) {
        break missingId;
      }

      return new ActiveDevicesFetchingStateItemHolderBinding((ConstraintLayout) rootView, container,
          contentLoadingProgress, description, icon, tryAgainButton);
    }
    // Reached only through a break, with id holding the lookup that failed. For example, a missing
    // description gives a message ending in "id/description". An ID unknown to the resources makes
    // getResourceName throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
