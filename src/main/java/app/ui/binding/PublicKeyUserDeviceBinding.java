/*
 * Binds a two-line row, made up of a device name and a status text, under a ConstraintLayout root.
 * bind requires both views and throws a NullPointerException naming whichever id it fails to find
 * first. inflate builds the row layout and passes its root to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.server.auditor.ssh.client.R;

public final class PublicKeyUserDeviceBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView deviceName;

  @NonNull
  public final AppCompatTextView statusText;

  private PublicKeyUserDeviceBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView deviceName, @NonNull AppCompatTextView statusText) {
    this.rootView = rootView;
    this.deviceName = deviceName;
    this.statusText = statusText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PublicKeyUserDeviceBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: a failed lookup breaks out with id still holding that view's id, which the
    // throw below turns into a resource name.
    missingId: {
      id = R.id.device_name;
      AppCompatTextView deviceName = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (deviceName == null) {
        break missingId;
      }

      id = R.id.status_text;
      AppCompatTextView statusText = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      // The root is cast after both lookups succeed, so a root of another class fails with
      // ClassCastException here.
      return new PublicKeyUserDeviceBinding((ConstraintLayout) rootView, deviceName, statusText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static PublicKeyUserDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the row root, which bind needs; when attachToParent is
    // true, parent must be non-null for addView below.
    View root = inflater.inflate(R.layout.public_key_list_user_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
