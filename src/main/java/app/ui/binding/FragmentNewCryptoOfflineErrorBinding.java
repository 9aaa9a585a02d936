/*
 * Binds the close and enable buttons of fragment_new_crypto_offline_error. bind looks up
 * close_button and then enable_button under the root, and either returns both or throws with the
 * resource name of the first one missing. inflate creates the layout and routes it through the
 * same bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.server.auditor.ssh.client.R;

/**
 * Holds the views of fragment_new_crypto_offline_error. When bind returns, every field is non-null.
 */
public final class FragmentNewCryptoOfflineErrorBinding {
  private final ConstraintLayout rootView;

  public final MaterialButton closeButton;

  public final MaterialButton enableButton;

  private FragmentNewCryptoOfflineErrorBinding(ConstraintLayout rootView, MaterialButton closeButton, MaterialButton enableButton) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.enableButton = enableButton;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static FragmentNewCryptoOfflineErrorBinding bind(View rootView) {
    int id;
    // The id is stored before each lookup, and a null result breaks out of the block, so the code
    // after it reports the first absent id; that is enable_button when only close_button was
    // found.
    missingId: {
      id = R.id.close_button;
      MaterialButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.enable_button;
      MaterialButton enableButton = ViewBindings.findChildViewById(rootView, id);
      if (enableButton == null) {
        break missingId;
      }

      // Casts the root to ConstraintLayout, so the layout's top element must be one.
      return new FragmentNewCryptoOfflineErrorBinding((ConstraintLayout) rootView, closeButton, enableButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static FragmentNewCryptoOfflineErrorBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false; when attaching is requested it is done with addView,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_new_crypto_offline_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
