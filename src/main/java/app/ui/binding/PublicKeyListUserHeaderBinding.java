/*
 * Binds a header row made of a username, a device count and two status views, a ProgressWheel and
 * a success image. bind resolves all four as required children. It either returns a binding with
 * every field set or throws a NullPointerException naming the first missing id. inflate builds the
 * layout and hands its root to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.server.auditor.ssh.client.R;

public final class PublicKeyListUserHeaderBinding {
  private final ConstraintLayout rootView;

  public final AppCompatTextView deviceCount;

  public final AppCompatImageView statusSuccess;

  public final ProgressWheel statusWheel;

  public final AppCompatTextView username;

  private PublicKeyListUserHeaderBinding(ConstraintLayout rootView, AppCompatTextView deviceCount,
      AppCompatImageView statusSuccess, ProgressWheel statusWheel, AppCompatTextView username) {
    this.rootView = rootView;
    this.deviceCount = deviceCount;
    this.statusSuccess = statusSuccess;
    this.statusWheel = statusWheel;
    this.username = username;
  }

  /**
   * Returns the ConstraintLayout passed to bind.
   */
  public ConstraintLayout getRootView() {
    return rootView;
  }

  public static PublicKeyListUserHeaderBinding bind(View rootView) {
    int id;
    missingId: {
      // Lookups run in this order, so when several views are missing the message names
      // device_count first.
      id = R.id.device_count;
      AppCompatTextView deviceCount = ViewBindings.findChildViewById(rootView, id);
      if (deviceCount == null) {
        break missingId;
      }

      id = R.id.status_success;
      AppCompatImageView statusSuccess = ViewBindings.findChildViewById(rootView, id);
      if (statusSuccess == null) {
        break missingId;
      }

      // If status_wheel alone is missing, the two earlier lookups succeed, id is left at this
      // value and the exception reports it.
      id = R.id.status_wheel;
      ProgressWheel statusWheel = ViewBindings.findChildViewById(rootView, id);
      if (statusWheel == null) {
        break missingId;
      }

      id = R.id.username;
      AppCompatTextView username = ViewBindings.findChildViewById(rootView, id);
      if (username == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout; a root of another type throws ClassCastException
      // after all four children were found.
      return new PublicKeyListUserHeaderBinding((ConstraintLayout) rootView, deviceCount,
          statusSuccess, statusWheel, username);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static PublicKeyListUserHeaderBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the layout's own root; with attachToParent true, parent
    // must be non-null for the addView below.
    View root = inflater.inflate(R.layout.public_key_list_user_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
