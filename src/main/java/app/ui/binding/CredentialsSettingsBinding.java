/*
 * Wraps a settings view tree holding a divider, a save-credentials switch and a view-buckets
 * button, and gives typed final references to each. Only bind builds an instance. It looks the
 * three children up under the given root and either returns the binding or throws a
 * NullPointerException naming the first one not found.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.server.auditor.ssh.client.R;

import app.ui.binding.ViewFinder;

public final class CredentialsSettingsBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View dividerView;

  @NonNull
  public final SwitchCompat saveCredentialsSwitch;

  @NonNull
  public final MaterialButton viewBucketsButton;

  private CredentialsSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull View dividerView, @NonNull SwitchCompat saveCredentialsSwitch,
      @NonNull MaterialButton viewBucketsButton) {
    this.rootView = rootView;
    this.dividerView = dividerView;
    this.saveCredentialsSwitch = saveCredentialsSwitch;
    this.viewBucketsButton = viewBucketsButton;
  }

  @NonNull
  public static CredentialsSettingsBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Each failed lookup breaks out of this block to the throw below. If all three are found, the
    // return leaves the method, so the code after the block runs only on a miss.
    missingId: {
      id = R.id.divider_view;
      View dividerView = ViewFinder.find(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      id = R.id.save_credentials_switch;
      SwitchCompat saveCredentialsSwitch = (SwitchCompat) ViewFinder.find(rootView, id);
      if (saveCredentialsSwitch == null) {
        break missingId;
      }

      id = R.id.view_buckets_button;
      MaterialButton viewBucketsButton = (MaterialButton) ViewFinder.find(rootView, id);
      if (viewBucketsButton == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all children are found. A root of another
      // type therefore fails here with a ClassCastException, not with a missing-view message.
      return new CredentialsSettingsBinding((ConstraintLayout) rootView, dividerView,
          saveCredentialsSwitch, viewBucketsButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
