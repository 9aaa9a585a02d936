/*
 * Holds typed references to two MaterialEditText children of an already inflated view, found by ID
 * once in bind so callers need not look them up again. Instances come only from bind, which either
 * returns a binding holding both fields or throws a NullPointerException naming the first missing
 * ID.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.server.auditor.ssh.client.R;

public final class AccessKeysBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final MaterialEditText accessKeyEditText;

  @NonNull
  public final MaterialEditText secretKeyEditText;

  private AccessKeysBinding(@NonNull View rootView, @NonNull MaterialEditText accessKeyEditText,
      @NonNull MaterialEditText secretKeyEditText) {
    this.rootView = rootView;
    this.accessKeyEditText = accessKeyEditText;
    this.secretKeyEditText = secretKeyEditText;
  }

  /**
   * Checks editForAccessKey before editForSecretKey, so when both are absent the message names
   * editForAccessKey. A found view of another type fails the cast with ClassCastException instead.
   */
  @NonNull
  public static AccessKeysBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.editForAccessKey;
      MaterialEditText accessKeyEditText = (MaterialEditText) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.editForAccessKey);
      if (accessKeyEditText == null) {
        break missingId;
      }

      id = R.id.editForSecretKey;
      MaterialEditText secretKeyEditText = (MaterialEditText) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.editForSecretKey);
      if (secretKeyEditText == null) {
        break missingId;
      }

      return new AccessKeysBinding(rootView, accessKeyEditText, secretKeyEditText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
